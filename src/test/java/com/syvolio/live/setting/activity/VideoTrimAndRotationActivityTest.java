/*
 * Follows a video taken for a feed post through the media picker, the trim screen and the edit
 * screen, and on to the publish screen. A 5 s clip is recorded with the engine over simulated
 * main-looper time, and the picker is handed that clip as its camera result. Each screen is built
 * from the intent the previous one started. Results travel back by hand in reverse order, edit to
 * trim and then trim to picker. The test ends by checking that the publish screen's video is an
 * existing file that still lasts 5 s.
 */
package com.syvolio.live.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meicam.sdk.NvsStreamingContext;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.extension.BundleExtensionKt;
import com.syvolio.live.base.extension.ContextExtensionKt;
import com.syvolio.live.base.extension.Size;
import com.syvolio.live.base.sensorslog.SensorPosition;
import com.syvolio.live.mediapicker.activity.FeedPublishActivity;
import com.syvolio.live.mediapicker.activity.MediaPickerActivity;
import com.syvolio.live.mediapicker.activity.VideoEditActivity;
import com.syvolio.live.mediapicker.model.CameraStartPosition;
import com.syvolio.live.mediapicker.model.MediaActionType;
import com.syvolio.live.mediapicker.model.MediaDetailModel;
import com.syvolio.live.mediapicker.model.MediaPickerActivityModel;
import com.syvolio.live.mediapicker.model.MediaPickerResult;
import com.syvolio.live.mediapicker.model.VideoContentModel;

import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimAndRotationActivityTest {

    @After
    public void closeTheEngine() {
        // The engine initialised inside the test is closed after it, whether the test passed or
        // not.
        NvsStreamingContext.close();
    }

    @Test
    public void aVideoTakenForAPostIsTrimmedEditedAndPublished() {
        TestSupport.installMediaStore();
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        Size.INSTANCE.setCustomHeight(ContextExtensionKt.getScreenHeight(feed)); // as MainActivity does
        // A 5 s clip recorded with the engine, as the camera leaves it.
        NvsStreamingContext engine = NvsStreamingContext.init(feed, "assets:/meicamlic/MEICAM_LICENSE_PLACEHOLDER.lic", 1);
        File clip = new File(feed.getCacheDir(), "take.mp4");
        engine.startCapturePreview(0, 2, 0, null);
        engine.startRecording(clip.getAbsolutePath());
        // Five seconds of looper time make the recording 5 s long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        engine.stopRecording();
        engine.stop();
        // Runs what stopping the engine left queued before the clip is used.
        shadowOf(Looper.getMainLooper()).idle();

        // The picker is opened for a feed post with the TakePhoto action, the Feed sensor position
        // and the FeedPublish camera start position.
        MediaPickerActivity.Companion.start(feed, new MediaPickerActivityModel(null, true, 7,
                MediaActionType.TakePhoto, null, null, null, SensorPosition.Feed, CameraStartPosition.FeedPublish));
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class,
                shadowOf(feed).getNextStartedActivityForResult().intent).setup().get();
        // The camera's result: a video at a file path.
        picker.deliverMediaResult(new MediaPickerResult(
                MediaDetailModel.Companion.createFromUri(Uri.fromFile(clip), "video"), true, 0, null));

        ShadowActivity.IntentForResult toTrim = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(VideoTrimAndRotationActivity.class.getName(), toTrim.intent.getComponent().getClassName());
        VideoTrimAndRotationActivity trim = Robolectric.buildActivity(VideoTrimAndRotationActivity.class, toTrim.intent).setup().get();
        // Half a second of looper time lets the trim screen load the clip before save is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        trim.findViewById(R.id.trimSaveButton).performClick();

        ShadowActivity.IntentForResult toEdit = shadowOf(trim).getNextStartedActivityForResult();
        // The edit screen is started with request code 1212, and its result is later delivered
        // with the same intent.
        assertEquals(1212, toEdit.requestCode);
        assertEquals(TrimType.Feed, toEdit.intent.getSerializableExtra("TRIM_TYPE"));
        VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class, toEdit.intent).setup().get();
        edit.findViewById(R.id.editCompleteTextView).performClick();
        // Two seconds of looper time let the edit screen finish and set RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity edited = shadowOf(edit);
        assertEquals(Activity.RESULT_OK, edited.getResultCode());

        // On the edit screen's result the trim screen finishes at once and passes its own result
        // up.
        shadowOf(trim).receiveResult(toEdit.intent, edited.getResultCode(), edited.getResultIntent());
        assertTrue(trim.isFinishing());
        // The picker receives the trim screen's result code and data as the answer to the trim
        // request.
        shadowOf(picker).receiveResult(toTrim.intent, shadowOf(trim).getResultCode(), shadowOf(trim).getResultIntent());

        assertTrue(picker.isFinishing());
        // After the trim result the picker starts the publish screen without waiting for a result,
        // and finishes.
        Intent publish = shadowOf(picker).getNextStartedActivity();
        assertEquals(FeedPublishActivity.class.getName(), publish.getComponent().getClassName());
        // The video model rides on the publish intent and is read back with getModel.
        VideoContentModel video = BundleExtensionKt.getModel(publish, VideoContentModel.class);
        assertTrue(new File(video.getUploadVideo().getLocalPath()).isFile());
        // The trim window starts at the clip's start and keeps all of its 5 s (milliseconds here).
        assertEquals(5000, video.getDuration(), 100);
    }
}
