/*
 * Reveals a timed snap image behind a cover while the user holds a finger on the screen. On each
 * resume it takes the host's last message as a snap image, leaves through
 * chatView.loadMoreMessages when there is none or its countdown is missing or zero, and otherwise
 * registers itself for countdown progress and loads a small thumbnail as the cover. A long press,
 * allowed only after showHoldToCheck, calls chatView.openAlbum once; showUnpackedImage then sets
 * the image and hides the cover only while a finger is down, and touch release puts the cover
 * back. onPause detaches the countdown view and progress callback.
 */
package com.syvolio.live.chat.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.syvolio.live.R;
import com.syvolio.live.base.extension.Size;
import com.syvolio.live.base.fragment.FKBaseFragment;
import com.syvolio.live.base.imageloader.DiskCacheType;
import com.syvolio.live.base.imageloader.ImageLoaderOptions;
import com.syvolio.live.base.imageloader.ImageLoaderView;
import com.syvolio.live.base.imageloader.PriorityType;
import com.syvolio.live.base.imageloader.TransformationType;
import com.syvolio.live.base.network.model.ImageSizeConstants;
import com.syvolio.live.base.view.progress.BaseCircleProgressBar;
import com.syvolio.live.chat.model.FKInboxMessageSnapImage;
import com.syvolio.live.chat.view.ChatView;

public class UnpackMessageFragment extends FKBaseFragment implements View.OnTouchListener, FKInboxMessageSnapImage.TimeDownCallback, View.OnClickListener, View.OnLongClickListener {

    @BindView(R.id.snapImageView)
    public ImageView snapImageView;

    @BindView(R.id.snapCoverImageView)
    public ImageLoaderView snapCoverImageView;

    @BindView(R.id.progressLayout)
    public RelativeLayout progressLayout;

    @BindView(R.id.countDownTimerView)
    public TextView countDownTimerView;

    @BindView(R.id.snapCoverImageLayout)
    public RelativeLayout snapCoverImageLayout;

    @BindView(R.id.holdToCheckView)
    public TextView holdToCheckView;

    @BindView(R.id.timeDownProgressView)
    public View timeDownProgressView;

    @BindView(R.id.backView)
    public RelativeLayout backView;

    @BindView(R.id.rootLayout)
    public RelativeLayout rootLayout;

    @BindView(R.id.progressView)
    public BaseCircleProgressBar progressView;

    @BindView(R.id.unpackProgressView)
    public ProgressBar unpackProgressView;

    public ChatView chatView;
    /**
     * Last action seen on rootLayout; -1 means no touch yet, and it is not reset on resume.
     */
    public int lastTouchAction = -1;
    /**
     * These three flags are reset on every resume and gate what a long press does.
     */
    public boolean bitmapShown;
    public boolean holdStarted;
    public boolean countdownReady;
    public FKInboxMessageSnapImage snapMessage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Host must implement ChatView or this cast throws.
        chatView = (ChatView) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_unpack_message, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnTouch(R.id.rootLayout)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Recorded so showUnpackedImage can tell whether a finger is still down.
        lastTouchAction = event.getAction();
        // Lifting the finger or a cancelled gesture puts the cover and back button back over the image.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            snapCoverImageView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.VISIBLE);
            snapCoverImageLayout.setVisibility(View.VISIBLE);
        }
        // Returning false lets rootLayout's own touch handling run, so its click and long-click
        // listeners still fire.
        return false;
    }

    @Override
    public void onProgress(float progress) {
        // Bar width shrinks as progress rises; with a width of 1080 and progress 0.25 it becomes
        // 1080 * 0.75 = 810.
        timeDownProgressView.getLayoutParams().width = (int) (Size.INSTANCE.getWidth() * (1f - progress));
        timeDownProgressView.requestLayout();
    }

    @OnClick({R.id.backView})
    @Override
    public void onClick(View view) {
        // Back taps go to chatView.loadMoreMessages, the same call used when no snap can be shown.
        chatView.loadMoreMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (snapMessage != null) {
            // Detached while paused; onResume binds the countdown view and callback again.
            snapMessage.unbindCountDownView(countDownTimerView);
            snapMessage.removeProgressCallback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set again on each resume, replacing the earlier listeners on the same view.
        rootLayout.setOnLongClickListener(this);
        rootLayout.setOnClickListener(this);

        bitmapShown = false;
        holdStarted = false;
        countdownReady = false;

        chatView.showKeyboard();

        // Throws ClassCastException if the last message is not a snap image.
        snapMessage = (FKInboxMessageSnapImage) chatView.getLastMessage();

        if (snapMessage == null) {
            chatView.loadMoreMessages();
            return;
        }

        // Registered before the countdown check, so even after an early return it stays set until
        // onPause removes it.
        snapMessage.setProgressCallback(this);

        // A null or zero countdown hands control to chatView.loadMoreMessages without binding the
        // countdown view or loading a cover.
        if (snapMessage.getCountdownLeftSeconds() == null || snapMessage.getCountdownLeftSeconds() == 0) {
            chatView.loadMoreMessages();
            return;
        }

        snapMessage.bindCountDownView(countDownTimerView);

        if (snapMessage != null) {
            // Cover uses the thumbnail at SQUARE_TINNY_SIZE width.
            loadCoverImage(Uri.parse(snapMessage.getImageThumb().getUrlWithWidth(ImageSizeConstants.SQUARE_TINNY_SIZE)));
        }
    }

    public final void loadCoverImage(Uri uri) {
        // CenterCrop fills the cover view, cropping the thumbnail if needed.
        ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions(true, null, null, uri, null, null, Color.BLACK, 0, TransformationType.CenterCrop, null, null, 0, 0, false, DiskCacheType.AUTOMATIC, PriorityType.NORMAL);
        snapCoverImageView.loadImage(imageLoaderOptions, null);
    }

    public void showHoldToCheck() {
        progressLayout.setVisibility(View.INVISIBLE);
        backView.setVisibility(View.VISIBLE);
        holdToCheckView.setVisibility(View.VISIBLE);
        countDownTimerView.setVisibility(View.VISIBLE);
        // Until this is set, long presses before the image arrives are ignored.
        countdownReady = true;
    }

    public void setUnpackProgress(int progress) {
        progressView.setVisibility(View.VISIBLE);
        progressView.setBaseCircleProgress(progress);
    }

    /**
     * Example: if the finger was lifted before the bitmap arrived, the image is set but the cover
     * stays; a later long press then hides it.
     */
    public void showUnpackedImage(Bitmap bitmap) {
        bitmapShown = true;
        snapImageView.setImageBitmap(bitmap);
        unpackProgressView.setVisibility(View.INVISIBLE);

        holdToCheckView.setVisibility(View.VISIBLE);
        countDownTimerView.setVisibility(View.VISIBLE);

        // keep the cover while the finger is up or no touch was seen yet
        if (lastTouchAction == MotionEvent.ACTION_UP || lastTouchAction == MotionEvent.ACTION_CANCEL || lastTouchAction == -1) {
            return;
        }

        snapCoverImageLayout.setVisibility(View.INVISIBLE);
        backView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onLongClick(View v) {
        // Before the image is shown, a long press works once and only after showHoldToCheck;
        // holdStarted blocks a second openAlbum call.
        if(!bitmapShown) {
            if (holdStarted || !countdownReady) {
                return true;
            }
            unpackProgressView.setVisibility(View.VISIBLE);
            holdToCheckView.setVisibility(View.INVISIBLE);
            countDownTimerView.setVisibility(View.INVISIBLE);
            chatView.openAlbum();
            holdStarted = true;
        }else {
            // Once the image is shown, a long press just uncovers it; release in onTouch covers it
            // again.
            backView.setVisibility(View.GONE);
            snapCoverImageLayout.setVisibility(View.INVISIBLE);
        }
        // Returning true marks the long press handled, so the click listener does not also fire
        // when the finger lifts.
        return true;
    }
}
