/*
 * Offers static helpers and shared static state: a screen-width lookup and a check on whether a
 * media file at a path carries an audio track.
 */
package chan.videoeditor.utils;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;

public class Utils {

	/**
	 * Process-wide mutable values; the strings start empty and the bitmap null, so readers must
	 * handle those starting values.
	 */
	public static String cmdSelect = "";
	public static String outputVideoUrl = "";
	public static String projename = "";
	public static String fileType = "";
	public static Bitmap txtimage = null;


	/**
	 * Reads the pixel width from the system Resources' display metrics, so no Context is needed.
	 */
	public static int getScreenWidth() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return metrics.widthPixels;
	}

	@SuppressLint("InlinedApi")
	public static boolean containAudio(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(path);
		Log.d("Containaudio",
				retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
						+ "");
		String isaudio = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
		// Only whether the has-audio key is present decides the result: any non-null value returns
		// true, and the retriever is released on both branches before returning.
		if (isaudio == null) {
			try { retriever.release(); } catch (IOException e) { }
			return false;
		} else {
			try { retriever.release(); } catch (IOException e) { }
			return true;
		}
	}
}
