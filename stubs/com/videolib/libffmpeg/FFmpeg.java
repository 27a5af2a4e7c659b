// Stand-in for the ffmpeg library's loader: instead of unpacking a bundled binary it copies the
// machine's ffmpeg (system property "ffmpeg.path", default /usr/bin/ffmpeg) into the app's files.
package com.videolib.libffmpeg;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import android.content.Context;

import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFmpeg {
	private final Context context;

	private FFmpeg(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FFmpeg getInstance(Context context) {
		return new FFmpeg(context);
	}

	public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
		File source = new File(System.getProperty("ffmpeg.path", "/usr/bin/ffmpeg"));
		if (!source.isFile()) {
			throw new FFmpegNotSupportedException("no ffmpeg at " + source);
		}
		File target = new File(FileUtils.getFFmpeg(context));
		handler.onStart();
		try {
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			if (!target.canExecute() && !target.setExecutable(true)) {
				throw new IOException("cannot make " + target + " executable");
			}
			handler.onSuccess();
		} catch (IOException e) {
			handler.onFailure();
		}
		handler.onFinish();
	}
}
