/*
 * Lets the user drag an ImageView by touch while keeping it inside a wt by ht area. ACTION_DOWN
 * stores the offset between the finger's screen position and the view's translation, and each
 * ACTION_MOVE applies the finger position minus that offset. After each move the view's position
 * is checked against the bounds and, if outside, the translation is pinned to the edge or corner
 * it crossed. The view size is read on every event, so resizing the view changes the limits.
 */
package chan.videoeditor.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchClass implements View.OnTouchListener {
	private int _xDelta;
	private int _yDelta;
	Bitmap	bitmap = null;
	private int whieght = 0;
	private int wwidth = 0;
	private int imghieght = 0;
	private int imgwidth = 0;
	Context context=null;
	public TouchClass(Context c,int wt,int ht) {
		wwidth=wt;
		whieght=ht;
		context=c;
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The cast requires this listener to be attached only to ImageView instances.
		final ImageView view = (ImageView) v;
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		
		imgwidth=view.getWidth();
		imghieght=view.getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// With the finger at raw x 500 and translation 100, the delta is 400; moving to 550
			// then sets the translation to 150, keeping the grab point under the finger.
			_xDelta = (int) (X - view.getTranslationX());
			_yDelta = (int) (Y - view.getTranslationY());
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			
			break;
		case MotionEvent.ACTION_MOVE:
			// follow the finger only while the view is fully inside the bounds
			if(view.getX()>=0 && view.getY()>=0 &&
					view.getX()<=(wwidth-imgwidth)&& view.getY()<=(whieght-imghieght))
			{
				view.setTranslationX(X - _xDelta);
				view.setTranslationY(Y - _yDelta);
			}
			
			
			// Corner cases are tested before single edges so that both axes are pinned at once;
			// each break ends the switch after the first match.
			if(view.getX()<=0&&view.getY()<=0)
			{
				view.setTranslationX(0);
				view.setTranslationY(0);
				break;

			}
			if(view.getY()<=0 && view.getX()>=(wwidth-imgwidth))
			{
				view.setTranslationY(0);
				view.setTranslationX((wwidth-imgwidth));
				break;
			}
			if(view.getY()>=(whieght-imghieght) && view.getX()<=0)
			{
				view.setTranslationX(0);
				view.setTranslationY((whieght-imghieght));
				break;
			}
			if(view.getX()<=0)
			{
				view.setTranslationX(0);
				break;
			}
			if(view.getY()<=0)
			{
				view.setTranslationY(0);
				break;
			}
			if(view.getX()>=(wwidth-imgwidth) && view.getY()>=(whieght-imghieght) )
			{
				view.setTranslationX((wwidth-imgwidth));
				view.setTranslationY((whieght-imghieght));
				break;
			}
			if(view.getX()>=(wwidth-imgwidth) )
			{
				view.setTranslationX((wwidth-imgwidth));
				break;
			}
			if(view.getY()>=(whieght-imghieght))
			{
				view.setTranslationY((whieght-imghieght));
				break;
			}


			break;

		}
		// Returning true consumes the event, which keeps the later MOVE events of the gesture
		// coming to this listener.
		return true;
	}

}
