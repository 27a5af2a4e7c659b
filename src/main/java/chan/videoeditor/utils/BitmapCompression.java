package chan.videoeditor.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class BitmapCompression {

	/**
	 * The rotation that turns a picked image upright, from the media store's orientation in
	 * degrees. Above API 19 the picker's document URI ("image:<id>") is looked up by id, as the
	 * caller does; any other URI is queried itself.
	 * No orientation found gives the identity.
	 */
	public static Matrix adjustImageOrientationUri(Context context, Uri uri) {
		Matrix matrix = new Matrix();
		String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
		Cursor cursor = null;
		try {
			if (Build.VERSION.SDK_INT > 19 && DocumentsContract.isDocumentUri(context, uri)) {
				String id = DocumentsContract.getDocumentId(uri).split(":")[1];
				cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, MediaStore.Images.Media._ID + "=?", new String[] { id }, null);
			} else {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
			}
			if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) != 0)
				matrix.postRotate(cursor.getInt(0));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return matrix;
	}
}
