// Stand-in for the device's media store (authority "media"): an in-memory SQLite table for each
// of the "video", "images" and "audio" collections, registered by the tests with
// Robolectric.setupContentProvider(MediaProvider.class, "media").
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MediaProvider extends ContentProvider {
	private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
			+ " _display_name TEXT, _size INTEGER, duration INTEGER, date_added INTEGER,"
			+ " datetaken INTEGER, mime_type TEXT, orientation INTEGER, width INTEGER, height INTEGER)";
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE video " + COLUMNS);
				db.execSQL("CREATE TABLE images " + COLUMNS);
				db.execSQL("CREATE TABLE audio " + COLUMNS);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** content://media/external/{video|images|audio}/media[/id]: the second path segment names the table. */
	private static String table(Uri uri) {
		// Only the video, images and audio tables are known here; any other collection throws,
		// while the platform's media provider serves more.
		String table = uri.getPathSegments().get(1);
		if (!table.equals("video") && !table.equals("images") && !table.equals("audio")) {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return table;
	}

	private static boolean hasId(Uri uri) {
		return uri.getPathSegments().size() > 3;
	}

	private static String where(Uri uri, String selection) {
		if (!hasId(uri)) {
			return selection;
		}
		return selection == null ? "_id=?" : "(" + selection + ") AND _id=?";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (!hasId(uri)) {
			return selectionArgs;
		}
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, args, 0, n);
		}
		args[n] = uri.getLastPathSegment();
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return helper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(table(uri), where(uri, selection),
				whereArgs(uri, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(table(uri), values, where(uri, selection),
				whereArgs(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, while the platform's media provider returns a MIME type for
		// its media URIs.
		return null;
	}
}
