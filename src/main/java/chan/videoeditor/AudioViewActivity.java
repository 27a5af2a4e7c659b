/*
 * Shows one audio file whose path comes in the "audiopath" intent extra, and lets the user play
 * it, share it through the system chooser, or delete it. The path is kept in the shared static
 * Utils.outputVideoUrl, and every handler and the runnable read it from there rather than from a
 * field. Deleting removes the file and asks the media scanner and MediaStore to drop it. After 500
 * ms the runnable opens TabActionActivity, clears the shared Utils strings and finishes. Back
 * takes the same exit with no delay. The player is created when the screen opens, replaced on each
 * play, and released in onDestroy.
 */
package chan.videoeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import chan.videoeditor.customview.CustomTextView;
import chan.videoeditor.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class AudioViewActivity extends ActionBarActivity implements OnClickListener 
{
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	public static final int DELETE_DIALOG =1;
	public static final int SHARE_DIALOG =0;
	CustomTextView txtaudioname;
	Button btnplay,btnDelet,btnShare;
	MediaPlayer mp;
	LinearLayout LinearLayout1;
	Context mContext;
	 /**
	  * Created on the main thread, so the runnable posted to it runs there.
	  */
	 Handler handler = new Handler();
	 Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_view);
		mContext=this;
		LinearLayout1=(LinearLayout)findViewById(R.id.LinearLayout1);
		AdView adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);   
		// This overload takes no argument, so it does not call Activity.findViewById(int); it
		// binds the views, reads the intent path and creates the first player.
		findViewById();
	}

	private void findViewById()
	{
		txtaudioname=(CustomTextView)findViewById(R.id.txtAudioName);
		// Any other screen that later changes Utils.outputVideoUrl changes what this screen plays,
		// shares or deletes.
		Utils.outputVideoUrl=getIntent().getStringExtra("audiopath");
		File file = new File(Utils.outputVideoUrl);
		// Starts idle, so isPlaying and release can be called before the first play.
		mp =new MediaPlayer();
		txtaudioname.setText(""+file.getName());
		btnplay=(Button)findViewById(R.id.btnPlay);
		btnDelet=(Button)findViewById(R.id.btnDelete);
		btnShare=(Button)findViewById(R.id.btnShare);

		btnplay.setOnClickListener(this);
		btnDelet.setOnClickListener(this);
		btnShare.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		// Play always starts the file from the beginning. A running player is stopped, the old
		// player is released, and a new one is prepared synchronously on the same path.
		if(v==btnplay)
		{
			File file = new File(Utils.outputVideoUrl);

			if(mp.isPlaying()){
				mp.pause();
				mp.stop();
				try {
					mp.release();
					mp = new MediaPlayer();
					mp.setDataSource(file.toString());
					mp.prepare();
					mp.start();
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			} 
			else
			{
				try {
					mp.release();
					mp = new MediaPlayer();
					mp.setDataSource(file.toString());
					mp.prepare();
					mp.start();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if(v==btnDelet)
		{
			// With this managed-dialog API, onCreateDialog builds the dialog on first use;
			// removeDialog later discards it, so the next delete builds a fresh one.
			showDialog(DELETE_DIALOG);
		}
		else if(v==btnShare)
		{
			if(mp.isPlaying()){
				mp.pause();
				mp.stop();
			}
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("audio/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(Utils.outputVideoUrl)));
			mContext.startActivity(Intent.createChooser(shareIntent,"Share Audio"));
		}
	}
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id)
	{
		switch (id) 
		{
		case DELETE_DIALOG:
			// Playback is stopped before the user confirms, so the file is not being played while
			// it is removed.
			if(mp.isPlaying()){
				mp.pause();
				mp.stop();
			}
			 dialog =new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.delete_dialog);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			final TextView txtok=(TextView) dialog.findViewById(R.id.btndeOk);
			TextView txtcancel=(TextView) dialog.findViewById(R.id.btndelCancel);
			txtok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					 File appvideo = new File(Utils.outputVideoUrl);
					  
			    	// The result of delete is not checked; the scan and MediaStore delete run even
			    	// when the file was already gone.
			    	if(appvideo.exists()){
			    		appvideo.delete();

			    	}
			    	MediaScannerConnection.scanFile(getApplicationContext(), new String[] { Utils.outputVideoUrl }, null,null);
			    	DeleteAudioFromMediaStore(getApplicationContext(), Utils.outputVideoUrl);
			    	// The dialog is removed at once, while leaving the screen waits 500 ms.
			    	handler.postDelayed(runnable, 500);
			    	removeDialog(DELETE_DIALOG);
				}

			});
			txtcancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(DELETE_DIALOG);
				}
			});
			break;

		case SHARE_DIALOG:

			if(mp.isPlaying()){
				mp.pause();
				mp.stop();
			}
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("audio/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(Utils.outputVideoUrl)));
			mContext.startActivity(Intent.createChooser(shareIntent,"Share Audio"));
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	public void DeleteAudioFromMediaStore(Context context, String path) 
	{

		// The Audio collection is searched, matching rows whose DATA column equals the exact path
		// string.
		Uri rootUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// The path goes in as a selection argument for "?", so its characters are never parsed as
		// SQL.
		context.getContentResolver().delete(rootUri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });

	}

	  Runnable runnable = new Runnable()
	  {
			@Override
			public void run()
			{
				// Also drops any other pending post of this runnable. For example, if Back is
				// pressed during the 500 ms delay, the immediate run cancels the delayed one, so
				// TabActionActivity starts only once.
				handler.removeCallbacks(runnable);
				 startActivity(new Intent(getApplicationContext(), TabActionActivity.class));
				// Cleared so the next screen does not inherit this file's path or command.
				Utils.outputVideoUrl="";
				 Utils.cmdSelect="";
				 finish();
				 
			}

		};

		@Override
		public void onBackPressed() 
		{
			// super is not called, so Back never returns to the previous screen; it always goes
			// through the runnable to TabActionActivity.
			handler.postDelayed(runnable, 0);
		} 
		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			// A playing player is stopped first; the player is released either way.
			if(mp.isPlaying())
			{
				mp.pause();
				mp.stop();
			}
			mp.release();
		}

}
