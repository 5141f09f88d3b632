/*
 * Previews a picked image before it is sent and lets the user toggle a timer for it. newInstance
 * stores the image path in the arguments; onViewCreated binds the views, darkens the status bar,
 * reads the path, loads the bitmap asynchronously and takes the host activity as its
 * PreviewCallback. Clicks toggle the timer, send the image with a ttl taken from that toggle, or
 * restore the status bar and close.
 */
package com.syvolio.live.chat.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syvolio.live.R;
import com.syvolio.live.base.utils.ImageUtil;
import com.syvolio.live.base.utils.StatusBarUtilKt;

import org.jetbrains.annotations.NotNull;

public class PreviewImageFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.previewImageView)
    public ImageView previewImageView;

    @BindView(R.id.timerSettingIconView)
    public ImageView timerSettingIconView;

    @BindView(R.id.timerSettingTextView)
    public TextView timerSettingTextView;

    public Unbinder unbinder;
    /**
     * Flipped by each tap on the timer layout; decides the ttl passed when sending.
     */
    public boolean timerEnabled = false;

    public String imagePath;
    public PreviewCallback callback;

    /**
     * Must be implemented by the host activity; sendPreviewImage gets 10 when the timer is on and
     * -1 when it is off.
     */
    public static interface PreviewCallback {
        void sendPreviewImage(int ttlSeconds, String imagePath);
        void close();
    }

    public static PreviewImageFragment newInstance(String imagePath) {
        Bundle bundle = new Bundle();
        // Same key that onViewCreated reads the path back from.
        bundle.putString("PREVIEW_IMAGE_PATH", imagePath);

        PreviewImageFragment fragment = new PreviewImageFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_preview_image, container, false);
        // Consuming every touch on the root keeps touches from falling through to views beneath
        // the preview.
        rootView.setOnTouchListener((v, event) -> true);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StatusBarUtilKt.setStatusBarStyle(getActivity(), false, Color.WHITE);
        // Releases the bindings made in onViewCreated; a second unbind on the same binder throws.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        // Bound before any view field is used below.
        unbinder = ButterKnife.bind(this, view);

        super.onViewCreated(view, savedInstanceState);

        StatusBarUtilKt.setStatusBarStyle(getActivity(), true, 0xff1A1A1A);

        // With no arguments, imagePath stays unset and no bitmap is loaded.
        if (getArguments() != null) {
            imagePath = getArguments().getString("PREVIEW_IMAGE_PATH");
        }

        if (imagePath != null && !imagePath.isEmpty()) {
            // A load error is only printed; the preview then stays empty.
            ImageUtil.loadBitmapAsync(getContext(), imagePath, 1242)
                    .subscribe((bitmap) -> {
                        // The view may have been unbound before the bitmap arrived.
                        if (previewImageView != null) {
                            previewImageView.setImageBitmap(bitmap);
                        }
                    }, Throwable::printStackTrace);
        }

        // Host activity must implement PreviewCallback or this cast throws; clicks below rely on
        // it.
        callback = (PreviewCallback) getActivity();
    }

    @OnClick({R.id.timerSettingLayout, R.id.sendButton, R.id.backView})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timerSettingLayout:
                // First tap turns the timer on with the confirm text and the selected icon; a
                // second tap restores the unselected icon and the plain text.
                timerEnabled = !timerEnabled;
                if (timerEnabled) {
                    timerSettingTextView.setText(R.string.snap_message_confirm);
                    timerSettingIconView.setImageResource(R.mipmap.snap_message_select_icon);
                } else {
                    timerSettingIconView.setImageResource(R.mipmap.snap_message_unselect_icon);
                    timerSettingTextView.setText(R.string.snap_message);
                }
                break;
            case R.id.sendButton:
                // Timer on gives 10, off gives -1, and the path is sent as read from the
                // arguments.
                int timerSecond = timerEnabled ? 10 : -1;
                callback.sendPreviewImage(timerSecond, imagePath);
                break;
            case R.id.backView:
                // Status bar goes back to white before the host closes the preview, the same style
                // onDestroyView sets.
                StatusBarUtilKt.setStatusBarStyle(getActivity(), false, Color.WHITE);
                callback.close();
                break;
        }
    }
}
