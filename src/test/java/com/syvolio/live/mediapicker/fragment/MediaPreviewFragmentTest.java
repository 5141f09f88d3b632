/*
 * Checks the preview screen the picker opens for a single media row. The helper inserts the row,
 * opens the picker with a given action type and choice mode, and taps the cell's preview sign. It
 * stores the picker and preview view in fields that each test then reads, so the helper must run
 * first. One test checks that a too-short video is refused. The other checks that the preview's
 * check box adds the image to the picker's selection and preview bar.
 */
package com.syvolio.live.mediapicker.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.sensorslog.SensorPosition;
import com.syvolio.live.mediapicker.activity.MediaPickerActivity;
import com.syvolio.live.mediapicker.model.CameraStartPosition;
import com.syvolio.live.mediapicker.model.MediaActionType;
import com.syvolio.live.mediapicker.model.MediaDetailModel;
import com.syvolio.live.mediapicker.model.MediaPickerActivityModel;
import com.syvolio.live.mediapicker.view.MediaPreviewBarLayout;

import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewFragmentTest {

    /**
     * Set by openPickerAndPreviewTheOnlyMedia; null until that helper has run.
     */
    private MediaPickerActivity picker;
    /**
     * Root view of MediaPreviewFragment, also set by the helper.
     */
    private View preview;

    @Test
    public void aVideoShorterThanThreeSecondsIsRefusedInThePreview() {
        ContentValues video = media("video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        // 2000 ms is under the three seconds the tip text names, so the video must be refused.
        video.put("duration", 2000); // milliseconds
        // ALL with single choice, so the preview offers a complete button rather than a check box.
        openPickerAndPreviewTheOnlyMedia(video, MediaActionType.ALL, false);

        TextView tips = preview.findViewById(R.id.previewVideoCutTips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(picker.getString(R.string.cant_choose_less_than_three_seconds_video), tips.getText().toString());
        // A refused video leaves no way to complete from the preview.
        assertEquals(View.GONE, preview.findViewById(R.id.previewComplete).getVisibility());
    }

    @Test
    public void theCheckBoxOfThePreviewChoosesTheImageInThePicker() {
        // TakePhoto with multiple choice on, so the preview shows a check box instead of
        // completing straight away.
        Uri image = openPickerAndPreviewTheOnlyMedia(
                media("image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), MediaActionType.TakePhoto, true);

        TextView checkBox = preview.findViewById(R.id.previewCheckBox);
        assertEquals(View.VISIBLE, checkBox.getVisibility());
        checkBox.performClick();
        // One tap on the only image labels its box "1".
        assertEquals("1", checkBox.getText().toString());
        // Going back closes the preview; the selection made there must survive in the picker.
        preview.findViewById(R.id.previewBack).performClick();

        assertTrue(picker.getSupportFragmentManager().findFragmentByTag("MediaPreviewFragment") == null);
        // Read through the picker's companion, so the check covers the picker's own state, not the
        // preview's.
        List<MediaDetailModel> chosen = MediaPickerActivity.Companion.getChosenMedia(picker);
        assertEquals(1, chosen.size());
        assertEquals(image, chosen.get(0).getContentUri());
        // The bar under the grid becomes visible and lists the chosen image by its URI.
        MediaPreviewBarLayout bar = picker.findViewById(R.id.previewImageBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(image, ((MediaDetailModel) bar.getAdapter().getDataList().get(0)).getContentUri());
    }

    /**
     * Builds the same fixed row for every test, in a "Camera" bucket; only the MIME type and media
     * type vary.
     */
    private static ContentValues media(String mimeType, int mediaType) {
        ContentValues values = new ContentValues();
        values.put("mime_type", mimeType);
        values.put("media_type", mediaType);
        values.put("bucket_id", "10");
        values.put("bucket_display_name", "Camera");
        values.put(MediaStore.MediaColumns.SIZE, 2048);
        values.put("date_modified", 1);
        return values;
    }

    /** Puts the media in the media store, opens the picker as the feed does and taps the cell's preview sign. */
    private Uri openPickerAndPreviewTheOnlyMedia(ContentValues media, MediaActionType type, boolean multiple) {
        TestSupport.installMediaStore();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // Picks the table by MIME prefix: "video/mp4" goes to the video table, anything else to
        // the images table.
        Uri table = media.getAsString("mime_type").startsWith("video")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri inserted = feed.getContentResolver().insert(table, media);

        // The action type and choice mode are passed through, so each test controls what the
        // preview offers.
        MediaPickerActivity.Companion.start(feed, new MediaPickerActivityModel(null, false, 7,
                type, null, null, multiple, SensorPosition.Feed, CameraStartPosition.FeedPublish));
        Intent started = shadowOf(feed).getNextStartedActivityForResult().intent;
        // Assigned to the field so the test bodies can query the picker after this returns.
        picker = Robolectric.buildActivity(MediaPickerActivity.class, started).setup().get();

        RecyclerView grid = picker.findViewById(R.id.mediaPickerRecycler);
        TestSupport.await(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.previewSignView).performClick();
        // The preview fragment appears only after this delay, so the tag lookup below depends on
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the preview loads a moment later
        preview = picker.getSupportFragmentManager().findFragmentByTag("MediaPreviewFragment").requireView();
        ViewPager pages = preview.findViewById(R.id.previewViewpager);
        TestSupport.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
        // Flushes remaining posted work so the visibility and text the tests assert have settled.
        shadowOf(Looper.getMainLooper()).idle();
        return inserted;
    }
}
