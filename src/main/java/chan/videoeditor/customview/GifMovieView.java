package chan.videoeditor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated gif given as a Movie, looping, until paused.
 */
public class GifMovieView extends View {

	private Movie movie;
	/** Uptime at which the movie was at time 0. */
	private long start;
	private int time;
	private boolean paused;

	public GifMovieView(Context context) {
		this(context, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only on a software canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
		start = SystemClock.uptimeMillis();
		time = 0;
		requestLayout();
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		// Resuming moves the start so that playback continues from the paused frame.
		if (!paused)
			start = SystemClock.uptimeMillis() - time;
		invalidate();
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
					resolveSize(movie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null)
			return;
		if (!paused) {
			int duration = movie.duration();
			time = duration > 0 ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0;
		}
		movie.setTime(time);
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		if (!paused)
			invalidate();
	}
}
