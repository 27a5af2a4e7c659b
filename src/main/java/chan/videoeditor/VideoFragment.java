/*
 * Shows a grid of device videos whose MediaStore path contains the app folder name, newest first,
 * through MyVideoCursorAdapter, and loads a banner ad. onCreateView runs the query and builds the
 * adapter in one pass on the calling thread. onDestroyView closes the cursor by reaching it back
 * through the grid's adapter.
 */
package chan.videoeditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import chan.videoeditor.adapter.MyVideoCursorAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressWarnings("deprecation")
public class VideoFragment extends Fragment {
	DisplayMetrics dm;
	Context mContext;
	ImageLoader imgLoader;
	GridView gvVideoList;
	private InterstitialAd iad;

	/**
	 * Keeps the caller's metrics, context and loader; onCreateView swaps in the activity's own
	 * values only when mContext is null.
	 */
	public VideoFragment(DisplayMetrics dm,Context context,ImageLoader imgloader) {
		this.dm=dm;
		mContext=context;
		imgLoader=imgloader;
	}
	// The system re-creates the fragment with this one after a restart; onCreateView then takes the
	// values from its activity.
	public VideoFragment() {
		this(null,null,null);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// Only mContext is tested, so after the no-argument constructor all three fields are
		// refilled together.
		if(mContext==null) {
			mContext=getActivity();
			dm=getResources().getDisplayMetrics();
			imgLoader=ImageLoader.getInstance();
		}
		View rootView = inflater.inflate(R.layout.tab_page_item, container, false);
		AdView adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		FindByID(rootView);
		final String[] whereData = {"%"+ getResources().getString(R.string.app_folder_name)+"%"};
		final String[] parameters = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.DATE_ADDED };
		// The dialog is shown and dismissed within this same call while the query runs on the
		// calling thread, so it is already gone when the view is returned.
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setMessage("Loading Videos...");
		pd.setCancelable(false);
		pd.show();
		// The adapter keeps this cursor. It stays open until onDestroyView, and each recreated
		// view opens a fresh one.
		final Cursor ecursor = mContext.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, parameters,
				Media.DATA +" like ? ", whereData, Media.DATE_TAKEN	+ " DESC");
		ecursor.moveToFirst();
		ListAdapter videoListAdapter = new MyVideoCursorAdapter(dm,mContext,R.layout.row_videolist_adapter,ecursor,imgLoader);
		gvVideoList.setAdapter(videoListAdapter);
		if(pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((MyVideoCursorAdapter) gvVideoList.getAdapter()).getCursor().close();
	}

	private void FindByID(View rootView) {
		gvVideoList =(GridView)rootView.findViewById(R.id.gvVideoList);
	}
}
