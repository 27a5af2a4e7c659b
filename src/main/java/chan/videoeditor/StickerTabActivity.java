/*
 * Hosts a two-page sticker picker, SMILEY and BIRTHDAY, in a ViewPager driven by SViewPagerAdapter
 * and linked to a SlidingTabLayout header. onCreate configures the shared ImageLoader before
 * building the adapter, so the adapter receives a configured loader rather than null. A chosen
 * sticker comes back through setResultData, which hands its path to the caller and closes this
 * screen.
 */
package chan.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class StickerTabActivity extends FragmentActivity {

	// Declaring Your View and Variables

	Toolbar toolbar;
	SViewPagerAdapter adapter;
	SlidingTabLayout tabs;
	/**
	 * Titles and Numboftabs reach the adapter separately, so the count must equal the array
	 * length, here 2.
	 */
	CharSequence Titles[] = { "SMILEY","BIRTHDAY"};
	int Numboftabs = 2;
	DisplayMetrics dm;
	ImageLoader imgLoader;
	ViewPager pager;
	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickertab_fragment_layout);
		dm = getResources().getDisplayMetrics();
		mContext = this;
		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		initImageLoader();

		// Assiging the Sliding Tab Layout View
		pager = (ViewPager) findViewById(R.id.viewpager);

		tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		tabs.setDistributeEvenly(true);

		// Setting Custom Color for the Scroll bar indicator of the Tab View
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			// Both colour callbacks ignore position, so every tab gets the same pink indicator and
			// divider.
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
		adapter = new SViewPagerAdapter(dm, getSupportFragmentManager(), Titles,Numboftabs,mContext, imgLoader);

		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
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
		// These are the caches of the shared singleton, so images that other screens load through
		// ImageLoader.getInstance must be fetched or decoded again.
		if(imgLoader != null) {
			imgLoader.clearDiskCache();
			imgLoader.clearMemoryCache();
		}
	}

	/**
	 * Returns the path under the extra key "stickerpath" with RESULT_OK. The caller receives it
	 * only if it started this activity for a result, and finish then ends the picker at once.
	 */
	public void setResultData(String stickerPath) {
		Intent intent = new Intent();
		intent.putExtra("stickerpath", stickerPath);
		setResult(RESULT_OK, intent);
		finish();
	}
}
