/*
 * A ViewPager with a switch for touch paging.
 */
package com.valbedor.kingoflove.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; pages can still be set from code.
 */
public class ViewPage extends ViewPager {

    /**
     * Defaults to true, so the pager behaves as a plain ViewPager until setCanScroll(false) is
     * called.
     */
    private boolean isCanScroll = true;

    public ViewPage(Context context) {
        super(context);
    }

    public ViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, the pager neither intercepts touches from its pages nor handles them itself,
        // so children still receive taps while swipes do nothing; setCurrentItem still works.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
