/*
 * Both touch paths are gated on one public flag, so while it is false the layout ignores pulls and
 * leaves touches to its children.
 */
package com.garratia.kazyon.views.libs.refreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A SwipeRefreshLayout that takes a pull only while enableListRefreshing is true.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public boolean enableListRefreshing = true;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enableListRefreshing && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableListRefreshing && super.onTouchEvent(ev);
    }

    /**
     * Drops a pull in progress.
     */
    public void cancelAction() {
        // The cancel goes straight to the parent handlers, past the flag, so a pull is reset even
        // while refreshing is off.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.onInterceptTouchEvent(cancel);
        super.onTouchEvent(cancel);
        // The event came from a shared pool and goes back once used.
        cancel.recycle();
    }
}
