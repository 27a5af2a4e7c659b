/*
 * Holds a video path with a start and stop time; isValid accepts it only once a path is set and
 * stop lies strictly after start.
 */
package chan.videoeditor.customview;

/**
 * The chosen video and the selected range in milliseconds.
 */
public class VideoPlayerState {

	private String filename;
	private int start, stop;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	public boolean isValid() {
		return filename != null && stop > start;
	}
}
