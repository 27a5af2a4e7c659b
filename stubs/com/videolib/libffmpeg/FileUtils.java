// Stand-in for the ffmpeg library's file helper: where FFmpeg.loadBinary puts the program.
package com.videolib.libffmpeg;

import java.io.File;

import android.content.Context;

public class FileUtils {

	public static String getFFmpeg(Context context) {
		return new File(context.getFilesDir(), "ffmpeg").getAbsolutePath();
	}
}
