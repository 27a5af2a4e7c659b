/*
 * Binds rows of a video cursor to a grid cell whose thumbnail is square and one third of the
 * screen width. The thumbnail is loaded through the shared ImageLoader from the MediaStore content
 * URI built from the row's _ID. A click hands the row's file path to the hosting
 * TabActionActivity, so the context passed in must be that activity. The click handler reuses the
 * cursor given to bindView and repositions it from the position stored in the view's tag.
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
import chan.videoeditor.TabActionActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public final class MyVideoCursorAdapter extends ResourceCursorAdapter {

	DisplayMetrics dm;
	ImageLoader imageLoader;
	Context ctx;

	public MyVideoCursorAdapter(DisplayMetrics dm, Context context, int layout,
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
		// Width and height both come from the screen width, which keeps the cell square; for
		// example, 1080 pixels gives a 360 by 360 thumbnail.
		lm.width = dm.widthPixels / 3;
		lm.height = dm.widthPixels / 3;
		videoPreview.setLayoutParams(lm);

		// Appends the row id to the external video collection URI; for example, id 42 yields the
		// content URI ending in "/42", which the loader resolves to a video frame.
		Uri uri = Uri.withAppendedPath(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getLong(cursor));

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans)
				.showStubImage(R.color.trans).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		imageLoader.displayImage(uri.toString(), videoPreview, options);

		// Records the row position on the view, because the listener has no other way to know
		// which row was tapped once views are rebound.
		view.setTag(cursor.getPosition());

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds an Integer, so concatenating it with "" and parsing recovers the
				// position; the shared cursor must then be moved back to it before any column is
				// read.
				int id = Integer.parseInt(v.getTag() + "");
				cursor.moveToPosition(id);

				String filepath = MyVideoCursorAdapter.this.getString(cursor,
						MediaStore.Video.Media.DATA);

				((TabActionActivity) ctx).CallIntentVideo(filepath);

			}
		});

	}

	/**
	 * getColumnIndexOrThrow makes a cursor without the requested column fail with an exception
	 * instead of reading index -1.
	 */
	private String getString(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndexOrThrow(columnName);
		return cursor.getString(index);
	}

	/**
	 * Returns the _ID as decimal text, since Uri.withAppendedPath takes a string path segment.
	 */
	private String getLong(Cursor cursor) {
		int index = cursor.getColumnIndexOrThrow(BaseColumns._ID);
		return cursor.getLong(index) + "";
	}
}
