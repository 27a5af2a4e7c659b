/*
 * Lists audio file paths with play, share and delete buttons on each row. Every instance shares
 * one static MediaPlayer. The first inflated row creates it, playAudio replaces it for each track,
 * and onDestroyActivity releases it. The adapter works on its own copy of the paths, so deletions
 * change only that copy and the files on disk.
 */
package chan.videoeditor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import chan.videoeditor.AudioFragment;
import chan.videoeditor.R;

import java.io.File;
import java.util.ArrayList;

public class MyAudioListAdapter extends BaseAdapter{

	LayoutInflater infalter,infalter2;
	Context mContext;
	/**
	 * Static, so playback outlives any one adapter and survives list rebuilds. Share and delete
	 * call isPlaying on it, so they rely on a row having been inflated first.
	 */
	static MediaPlayer mp;
	ArrayList<String> data = new ArrayList<String>();
	/**
	 * Holds only the most recently inflated row.
	 */
	View v = null;
	AudioFragment fragment;
	
	public MyAudioListAdapter(Context mainactivity,ArrayList<String> data,AudioFragment fragment) {
		this.fragment = fragment;
		this.infalter = (LayoutInflater) mainactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Copies the entries, so later changes to the caller's list do not reach this adapter.
		this.data.addAll(data);
		this.mContext = mainactivity;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {

		ViewHolder holder;
		
		if (convertview == null) 
		{
			// The first row inflated creates the shared player; later rows keep it.
			if (mp == null)
				mp = new MediaPlayer();
			convertview = infalter.inflate(R.layout.row_audiolist_adapter, null);
			v = convertview;
			holder = new ViewHolder();			
			holder.tvAudioTitle = (TextView) convertview.findViewById(R.id.tvAudioTitle);
			holder.llAudio = (LinearLayout) convertview.findViewById(R.id.llAudio);
			holder.btnPlay = (Button) convertview.findViewById(R.id.btnPlay);
			holder.btnShare = (Button) convertview.findViewById(R.id.btnShare);
			holder.btnDelete = (Button) convertview.findViewById(R.id.btnDelete);
			convertview.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertview.getTag();
		} 
		final File file = new File(data.get(position).toString());
		// The row shows only the file name, without its directory.
		holder.tvAudioTitle.setText(""+file.getName());
		// Tapping the play button or anywhere on the row both play the same file.
		holder.btnPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				File file = new File(data.get(position).toString());
				playAudio(file);				
			}
		});
		holder.llAudio.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				File file = new File(data.get(position).toString());
				playAudio(file);				
			}
		});
		holder.btnShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Playback stops before sharing, but the player is not released, so playAudio can
				// still release it later.
				if(mp.isPlaying()){
					mp.pause();
					mp.stop();
				}
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
		        shareIntent.setType("audio/*");
		        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+data.get(position).toString()));
		        mContext.startActivity(Intent.createChooser(shareIntent, "Share Audio"));
			}
		});
		holder.btnDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(mp.isPlaying()){
					mp.pause();
					mp.stop();
				}
				
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				        	
				        	// The entry leaves the list only if its file is deleted. The list is
				        	// refreshed either way.
				        	File file = new File(data.get(position).toString());
				            if(file.exists() && file.delete()){
				            	data.remove(position);
				            	Toast.makeText(mContext, "Audio Deleted Successfully", Toast.LENGTH_SHORT).show();
				            }				            
				            notifyDataSetChanged();
				        	
				        	break;

				        case DialogInterface.BUTTON_NEGATIVE:
				        	break;
				        }
				    }
				};
				// The file is deleted only when the user confirms with "Yes". "No" just closes the
				// dialog.
				new AlertDialog.Builder(mContext).setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
			}
		});
		return convertview;
	}
	
	/**
	 * Both branches start f on a newly created player, and the old one is released, stopped first
	 * if playing. prepare() runs synchronously, and any failure is printed, leaving the new player
	 * unstarted.
	 */
	public void playAudio(File f)
	{
		if(mp.isPlaying()){
			mp.pause();
			mp.stop();
			try {
				mp.release();
				mp = new MediaPlayer();
				mp.setDataSource(f.toString());
				mp.prepare();
				mp.start();
			}  catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				mp.release();
				mp = new MediaPlayer();
				mp.setDataSource(f.toString());
				mp.prepare();
				mp.start();
			}  catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	/**
	 * For the host activity's teardown. A playing player is stopped, then the player is released
	 * and the next adapter creates a new one.
	 */
	public static void onDestroyActivity(){
		if(mp!=null){
		if(mp.isPlaying()){
			mp.pause();
			mp.stop();
		}		
		mp.release();
		mp = null;
	}
	}
	
	class ViewHolder
	{
		TextView tvAudioTitle;
		LinearLayout llAudio;
		Button btnPlay,btnShare,btnDelete;
	}
	
}
