// Stand-in for the ffmpeg library's exception: this machine has no ffmpeg to hand on to.
package com.videolib.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

	public FFmpegNotSupportedException(String message) {
		super(message);
	}
}
