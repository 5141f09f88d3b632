/*
 * Checks that the nearby live list shows only located streamers close to the viewer, with their
 * distance. MainActivity is opened on the live tab through RecommendLiveListFragmentTest's
 * helpers, which also switch tabs and read the list's shows. tearDown stops FKZGLiveEntity and
 * resets FKLiveConstantsData, because both are process-wide singletons.
 */
package com.syvolio.live.liveshow.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.MainActivity;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.liveshow.constants.FKLiveConstantsData;
import com.syvolio.live.liveshow.entity.FKZGLiveEntity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FKNearbyLiveListFragmentTest {

    private static final String ME = "13800000000";

    private BackendServer server;
    private ActivityController<MainActivity> controller;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
    }

    @After public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        FKZGLiveEntity.INSTANCE.stop();
        FKLiveConstantsData.INSTANCE.resetLiveConstantsData();
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    @Test
    public void nearbyListsTheShowsOfStreamersNearby() {
        // The streamer of the near show is placed 0.001 degrees of latitude north of ME at the
        // same longitude; the list labels that gap 110m.
        server.setLocation(ME, 22.54, 114.05);
        server.setLocation("13900000001", 22.541, 114.05);
        server.setLocation("13900000002", 39.9, 116.4);   // Beijing: too far
        server.startLive("13900000002", "Far away");
        server.startLive("13900000003", "Nowhere");        // never located
        // Of the three shows, only this one's streamer is both located and close, so it must be
        // the list's only entry.
        String near = server.startLive("13900000001", "Round the corner");
        controller = RecommendLiveListFragmentTest.mainOnLiveTab();

        // The tab at index 1 is the one whose list the assertions read as the nearby list.
        RecyclerView list = RecommendLiveListFragmentTest.openLiveTab(controller, 1);
        assertEquals(1, RecommendLiveListFragmentTest.lives(list).size());
        assertEquals(near, RecommendLiveListFragmentTest.lives(list).get(0).getItemId());
        TextView distance = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.liveListLocalInfoTextView);
        assertEquals("110m", distance.getText().toString());
    }
}
