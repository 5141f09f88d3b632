/*
 * Exercises the Feed tab of MainActivity. openFeedTab builds the activity, taps the Feed tab and
 * looks up FeedContainerFragment by its pager tag; its first child is TrendFeedListFragment, whose
 * upload-rows layout shows posts that PublishManager is sending. The tests cover the publish
 * button's intent, an image upload that succeeds and joins the list, a failed upload whose row is
 * deleted, and a detach and attach that keeps a single pager page. The controller and activity
 * fields are set by openFeedTab and torn down after each test; offline switches the API host.
 */
package com.syvolio.live.feed.fragment;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syvolio.live.MainActivity;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.extension.BundleExtensionKt;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.feed.layout.FeedUploadLinearLayout;
import com.syvolio.live.feed.model.FeedModel;
import com.syvolio.live.mediapicker.activity.MediaPickerActivity;
import com.syvolio.live.mediapicker.helper.PublishManager;
import com.syvolio.live.mediapicker.model.CameraStartPosition;
import com.syvolio.live.mediapicker.model.MediaPickerActivityModel;
import com.syvolio.live.mediapicker.model.PublishViewModel;
import com.syvolio.live.mediapicker.model.UploadImageModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedContainerFragmentTest {

    private static final String ME = "13800000000";

    private BackendServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
    }

    @After public void tearDown() {
        // The controller is null when a test never opened the tab; sticky events live on the
        // process-wide EventBus and are dropped so none carries into the next test.
        if (controller != null) controller.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    @Test
    public void theFeedTabShowsTheTrendListAndItsPublishImageOpensTheMediaPicker() {
        String postId = server.addImagePost(ME, "My first post", null);
        FeedContainerFragment feed = openFeedTab();
        assertTrue(feed.isVisible());
        TrendFeedListFragment trend = (TrendFeedListFragment) feed.getFragments().get(0);
        // The trend fragment's view and its first load may both arrive later, so the wait covers
        // the view first and then the post id.
        await(() -> trend.getView() != null && postIdsOf(trend).contains(postId));

        View publish = feed.requireView().findViewById(R.id.rightImageView);
        assertEquals(View.VISIBLE, publish.getVisibility());
        publish.performClick();
        // Tapping publish starts MediaPickerActivity at once, so the intent is read without
        // waiting.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPickerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(CameraStartPosition.FeedPublish,
                BundleExtensionKt.getModel(started, MediaPickerActivityModel.class).getStartPosition());
    }

    @Test
    public void theUploadRowShowsAPostBeingPublishedThenThePostIsInTheList() throws IOException {
        FeedContainerFragment feed = openFeedTab();
        TrendFeedListFragment trend = (TrendFeedListFragment) feed.getFragments().get(0);
        FeedUploadLinearLayout rows = uploadRows(feed);
        PublishViewModel post = imagePost("Hello feed");
        PublishManager.INSTANCE.publish(activity, post);

        // The upload row appears as soon as publish is called, in the sending state, before any
        // server reply.
        assertEquals(1, rows.getChildCount());
        assertEquals(activity.getString(R.string.sending), stateOf(rows));
        // The row is removed once the upload succeeds, and the server then holds exactly one post
        // from ME whose stored form begins with its text.
        await(() -> rows.getChildCount() == 0);
        assertEquals(1, server.postsOf(ME).size());
        assertTrue(server.postsOf(ME).get(0).startsWith("text=Hello feed"));
        // The post id set on the publish model after upload is how the test finds the new post in
        // the trend list.
        await(() -> postIdsOf(trend).contains(post.getPostId()));
    }

    @Test
    public void deletingAFailedUploadTakesItsRowAway() throws IOException {
        FeedUploadLinearLayout rows = uploadRows(openFeedTab());
        // The host goes offline before publishing, so the upload fails and its row shows the
        // release_failure text instead of vanishing.
        offline(true);
        PublishManager.INSTANCE.publish(activity, imagePost("Never mind"));
        await(() -> stateOf(rows).equals(activity.getString(R.string.release_failure)));

        // The delete icon asks for confirmation first; only the dialog's positive button removes
        // the row.
        rows.getChildAt(0).findViewById(R.id.deleteImageView).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the removal work posted to the main looper before the row count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows.getChildCount());
        // The host is restored before the test ends so that requests made afterwards reach the
        // server again.
        offline(false);
        // The failed upload never reached the server, so ME has no posts.
        assertTrue(server.postsOf(ME).isEmpty());
    }

    @Test
    public void aRecreatedViewKeepsTheTrendListAsTheOnePage() {
        FeedContainerFragment feed = openFeedTab();
        // commitNow detaches and then reattaches synchronously, which destroys and recreates the
        // fragment's view.
        activity.getSupportFragmentManager().beginTransaction().detach(feed).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(feed).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // After the view is recreated there is still one child fragment and one pager page.
        assertEquals(1, feed.getFragments().size());
        ViewPager pager = feed.requireView().findViewById(R.id.feedContainerViewPager);
        assertEquals(1, pager.getAdapter().getCount());
    }

    private FeedUploadLinearLayout uploadRows(FeedContainerFragment feed) {
        TrendFeedListFragment trend = (TrendFeedListFragment) feed.getFragments().get(0);
        await(() -> trend.getView() != null);
        return trend.requireView().findViewById(R.id.feedUploadMediaLayout);
    }

    private static PublishViewModel imagePost(String text) throws IOException {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "post.jpg");
        // Writes a real 60×80 JPEG to the cache directory so the upload has a readable file; every
        // call overwrites the same post.jpg.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", image);
        return new PublishViewModel(text, Collections.emptyList(), null,
                Collections.singletonList(new UploadImageModel(null, image.getPath(), null)), null);
    }

    private static String stateOf(FeedUploadLinearLayout rows) {
        // Reads the first upload row only, so it needs a row to exist.
        return ((TextView) rows.getChildAt(0).findViewById(R.id.stateTextView)).getText().toString();
    }

    /** Points the app at a port nothing listens on (true) or back at the stand-in. */
    private void offline(boolean offline) {
        // Port 1 on loopback gives the app a host that cannot be reached; false restores the
        // server's base URL, and NetworkClient is cleared after the host changes.
        LocalStore.INSTANCE.getApiHost().set(offline ? "http://127.0.0.1:1/" : server.baseUrl());
        NetworkClient.INSTANCE.clear();
    }

    /** MainActivity signed in, then a tap on the bottom bar's Feed tab. */
    private FeedContainerFragment openFeedTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ViewGroup tabs = activity.findViewById(R.id.bottomTabLayout);
        // The tab to tap is found by the Feed page's index in the bottom bar.
        tabs.getChildAt(MainActivity.MainPagerType.Feed.getPageIndex()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by the tag "MainPager:Feed".
        return (FeedContainerFragment) activity.getSupportFragmentManager().findFragmentByTag("MainPager:Feed");
    }

    private static List<String> postIdsOf(TrendFeedListFragment trend) {
        List<String> ids = new ArrayList<>();
        // The adapter's data list can hold items other than posts, so only FeedModel entries
        // contribute ids.
        for (Object item : trend.getFeedAdapter().getDataList()) {
            if (item instanceof FeedModel) ids.add(((FeedModel) item).getPostId());
        }
        return ids;
    }
}
