/*
 * Exercises the video editor from end to end. A plain activity stands in for the trim screen and
 * records a short clip with the streaming engine. It then launches the editor through its
 * companion starter with that clip and an end time, picks a filter and taps complete. The test
 * checks the result the editor hands back: file, filter, duration, size and cover. The engine is
 * created inside the test body and closed after it.
 */
package com.syvolio.live.mediapicker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsStreamingContext;
import com.syvolio.live.R;
import com.syvolio.live.base.sensorslog.SensorPosition;
import com.syvolio.live.mediapicker.model.VideoContentModel;
import com.syvolio.live.mediapicker.model.VideoParameterModel;
import com.syvolio.live.setting.activity.TrimType;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    /**
     * Runs even when an assertion fails, so the engine initialized in the test body is always
     * closed before the next test.
     */
    @After
    public void closeTheEngine() {
        NvsStreamingContext.close();
    }

    @Test
    public void exportsTheTrimmedVideoWithTheChosenFilter() {
        Activity trim = Robolectric.buildActivity(Activity.class).setup().get();
        // The trim screen that starts the editor has set up the engine; the clip is one it recorded.
        NvsStreamingContext engine = NvsStreamingContext.init(trim, "assets:/meicamlic/MEICAM_LICENSE_PLACEHOLDER.lic", 1);
        // The clip is written into the launching activity's cache directory, so it exists only for
        // this test run.
        File clip = new File(trim.getCacheDir(), "clip.mp4");
        engine.startCapturePreview(0, 2, 0, null); // 720 x 1280
        engine.startRecording(clip.getAbsolutePath());
        // Moves the main looper's clock five seconds ahead while recording, which is longer than
        // the four-second end time handed to the editor below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        engine.stopRecording();
        engine.stop();
        // Runs whatever stopping posted to the main looper before the clip path is passed on.
        shadowOf(Looper.getMainLooper()).idle();

        long endTime = 4_000_000L; // microseconds, as the trim screen hands them over
        ArrayList<VideoParameterModel> clips = new ArrayList<>();
        clips.add(new VideoParameterModel(false, 0, clip.getAbsolutePath()));
        // Robolectric records this start for result instead of launching it, so the next lines
        // fetch the intent and build the editor by hand.
        VideoEditActivity.Companion.start(trim, 1212, clips, 0, 0L, endTime, 1, SensorPosition.Feed, TrimType.Feed, 0f);
        Intent started = shadowOf(trim).getNextStartedActivityForResult().intent;
        VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class, started).setup().get();

        // Opens the filter panel; the idle that follows lets its list bind before a holder is
        // looked up.
        edit.findViewById(R.id.filterTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView filters = edit.findViewById(R.id.filterRecyclerView);
        // The holder at position 2 exists only once the list has been laid out, which the
        // preceding idle ensures.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick(); // a Lut filter
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        edit.findViewById(R.id.editCompleteTextView).performClick();
        // Tapping complete starts the export; the two seconds of looper time let the editor finish
        // and set its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // both export passes, then the bar fills

        assertTrue(edit.isFinishing());
        ShadowActivity shadow = shadowOf(edit);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result travels as a Serializable extra under "RESULT_DATA".
        VideoContentModel result = (VideoContentModel) shadow.getResultIntent().getSerializableExtra("RESULT_DATA");
        assertTrue(new File(result.getUploadVideo().getLocalPath()).isFile());
        assertEquals(edit.getString(R.string.oslo_to_beijing), result.getFilter());
        // Worked through: 4,000,000 µs / 1000 = 4000 ms, so the editor reports duration in
        // milliseconds.
        assertEquals(endTime / 1000, result.getDuration()); // milliseconds
        // A 9:16 portrait video compiles at height 960.
        assertEquals(540, result.getWidth());
        // The width checked above follows from this height: 960 × 9 / 16 = 540.
        assertEquals(960, result.getHeight());
        // The cover frame is also written to a local file, just like the video.
        assertTrue(new File(result.getCoverImage().getLocalPath()).isFile());
    }
}
