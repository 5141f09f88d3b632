/*
 * Opens a live room the way a list card does. openRoom fetches the recommend list through the
 * app's NetworkClient, picks the show with the given id, and starts FKLiveForViewerActivity from a
 * throwaway FragmentActivity. It then builds a controller from the captured intent. The room
 * counts as ready once FKLiveConstantsData holds a show model and page finds a resumed viewer
 * fragment. commentList and the tests' own lookups all go through page, which idles the main
 * looper before scanning.
 */
package com.syvolio.live.liveshow;

import static com.syvolio.live.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syvolio.live.R;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.ObservableExtensionKt;
import com.syvolio.live.base.network.RequestDisposableCallback;
import com.syvolio.live.base.sensorslog.SensorScene;
import com.syvolio.live.liveshow.activity.FKLiveForViewerActivity;
import com.syvolio.live.liveshow.activity.FKLiveForViewerViewModel;
import com.syvolio.live.liveshow.activity.LiveshowOpenSource;
import com.syvolio.live.liveshow.constants.FKLiveConstantsData;
import com.syvolio.live.liveshow.fragment.FKLiveForViewerFragment;
import com.syvolio.live.liveshow.model.LiveShowModel;
import com.syvolio.live.liveshow.view.comment.FKLiveCommentListLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the room of a live show as a list card does; the room enters the show itself. */
public final class LiveRoomTestSupport {
    /**
     * Only the static helpers are used, so the class is never instantiated.
     */
    private LiveRoomTestSupport() {}

    public static ActivityController<FKLiveForViewerActivity> openRoom(String id) {
        List<LiveShowModel> shows = new ArrayList<>();
        // The success callback returns null to fit the Kotlin function type; it runs
        // asynchronously, so the list is polled below.
        ObservableExtensionKt.handle(NetworkClient.INSTANCE.getLiveShowService().getRecommendLiveList(null),
                result -> { shows.addAll(result.getList()); return null; }, null, (RequestDisposableCallback) null);
        await(() -> !shows.isEmpty());
        // get() throws if the id is not in the recommend list, so the show must be live on the
        // server before this call.
        LiveShowModel show = shows.stream().filter(s -> s.getItemId().equals(id)).findFirst().get();
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // start on the throwaway activity only records the intent; the next line turns it into a
        // real room activity.
        FKLiveForViewerActivity.Companion.start(list, new FKLiveForViewerViewModel(show, LiveshowOpenSource.Recommend, "hot", SensorScene.Live, 0, false));
        ActivityController<FKLiveForViewerActivity> room =
                Robolectric.buildActivity(FKLiveForViewerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        await(() -> FKLiveConstantsData.INSTANCE.getLiveShowModel() != null && page(room) != null);
        return room;
    }

    /** The room's comment list (viewerLiveCommentLayout) on the page shown. */
    public static FKLiveCommentListLayout commentList(ActivityController<FKLiveForViewerActivity> room) {
        return page(room).findViewById(R.id.viewerLiveCommentLayout);
    }

    /** The view of the page the pager shows. */
    public static View page(ActivityController<FKLiveForViewerActivity> room) {
        // The idle lets pending fragment and pager work settle; several page fragments can exist
        // at once, and only the resumed one counts as shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Fragment fragment : room.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FKLiveForViewerFragment && fragment.isResumed()) return fragment.getView();
        }
        // null means no page is resumed yet; openRoom polls until this is non-null.
        return null;
    }
}
