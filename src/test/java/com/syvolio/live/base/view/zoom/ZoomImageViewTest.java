/*
 * Checks that a zoomable image showing a drawable at its fitted size leaves touches to its parent,
 * so a swipe can still turn the pager. A FrameLayout stands in for the pager and records every
 * requestDisallowInterceptTouchEvent argument it receives.
 */
package com.syvolio.live.base.view.zoom;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preview's zoomable image inside the preview pager. */
@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {

    @Test
    public void aTouchOnAFittedImageLeavesTheSwipeToThePager() {
        Context context = RuntimeEnvironment.getApplication();
        List<Boolean> asked = new ArrayList<>();
        FrameLayout pager = new FrameLayout(context) {
            @Override public void requestDisallowInterceptTouchEvent(boolean disallow) {
                asked.add(disallow);
            }
        };
        ZoomImageView image = new ZoomImageView(context);
        pager.addView(image);
        image.setImageDrawable(new ColorDrawable(Color.GRAY));

        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        // The first request after ACTION_DOWN must be false: an image that is not zoomed lets the
        // parent go on intercepting.
        assertEquals(Boolean.FALSE, asked.get(0));
    }
}
