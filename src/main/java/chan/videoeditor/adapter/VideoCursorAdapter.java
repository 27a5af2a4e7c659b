/*
 * Binds a video cursor to a grid cell whose thumbnail is square and half the screen width. For
 * each row it builds the MediaStore content URI from the _ID column and lets the shared
 * ImageLoader load that frame into the cell. Loads show a transparent placeholder, are cached in
 * memory and on disk, start after a 100 ms delay and downsample by powers of two. Rows have no
 * click handling.
 */
package chan.videoeditor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;

import chan.videoeditor.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public final class VideoCursorAdapter extends ResourceCursorAdapter {

	DisplayMetrics dm;
	ImageLoader imageLoader;
	Context ctx;

	public VideoCursorAdapter(DisplayMetrics dm, Context context, int layout,
			Cursor c, ImageLoader imgloader) {
		super(context, layout, c);
		this.dm = dm;
		this.ctx = context;
		imageLoader = imgloader;
	}

	@SuppressLint("NewApi")
	@Override
	public void bindView(View view, Context context, final Cursor cursor) {

		ImageView videoPreview = (ImageView) view
				.findViewById(R.id.ivVideoThumb);

		android.view.ViewGroup.LayoutParams lm = videoPreview.getLayoutParams();
		// Both sides use half the screen width, so a 1080 pixel wide screen gives 540 by 540
		// thumbnails.
		lm.width = dm.widthPixels / 2;
		lm.height = dm.widthPixels / 2;
		videoPreview.setLayoutParams(lm);

		Uri uri = Uri.withAppendedPath(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getLong(cursor));

		// The same options are rebuilt for every bound row; the transparent color serves as both
		// stub and empty-URI image.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans)
				.showStubImage(R.color.trans).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		imageLoader.displayImage(uri.toString(), videoPreview, options);

	}

	/**
	 * Throws if the cursor lacks the _ID column; otherwise returns the id as text for appending to
	 * the content URI.
	 */
	private String getLong(Cursor cursor) {
		int index = cursor.getColumnIndexOrThrow(BaseColumns._ID);
		return cursor.getLong(index) + "";
	}
}
