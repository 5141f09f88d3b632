/*
 * Checks that notify links open the main screen on the matching notify page. The first link starts
 * MainActivity from a plain activity. Later links are delivered to the running MainActivity
 * through newIntent rather than a new instance. The pager's current item is checked after each
 * link. tearDown also clears sticky events from the default EventBus, because that bus is shared
 * by all tests in the process.
 */
package com.syvolio.live.notify.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.syvolio.live.MainActivity;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.router.UrlRouter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NotifyContainerFragmentTest {

    private BackendServer server;
    private ActivityController<MainActivity> controller;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000000");
    }

    @After public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        // Sticky events stay in the default bus after the activity is gone, so they are cleared to
        // keep the next test from receiving them.
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    @Test
    public void notifyLinksOpenTheNotifyTabOnTheirPage() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // openUrl returns true when it handles the link; the activity it starts is only recorded
        // by the shadow.
        assertTrue(UrlRouter.Companion.openUrl(from, "finka2020://notify/praise"));
        // MainActivity is built from the intent the router started.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.containerViewPager);
        assertEquals(MainActivity.MainPagerType.Notify.getPageIndex(), main.currentPageIndex());
        // The "praise" path selects page 1 of the notify pager.
        assertEquals(1, pager.getCurrentItem());

        UrlRouter.Companion.openUrl(main, "finka2020://notify/dynamic/");
        // newIntent hands the next link to the activity that is already running.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // The "dynamic/" path, trailing slash included, selects page 2.
        assertEquals(2, pager.getCurrentItem());

        UrlRouter.Companion.openUrl(main, "finka2020://notify");
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // A link with no path falls back to page 0.
        assertEquals(0, pager.getCurrentItem());
    }
}
