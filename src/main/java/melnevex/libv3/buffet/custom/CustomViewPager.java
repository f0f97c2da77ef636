/*
 * Pager that ignores swipes until setPagingEnabled(true): while disabled, both touch handlers
 * return false without calling super, so the pager neither scrolls nor takes touches from its
 * pages, while page changes made from code still work.
 */
package melnevex.libv3.buffet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Class for overridding viewpager for blocking touch events
 */
public class CustomViewPager extends ViewPager {
	private boolean pagingEnabled = false;
	
	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		return pagingEnabled && super.onTouchEvent(motionEvent);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		return pagingEnabled && super.onInterceptTouchEvent(motionEvent);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}
}
