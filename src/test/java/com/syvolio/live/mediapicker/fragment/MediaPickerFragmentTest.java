package com.syvolio.live.mediapicker.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.sensorslog.SensorPosition;
import com.syvolio.live.mediapicker.activity.MediaPickerActivity;
import com.syvolio.live.mediapicker.model.CameraStartPosition;
import com.syvolio.live.mediapicker.model.MediaActionType;
import com.syvolio.live.mediapicker.model.MediaDetailModel;
import com.syvolio.live.mediapicker.model.MediaPickerActivityModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerFragmentTest {

    /** The device's media store: one table of media rows, queried with the caller's selection. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, mime_type TEXT, media_type INTEGER,"
                    + " bucket_id TEXT, bucket_display_name TEXT, _size INTEGER, date_modified INTEGER, duration INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("files", projection, selection, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listsTheImagesOfTheMediaStoreAndReturnsThePickedOne() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Robolectric creates the manifest's providers only once their authority is resolved.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ContentValues image = new ContentValues();
        image.put("mime_type", "image/jpeg");
        image.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        image.put("bucket_id", "10");
        image.put("bucket_display_name", "Camera");
        image.put(MediaStore.MediaColumns.SIZE, 2048);
        image.put("date_modified", 1);
        Uri inserted = feed.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

        MediaPickerActivity.Companion.start(feed, new MediaPickerActivityModel(null, false, 7,
                MediaActionType.TakePhoto, null, null, null, SensorPosition.Feed, CameraStartPosition.FeedPublish));
        Intent started = shadowOf(feed).getNextStartedActivityForResult().intent;
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, started).setup().get();

        RecyclerView grid = picker.findViewById(R.id.mediaPickerRecycler);
        RecyclerView albums = picker.findViewById(R.id.mediaListRecycler);
        TestSupport.await(() -> grid.getChildCount() == 1);
        assertEquals(2, albums.getAdapter().getItemCount()); // "all" and the Camera bucket

        grid.getChildAt(0).findViewById(R.id.previewSignView).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        MediaDetailModel picked = shadowOf(picker).getResultIntent().getParcelableExtra(MediaPickerActivity.EXTRA_MEDIA_DETAIL);
        assertEquals(inserted, picked.getContentUri());
    }
}
