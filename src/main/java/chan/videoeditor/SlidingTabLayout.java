/*
 * Builds one TextView tab per pager page when setViewPager runs, and mirrors the pager's scroll
 * state in position and offset so that TabStrip can draw the indicator between two tabs during a
 * swipe. A tab click asks the pager for that tab's index, and the pager's listener then updates
 * position and offset and redraws the strip. No indicator or dividers appear until a TabColorizer
 * is set. setDistributeEvenly must come before setViewPager, because it is read only while the
 * tabs are built.
 */
package chan.videoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip over a ViewPager: one tab per page title, a tap shows that page, and an indicator
 * line under the tabs follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	private final TabStrip strip;
	private final float density;
	private boolean distributeEvenly;
	private TabColorizer colorizer;
	private ViewPager viewPager;
	/** The page shown at the left, and how far (0..1) the pager has scrolled past it. */
	private int position;
	private float offset;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		strip = new TabStrip(context);
		addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer colorizer) {
		this.colorizer = colorizer;
		strip.invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		strip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// 14 dp converted to pixels, so at density 2 each side gets 28 px.
		int pad = (int) (14 * density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, pad, pad, pad);
			tab.setOnClickListener(tabClick);
			// Evenly distributed tabs get width 0 and weight 1, which splits the strip's width
			// equally; otherwise each tab is as wide as its text.
			strip.addView(tab, distributeEvenly
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		position = viewPager.getCurrentItem();
		offset = 0;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {
				position = page;
				offset = pageOffset;
				strip.invalidate();
			}

			@Override
			public void onPageSelected(int page) {
				// Also covers a page change that is not scrolled there.
				position = page;
				offset = 0;
				strip.invalidate();
			}
		});
	}

	private final OnClickListener tabClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tab's index among the strip's children is its page, because tabs are added in
			// page order.
			viewPager.setCurrentItem(strip.indexOfChild(v));
		}
	};

	/** Holds the tabs and draws the indicator under the selected one and the dividers between. */
	private class TabStrip extends LinearLayout {
		private final Paint paint = new Paint();

		TabStrip(Context context) {
			super(context);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			int count = getChildCount();
			// This also covers the case of no tabs yet, such as before setViewPager, where
			// position 0 is not below a count of 0.
			if (colorizer == null || position >= count)
				return;
			int height = getHeight();
			View tab = getChildAt(position);
			float left = tab.getLeft(), right = tab.getRight();
			// The indicator slides toward the next tab in proportion to offset. With tab 0 at
			// 0..100, tab 1 at 100..180 and offset 0.5, left becomes 50 and right becomes 140.
			if (offset > 0 && position + 1 < count) {
				View next = getChildAt(position + 1);
				left += offset * (next.getLeft() - left);
				right += offset * (next.getRight() - right);
			}
			paint.setColor(colorizer.getIndicatorColor(position));
			canvas.drawRect(left, height - 3 * density, right, height, paint);
			paint.setStrokeWidth(density);
			// A divider goes at the right edge of each tab except the last, spanning the middle
			// half of the strip's height.
			for (int i = 0; i < count - 1; i++) {
				paint.setColor(colorizer.getDividerColor(i));
				float x = getChildAt(i).getRight();
				canvas.drawLine(x, height / 4f, x, height * 3 / 4f, paint);
			}
		}
	}
}
