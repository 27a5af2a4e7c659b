/*
 * Main browsing screen with three tabs, VIDEOS, AUDIOS and IMAGES, built by ViewPagerAdapter over
 * a ViewPager and shown in a SlidingTabLayout. onCreate starts loading a full-screen interstitial
 * ad and configures the shared ImageLoader that the adapter receives. CallIntentVideo and
 * CallIntentImage open PreviewActivity for a chosen file, finish this screen, then show the
 * interstitial if it has loaded. Back goes to MainActivity the same way. Each of these exits also
 * calls MyAudioListAdapter.onDestroyActivity, and analytics tracking starts and stops with the
 * activity's visibility.
 */
package chan.videoeditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;

import chan.videoeditor.adapter.MyAudioListAdapter;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class TabActionActivity extends ActionBarActivity{

	// Declaring Your View and Variables
	Toolbar toolbar;
	ViewPagerAdapter adapter;
	SlidingTabLayout tabs;
	CharSequence Titles[] = { "VIDEOS","AUDIOS","IMAGES"};
	int Numboftabs = 3;
	DisplayMetrics dm;
	ImageLoader imgLoader;
	Context mContext;
	ViewPager pager;
	private InterstitialAd iad;
	@Override
	public void onStart() {
		super.onStart();
		// Must stay paired with activityStop in onStop so the analytics library sees matching
		// start and stop events.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_fragment_layout);
		// The ad is requested only once, here. Later exits show it only when isLoaded reports
		// true; otherwise nothing is shown.
		iad=new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.manfull));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		dm = getResources().getDisplayMetrics();
		mContext = this;
		toolbar = (Toolbar) findViewById(R.id.TabViewtoolbar);
		initImageLoader();

		// Assiging the Sliding Tab Layout View
		pager = (ViewPager) findViewById(R.id.viewpager);

		tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		tabs.setDistributeEvenly(true);

		// Setting Custom Color for the Scroll bar indicator of the Tab View
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.pink_pressed);
			}

			@Override
			public int getDividerColor(int position) {
				return getResources().getColor(R.color.pink_pressed);
			}
		});

		// Setting the ViewPager For the SlidingTabsLayout
		adapter = new ViewPagerAdapter(dm, getSupportFragmentManager(), Titles,Numboftabs,mContext, imgLoader);

		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
	}
	
	public void CallIntentVideo(String filePath) {
		MyAudioListAdapter.onDestroyActivity();
		Intent intent = new Intent(getApplicationContext(),PreviewActivity.class);
		intent.putExtra("fileType","video");
		// The empty-string prefix turns a null path into the text "null". The fromactivity value
		// on this path is "Tab" with a capital T.
		intent.putExtra("filePath",""+filePath);
		intent.putExtra("fromactivity", "Tab");
		startActivity(intent);
		finish();
		if(iad.isLoaded()) { iad.show(); }
	}
	
	public void CallIntentImage(String extenation, String filePath) {
		MyAudioListAdapter.onDestroyActivity();
		Intent intent = new Intent(getApplicationContext(),PreviewActivity.class);
		// This path sends "tab" in lower case, which differs from CallIntentVideo's "Tab".
		intent.putExtra("fromactivity", "tab");
		// Case-insensitive: jpg and JPG give "image", while every other value, such as png or
		// jpeg, is sent as "gif".
		if(extenation.equalsIgnoreCase("jpg")) {
			intent.putExtra("fileType", "image");	
		} else {
			intent.putExtra("fileType", "gif");		
		}
		intent.putExtra("filePath",filePath);
		startActivity(intent);
		finish();
		if(iad.isLoaded()) { iad.show(); }
	}
	
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400))
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(imgLoader != null) {
			imgLoader.clearDiskCache();
			imgLoader.clearMemoryCache();
		}
	}

	/**
	 * Shows a non-cancelable progress dialog on the UI thread, runs a MediaStore video query in
	 * the background, then dismisses the dialog. The cursor stays in ecursor, and the result is
	 * always true.
	 */
	class loadCursordata extends AsyncTask<Void, Void, Boolean> {
		Cursor ecursor = null;
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(mContext);
			pd.setMessage("Loading Videos...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			// Audio.Media.DATA and Video.Media.DATA name the same MediaColumns file-path column,
			// so this filters video rows by path.
			final String where = MediaStore.Audio.Media.DATA + " like ? ";
			// The % wildcards match the folder name anywhere in the path. A folder named Clips
			// matches /sdcard/Clips/a.mp4 and also /sdcard/OldClips2/b.mp4.
			final String[] whereData = { "%"+ getResources().getString(R.string.app_folder_name) + "%"};
			final String[] parameters = { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.DATE_ADDED };
			// managedQuery ties the cursor to this activity's lifecycle. Rows are ordered by
			// DATE_TAKEN, newest first, even though DATE_TAKEN is not among the projected columns.
			ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,parameters, where, whereData,MediaStore.Video.Media.DATE_TAKEN	+ " DESC");
			// The result of moveToFirst is not checked, so an empty result still returns true.
			ecursor.moveToFirst();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		finish();
		MyAudioListAdapter.onDestroyActivity();
		if(iad.isLoaded()) { iad.show(); }
	}
}
