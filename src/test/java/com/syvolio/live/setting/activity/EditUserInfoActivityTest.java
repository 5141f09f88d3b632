/*
 * Tests the edit-profile screen's avatar grid and profile items against a stub backend.
 * signInWithAvatars signs in and stores avatars through the app's own upload and user services.
 * open builds the screen and waits for the grid to show a given number of cells, and pickerAnswers
 * returns a chosen file to the screen as the media picker's result. The tests add a photo through
 * cropping, reorder avatars by dragging, open a profile item's picker and hand a video to the trim
 * screen, then check the stored avatars or the started intents.
 */
package com.syvolio.live.setting.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.RequestBodyExtensionKt;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.mediapicker.activity.MediaPickerActivity;
import com.syvolio.live.mediapicker.model.MediaDetailModel;
import com.syvolio.live.profile.activity.FKBaseProfileSpecActivity;
import com.syvolio.live.profile.activity.ProfileNumberPickerActivity;
import com.syvolio.live.profile.model.ProfileSpecListModel;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    private static final String ME = "13800000000";

    private BackendServer server;
    private ActivityController<EditUserInfoActivity> controller;

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private static File photo(int color) throws Exception {
        // Each call makes a new temp file holding a 600 by 600 bitmap in one colour, saved as JPEG
        // at quality 90.
        File file = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The signed-in user with this many avatars (uploaded and saved through the app's services). */
    private List<String> signInWithAvatars(int count) throws Exception {
        TestSupport.signIn(server, ME);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Color.RED + i gives each upload a different colour, for example 0xFFFF0000 then
            // 0xFFFF0001, so the images differ.
            ids.add(NetworkClient.INSTANCE.getUploadService()
                    .uploadImage(RequestBodyExtensionKt.toUploadRequestBody(photo(Color.RED + i)), true)
                    .blockingFirst().getData().getImage().getImageId());
        }
        // With zero avatars no update request is sent; otherwise the ids are saved in upload
        // order.
        if (count > 0) NetworkClient.INSTANCE.getUserService().updateAvatarImages(ids).blockingFirst();
        return ids;
    }

    /** The screen once the avatars (and the add cell) show; the list's grid. */
    private RecyclerView open(int cells) {
        controller = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
        RecyclerView avatars = controller.get().findViewById(R.id.editUserAvatarRecyclerView);
        // cells counts the avatars plus the add cell, so one avatar means 2.
        await(() -> avatars.getAdapter().getItemCount() == cells);
        // Lets the grid lay out its view holders before the tests look them up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return avatars;
    }

    private static List<String> savedAvatarIds() {
        // Reads the locally stored current user, so it reflects what the app has stored after the
        // server answered.
        return LocalStore.INSTANCE.getCurrentUser().get().getAvatarProfile().stream()
                .map(a -> a.getAvatarImage().getImageId()).collect(Collectors.toList());
    }

    /** Hands the picker's answer (one media file) back to the screen. */
    private ShadowActivity.IntentForResult pickerAnswers(File file, String mimeType) {
        ShadowActivity shadow = shadowOf(controller.get());
        // Fails unless the screen's last start for result was the media picker.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(MediaPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Delivers RESULT_OK with one MediaDetailModel for the file and its mime type, as the
        // picker's own result would arrive.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(MediaPickerActivity.EXTRA_MEDIA_DETAIL,
                new MediaDetailModel(Uri.fromFile(file), mimeType, 0L, true, null, null, null)));
        return picker;
    }

    @Test
    public void aPickedPhotoIsCroppedUploadedAndAddedAfterTheOtherAvatars() throws Exception {
        List<String> ids = signInWithAvatars(1);
        RecyclerView avatars = open(2);

        // Position 1 is the add cell, right after the one avatar.
        avatars.findViewHolderForAdapterPosition(1).itemView.performClick();
        pickerAnswers(photo(Color.BLUE), "image/jpeg");
        // The save button appears with the crop view once the photo is picked.
        await(() -> controller.get().findViewById(R.id.saveButton) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.get().findViewById(R.id.saveButton).performClick();

        // There are two saved avatars and three cells, with the old avatar still first, so the new
        // one went after it.
        await(() -> savedAvatarIds().size() == 2 && avatars.getAdapter().getItemCount() == 3);
        assertEquals(ids.get(0), savedAvatarIds().get(0));
        // After saving, the crop view and its save button are gone.
        assertEquals(null, controller.get().findViewById(R.id.saveButton));
    }

    @Test
    public void draggingTheFirstAvatarOntoTheSecondSavesTheNewOrder() throws Exception {
        List<String> ids = signInWithAvatars(2);
        RecyclerView avatars = open(3);
        View first = avatars.findViewHolderForAdapterPosition(0).itemView;
        View second = avatars.findViewHolderForAdapterPosition(1).itemView;
        // The touches start and end on a row through the first avatar's centre.
        float y = first.getTop() + first.getHeight() / 2f;
        float fromX = first.getLeft() + first.getWidth() / 2f;
        float toX = second.getLeft() + second.getWidth() * 0.75f; // past the second's middle

        long down = SystemClock.uptimeMillis();
        avatars.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // The long click on the first cell starts the drag that the touch events then move.
        first.performLongClick();
        for (int step = 1; step <= 4; step++) {
            // Four moves of a quarter of the distance each, 20 ms apart; step 2 is halfway, at
            // fromX + (toX - fromX) / 2.
            avatars.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 4, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        avatars.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, y, 0));
        // Lets the drop settle and the new order be saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The two ids swap, so the second avatar now comes first.
        await(() -> savedAvatarIds().equals(List.of(ids.get(1), ids.get(0))));
    }

    @Test
    public void aProfileItemOpensItsPickerWithTheItem() throws Exception {
        signInWithAvatars(0);
        controller = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
        ViewGroup items = controller.get().findViewById(R.id.profileSpecListLayout);
        // The profile items load from the server; three are expected.
        await(() -> items.getChildCount() == 3); // height, birthday, hometown

        items.getChildAt(0).performClick();
        // The first item is height, so its picker is the number picker, started for result with
        // the item as a Serializable extra.
        Intent picker = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(ProfileNumberPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("height", ((ProfileSpecListModel) picker.getSerializableExtra(FKBaseProfileSpecActivity.PROFILE_SPEC_BUNDLE_KEY)).getItemId());
    }

    @Test
    public void aPickedVideoIsTrimmedForAnAvatar() throws Exception {
        signInWithAvatars(1);
        open(2);
        // An empty temp file is enough, since only the trim screen's intent is checked.
        File video = File.createTempFile("clip", ".mp4");

        controller.get().findViewById(R.id.videoAvatarItemLayout).performClick();
        pickerAnswers(video, "video/mp4");

        Intent trim = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(VideoTrimAndRotationActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(TrimType.Avatar, trim.getSerializableExtra("TrimType"));
        // The video extra is the file's path parsed as a Uri, not the file Uri the picker
        // returned.
        assertEquals(Uri.parse(video.getPath()), trim.getParcelableExtra("VIDEO_MEDIA_CONTENT"));
    }
}
