/*
 * Shows one project's JPEG snapshots as a grid. onCreate reads the "projname" extra as a directory
 * path, fills the static imgList with matching files and gives the grid a new ImageListAdapter.
 * The shared ImageLoader singleton is configured before that adapter is built, and its disk and
 * memory caches are cleared when the activity is destroyed. callShareIntent opens PreviewActivity
 * for one image path. The toolbar arrow and Back both return to TabActionActivity after blanking
 * Utils.outputVideoUrl and Utils.cmdSelect.
 */
package chan.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import chan.videoeditor.adapter.ImageListAdapter;
import chan.videoeditor.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class SnapImageListActivity extends Activity {

	/**
	 * Public and static, and replaced by a new list on every getFileList call; it is the only
	 * place the found paths are kept, because the adapter is built without them.
	 */
	public static ArrayList<String> imgList = null;
	GridView gvImageList;
	TextView tvHeader;
	ImageListAdapter adapter;
	DisplayMetrics dm;
	private static final int RESULT_FROM_SHARE_SNAPIMAGE = 99;
	Toolbar toolbar;
	ImageLoader imgLoader;
	public static String projname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call cannot move below
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sanp_image_list);
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		dm = getResources().getDisplayMetrics();
		initImageLoader();
		FindByID();
		Intent intent = getIntent();
		// The project name also serves as the directory path that getFileList scans.
		projname = intent.getStringExtra("projname");
		Utils.projename = projname;
		getFileList(projname);
	}

	private void FindByID() {
		gvImageList = (GridView) findViewById(R.id.lvVideoList);
		toolbar = (Toolbar) findViewById(R.id.MysnapViewtoolbar);
		// Unlike onBackPressed, this launches TabActionActivity with no intent flags.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SnapImageListActivity.this.startActivity(new Intent(
						getApplicationContext(), TabActionActivity.class));
				Utils.outputVideoUrl = "";
				Utils.cmdSelect = "";
				finish();
			}
		});
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText("Snap Images");
	}

	private void getFileList(String path) {
		imgList = new ArrayList<String>();
		File file = new File(path);
		if (file.exists()) {
			String[] files = file.list();
			for (String filelist : files) {
				File f = new File(path + "/" + filelist);
				// Case-sensitive suffix test: a.jpg is kept, but a.JPG and a.jpeg are skipped. A
				// missing directory leaves the list empty, and the adapter is still set.
				if (f.getName().endsWith("jpg")) {
					imgList.add(f.getAbsolutePath());
				}
			}
		}
		adapter = new ImageListAdapter(dm, this, imgLoader);
		gvImageList.setAdapter(adapter);
	}

	public void callShareIntent(String path) {
		Intent intent = new Intent(this, PreviewActivity.class);
		intent.putExtra("fileType", "image");
		// Concatenating with an empty string turns a null path into the text "null" rather than a
		// null extra.
		intent.putExtra("filePath", "" + path);
		intent.putExtra("fromactivity", "listimage");
		startActivity(intent);
	}

	private void initImageLoader() {

		// RGB_565 stores two bytes per pixel instead of four, and each bitmap fades in over 400
		// ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		// getInstance returns the process-wide loader that the other screens shown here also
		// fetch. This configuration, and the cache clearing in onDestroy, therefore reach them
		// too.
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, TabActionActivity.class);
		// CLEAR_TOP closes any activities above an existing TabActionActivity in the task instead
		// of stacking another copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Utils.outputVideoUrl = "";
		Utils.cmdSelect = "";
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imgLoader != null) {
			imgLoader.clearDiskCache();
			imgLoader.clearMemoryCache();
		}
	}
}
