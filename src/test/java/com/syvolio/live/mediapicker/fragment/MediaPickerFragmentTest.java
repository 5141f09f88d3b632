/*
 * Checks the picker's path from the media store to publishing. One JPEG row is inserted into a
 * Robolectric media store. The picker is opened as the feed would open it. The test waits for the
 * grid and album list to load, previews the image and taps complete. It then checks that the
 * picker finished and started the publish screen with the inserted URI. The store is installed and
 * the image provider registered before any insert or load.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.sensorslog.SensorPosition;
import com.syvolio.live.mediapicker.activity.FeedPublishActivity;
import com.syvolio.live.mediapicker.activity.MediaPickerActivity;
import com.syvolio.live.mediapicker.model.CameraStartPosition;
import com.syvolio.live.mediapicker.model.MediaActionType;
import com.syvolio.live.mediapicker.model.MediaDetailModel;
import com.syvolio.live.mediapicker.model.MediaPickerActivityModel;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerFragmentTest {

    @Test
    public void listsTheImagesOfTheMediaStoreAndPublishesThePreviewedOne() {
        // Runs before the insert below and before the picker queries the media store.
        TestSupport.installMediaStore();
        // Robolectric creates the manifest's providers only once their authority is resolved.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ContentValues image = new ContentValues();
        image.put("mime_type", "image/jpeg");
        image.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // The bucket columns put the image in a "Camera" album, which gives the album list its
        // second entry beside "all".
        image.put("bucket_id", "10");
        image.put("bucket_display_name", "Camera");
        image.put(MediaStore.MediaColumns.SIZE, 2048);
        image.put("date_modified", 1);
        // The returned URI is kept so it can be compared with the one the publish screen receives.
        Uri inserted = feed.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

        MediaPickerActivity.Companion.start(feed, new MediaPickerActivityModel(null, false, 7,
                MediaActionType.TakePhoto, null, null, null, SensorPosition.Feed, CameraStartPosition.FeedPublish));
        // The picker is started for result and only recorded, so its intent is fetched and the
        // activity is built by hand.
        Intent started = shadowOf(feed).getNextStartedActivityForResult().intent;
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, started).setup().get();

        RecyclerView grid = picker.findViewById(R.id.mediaPickerRecycler);
        RecyclerView albums = picker.findViewById(R.id.mediaListRecycler);
        // await polls until the grid shows exactly the one inserted image.
        TestSupport.await(() -> grid.getChildCount() == 1);
        assertEquals(2, albums.getAdapter().getItemCount()); // "all" and the Camera bucket

        // Tapping the preview sign, not the cell itself, is what opens MediaPreviewFragment.
        grid.getChildAt(0).findViewById(R.id.previewSignView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the preview loads a moment later
        // The fragment is looked up by its tag; requireView throws if its view has not been
        // created yet.
        View preview = picker.getSupportFragmentManager().findFragmentByTag("MediaPreviewFragment").requireView();
        ViewPager pages = preview.findViewById(R.id.previewViewpager);
        // One page, because the store holds a single image.
        TestSupport.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
        preview.findViewById(R.id.previewComplete).performClick();

        assertTrue(picker.isFinishing());
        // The publish screen is started as a plain activity, not for result, so
        // getNextStartedActivity is the call that returns it.
        Intent publish = shadowOf(picker).getNextStartedActivity();
        assertEquals(FeedPublishActivity.class.getName(), publish.getComponent().getClassName());
        // The chosen media arrive as a Parcelable list under "MEDIA_LIST"; its first item must
        // carry the inserted URI.
        MediaDetailModel picked = publish.<MediaDetailModel>getParcelableArrayListExtra("MEDIA_LIST").get(0);
        assertEquals(inserted, picked.getContentUri());
    }
}
