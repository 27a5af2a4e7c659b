/*
 * Lists the device's videos, except those under the app's own folder, in a grid, and on a tap
 * hands the chosen path to the editing screen through Utils.outputVideoUrl. onCreate sets up the
 * views and the image loader, then posts r 100 ms later. r starts loadCursordata, which queries
 * the media store behind a progress dialog and binds the cursor to a VideoCursorAdapter. A tap
 * accepts a video only if it lasts at least 4 seconds and, for the "Extract Audio" command, only
 * if it has audio.
 */
package chan.videoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import chan.videoeditor.adapter.VideoCursorAdapter;
import chan.videoeditor.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

@SuppressLint("NewApi")
public class SelectVideoListActivity extends Activity {
	
	GridView lvVideoList;
	Context context;
	Toolbar  toolbar;
	ImageLoader imgLoader;
	DisplayMetrics dm;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_video_list);
		AdView adView=(AdView)findViewById(R.id.adView);
		AdRequest adRequest1=new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		dm = getResources().getDisplayMetrics();
		FindByID();
		// onPreExecute builds its ProgressDialog from context, so context must be set before r
		// runs the task.
		context = this;
		initImageLoader();
		handler.postDelayed(r, 100);

	}
	
	
	@Override
	public void onBackPressed() {
		// Back always opens MainActivity instead of returning to whatever came before.
		startActivity(new Intent(this,MainActivity.class));
		finish();
	}


	private void FindByID() {
		lvVideoList = (GridView) findViewById(R.id.lvVideoList);
		lvVideoList.setFastScrollEnabled(true);
		lvVideoList.setOnItemClickListener(videogridlistener);
		toolbar = (Toolbar) findViewById(R.id.videolistViewtoolbar);
		
	}

	Runnable r = new Runnable() {

		@Override
		public void run() {
			handler.removeCallbacks(r);
			new loadCursordata().execute();
		}
	};
	
	
	private AdapterView.OnItemClickListener videogridlistener = new AdapterView.OnItemClickListener() {
		
		// Only videos of at least 4 seconds are accepted
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {

			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			int fileNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			// Integer division drops the fraction, so 3999 ms becomes 3 and is rejected, while
			// 4000 ms becomes 4 and passes.
			int dur = (cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))/1000);
			Log.d("duration sel", dur+"");
			
			if(dur>=4){
				// Of the commands in Utils.cmdSelect, only "Extract Audio" adds the audio check;
				// every other command goes straight to the editor.
				if(Utils.cmdSelect.equalsIgnoreCase("Extract Audio")){
					if(!Utils.containAudio(cursor.getString(fileNameIndex))){
						Toast.makeText(getApplicationContext(), "! This video not contain audio ", 100).show();
					}else{
						Intent intent = new Intent(SelectVideoListActivity.this, VideoeditingActivity.class);
						// The path travels in the shared static rather than as an intent extra.
						// finish removes this list from the back stack.
						Utils.outputVideoUrl = cursor.getString(fileNameIndex);
						startActivity(intent);
						finish();
					}
				}else{
					Intent intent = new Intent(SelectVideoListActivity.this, VideoeditingActivity.class);
					Utils.outputVideoUrl = cursor.getString(fileNameIndex);
					startActivity(intent);
					finish();
				}
			}else{
				Toast.makeText(getApplicationContext(), "! This video does not support for selected command", 100).show();
			}
		}
	};

	private void initImageLoader() {

		// RGB_565 stores 2 bytes per pixel instead of 4 for thumbnails, and WeakMemoryCache lets
		// the garbage collector reclaim cached bitmaps.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imgLoader = ImageLoader.getInstance();
		// Configures the process-wide ImageLoader singleton, which the cursor adapter then uses to
		// load thumbnails.
		imgLoader.init(config);
	}

	// Loads all video files
	class loadCursordata extends AsyncTask<Void, Void, Boolean> {

		Cursor ecursor = null;
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.setMessage("Loading Videos...");
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			// Wrapping the folder name in % makes the NOT LIKE filter exclude any path that
			// contains it anywhere.
			String where[] = { "%" + getResources().getString(R.string.app_folder_name) + "%" };
			String parameters[] = { MediaStore.Video.VideoColumns._ID,
					MediaStore.Video.VideoColumns.DATA,
					MediaStore.Video.VideoColumns.DISPLAY_NAME,
					MediaStore.Video.VideoColumns.SIZE,
					MediaStore.Video.VideoColumns.DURATION,
					MediaStore.Video.VideoColumns.DATE_ADDED };

			// Skips videos stored in the app's own folder, newest first
			ecursor = managedQuery(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, parameters, MediaStore.Video.VideoColumns.DATA + " not like ? ", where, MediaStore.Video.Media.DATE_TAKEN + " DESC");
			// On an empty result moveToFirst returns false, which is ignored; the task reports
			// true either way and the grid simply shows nothing.
			ecursor.moveToFirst();

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// The dialog is closed before binding, on the UI thread, where onPostExecute runs.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			ListAdapter videoListAdapter = new VideoCursorAdapter(dm, SelectVideoListActivity.this,
					R.layout.row_videolist_adapter, ecursor,imgLoader);

			lvVideoList.setAdapter(videoListAdapter);
		}

	}

	class ViewHolder {
		ImageView ivVideoThumb;
		TextView tvVideoName;
		LinearLayout ll;
	}
	
	
}
