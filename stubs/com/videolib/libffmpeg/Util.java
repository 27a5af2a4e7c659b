// Stand-in for the ffmpeg library's process helpers.
package com.videolib.libffmpeg;

/**
 * Tells whether a process has exited by probing exitValue, and destroys a non-null process.
 */
public class Util {

	public static boolean isProcessCompleted(Process process) {
		try {
			process.exitValue();
			return true;
		} catch (IllegalThreadStateException e) {
			return false;
		}
	}

	public static void destroyProcess(Process process) {
		if (process != null) {
			process.destroy();
		}
	}
}
