/*
 * Shows a small video window that the user drags sideways across the layout to scrub a video.
 * setVideoSource stores the path and time range, scales the TextureView so the video fills the 41
 * by 55 dp window, and registers a surface listener. When the texture becomes available,
 * startPlayer creates a MediaPlayer on it and prepares it asynchronously. Once prepared, each drag
 * step maps the window's position to a time between startPosition and endPosition, seeks the
 * player and reports the time through the callback. Destroying the texture releases the player and
 * surface and clears prepared, so drags stop seeking.
 */
package com.syvolio.live.setting.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syvolio.live.R;
import com.syvolio.live.base.extension.ContextExtensionKt;

import java.io.IOException;

public class SlideVideoLayout extends FrameLayout implements View.OnTouchListener {
    public RelativeLayout container;
    public TextureView textureView;
    public SlideVideoMediaCallback callback;
    public MediaPlayer mediaPlayer;
    public float touchDownX;
    public float containerStartX;
    public int endPosition;
    public int startPosition;
    public int currentPosition;
    public boolean prepared;
    public String videoPath;
    private Surface surface;

    public SlideVideoLayout(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_slide_video, this);

        container = findViewById(R.id.container);
        // Touches are taken on the draggable window itself; onTouch returns true for every event
        // so the rest of the gesture keeps arriving.
        container.setOnTouchListener(this);
        textureView = findViewById(R.id.slide_video_texture_view);
    }

    public void show() {
        textureView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // With the player nulled and prepared false, dragContainer moves the window without
        // seeking.
        prepared = false;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the window moves under the finger, which
                // would shift coordinates relative to the view.
                touchDownX = event.getRawX();
                containerStartX = container.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                dragContainer(event);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("SLIDE_VIDEO_TOUCH", "-----------");
        return super.onTouchEvent(event);
    }

    public void setCallback(SlideVideoMediaCallback callback) {
        this.callback = callback;
    }

    public SlideVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SlideVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void dragContainer(MotionEvent event) {
        // The new x is the window's x at ACTION_DOWN plus how far the finger has travelled since.
        float containerX = event.getRawX() - touchDownX + containerStartX;
        if (containerX > 0 && containerX + container.getWidth() < getWidth() - getPaddingRight() - getPaddingLeft()) {
            // move
        } else {
            // Outside the padded track the window is pinned to 0 or to the track width minus its
            // own width.
            if (containerX <= 0) {
                containerX = 0;
            } else if (containerX + container.getWidth() >= getWidth() - getPaddingRight() - getPaddingLeft()){
                containerX = getWidth() - getPaddingRight() - container.getWidth() - getPaddingLeft();
            }
        }
        if (prepared) {
            // The window's fraction of its travel picks the time linearly: a 400-pixel track less
            // an 80-pixel window leaves 320, so x 160 is 0.5 and a 2000 to 6000 ms range seeks to
            // 4000.
            float percentage = containerX / (getWidth() - getPaddingLeft() - getPaddingRight() - container.getWidth());
            currentPosition = (int)(startPosition + (endPosition - startPosition) * percentage);

            // SEEK_CLOSEST exists from API 26 and lands on the exact frame; older devices get the
            // single-argument seek.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(currentPosition, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(currentPosition);
            }
            if (callback != null) {
                callback.seekTo(currentPosition);
            }
        }
        container.setX(containerX);
    }

    public void setVideoSource(String videoPath, final int videoWidth, final int videoHeight, int startPosition, int endPosition, int currentPosition) {
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.currentPosition = currentPosition;
        this.videoPath = videoPath;

        final int containerWidth = ContextExtensionKt.dpToPx(getContext(), 41);
        final int containerHeight = ContextExtensionKt.dpToPx(getContext(), 55);
        // Videos narrower than 3:4 keep the window's width and lose top and bottom; wider ones
        // keep its height and lose the sides. A 720 by 1280 video in a 123 by 165 px window scales
        // to height 218, so the view is stretched 218/165 vertically and shifted up 26.5 px to
        // centre it.
        if (((float)videoWidth) / videoHeight < 0.75f) {
            // 裁掉上下
            int scaleHeight = videoHeight * containerWidth / videoWidth;
            // The TextureView fills the view with the frame, so the transform scales only the
            // cropped axis by its overflow ratio and translates by half the overflow.
            float heightScale = ((float)scaleHeight) / containerHeight;
            Matrix matrix = new Matrix();
            matrix.setScale(1.0f, heightScale);
            matrix.postTranslate(0, (containerHeight - scaleHeight) / 2.0f);
            textureView.setTransform(matrix);
        } else {
            // 裁掉左右
            int scaleWidth = videoWidth * containerHeight / videoHeight;
            float widthScale = ((float)scaleWidth) / containerWidth;
            Matrix matrix = new Matrix();
            matrix.setScale(widthScale, 1.0f);
            matrix.postTranslate((containerWidth - scaleWidth) / 2.0f, 0);
            textureView.setTransform(matrix);
        }

        // The player's lifetime follows the texture: created when it becomes available, released
        // when it is destroyed.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                startPlayer(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                releasePlayer();
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        container.setVisibility(View.VISIBLE);
        // Each new source puts the window back at the left edge.
        container.setX(0);
    }

    public void startPlayer(SurfaceTexture surfaceTexture) {
        Log.i("SLIDE_VIDEO_VIEW_TAG", "surfaceCreated");
        mediaPlayer = new MediaPlayer();

        // The Surface is kept in a field so releasePlayer can release it along with the player.
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
        try {
            mediaPlayer.setDataSource(videoPath);
            // prepareAsync returns at once; prepared stays false until the listener below runs, so
            // earlier drags move the window without seeking.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Seeks to the position given to setVideoSource, or the last dragged one, before
                // notifying the callback.
                mp.seekTo(currentPosition);
                if (callback != null) {
                    callback.onPrepared2();
                }
            }
        });
    }

    /**
     * Told when the player is prepared and given each drag's seek time in milliseconds.
     */
    public interface SlideVideoMediaCallback {
        void onPrepared2();

        void seekTo(int position);
    }
}
