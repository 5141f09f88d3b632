/*
 * Drives the viewer's connect-request dialog against a BackendServer started fresh for each test,
 * where setUp has the anchor start a live show. Each test signs the viewer in and loads that show
 * into FKLiveConstantsData before opening the dialog. open() reuses one FragmentActivity across
 * reopenings, so each new dialog runs its opening check against whatever request state the
 * previous dialog left at the server. tearDown destroys that activity, resets the shared live
 * constants and stops the server.
 */
package com.syvolio.live.liveshow.view.remoteconnect;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.ObservableExtensionKt;
import com.syvolio.live.base.network.RequestDisposableCallback;
import com.syvolio.live.liveshow.constants.FKLiveConstantsData;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

/** A viewer's request to connect with the anchor: the check on opening, the request and its cancel. */
@RunWith(RobolectricTestRunner.class)
public class FKLiveRequestConnectFragmentTest {

    /**
     * The viewer's account, which sends and cancels the request; ANCHOR owns the show.
     */
    private static final String ME = "13800000000";
    private static final String ANCHOR = "13800000001";

    private BackendServer server;
    private ActivityController<FragmentActivity> controller;
    /**
     * Id returned by startLive, passed to every show-related service call in the tests.
     */
    private String liveShowId;

    @Before public void setUp() {
        server = TestSupport.startServer();
        liveShowId = server.startLive(ANCHOR, "Evening show");
    }

    @After public void tearDown() {
        // The controller stays null when a test never opened the dialog, hence the check.
        if (controller != null) controller.pause().stop().destroy();
        // FKLiveConstantsData is a singleton, so the show set by enterTheShow would otherwise
        // carry into the next test.
        FKLiveConstantsData.INSTANCE.resetLiveConstantsData();
        server.stop();
    }

    @Test
    public void requestsShowsItAgainOnReopeningAndCancels() {
        enterTheShow();
        View view = open().requireView();
        await(() -> greyed(view)); // the check found no request; the box is not checked yet
        assertFalse(view.findViewById(R.id.connectButton).isEnabled());

        ((CheckBox) view.findViewById(R.id.connectAgreeCheckBox)).setChecked(true);
        // With the box checked, the click sends the request; the subtitle then reports the wait
        // count from the server's answer.
        view.findViewById(R.id.connectButton).performClick();
        await(() -> text(view, R.id.subTitleTextView).equals("Wait count for viewer: 1"));
        assertEquals("Has sent link request", text(view, R.id.requestConnectTitle));

        View again = open().requireView(); // the check finds the request at the stand-in
        await(() -> text(again, R.id.requestConnectTitle).equals("Has sent link request"));
        // The cancel button is shown only because the opening check found the pending request.
        assertEquals(View.VISIBLE, again.findViewById(R.id.cancelButton).getVisibility());
        again.findViewById(R.id.cancelButton).performClick();
        await(() -> text(again, R.id.requestConnectTitle).equals("Send link request"));

        // A third opening, after the cancel: the check finds no request, so the dialog is back to
        // the unsent, greyed state.
        View third = open().requireView();
        await(() -> greyed(third));
        assertEquals("Send link request", text(third, R.id.requestConnectTitle));
        assertEquals(View.GONE, third.findViewById(R.id.cancelButton).getVisibility());
    }

    @Test
    public void aRequestTheAnchorTakesNoneOfShowsTheServersMessageOnTheDisabledButton() {
        TestSupport.signIn(server, ANCHOR);
        // Still signed in as the anchor, the test turns off receiving requests for the show;
        // enterTheShow then signs the viewer in, so later calls carry the viewer's account.
        call(NetworkClient.INSTANCE.getLiveShowService().closeReceiveRequest(liveShowId, false));
        enterTheShow();
        View view = open().requireView();
        await(() -> greyed(view));

        ((CheckBox) view.findViewById(R.id.connectAgreeCheckBox)).setChecked(true);
        view.findViewById(R.id.connectButton).performClick();
        // The refusal appears as the button's own text, and the button stays disabled.
        await(() -> text(view, R.id.connectButton).equals("The anchor takes no requests now"));
        assertFalse(view.findViewById(R.id.connectButton).isEnabled());
    }

    /** Signs the viewer in and enters the show as the room does, which makes it the room's show. */
    private void enterTheShow() {
        TestSupport.signIn(server, ME);
        // call blocks until getLiveShow answers, so the show is set before open() runs its check.
        FKLiveConstantsData.INSTANCE.setFkLiveShowResult(call(NetworkClient.INSTANCE.getLiveShowService().getLiveShow(liveShowId)));
    }

    private FKLiveRequestConnectFragment open() {
        // Built once per test; later opens add new dialogs to the same activity.
        if (controller == null) controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FKLiveRequestConnectFragment fragment = FKLiveRequestConnectFragment.Companion.create();
        fragment.showDialog(controller.get().getSupportFragmentManager());
        // Idling the main looper runs the pending fragment transaction, so requireView returns the
        // dialog's view.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Turns a Result-wrapped Observable into a plain value: handle passes the unwrapped data to
     * the success lambda, which stores it and raises done, while await polls done. Only the
     * success callback is given, so a failing request never sets done.
     */
    private static <T> T call(io.reactivex.Observable<com.syvolio.live.base.network.model.Result<T>> request) {
        AtomicBoolean done = new AtomicBoolean();
        // A one-slot array because the lambda can only capture effectively final locals.
        Object[] answer = new Object[1];
        ObservableExtensionKt.handle(request, data -> { answer[0] = data; done.set(true); return null; }, null, (RequestDisposableCallback) null);
        await(done::get);
        @SuppressWarnings("unchecked") T result = (T) answer[0];
        return result;
    }

    /** The disabled style that the answered check leaves on the button while the box is not checked. */
    private static boolean greyed(View root) {
        Drawable background = root.findViewById(R.id.connectButton).getBackground();
        // Compares the button background's default colour with the disabled colour; a background
        // other than a GradientDrawable throws ClassCastException.
        return ((GradientDrawable) background).getColor().getDefaultColor() == 0xFFDCDCDC;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
