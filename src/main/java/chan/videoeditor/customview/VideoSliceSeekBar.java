/*
 * Maps values 0..max onto the track between inset ends and back, so drawing and touch share one
 * scale. A drag moves whichever thumb was nearer at touch-down, through the setters. These clamp
 * left to 0..right and right to left..max, and they report both values to the listener on every
 * call. While blocked, touches are swallowed and nothing moves. The playing marker shows only
 * between videoPlayingProgress and removeVideoStatusThumb.
 */
package chan.videoeditor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import chan.videoeditor.R;

/**
 * A range bar in milliseconds: two draggable thumbs bound the selection, and a marker can show the
 * playing position.
 */
public class VideoSliceSeekBar extends View {

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	private static final int NONE = 0, LEFT = 1, RIGHT = 2;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Thumb radius in pixels, also the padding at each end of the track. */
	private final float thumb;
	private SeekBarChangeListener listener;
	/**
	 * By default the range is 0..100 with all of it selected.
	 */
	private int max = 100, left = 0, right = 100, playing, selected = NONE;
	private boolean blocked, showPlaying;

	public VideoSliceSeekBar(Context context) {
		this(context, null);
	}

	public VideoSliceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumb = 10 * getResources().getDisplayMetrics().density;
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	/** 1 while the left thumb is dragged, 2 for the right one, 0 otherwise. */
	public int getSelectedThumb() {
		return selected;
	}

	public int getLeftProgress() {
		return left;
	}

	public int getRightProgress() {
		return right;
	}

	public void setMaxValue(int max) {
		this.max = max;
		invalidate();
	}

	public void setLeftProgress(int progress) {
		// Left never passes right: with right at 40, a request of 55 gives 40, and -5 gives 0.
		left = Math.max(0, Math.min(progress, right));
		changed();
	}

	public void setRightProgress(int progress) {
		right = Math.max(left, Math.min(progress, max));
		changed();
	}

	private void changed() {
		invalidate();
		if (listener != null)
			listener.SeekBarValueChanged(left, right);
	}

	public void setSliceBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void videoPlayingProgress(int time) {
		playing = time;
		showPlaying = true;
		invalidate();
	}

	public void removeVideoStatusThumb() {
		showPlaying = false;
		invalidate();
	}

	private float toPixel(int value) {
		// With width 220, thumb 10 and max 100, value 50 lands at 10 + 200 * 50 / 100 = 110. Max
		// is floored at 1, so a zero max cannot divide by zero.
		return thumb + (getWidth() - 2 * thumb) * value / Math.max(1, max);
	}

	private int toValue(float x) {
		// This is the inverse of toPixel, rounded, so x 110 gives back 50. Points outside the
		// track give values below 0 or above max, which the setters then clamp.
		return Math.round((x - thumb) * max / Math.max(1f, getWidth() - 2 * thumb));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (blocked)
			return true;
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is taken; on a tie (thumbs together) the side of the touch decides.
			float l = toPixel(left), dl = Math.abs(x - l), dr = Math.abs(x - toPixel(right));
			// For example, with both thumbs at 110, a touch at 105 takes the left thumb and a
			// touch at 115 the right.
			selected = dl < dr || (dl == dr && x < l) ? LEFT : RIGHT;
			break;
		case MotionEvent.ACTION_MOVE:
			if (selected == LEFT)
				setLeftProgress(toValue(x));
			else if (selected == RIGHT)
				setRightProgress(toValue(x));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selected = NONE;
			break;
		}
		// Every event is consumed, so the gesture's later MOVE and UP events keep arriving here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f, l = toPixel(left), r = toPixel(right);
		paint.setStrokeWidth(thumb / 2);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(thumb, cy, getWidth() - thumb, cy, paint);
		paint.setColor(getResources().getColor(R.color.pink_pressed));
		canvas.drawLine(l, cy, r, cy, paint);
		canvas.drawCircle(l, cy, thumb, paint);
		canvas.drawCircle(r, cy, thumb, paint);
		if (showPlaying) {
			float p = toPixel(playing);
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(p, cy - thumb, p, cy + thumb, paint);
		}
	}
}
