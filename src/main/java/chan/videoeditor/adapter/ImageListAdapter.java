/*
 * Shows the image paths in the static SnapImageListActivity.imgList as square thumbnails, loaded
 * asynchronously from file URIs. Tapping a thumbnail hands its path to the host activity's share
 * method and then finishes that activity. Because of that cast, the Context given to the
 * constructor has to be a SnapImageListActivity.
 */
package chan.videoeditor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import chan.videoeditor.R;
import chan.videoeditor.SnapImageListActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

@SuppressLint("InflateParams")
public class ImageListAdapter extends BaseAdapter{

	LayoutInflater infalter;
	ImageLoader imageLoader;
	Context mContext;
	DisplayMetrics dm;
	
	/**
	 * dm supplies the screen width used to size every thumbnail.
	 */
	public ImageListAdapter(DisplayMetrics dm,Context mainactivity, ImageLoader imgloader) {
		this.infalter = (LayoutInflater) mainactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dm = dm;
		imageLoader = imgloader;
		mContext = mainactivity;
	}

	@Override
	public int getCount() {
		// Count and items are read straight from the shared static list, so any change made to it
		// elsewhere shows only after the list view rebinds.
		return SnapImageListActivity.imgList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return SnapImageListActivity.imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {

		ViewHolder holder;
		
		// Only a newly inflated row gets its size set. A recycled row keeps the LayoutParams it
		// already has.
		if (convertview == null) 
		{
			convertview = infalter.inflate(R.layout.row_img_listadapter, null);
			holder = new ViewHolder();			
			holder.ivImage = (ImageView) convertview.findViewById(R.id.ivVideoThumb);			
			LayoutParams lm = holder.ivImage.getLayoutParams();
			// Each thumbnail is a third of the screen width on each side. A 1080-pixel screen
			// gives 360 by 360.
			lm.width = dm.widthPixels / 3;
			lm.height = dm.widthPixels / 3;
			holder.ivImage.setLayoutParams(lm);
			convertview.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertview.getTag();
		} 
		
		// The options are rebuilt on every bind, and a transparent colour is shown while loading
		// and for empty paths. Power-of-two sampling limits the size of the decoded bitmaps.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.trans).showStubImage(R.color.trans).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer()).build();			
		imageLoader.displayImage(Uri.parse("file://"+SnapImageListActivity.imgList.get(position).toString()).toString(), holder.ivImage, options);
		
		// The listener is attached again on every bind, because a recycled row must capture its
		// new position.
		holder.ivImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((SnapImageListActivity)mContext).callShareIntent(SnapImageListActivity.imgList.get(position).toString());
				((SnapImageListActivity)mContext).finish();				
			}
		});
		return convertview;
	}
	
	class ViewHolder
	{
		ImageView ivImage;
	}
	
}
