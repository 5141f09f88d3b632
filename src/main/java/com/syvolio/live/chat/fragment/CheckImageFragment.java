/*
 * Shows the image of one image message full screen inside a ChatView host activity. The message
 * must be handed in through setMessage before the fragment resumes, since onResume is where the
 * image source is chosen and loaded. onViewCreated darkens the status bar, binds the image view
 * and wires taps to the host's loading indicator, and onDestroyView restores the white status bar
 * and clears the binding.
 */
package com.syvolio.live.chat.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvolio.live.R;
import com.syvolio.live.base.extension.UriExtension;
import com.syvolio.live.base.imageloader.DiskCacheType;
import com.syvolio.live.base.imageloader.ImageLoaderOptions;
import com.syvolio.live.base.imageloader.ImageLoaderView;
import com.syvolio.live.base.imageloader.PriorityType;
import com.syvolio.live.base.imageloader.TransformationType;
import com.syvolio.live.base.utils.StatusBarUtilKt;
import com.syvolio.live.chat.model.FKInboxMessageImage;
import com.syvolio.live.chat.model.FKInboxMessageSnapImage;
import com.syvolio.live.chat.view.ChatView;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class CheckImageFragment extends Fragment {

    @BindView(R.id.checkImageView)
    public ImageLoaderView checkImageView;
    /**
     * Set in onCreate by casting the host activity, so a host that does not implement ChatView
     * fails there with a ClassCastException.
     */
    public ChatView chatView;
    /**
     * Stays null until setMessage is called; with no message, onResume loads nothing.
     */
    public FKInboxMessageImage message;
    public Unbinder unbinder;
    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatView = (ChatView) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_check_image_message, container, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StatusBarUtilKt.setStatusBarStyle(getActivity(), false, Color.WHITE);
        // Releases the view bound in onViewCreated; a second unbind on the same binder throws.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sources are tried in order: a non-empty local path, then the message's image object,
        // then the large URL of a snap image. A message with both a path and an image loads the
        // file.
        if (message != null) {
            if (!TextUtils.isEmpty(message.getImagePath())) {
                loadImage(UriExtension.INSTANCE.fileToUri(new File(message.getImagePath())));
            } else if (message.getImage() != null) {
                checkImageView.loadImage(message.getImage(), null, null);
            } else if (message.isSnap()) {
                // Only reached when there is no path and no image object, and only for messages
                // whose isSnap returns true.
                FKInboxMessageSnapImage snapImage = (FKInboxMessageSnapImage) message;
                loadImage(Uri.parse(snapImage.getImageLarge().getUrl()));
            }
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        StatusBarUtilKt.setStatusBarStyle(getActivity(), true, Color.BLACK);
        // Binds against rootView, the view inflated in onCreateView, so checkImageView is usable
        // from here on.
        unbinder = ButterKnife.bind(this, rootView);
        super.onViewCreated(view, savedInstanceState);

        // A tap on the background or the image both call the host's showLoading.
        rootView.setOnClickListener((clickedView) -> {
            chatView.showLoading();
        });

        checkImageView.setOnClickListener((clickedView) -> {
            chatView.showLoading();
        });

        // Returning true consumes long presses on both views, so nothing further handles them.
        rootView.setOnLongClickListener((clickedView) -> {
            return true;
        });

        checkImageView.setOnLongClickListener((clickedView) -> {
            return true;
        });
    }

    public final void loadImage(Uri uri) {
        // FitCenter keeps the whole image visible, with Color.BLACK passed as the background
        // colour; caching is automatic and the load runs at normal priority.
        ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions(true, null, null, uri, null, null, Color.BLACK, 0, TransformationType.FitCenter, null, null, 0, 0, false, DiskCacheType.AUTOMATIC, PriorityType.NORMAL);
        checkImageView.loadImage(imageLoaderOptions, null);
    }

    public void setMessage(FKInboxMessageImage message) {
        this.message = message;
    }
}
