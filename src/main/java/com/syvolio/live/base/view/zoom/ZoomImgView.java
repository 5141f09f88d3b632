package com.syvolio.live.base.view.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * A view that draws one bitmap (read from a file, turned upright by its EXIF orientation) at
 * currentScale, offset by translateX/translateY in view pixels, and lets the user pan it with one
 * finger and zoom it with two. Subclasses (FKCropImageLayout) override drawImage, resetState,
 * drag, zoom and endGesture to add their own limits.
 *
 * touchMode is TOUCH_MODE_RESET after resetState (the next draw lays the image out afresh through
 * drawImage), TOUCH_MODE_DRAG while panning, TOUCH_MODE_ZOOM while zooming and TOUCH_MODE_IDLE
 * once a gesture ended (the image is drawn where the gesture left it).
 */
public class ZoomImgView extends View {
    public static final int TOUCH_MODE_IDLE = 0;
    public static final int TOUCH_MODE_RESET = 1;
    public static final int TOUCH_MODE_DRAG = 2;
    public static final int TOUCH_MODE_ZOOM = 3;

    /** The longest side a displayed bitmap is decoded to; larger files are sampled down. */
    private static final int MAX_DECODE_SIZE = 2048;
    /** The largest zoom of the default zoom, relative to the fitted scale. */
    private static final float MAX_ZOOM = 4f;

    protected Context context;
    public Bitmap bitmap;
    public String imagePath;
    public final Matrix drawMatrix = new Matrix();

    public float currentScale = 1f;
    /** The scale drawImage fits the image at; the default zoom never goes below it. */
    public float fitScale = 1f;
    public float translateX;
    public float translateY;
    public int viewWidth;
    public int viewHeight;

    public int touchMode = TOUCH_MODE_RESET;
    /** The reference point of a drag; -1 in both means the next move sets it. */
    public float lastX = -1;
    public float lastY = -1;
    public float lastDeltaX;
    public float lastDeltaY;
    /** The finger spacing of the last accepted zoom step. */
    public float lastDistance;

    public ZoomImgView(Context context) {
        super(context);
        this.context = context;
    }

    public ZoomImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ZoomImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Shows the image file at path, sampled down to at most MAX_DECODE_SIZE on its longer side and
     * turned by its EXIF orientation. A null or unreadable path clears the image.
     */
    public void setImageFromPath(String path) {
        imagePath = path;
        bitmap = path == null || path.isEmpty() ? null : decodeUpright(path);
        if (bitmap == null) {
            imagePath = null;
        }
        resetState();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imagePath = null;
        this.bitmap = bitmap;
        resetState();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Lays the image out afresh on the next draw and forgets any gesture in progress. */
    public void resetState() {
        touchMode = TOUCH_MODE_RESET;
        lastX = -1;
        lastY = -1;
        lastDeltaX = 0;
        lastDeltaY = 0;
        lastDistance = 0;
        invalidate();
    }

    /**
     * Fits the image inside the view, centred, and draws it. Runs on the first draw after
     * resetState.
     */
    public void drawImage(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        fitScale = Math.min(
            (float) viewWidth / bitmap.getWidth(),
            (float) viewHeight / bitmap.getHeight()
        );
        currentScale = fitScale;
        translateX = (viewWidth - bitmap.getWidth() * currentScale) / 2f;
        translateY = (viewHeight - bitmap.getHeight() * currentScale) / 2f;
        drawCurrent(canvas);
    }

    /** Draws the image at the current scale and offset. */
    protected void drawCurrent(Canvas canvas) {
        drawMatrix.reset();
        drawMatrix.postScale(currentScale, currentScale);
        drawMatrix.postTranslate(translateX, translateY);
        canvas.drawBitmap(bitmap, drawMatrix, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (touchMode == TOUCH_MODE_RESET) {
            drawImage(canvas);
        } else {
            drawCurrent(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (width != viewWidth || height != viewHeight) {
            viewWidth = width;
            viewHeight = height;
            // A new size lays the image (and a subclass its overlay) out again.
            resetState();
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = -1;
                lastY = -1;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastDistance = spacing(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (lastDistance > 10f) {
                        zoom(event);
                    } else {
                        lastDistance = spacing(event);
                    }
                } else if (touchMode != TOUCH_MODE_ZOOM) {
                    drag(event.getX(), event.getY());
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The finger left behind starts a fresh drag reference, so the image does not jump.
                lastX = -1;
                lastY = -1;
                lastDistance = 0;
                if (touchMode == TOUCH_MODE_ZOOM) {
                    touchMode = TOUCH_MODE_IDLE;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                break;

            default:
                break;
        }
        return true;
    }

    /** Ends the gesture: the image stays where it is and the next drag starts a new reference. */
    public void endGesture() {
        touchMode = TOUCH_MODE_IDLE;
        lastX = -1;
        lastY = -1;
        lastDistance = 0;
    }

    /**
     * Pans the image to follow the finger at (x, y). By default the image may not leave the view
     * further than its fitted position: an image smaller than the view stays centred on that axis.
     */
    public void drag(float x, float y) {
        touchMode = TOUCH_MODE_DRAG;
        if (lastX == -1 && lastY == -1) {
            lastX = x;
            lastY = y;
        }
        float dx = x - lastX;
        float dy = y - lastY;
        lastDeltaX = dx;
        lastDeltaY = dy;
        lastX = x;
        lastY = y;
        translateX = clampOffset(translateX + dx, bitmap.getWidth() * currentScale, viewWidth);
        translateY = clampOffset(translateY + dy, bitmap.getHeight() * currentScale, viewHeight);
        invalidate();
    }

    /**
     * Zooms around the point between the two fingers, between the fitted scale and MAX_ZOOM times
     * it.
     */
    public void zoom(MotionEvent event) {
        touchMode = TOUCH_MODE_ZOOM;
        float newDist = spacing(event);
        float scale = currentScale * newDist / lastDistance;
        scale = Math.max(fitScale, Math.min(scale, fitScale * MAX_ZOOM));
        float ratio = scale / currentScale;
        float pivotX = (event.getX(0) + event.getX(1)) / 2;
        float pivotY = (event.getY(0) + event.getY(1)) / 2;
        currentScale = scale;
        translateX = clampOffset(pivotX - (pivotX - translateX) * ratio, bitmap.getWidth() * scale, viewWidth);
        translateY = clampOffset(pivotY - (pivotY - translateY) * ratio, bitmap.getHeight() * scale, viewHeight);
        lastDistance = newDist;
        invalidate();
    }

    /** The distance between the first two pointers of event. */
    public float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private static float clampOffset(float offset, float imageSize, int viewSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f;
        }
        return Math.max(viewSize - imageSize, Math.min(offset, 0f));
    }

    private static Bitmap decodeUpright(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }

        int rotation = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // No readable EXIF: shown as stored.
        }
        if (rotation == 0) {
            return decoded;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
    }
}
