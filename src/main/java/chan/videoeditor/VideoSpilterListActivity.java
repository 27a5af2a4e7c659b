/*
 * Lists every entry of one project directory as a video grid. onCreate reads the "projname" and
 * "fromactivity" extras, fills the static videoList and gives the grid a new
 * VideoSpilterListAdapter. When the caller is "editvideo", each listed file is also handed to the
 * media scanner. The toolbar arrow and Back both return to TabActionActivity after blanking
 * Utils.projename, Utils.outputVideoUrl and Utils.cmdSelect.
 */
package chan.videoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.TextView;

import chan.videoeditor.adapter.VideoSpilterListAdapter;
import chan.videoeditor.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class VideoSpilterListActivity extends Activity {

	/**
	 * Public and static, and replaced on each getFileList call; the adapter is built without being
	 * given it.
	 */
	public static ArrayList<String> videoList = null;
	GridView gvImageList;
	VideoSpilterListAdapter adapter;
	DisplayMetrics dm;
	Context mContext;
	Toolbar toolbar;
	TextView tvHeader;
	public static String projname;
	String fromActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sanp_image_list);
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);	
		dm = getResources().getDisplayMetrics();
		mContext = this;
		FindByID();
		Intent intent = getIntent();
		projname = intent.getStringExtra("projname");
		Utils.projename = projname;
		// This extra must be present, because getFileList calls equals on it for every file.
		fromActivity = intent.getStringExtra("fromactivity");
		getFileList(projname);
	}

	private void FindByID() {
		gvImageList = (GridView) findViewById(R.id.lvVideoList);		
		toolbar = (Toolbar) findViewById(R.id.MysnapViewtoolbar);
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText("Videos");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike onBackPressed, this launches TabActionActivity without intent flags.
				VideoSpilterListActivity.this.startActivity(new Intent(getApplicationContext(), TabActionActivity.class));
				Utils.projename = "";
				Utils.outputVideoUrl = "";
				Utils.cmdSelect = "";
				finish();
			}
		});
	}

	private void getFileList(String path) {
		videoList = new ArrayList<String>();
		File file = new File(path);
		if (file.exists()) {
			String[] files = file.list();
			// No name or type filter is applied, so every directory entry, subfolders included, is
			// listed.
			for (String filelist : files) {
				File f = new File(path + "/" + filelist);
				// Both branches add the same path; only the editvideo branch also scans it.
				if(!fromActivity.equals("editvideo")) {
					videoList.add(f.getAbsolutePath());
				} else {
					videoList.add(f.getAbsolutePath());
					//scan the video file so it shows in the gallery.
					String filenameArray[] = f.getName().split("\\.");
					// Takes the text after the last dot: clip.part1.mp4 gives mp4. A name without
					// a dot yields the whole name, for which the MIME lookup may return null.
					String extension = filenameArray[filenameArray.length-1];
					// The MIME type is looked up from the extension; the null callback means
					// completion is not observed.
					MediaScannerConnection.scanFile(mContext, new String[] { f.getAbsolutePath() }, new String[] {MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)}, null);
				}				
			}
		}
		adapter = new VideoSpilterListAdapter(dm, this);
		gvImageList.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this,TabActionActivity.class);
		// CLEAR_TOP closes activities above an existing TabActionActivity in the task rather than
		// stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		Utils.projename = "";
		Utils.outputVideoUrl = "";
		Utils.cmdSelect = "";
		finish();
	}
}
