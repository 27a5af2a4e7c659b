package chan.videoeditor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that reports every selection, a repeat of the current entry included, to its own
 * listener with a null parent and view. The dropdown's item click goes through setSelection(int).
 */
public class MySpinner extends Spinner {

	private OnItemSelectedListener listener;

	public MySpinner(Context context) {
		super(context);
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemSelectedEvenIfUnchangedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		report(position);
	}

	@Override
	public void setSelection(int position, boolean animate) {
		super.setSelection(position, animate);
		report(position);
	}

	private void report(int position) {
		if (listener != null)
			listener.onItemSelected(null, null, position, getItemIdAtPosition(position));
	}
}
