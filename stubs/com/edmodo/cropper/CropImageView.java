// Stand-in for the cropper library's CropImageView, replacing it because the served one has no
// static edges: shows the given bitmap with a crop frame whose edges the user drags. The static
// left/top/right/bottom hold the frame in view pixels.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
	public static float left, top, right, bottom;
	private final float slop;
	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean moveLeft, moveTop, moveRight, moveBottom;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
		slop = 24 * getResources().getDisplayMetrics().density;
		dimPaint.setColor(0x88000000);
		framePaint.setColor(0xFFFFFFFF);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(slop / 8);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		left = 0;
		top = 0;
		right = bm.getWidth();
		bottom = bm.getHeight();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		canvas.drawRect(0, 0, w, top, dimPaint);
		canvas.drawRect(0, bottom, w, h, dimPaint);
		canvas.drawRect(0, top, left, bottom, dimPaint);
		canvas.drawRect(right, top, w, bottom, dimPaint);
		canvas.drawRect(left, top, right, bottom, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		float min = slop;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// An edge is picked when the touch is within slop of it, the nearer of the two
			// opposite edges winning; near a corner both of its edges are picked.
			boolean alongX = y > top - slop && y < bottom + slop;
			boolean alongY = x > left - slop && x < right + slop;
			float dl = Math.abs(x - left), dr = Math.abs(x - right);
			float dt = Math.abs(y - top), db = Math.abs(y - bottom);
			moveLeft = alongX && dl <= slop && dl <= dr;
			moveRight = alongX && dr <= slop && !moveLeft;
			moveTop = alongY && dt <= slop && dt <= db;
			moveBottom = alongY && db <= slop && !moveTop;
			return moveLeft || moveRight || moveTop || moveBottom;
		case MotionEvent.ACTION_MOVE:
			if (moveLeft)
				left = Math.max(0, Math.min(x, right - min));
			if (moveRight)
				right = Math.min(getWidth(), Math.max(x, left + min));
			if (moveTop)
				top = Math.max(0, Math.min(y, bottom - min));
			if (moveBottom)
				bottom = Math.min(getHeight(), Math.max(y, top + min));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moveLeft = moveTop = moveRight = moveBottom = false;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
