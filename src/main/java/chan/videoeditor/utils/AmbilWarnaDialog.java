/*
 * Builds an AlertDialog whose content is a gradient field above a swatch. Touching the field sets
 * color and repaints the swatch, and OK passes the colour held at that moment to the listener. The
 * colour starts as initialColor, so OK without a touch returns it unchanged. Cancel and the back
 * key both reach onCancel. The constructor only builds the dialog; show displays it.
 */
package chan.videoeditor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

/**
 * Colour picker: a field with hue across (0..360) and value down (1..0) at full saturation, and a
 * swatch of the current colour. OK hands the colour on; Cancel and back cancel.
 */
public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog);
	}

	/**
	 * Seven stops, with red at both ends, spread evenly by LinearGradient across the width so that
	 * x maps to hue 0..360.
	 */
	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED };
	private final AlertDialog dialog;
	private final View swatch;
	private int color;

	public AmbilWarnaDialog(Context context, int initialColor, final OnAmbilWarnaListener listener) {
		color = initialColor;
		float density = context.getResources().getDisplayMetrics().density;
		swatch = new View(context);
		swatch.setBackgroundColor(color);
		View field = new View(context) {
			private final Paint paint = new Paint();

			@Override
			protected void onDraw(Canvas canvas) {
				int w = getWidth(), h = getHeight();
				paint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
				canvas.drawRect(0, 0, w, h, paint);
				// A second pass darkens the hue bands, from no change at the top to black at the
				// bottom, matching value falling from 1 to 0.
				paint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
				canvas.drawRect(0, 0, w, h, paint);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Touches are clamped to the field, so a drag beyond it gives hue 0 or 360 and
				// value 0 or 1. A touch at half the width and a quarter of the height gives hue
				// 180 and value 0.75.
				float hue = 360f * Math.max(0f, Math.min(1f, event.getX() / getWidth()));
				float value = 1f - Math.max(0f, Math.min(1f, event.getY() / getHeight()));
				color = Color.HSVToColor(new float[] { hue, 1f, value });
				swatch.setBackgroundColor(color);
				return true;
			}
		};
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * density);
		layout.setPadding(pad, pad, pad, pad);
		// The field is 200 dp tall and the swatch 40 dp, both full width inside 16 dp of padding.
		layout.addView(field, LayoutParams.MATCH_PARENT, (int) (200 * density));
		layout.addView(swatch, LayoutParams.MATCH_PARENT, (int) (40 * density));
		dialog = new AlertDialog.Builder(context).setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, color);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				}).create();
	}

	public void show() {
		dialog.show();
	}
}
