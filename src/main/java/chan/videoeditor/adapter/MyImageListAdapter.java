/*
 * Shows a grid of image-file thumbnails from a private copy of the given paths, sized from the
 * screen width. Tapping a thumbnail passes the file's extension and path to the host activity's
 * CallIntentImage. The Context given to the constructor must therefore be a TabActionActivity.
 */
package chan.videoeditor.adapter;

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
import android.widget.Button;
import android.widget.ImageView;

import chan.videoeditor.R;
import chan.videoeditor.TabActionActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class MyImageListAdapter extends BaseAdapter{

	LayoutInflater infalter;
	ImageLoader imageLoader;
	Context mContext;
	DisplayMetrics dm;
	ArrayList<String> data = new ArrayList<String>();
	
	public MyImageListAdapter(DisplayMetrics dm,Context mainactivity, ImageLoader imgloader, ArrayList<String> data) {
		this.dm = dm;
		this.infalter = (LayoutInflater) mainactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = imgloader;
		// Copies the entries, so later changes to the caller's list do not reach this adapter.
		this.data.addAll(data);
		mContext = mainactivity;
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
			convertview = infalter.inflate(R.layout.row_img_listadapter, null);
			holder = new ViewHolder();			
			holder.ivImage = (ImageView) convertview.findViewById(R.id.ivVideoThumb);			
			LayoutParams lm = holder.ivImage.getLayoutParams();
			// Wider screens lose a few pixels per cell. At 1080 pixels a cell is 351 by 354. At
			// 480 pixels, 160/3 rounds down to 160, giving 154 by 160.
			if(dm.widthPixels >= 720){
				lm.width = (dm.widthPixels / 3) - 9;
				lm.height = (dm.widthPixels / 3) - 6;
			}else{
				lm.width = (dm.widthPixels / 3) - 6;
				lm.height = (dm.widthPixels / 3);
			}
			holder.ivImage.setLayoutParams(lm);
			convertview.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertview.getTag();
		} 
		
		// A transparent colour stands in while loading or when a path is empty. Decoded images are
		// cached in memory and on disk and sampled down by powers of two.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.trans).showStubImage(R.color.trans).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer()).build();			
		imageLoader.displayImage(Uri.parse("file://"+data.get(position).toString()).toString(), holder.ivImage, options);
		
		holder.ivImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The extension is whatever follows the last dot, so "a/b.jpg" gives "jpg". With
				// no dot, lastIndexOf returns -1 and the whole path is used.
				String extenation = data.get(position).toString().substring(data.get(position).toString().lastIndexOf(".") + 1, data.get(position).toString().length());
				String filepath = data.get(position).toString();
				((TabActionActivity)mContext).CallIntentImage(extenation,filepath);	
			}
		});
		return convertview;
	}
	
	class ViewHolder
	{
		ImageView ivImage;
		/**
		 * Not assigned or used by getView.
		 */
		Button btnDelete;
	}
}
