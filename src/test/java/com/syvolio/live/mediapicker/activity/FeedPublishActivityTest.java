/*
 * Drives FeedPublishActivity from a caller through PublishManager to a local BackendServer under
 * Robolectric. A FeedPublishListener registered in setUp records each callback name and its
 * PublishViewModel in two parallel lists. Tests create JPEGs or a small MP4 in the cache
 * directory, open the screen, type text and press publish. They wait for a success or error event
 * and match the server's stored posts, each a one-line string, against a regex. tearDown removes
 * the listener and the sticky EventBus events so one test's results can't reach the next.
 */
package com.syvolio.live.mediapicker.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.mediapicker.event.FeedPublishSuccessEvent;
import com.syvolio.live.mediapicker.helper.FeedPublishListener;
import com.syvolio.live.mediapicker.helper.PublishManager;
import com.syvolio.live.mediapicker.model.MediaDetailModel;
import com.syvolio.live.mediapicker.model.PublishViewModel;
import com.syvolio.live.mediapicker.model.UploadImageModel;
import com.syvolio.live.mediapicker.model.UploadState;
import com.syvolio.live.mediapicker.model.UploadVideoModel;
import com.syvolio.live.mediapicker.model.VideoContentModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedPublishActivityTest {

    private static final String ME = "13800000000";

    private BackendServer server;
    private final List<String> events = new ArrayList<>();
    private final List<PublishViewModel> models = new ArrayList<>();
    /**
     * Progress callbacks are not recorded, so the event lists stay the same however many progress
     * updates an upload sends.
     */
    private final FeedPublishListener listener = new FeedPublishListener() {
        @Override public void onPublishBegin(PublishViewModel item) { record("begin", item); }
        @Override public void onPublishRetry(PublishViewModel item) { record("retry", item); }
        @Override public void onPublishSuccess(PublishViewModel item) { record("success", item); }
        @Override public void onPublishError(PublishViewModel item) { record("error", item); }
        @Override public void onPublishProgress(PublishViewModel item) {}
        @Override public void onPublishRemove(PublishViewModel item) { record("remove", item); }
    };

    /**
     * Both lists grow together, so one index names an event and the model it carried. For example,
     * models.get(1) belongs to the second event.
     */
    private void record(String event, PublishViewModel item) {
        events.add(event);
        models.add(item);
    }

    @Before public void setUp() {
        server = TestSupport.startServer();
        // Registers PicassoProvider with Robolectric so Picasso is set up before the screen loads
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        TestSupport.signIn(server, ME);
        PublishManager.INSTANCE.addListener(listener);
    }

    @After public void tearDown() {
        PublishManager.INSTANCE.removeListener(listener);
        // Sticky events stay in the default EventBus across tests unless they are removed.
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    private static File jpeg(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a blank RGB image of the given size as a JPEG. Tests pass unequal width and
        // height so resizing and cropping can be checked.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static MediaDetailModel picked(File image) {
        return MediaDetailModel.Companion.createFromUri(Uri.fromFile(image), "image/jpeg");
    }

    /** Opens the publish screen as the picker does and waits for the stand-in's hashtags. */
    private FeedPublishActivity open(List<MediaDetailModel> media, VideoContentModel video) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FeedPublishActivity.Companion.start(caller, media, video, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        FeedPublishActivity screen = Robolectric.buildActivity(FeedPublishActivity.class, started).setup().get();
        RecyclerView tags = screen.findViewById(R.id.hashTagRecyclerView);
        // Four hashtags from the server mark the screen as loaded.
        await(() -> tags.getAdapter().getItemCount() == 4);
        return screen;
    }

    private static void post(FeedPublishActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.feedPublishEditText)).setText(text);
        // rightTextView acts as the publish button.
        screen.findViewById(R.id.rightTextView).performClick();
    }

    @Test
    public void postsTheTextTheHashtagAndBothImages() throws IOException {
        FeedPublishActivity screen = open(Arrays.asList(picked(jpeg("a.jpg", 60, 80)), picked(jpeg("b.jpg", 80, 60))), null);
        RecyclerView tags = screen.findViewById(R.id.hashTagRecyclerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out
        tags.getChildAt(0).performClick();
        // Tapping the first hashtag puts "#Travel" into the hashtag field.
        assertEquals("#Travel", ((TextView) screen.findViewById(R.id.hashTagTextView)).getText().toString());

        // Surrounding spaces are trimmed, so the server stores text=Sunny day.
        post(screen, "  Sunny day  ");
        await(() -> events.contains("success"));

        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("begin", "success"), events);
        // The model that arrived with success carries the post id and the images that were
        // actually uploaded.
        String postId = models.get(1).getPostId();
        for (UploadImageModel image : models.get(1).getImages()) {
            assertTrue(new File(image.getLocalPath()).length() > 0);  // the resized copy that was uploaded
        }
        // The success event is posted sticky with the same post id, so a screen opened later can
        // still read it.
        assertEquals(postId, EventBus.getDefault().getStickyEvent(FeedPublishSuccessEvent.class).getPostId());
        List<String> posts = server.postsOf(ME);
        assertEquals(1, posts.size());
        // Two non-blank image ids, no video or cover, and a null location because none was chosen.
        // The post string doubles as the failure message.
        assertTrue(posts.get(0), posts.get(0).matches(
                "text=Sunny day hashtags=\\[#Travel] location=null images=\\[\\S+, \\S+] video=null cover=null"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedImageIsPreviewedAndTheSquareFrameCropsIt() throws IOException {
        FeedPublishActivity screen = open(Collections.singletonList(picked(jpeg("c.jpg", 60, 80))), null);
        RecyclerView images = screen.findViewById(R.id.imageEditRecyclerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // One image gives two cells, because the add cell follows the images.
        assertEquals(2, images.getAdapter().getItemCount());  // the image and the add cell

        images.getChildAt(0).performClick();
        View preview = screen.findViewById(R.id.feedPublishPreviewLayout);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The indicator reads position over count, here 1 of 1.
        assertEquals("1/1", ((TextView) screen.findViewById(R.id.feedPublishPreviewIndicator)).getText().toString());
        // Back closes the preview first, without finishing the screen.
        screen.onBackPressed();
        assertEquals(View.GONE, preview.getVisibility());
        assertFalse(screen.isFinishing());

        RecyclerView frames = screen.findViewById(R.id.imageEditFrameListLayout);
        frames.getChildAt(2).performClick();  // Original, 3:4, 1:1
        post(screen, "Square");
        await(() -> events.contains("success"));
        BufferedImage uploaded = ImageIO.read(new File(models.get(1).getImages().get(0).getLocalPath()));
        // The 60x80 source cropped by the 1:1 frame comes back with equal sides.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
    }

    @Test
    public void postsTheEditedVideoWithItsFirstFrameAsCover() throws IOException {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // frame.jpg is given as the cover, which the server records as a non-blank cover next to
        // video=video1.
        VideoContentModel video = new VideoContentModel(new UploadVideoModel(null, clip.getPath()),
                new UploadImageModel(null, jpeg("frame.jpg", 72, 128).getPath(), null), null,
                3, 720, 1280, null, null, null);
        // No images are passed, only the video.
        FeedPublishActivity screen = open(null, video);

        post(screen, "Clip");
        await(() -> events.contains("success"));

        assertEquals(Arrays.asList("begin", "success"), events);
        List<String> posts = server.postsOf(ME);
        assertEquals(1, posts.size());
        assertTrue(posts.get(0), posts.get(0).matches(
                "text=Clip hashtags=\\[] location=null images=\\[] video=video1 cover=\\S+"));
    }

    @Test
    public void aPostThatFailsOfflineStaysQueuedAndTheResendPublishesItOnce() throws IOException {
        FeedPublishActivity screen = open(Arrays.asList(picked(jpeg("a.jpg", 60, 80)), picked(jpeg("b.jpg", 80, 60))), null);
        // A loopback address on port 1 can't be reached, so the upload fails. NetworkClient is
        // cleared after each host change so the next request uses the new host.
        LocalStore.INSTANCE.getApiHost().set("http://127.0.0.1:1/");  // the server can't be reached
        NetworkClient.INSTANCE.clear();

        post(screen, "Offline");
        await(() -> events.contains("error"));
        PublishViewModel failed = models.get(1);
        // The failed model keeps the Error state, and nothing has reached the server.
        assertEquals(UploadState.Error, failed.getState());
        assertTrue(server.postsOf(ME).isEmpty());

        LocalStore.INSTANCE.getApiHost().set(server.baseUrl());
        NetworkClient.INSTANCE.clear();
        PublishManager.INSTANCE.startPublish(screen.getApplicationContext(), failed, null, null);  // the resend button
        // Resending the same model adds retry and then success, and the server still holds exactly
        // one post.
        await(() -> events.contains("success"));

        assertEquals(Arrays.asList("begin", "error", "retry", "success"), events);
        assertEquals(UploadState.Success, failed.getState());
        List<String> posts = server.postsOf(ME);
        assertEquals(1, posts.size());
        // The trailing .* patterns skip the other fields, so the check covers only the text and
        // the two image ids.
        assertTrue(posts.get(0), posts.get(0).matches("text=Offline .* images=\\[\\S+, \\S+] .*"));
    }
}
