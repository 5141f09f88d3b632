/*
 * Drives the video-avatar flow through the trim, edit and cover screens, with clips recorded by
 * the video engine over simulated main-looper time. Each screen is built from the intent the
 * previous one started. Results are handed back by hand with receiveResult, because the separately
 * built activities are not linked. The first test checks that a 12 s avatar clip reaches the cover
 * screen square and 10 s long. The second test signs in, saves a cover and reads the profile back
 * to find a video avatar whose image matches the user's avatar image.
 */
package com.syvolio.live.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.meicam.sdk.NvsStreamingContext;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.extension.BundleExtensionKt;
import com.syvolio.live.base.extension.ContextExtensionKt;
import com.syvolio.live.base.extension.Size;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.ObservableExtensionKt;
import com.syvolio.live.base.network.RequestDisposableCallback;
import com.syvolio.live.mediapicker.activity.VideoEditActivity;
import com.syvolio.live.mediapicker.model.UploadVideoModel;
import com.syvolio.live.mediapicker.model.VideoContentModel;
import com.syvolio.live.profile.model.User;
import com.syvolio.live.setting.model.AvatarProfileModel;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCoverSelectActivityTest {
    /**
     * Only the second test starts a server, so tearDown checks for null before stopping it.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        // Closes the engine that record initialises, so that no test leaves it open.
        NvsStreamingContext.close();
        if (server != null) server.stop();
    }

    /** A clip of the given seconds recorded with the engine (720x1280), as the camera leaves it. */
    private static File record(Activity activity, int seconds) {
        NvsStreamingContext engine = NvsStreamingContext.init(activity, "assets:/meicamlic/MEICAM_LICENSE_PLACEHOLDER.lic", 1);
        File clip = new File(activity.getCacheDir(), "take.mp4");
        engine.startCapturePreview(0, 2, 0, null);
        engine.startRecording(clip.getAbsolutePath());
        // The clip's length comes from simulated looper time: 12 s in the avatar test and 4 s in
        // the cover test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        engine.stopRecording();
        engine.stop();
        // Runs whatever stopping the engine left queued on the main looper before the file is
        // handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return clip;
    }

    @Test
    public void aClipTrimmedAsAvatarIsSquareAtMostTenSecondsAndGoesOnToItsCover() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Size's custom height is set from the caller's screen height before any trim screen is
        // built.
        Size.INSTANCE.setCustomHeight(ContextExtensionKt.getScreenHeight(caller));
        File clip = record(caller, 12);
        VideoTrimAndRotationActivity.Companion.start(caller, Uri.parse(clip.getAbsolutePath()), 5, 0, TrimType.Avatar, null);
        // start launched the trim screen for a result from the caller, so its intent is taken from
        // the caller's shadow.
        ShadowActivity.IntentForResult toTrim = shadowOf(caller).getNextStartedActivityForResult();
        VideoTrimAndRotationActivity trim = Robolectric.buildActivity(VideoTrimAndRotationActivity.class, toTrim.intent).setup().get();
        // Half a second of looper time lets the trim screen load the clip before save is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        trim.findViewById(R.id.trimSaveButton).performClick();

        ShadowActivity.IntentForResult toEdit = shadowOf(trim).getNextStartedActivityForResult();
        // The TRIM_TYPE extra carries the Avatar type on to the edit screen.
        assertEquals(TrimType.Avatar, toEdit.intent.getSerializableExtra("TRIM_TYPE"));
        VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class, toEdit.intent).setup().get();
        edit.findViewById(R.id.editCompleteTextView).performClick();
        // Two seconds of looper time let the edit screen finish its work and set its result before
        // that result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The edit screen's result code and data are fed back to the trim screen as its activity
        // result.
        shadowOf(trim).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // The trim screen stays and hands the square 10 s clip on to the cover choice.
        ShadowActivity.IntentForResult toCover = shadowOf(trim).getNextStartedActivityForResult();
        assertEquals(VideoCoverSelectActivity.class.getName(), toCover.intent.getComponent().getClassName());
        VideoContentModel video = BundleExtensionKt.getModel(toCover.intent, VideoContentModel.class);
        assertEquals(video.getWidth(), video.getHeight());
        // The duration is in milliseconds and may be off by up to 100 ms. The 12 s recording comes
        // out near 10000 ms.
        assertEquals(10000, video.getDuration(), 100);
        // The cover screen answers RESULT_OK with no data, and the trim screen then finishes with
        // RESULT_OK of its own.
        shadowOf(trim).receiveResult(toCover.intent, Activity.RESULT_OK, null);
        assertTrue(trim.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
    }

    @Test
    public void theSavedCoverAndItsClipBecomeTheVideoAvatar() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000000");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        File clip = record(caller, 4);
        // The model uses the recorded file's path, a 4000 ms duration and the 720x1280 size the
        // engine records at.
        VideoContentModel content = new VideoContentModel(new UploadVideoModel(null, clip.getAbsolutePath()),
                null, null, 4000, 720, 1280, null, null, null);
        VideoCoverSelectActivity.Companion.start(caller, content, 3, null);
        VideoCoverSelectActivity cover = Robolectric.buildActivity(VideoCoverSelectActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        // 100 ms of looper time before save lets the cover screen settle on its first frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        cover.findViewById(R.id.saveButton).performClick();
        // The screen finishing marks the end of the save.
        TestSupport.await(cover::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());

        AtomicReference<User> me = new AtomicReference<>();
        // The profile is fetched with the app's own network client. The success callback stores
        // the user and returns null as its required return value.
        ObservableExtensionKt.handle(NetworkClient.INSTANCE.getUserService().myProfile(null),
                result -> { me.set(result.getUser()); return null; }, null, (RequestDisposableCallback) null);
        TestSupport.await(() -> me.get() != null);
        // The first avatar profile entry must carry a video, and its image must equal the user's
        // avatar image, so the saved cover became that image.
        AvatarProfileModel avatar = me.get().getAvatarProfile().get(0);
        assertNotNull(avatar.getAvatarVideo());
        assertEquals(me.get().getAvatarImage(), avatar.getAvatarImage());
    }
}
