/*
 * Launches CameraActivity the way a caller does, through CameraActivity.Companion.start with a
 * StartCameraModel. The test takes the resulting intent from the caller's shadow and builds the
 * camera activity from it under Robolectric. One test presses and releases the record button in
 * photo mode and checks the result handed back. The other switches between the video and photo
 * tabs and checks their alpha.
 */
package com.syvolio.live.mediapicker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syvolio.live.R;
import com.syvolio.live.mediapicker.model.CameraStartPosition;
import com.syvolio.live.mediapicker.model.MediaActionType;
import com.syvolio.live.mediapicker.model.StartCameraModel;

import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Sends one synthetic event at (10, 10) in the view's coordinates, with equal down and
        // event times. A DOWN followed by an UP makes a short press, which photo mode treats as
        // taking a picture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, 10f, 0));
    }

    @Test
    public void aTapInPhotoModeHandsBackThePhotoFile() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CameraActivity.Companion.start(caller, 1212,
                new StartCameraModel(MediaActionType.TakePhoto, null, CameraStartPosition.FeedPublish));
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The request code given to start comes back on the intent-for-result, which is how the
        // caller matches the answer.
        assertEquals(1212, started.requestCode);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View recordButton = camera.findViewById(R.id.videoRecordButton);
        touch(recordButton, MotionEvent.ACTION_DOWN);
        touch(recordButton, MotionEvent.ACTION_UP);
        // 200 ms lets the capture finish and the activity set its result before finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertTrue(camera.isFinishing());
        // The result must be code 1, with IS_TAKE_PHOTO set and MEDIA_PATH pointing at a non-empty
        // file.
        assertEquals(1, shadowOf(camera).getResultCode());
        Intent data = shadowOf(camera).getResultIntent();
        assertTrue(data.getBooleanExtra("IS_TAKE_PHOTO", false));
        File photo = new File(data.getStringExtra("MEDIA_PATH"));
        assertTrue(photo.isFile() && photo.length() > 0);
    }

    @Test
    public void thePhotoTabLooksChosenAgainAfterTheVideoTab() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CameraActivity.Companion.start(caller, 1212,
                new StartCameraModel(MediaActionType.ALL, null, CameraStartPosition.FeedPublish));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View photoTab = camera.findViewById(R.id.takePhotoLayout);
        View videoTab = camera.findViewById(R.id.videoRecordLayout);

        videoTab.performClick();
        // The chosen tab is drawn at full alpha and the other at 0.5. The photo tab is checked
        // after switching back, so the test proves its state is restored, not merely its initial
        // look.
        assertEquals(1f, videoTab.getAlpha(), 0f);
        photoTab.performClick();
        assertEquals(1f, photoTab.getAlpha(), 0f);
        assertEquals(0.5f, videoTab.getAlpha(), 0f);
    }
}
