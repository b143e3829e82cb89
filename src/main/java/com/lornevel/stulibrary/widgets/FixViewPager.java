/*
 * ViewPager whose touch interception and handling catch IllegalArgumentException thrown by the
 * parent implementation. When that happens, the stack trace is printed and the method returns
 * false, so the event counts as neither intercepted nor consumed and the touch does not crash the
 * app.
 */
package com.lornevel.stulibrary.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixViewPager extends ViewPager {

	public FixViewPager(Context context) {
		super(context);
	}

	public FixViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Reached only after the exception. Returning false leaves the gesture to the children
		// instead of starting a page drag.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}
}
