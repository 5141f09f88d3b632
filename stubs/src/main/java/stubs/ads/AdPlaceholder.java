/*
 * Shared helper of the ad SDK stand-ins (CSJ/pangle, GDT, JD, Tencent klevin): not part of any SDK.
 * It makes the plain placeholder view an ad shows instead of real creative, and posts SDK callbacks
 * to the main thread, as the real SDKs deliver them. Nothing here touches the network.
 */
package stubs.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdPlaceholder {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdPlaceholder() {
    }

    /** Runs the callback on the main thread, after the current message (as an SDK callback would). */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** A TextView saying "Ad · label" on a coloured background, filling its parent. */
    public static TextView makeAdView(Context context, String label, int color) {
        TextView view = new TextView(context);
        view.setText("Ad · " + label);
        view.setTextColor(Color.WHITE);
        view.setTextSize(20f);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setMinimumHeight(200);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setClickable(true);
        return view;
    }

    /**
     * The ad view inside a frame with a small corner button (e.g. "Skip" or "×") when buttonText
     * is not null. The ad view itself is child 0, the button child 1.
     */
    public static FrameLayout makeAdFrame(Context context, String label, int color, String buttonText) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(makeAdView(context, label, color), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (buttonText != null) {
            TextView button = new TextView(context);
            button.setText(buttonText);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(0x88000000);
            button.setPadding(24, 12, 24, 12);
            button.setClickable(true);
            frame.addView(button, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
        return frame;
    }

    public static View adViewOf(FrameLayout frame) {
        return frame.getChildAt(0);
    }

    public static View buttonOf(FrameLayout frame) {
        return frame.getChildCount() > 1 ? frame.getChildAt(1) : null;
    }

    /** Calls onAttached once the view is attached to a window (at once if it already is). */
    public static void onFirstAttach(final View view, final Runnable onAttached) {
        if (view.isAttachedToWindow()) {
            post(onAttached);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(onAttached);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
