/*
 * Lists the video files held in the static VideoSpilterListActivity.videoList as square thumbnails
 * one third of the screen width. Count, items and thumbnails all read that shared list, so it must
 * be filled before the adapter is shown and stay in step with it. Thumbnails are decoded on the
 * calling thread in getView with ThumbnailUtils. Tapping a row opens PreviewActivity for that file
 * and finishes the current activity, which must therefore be an Activity.
 */
package chan.videoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import chan.videoeditor.PreviewActivity;
import chan.videoeditor.R;
import chan.videoeditor.VideoSpilterListActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoSpilterListAdapter extends BaseAdapter {

	ImageLoader imageLoader;
	LayoutInflater infalter;
	DisplayMetrics dm;
	Context mContext;

	public VideoSpilterListAdapter(DisplayMetrics dm, Context ctx) {
		
		infalter = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dm = dm;
		mContext = ctx;
	}

	@Override
	public int getCount() {
		// Reads the activity's static list on every call, so its size at layout time sets how many
		// rows appear.
		return VideoSpilterListActivity.videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return VideoSpilterListActivity.videoList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {

		ViewHolder holder;

		// Sizing is done only when a row is first inflated; recycled rows keep it, e.g. 360 by 360
		// on a 1080 pixel wide screen.
		if (convertview == null) {
			convertview = infalter
					.inflate(R.layout.row_img_listadapter, null);

			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertview
					.findViewById(R.id.ivVideoThumb);

			android.view.ViewGroup.LayoutParams lm = holder.ivImage
					.getLayoutParams();
			lm.width = dm.widthPixels / 3;
			lm.height =dm.widthPixels / 3;
			holder.ivImage.setLayoutParams(lm);

			convertview.setTag(holder);

		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		// createVideoThumbnail returns null when the file cannot be decoded. The image is then
		// cleared, so a reused row does not keep another video's thumbnail.
		Bitmap bmp = ThumbnailUtils.createVideoThumbnail(
				VideoSpilterListActivity.videoList.get(position).toString(),
				MediaStore.Video.Thumbnails.MICRO_KIND);

		if (bmp != null)
			holder.ivImage.setImageBitmap(bmp);
		else
			holder.ivImage.setImageBitmap(null);

		holder.ivImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// PreviewActivity receives the path, the "video" type and the "SplitActivity"
				// source as string extras.
				Intent intent = new Intent(mContext, PreviewActivity.class);
				intent.putExtra("filePath",
						"" + VideoSpilterListActivity.videoList.get(position).toString());
				intent.putExtra("fileType", "video");
				intent.putExtra("fromactivity", "SplitActivity");
				mContext.startActivity(intent);
				((Activity) mContext).finish();

			}
		});

		return convertview;
	}

	class ViewHolder {
		ImageView ivImage;
	}

}
