package chan.videoeditor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A button container: a tap plays a ripple over the children for DURATION ms, then the listener's
 * onComplete runs.
 */
public class RippleView extends RelativeLayout {

	public interface OnRippleCompleteListener {
		void onComplete(RippleView rippleView);
	}

	private static final int DURATION = 200, FRAME = 10;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Handler handler = new Handler();
	private OnRippleCompleteListener listener;
	private float x, y;
	private boolean touched;
	/** Milliseconds into the ripple, or -1 when none runs. */
	private int timer = -1;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			timer += FRAME;
			if (timer < DURATION) {
				handler.postDelayed(this, FRAME);
			} else {
				timer = -1;
				if (listener != null)
					listener.onComplete(RippleView.this);
			}
			invalidate();
		}
	};

	public RippleView(Context context) {
		this(context, null);
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x55FFFFFF);
		setClickable(true);
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch point is the ripple's centre when the tap ends in performClick.
		x = event.getX();
		y = event.getY();
		touched = event.getAction() != MotionEvent.ACTION_CANCEL;
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (!touched) {
			x = getWidth() / 2f;
			y = getHeight() / 2f;
		}
		touched = false;
		// A new tap restarts the ripple, so onComplete runs once, after the last tap.
		handler.removeCallbacks(frame);
		timer = 0;
		handler.postDelayed(frame, FRAME);
		invalidate();
		return handled;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (timer >= 0) {
			float radius = (float) Math.hypot(getWidth(), getHeight()) * timer / DURATION;
			canvas.drawCircle(x, y, radius, paint);
		}
	}
}
