/*
 * Tests the trend feed fragment in a bare FragmentActivity against a local backend server. host
 * attaches the fragment, and open additionally waits for the first page and lets a frame lay it
 * out. The posts, texts, list and firstPost helpers read the adapter's data list and the bound
 * holders. The tests cover paging from own and followed posts into recommended ones, the topic
 * banner, the empty prompt, likes, video autoplay, the upload row fed by PublishManager, and the
 * inline ad. tearDown clears process-wide state (AppLog.abConfigs, sticky EventBus events) because
 * it outlives a single test.
 */
package com.syvolio.live.feed.fragment;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.AppLog;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.feed.activity.FeedDetailActivity;
import com.syvolio.live.feed.activity.HashTagFeedListActivity;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.base.video.VideoView;
import com.syvolio.live.feed.holder.FeedAdViewHolder;
import com.syvolio.live.feed.layout.FeedVideoContentLayout;
import com.syvolio.live.feed.model.FKExpressAdModel;
import com.syvolio.live.mediapicker.model.UploadState;
import com.syvolio.live.feed.model.FeedModel;
import com.syvolio.live.mediapicker.helper.PublishManager;
import com.syvolio.live.mediapicker.model.PublishViewModel;
import com.syvolio.live.mediapicker.model.UploadImageModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.ads.AdPlaceholder;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TrendFeedListFragmentTest {

    /**
     * ME is the signed-in account, FRIEND is someone ME follows in the paging test, and STRANGER
     * is someone ME doesn't follow, whose posts count as recommended.
     */
    private static final String ME = "13800000000";
    private static final String FRIEND = "13900000001";
    private static final String STRANGER = "13900000002";

    private BackendServer server;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
    }

    @After public void tearDown() {
        // controller is null when a test failed before host ran.
        if (controller != null) controller.pause().stop().destroy();
        AppLog.abConfigs.clear();  // the fragment leaves PublishManager's listeners
        // Sticky events stay in the default bus for the whole process, so they are removed to keep
        // them out of the next test.
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    /** The trend feed in a plain activity. */
    private TrendFeedListFragment host() {
        // host does not wait for data; tests that expect posts use open instead.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        TrendFeedListFragment fragment = new TrendFeedListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The trend feed, once its first page has come. */
    private TrendFeedListFragment open() {
        TrendFeedListFragment fragment = host();
        // The first page arrives asynchronously; the 100 ms idle then runs a layout pass so that
        // holders exist for findViewHolderForAdapterPosition.
        await(() -> !posts(fragment).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));  // a frame lays the list out
        return fragment;
    }

    private static List<FeedModel> posts(TrendFeedListFragment fragment) {
        List<FeedModel> posts = new ArrayList<>();
        // The data list also holds rows that aren't posts, such as FKExpressAdModel, so only
        // FeedModel items are kept.
        for (Object item : fragment.getFeedAdapter().getDataList()) {
            if (item instanceof FeedModel) posts.add((FeedModel) item);
        }
        return posts;
    }

    private static List<String> texts(TrendFeedListFragment fragment) {
        List<String> texts = new ArrayList<>();
        posts(fragment).forEach(post -> texts.add(post.getDescription()));
        return texts;
    }

    private static RecyclerView list(TrendFeedListFragment fragment) {
        return fragment.requireView().findViewById(R.id.feedRecyclerView);
    }

    private static File jpeg(String name) throws IOException {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a blank 60×80 RGB image as a JPEG into the app's cache dir; calling it again with
        // the same name overwrites the file.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", image);
        return image;
    }

    /** The holder's view of the list's first post. */
    private static View firstPost(TrendFeedListFragment fragment) {
        // The post's adapter position is looked up in the full data list because non-post rows can
        // be interleaved; the holder must already be laid out, or this throws.
        int position = fragment.getFeedAdapter().getDataList().indexOf(posts(fragment).get(0));
        return list(fragment).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pagesOwnAndFollowedPostsThenTheRecommendedOnesAndOpensTheFirstHashtag() {
        // ME follows FRIEND. The stranger posts are added first, so they are the oldest, and
        // "stranger 1" is tagged Food.
        server.follow(ME, FRIEND);
        server.addImagePost(STRANGER, "stranger 0", null);
        server.addImagePost(STRANGER, "stranger 1", "Food");
        List<String> newestFirst = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Even i goes to ME and odd i to FRIEND, and only p0 and p1 are tagged Food, so Food
            // has 3 posts counting "stranger 1". Inserting at index 0 builds p11 down to p0.
            server.addImagePost(i % 2 == 0 ? ME : FRIEND, "p" + i, i < 2 ? "Food" : null);
            newestFirst.add(0, "p" + i);
        }

        TrendFeedListFragment fragment = open();
        // The first page is the 10 newest own and followed posts, p11 to p2; no stranger post
        // appears yet.
        assertEquals(newestFirst.subList(0, 10), texts(fragment));

        list(fragment).scrollBy(0, 100_000);
        // 14 = 12 own and followed posts + 2 recommended stranger posts, which come only after the
        // own and followed ones run out.
        await(() -> texts(fragment).size() == 14);
        List<String> expected = new ArrayList<>(newestFirst);
        expected.addAll(Arrays.asList("stranger 1", "stranger 0"));
        assertEquals(expected, texts(fragment));

        // Food has the most posts, so it is the banner; a tap opens its posts.
        TextView topicName = fragment.requireView().findViewById(R.id.feedTopicNameTextView);
        assertEquals("#Food", topicName.getText().toString());
        fragment.requireView().findViewById(R.id.feedTopicLayout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HashTagFeedListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tag2", started.getStringExtra("HASH_TAG_ID"));
    }

    @Test
    public void withNoPostsAnywhereTheEmptyPromptShows() {
        // host is used rather than open, because open would wait for a post that never comes.
        TrendFeedListFragment fragment = host();
        View prompt = fragment.requireView().findViewById(R.id.feedEmptyPromptTextView);
        await(() -> prompt.getVisibility() == View.VISIBLE);
        server.addImagePost(STRANGER, "someone's", null);
        // The server now holds one post; refreshFeeds reloads, and the prompt hides once the list
        // has it.
        fragment.refreshFeeds();
        await(() -> prompt.getVisibility() == View.GONE);
        assertEquals(Collections.singletonList("someone's"), texts(fragment));
    }

    @Test
    public void aLikeShowsTheCountTheServerHasAndATappedPostOpensItsDetail() throws InterruptedException {
        // The post belongs to ME, so it is the only one in the feed and therefore the first post.
        String postId = server.addImagePost(ME, "mine", null);
        TrendFeedListFragment fragment = open();
        server.likePost(FRIEND, postId);  // after the list came: it still shows 0

        View post = firstPost(fragment);
        TextView count = post.findViewById(R.id.feedLikeCountTextView);
        assertEquals("0", count.getText().toString());
        post.findViewById(R.id.feedLikeLayout).performClick();
        // The count jumps from 0 to 2, not 1: FRIEND's like plus ME's like. So the view shows the
        // server's count rather than adding one locally.
        await(() -> count.getText().toString().equals("2"));
        assertTrue(post.findViewById(R.id.feedLikeImageView).isSelected());
        assertTrue(posts(fragment).get(0).getLiked());

        Thread.sleep(350);  // past the like button's single-click window
        post.findViewById(R.id.feedLikeLayout).performClick();
        // The second tap removes ME's like, which leaves FRIEND's, so the count reads 1 and the
        // heart is no longer selected.
        await(() -> count.getText().toString().equals("1"));
        assertFalse(post.findViewById(R.id.feedLikeImageView).isSelected());

        // A tap on the card body, outside the like layout, opens the detail screen.
        post.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theVideoPostAcrossTheFocusLinePlaysLoopingAndPausesWithTheFeed() {
        // The clip's URL points at the test server. Registering it in ShadowMediaPlayer as 1000 ms
        // long with no preparation delay lets the shadow player prepare it.
        String url = server.baseUrl() + "/video/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));  // as a device's decoder plays it
        // Each VideoView's player thread keeps its newest player. A holder the list dropped keeps its own thread.
        Map<Thread, MediaPlayer> players = new ConcurrentHashMap<>();
        // The create listener runs on the thread that makes the player, so the map ties each
        // player thread to the player it made most recently.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.put(Thread.currentThread(), player));
        server.addImagePost(ME, "older", null);
        // The video post is added last, so it is newest and becomes the list's first post, ahead
        // of "older".
        server.addVideoPost(ME, "clip", url);
        TrendFeedListFragment fragment = open();

        FeedVideoContentLayout video = firstPost(fragment).findViewById(R.id.feedVideoContentLayout);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(video.getVideoPlayState());
        assertEquals(View.GONE, video.findViewById(R.id.feedVideoCoverImageView).getVisibility());
        VideoView view = video.findViewById(R.id.feedVideoView);
        await(() -> {
            // getVideoPlayer is used as the key into players, so this finds the player made on
            // that VideoView's thread and checks that it was set to loop.
            MediaPlayer played = players.get(view.getVideoPlayer());
            return played != null && played.isLooping();
        });

        // Pausing the feed stops the video and brings the cover back; resuming the feed restarts
        // it.
        fragment.onPauseFeed();
        assertFalse(video.getVideoPlayState());
        assertEquals(View.VISIBLE, video.findViewById(R.id.feedVideoCoverImageView).getVisibility());
        fragment.onResumeFeed();
        assertTrue(video.getVideoPlayState());
    }

    @Test
    public void theUploadRowShowsThePostBeingPublishedThenTheListHoldsIt() throws IOException {
        server.addImagePost(ME, "older", null);
        TrendFeedListFragment fragment = open();
        PublishManager.INSTANCE.publish(activity.getApplicationContext(), new PublishViewModel("new one",
                Collections.emptyList(), null, Collections.singletonList(new UploadImageModel(null, jpeg("up.jpg").getPath(), null)), null));
        ViewGroup rows = fragment.requireView().findViewById(R.id.feedUploadMediaLayout);
        // The row is asserted right after publish without await, so PublishManager shows the
        // upload row synchronously.
        assertEquals(1, rows.getChildCount());
        assertEquals("Sending", ((TextView) rows.getChildAt(0).findViewById(R.id.stateTextView)).getText().toString());

        // The published post goes above "older" and its upload row is removed.
        await(() -> texts(fragment).equals(Arrays.asList("new one", "older")));
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void aFailedUploadRowResendsThePostThroughPublishManager() throws IOException {
        server.addImagePost(ME, "older", null);
        TrendFeedListFragment fragment = open();
        LocalStore.INSTANCE.getApiHost().set("http://127.0.0.1:1/");  // the server can't be reached
        // clear follows each change of host, here and at the restore below; the test relies on the
        // next request going to the host just set.
        NetworkClient.INSTANCE.clear();
        PublishViewModel post = new PublishViewModel("retried", Collections.emptyList(), null,
                Collections.singletonList(new UploadImageModel(null, jpeg("up.jpg").getPath(), null)), null);
        PublishManager.INSTANCE.publish(activity.getApplicationContext(), post);
        // The upload fails against the unreachable host, and PublishManager marks the post Error.
        await(() -> post.getState() == UploadState.Error);

        ViewGroup rows = fragment.requireView().findViewById(R.id.feedUploadMediaLayout);
        View row = rows.getChildAt(0);
        assertEquals("Release failure", ((TextView) row.findViewById(R.id.stateTextView)).getText().toString());
        LocalStore.INSTANCE.getApiHost().set(server.baseUrl());
        NetworkClient.INSTANCE.clear();
        // The resend runs only after the real host has been restored, so the retried upload
        // reaches the server.
        row.findViewById(R.id.resendImageView).performClick();

        await(() -> texts(fragment).equals(Arrays.asList("retried", "older")));
        // ME's two posts are "older" and "retried", so the failed attempt created no post on the
        // server.
        assertEquals(2, server.postsOf(ME).size());  // published once
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void theFeedAdShowsAtItsPositionUntilItIsClosed() {
        AppLog.abConfigs.put("feed_ad_index", 1);  // the ad goes before the second post
        for (int i = 0; i < 3; i++) server.addImagePost(ME, "p" + i, null);
        TrendFeedListFragment fragment = open();
        List<Object> items = fragment.getFeedAdapter().getDataList();
        // The ad model is inserted asynchronously after the first page.
        await(() -> items.stream().anyMatch(item -> item instanceof FKExpressAdModel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        int ad = items.indexOf(items.stream().filter(item -> item instanceof FKExpressAdModel).findFirst().get());
        // With the ad at index 1, it sits between the first and second posts.
        assertEquals(posts(fragment).get(0), items.get(ad - 1));
        assertEquals(posts(fragment).get(1), items.get(ad + 1));
        // Scrolling binds the ad's holder so that its view can be clicked.
        list(fragment).scrollToPosition(ad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = list(fragment).findViewHolderForAdapterPosition(ad);
        assertTrue(holder instanceof FeedAdViewHolder);
        FrameLayout adView = (FrameLayout) ((ViewGroup) holder.itemView.findViewById(R.id.feedAdView)).getChildAt(0);
        // The placeholder ad's close button removes the ad model right away; the check that
        // follows doesn't wait.
        AdPlaceholder.buttonOf(adView).performClick();
        assertFalse(items.stream().anyMatch(item -> item instanceof FKExpressAdModel));
    }
}
