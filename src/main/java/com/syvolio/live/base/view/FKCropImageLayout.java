/*
 * Shows an image behind a rounded crop window with a shaded surround, a rule-of-thirds grid and,
 * in some modes, two edge handles. The window's size and shape come from style attributes or from
 * the bitmap's proportions (see resetState and resetCropRect). Touches either move a handle, which
 * grows or shrinks the window about its centre through moveEdge, or go to the base view's pan and
 * zoom, which are overridden here so the image always covers the window. The final region is cut
 * from the shown bitmap (getCropBitmap) or decoded from the file at imagePath with EXIF rotation
 * and a size cap (loadCroppedBitmap).
 */
package com.syvolio.live.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.syvolio.live.R;
import com.syvolio.live.base.extension.ContextExtensionKt;
import com.syvolio.live.base.utils.FKColorUtilsKt;
import com.syvolio.live.base.view.zoom.ZoomImgView;
import com.google.common.primitives.Floats;

import java.io.IOException;

public class FKCropImageLayout extends ZoomImgView {
    /**
     * Crop shape chosen in resetState: square has a fixed window and no handles; vertical moves
     * the top and bottom edges; ratio moves the left and right edges.
     */
    private static final int ASPECT_MODE_RATIO = 2;
    private static final int ASPECT_MODE_SQUARE = 0;
    private static final int ASPECT_MODE_VERTICAL = 1;
    /**
     * Share of the view's height or width that the largest non-square window fills.
     */
    private static final float EDGE_RATIO = 0.9F;
    /**
     * Handle circle radius in dp, passed to dpToPx in Point.draw.
     */
    private static final int HANDLE_SIZE = 4;
    /**
     * Half the side of each handle's square hit box, in raw pixels, so each box is 200 px wide
     * around the handle centre.
     */
    private static final int HANDLE_SWITCH_TOUCH_RANGE = 100;

    /**
     * Crop window edges in view pixels; drawing, dragging, zoom limits and both crop methods read
     * them.
     */
    public float top;
    public float left;
    public float bottom;
    public float right;
    /**
     * Outer bounds the moving edges may reach, set in resetCropRect to the largest window for the
     * current mode.
     */
    public float limitTop;
    public float limitLeft;
    public float limitBottom;
    public float limitRight;

    public float cornerRadius;
    /**
     * Width-to-height ratio of the window in ratio mode; resetState lowers it to the bitmap's own
     * ratio when that is smaller.
     */
    public float maxAspectRatio = 16 / 9f;
    /**
     * Largest window size for the non-square modes, computed in resetCropRect and used as the
     * limit rectangle's size.
     */
    public float ratioHeight;
    public float ratioWidth;

    /**
     * Window size in pixels: first from attributes, then set by resetCropRect and refreshed from
     * the edges on each overlay draw.
     */
    public float cropHeight;
    public float cropWidth;
    /**
     * When set, the window covers the whole view and touches always go to the base gestures.
     */
    public boolean fullView;
    public int aspectMode;
    public Paint borderPaint;
    public Paint maskPaint;
    public Paint shadePaint;

    /**
     * Width-to-height ratio of the window in vertical mode, for example 0.75 gives 3:4.
     */
    public float aspectRatio = 0.75f;
    public Point startHandle;
    public Point endHandle;
    /**
     * Inner bounds: a centred square whose side is the window's shorter side; moveEdge never lets
     * the moving edges pass inside it.
     */
    public float squareTop;
    public float squareLeft;
    public float squareBottom;
    public float squareRight;

    public Paint gridPaint;
    /**
     * True while a gesture that started on a handle is resizing the window; cleared on up or
     * cancel.
     */
    public boolean handleTouched;

    /**
     * Touch point and window edges saved on ACTION_DOWN; moveEdge measures each move from them so
     * the window resizes by the total finger travel.
     */
    public float downX;
    public float downY;
    public float downTop;
    public float downLeft;
    public float downBottom;
    public float downRight;
    /**
     * Lowest scale zoom-out may reach; recomputed by fitScale whenever the window size changes.
     */
    public float minScale;

    /**
     * Marks that the current gesture has been classified, so handle hit testing runs only on its
     * first event.
     */
    public boolean touched;

    public FKCropImageLayout(Context context) {
        super(context);
        init(context, null);
    }

    public FKCropImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Reads the styleable attributes by index, builds the paints and creates the two handles,
     * which take the border colour.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FKCropImageLayout);
        // Indices into the FKCropImageLayout styleable array; the defaults apply when an attribute
        // is missing.
        boolean defaultCrop = typedArray.getBoolean(4, false);
        int borderColor = typedArray.getColor(6, -1);
        int maskColor = typedArray.getColor(
            2,
            FKColorUtilsKt.withAlpha(Color.BLACK, 0.8f)
        );
        // Rounding used both for the shade cut-out and for the border.
        cornerRadius = typedArray.getDimensionPixelSize(3, 0);
        cropHeight = typedArray.getDimensionPixelSize(7, 0);
        cropWidth = typedArray.getDimensionPixelSize(10, 0);

        // With no height attribute but the default-crop flag set, the window becomes a 324 dp
        // square; resetCropRect later treats any positive size as a fixed square window.
        if (cropHeight == 0 && defaultCrop) {
            cropHeight = ContextExtensionKt.dpToPx(context, 324);
            cropWidth = ContextExtensionKt.dpToPx(context, 324);
        } else if (cropHeight == 0) {
            cropHeight = typedArray.getDimensionPixelSize(7, 0);
            cropWidth = typedArray.getDimensionPixelSize(10, 0);
        }

        // Mode index 0 selects the full-view window; the default, 1, does not.
        int cropModeIndex = typedArray.getInteger(8, 1);
        fullView = cropModeIndex == 0;
        typedArray.recycle();

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(ContextExtensionKt.dpToPx(context, 3));
        borderPaint.setStyle(Paint.Style.STROKE);

        maskPaint = new Paint();
        maskPaint.setColor(Color.RED);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setXfermode(new Xfermode());

        shadePaint = new Paint();
        shadePaint.setColor(maskColor);
        shadePaint.setStyle(Paint.Style.FILL);

        startHandle = new Point();
        startHandle.setColor(borderColor);

        endHandle = new Point();
        endHandle.setColor(borderColor);

        gridPaint = new Paint();
        gridPaint.setColor(FKColorUtilsKt.withAlpha(Color.WHITE, 0.25f));
        gridPaint.setStrokeWidth(ContextExtensionKt.dpToPx(getContext(), 1));
    }

    public FKCropImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Builds the matrix from scratch on each call: scale is the fit scale for the current window
     * size, and the scaled image is centred in the view. For example, a 2000x1000 bitmap with a
     * 972x972 window fits at about 0.972, giving a 1944x972 image. The call overwrites
     * currentScale, translateX and translateY.
     */
    @Override
    public void drawImage(Canvas canvas) {
        if (bitmap == null) {
            return;
        }

        drawMatrix.reset();

        minScale = fitScale(
            (float) cropWidth,
            (float) cropHeight,
            bitmap.getWidth(),
            bitmap.getHeight()
        );
        currentScale = minScale;
        translateY = (viewHeight - bitmap.getHeight() * currentScale) / 2f;
        translateX = (viewWidth - bitmap.getWidth() * currentScale) / 2f;

        drawMatrix.postScale(currentScale, currentScale);
        drawMatrix.postTranslate(translateX, translateY);

        canvas.drawBitmap(bitmap, drawMatrix, null);
    }

    /**
     * Chooses the crop mode from the bitmap's shape, rebuilds the window for that mode, then lets
     * the base view reset.
     */
    @Override
    public void resetState() {
        touchMode = 1;
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            // nearly square images get a fixed square crop
            int sizeDiff = bitmap.getWidth() - this.bitmap.getHeight();
            // A difference of -4 to 4 pixels counts as square; landscape needs a width at least 5
            // px larger, and anything else is vertical.
            if (sizeDiff > -5 && sizeDiff < 5) {
                aspectMode = ASPECT_MODE_SQUARE;
            } else if (sizeDiff >= 5) {
                float ratio = (float) this.bitmap.getWidth() / this.bitmap.getHeight();
                // A 1200x900 bitmap has ratio 1.33, below 16/9, so the ratio window becomes 4:3.
                // This line only ever lowers the value.
                if (ratio < maxAspectRatio) {
                    maxAspectRatio = ratio;
                }
                aspectMode = ASPECT_MODE_RATIO;
            } else {
                aspectMode = ASPECT_MODE_VERTICAL;
            }
        }
        resetCropRect();
        super.resetState();
    }

    /**
     * Paints the overlay above the image: shade outside the window, border, grid, then the handles
     * for the current mode. Drawing the handles also stores their hit boxes, so touch testing uses
     * the positions from the last draw.
     */
    public void drawCropOverlay(Canvas canvas) {
        if (bitmap == null) {
            return;
        }

        // Keeps the crop size in step with the edges, so after a first draw a later resetCropRect
        // sees a positive size.
        cropHeight = bottom - top;
        cropWidth = right - left;

        // Clipping with DIFFERENCE leaves the rounded window unpainted while the shade fills the
        // rest of the view; restore removes the clip so the border and grid draw normally.
        canvas.save();
        Path path = new Path();
        path.addRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, viewWidth, viewHeight, shadePaint);
        canvas.restore();

        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, borderPaint);
        // Two horizontal and two vertical lines at thirds, for example at top+100 and top+200 for
        // a window 300 px high.
        float[] lines = new float[] {
            left, top + cropHeight / 3, right, top + cropHeight / 3,
            left, top + cropHeight / 3 * 2, right, top + cropHeight / 3 * 2,
            left + cropWidth / 3, top, left + cropWidth / 3, bottom,
            left + cropWidth / 3 * 2, top, left + cropWidth / 3 * 2, bottom
        };
        //绘制网格背景
        canvas.drawLines(lines, gridPaint);


        // Full-view windows have no handles.
        if (fullView) {
            return;
        }

        // Vertical mode puts the handles at the middle of the top and bottom edges; ratio mode
        // puts them at the middle of the left and right edges.
        switch (aspectMode) {
            case ASPECT_MODE_VERTICAL:
                float center = (((right - left) / 2) + left);
                startHandle.draw(
                    canvas,
                    center - HANDLE_SWITCH_TOUCH_RANGE,
                    top - HANDLE_SWITCH_TOUCH_RANGE,
                    center + HANDLE_SWITCH_TOUCH_RANGE,
                    top + HANDLE_SWITCH_TOUCH_RANGE
                );
                endHandle.draw(
                    canvas,
                    center - HANDLE_SWITCH_TOUCH_RANGE,
                    bottom - HANDLE_SWITCH_TOUCH_RANGE,
                    center + HANDLE_SWITCH_TOUCH_RANGE,
                    bottom + HANDLE_SWITCH_TOUCH_RANGE
                );
                break;

            case ASPECT_MODE_RATIO:
                float cy = ((bottom - top) / 2) + top;
                startHandle.draw(
                    canvas,
                    left - HANDLE_SWITCH_TOUCH_RANGE,
                    cy - HANDLE_SWITCH_TOUCH_RANGE,
                    left + HANDLE_SWITCH_TOUCH_RANGE,
                    cy + HANDLE_SWITCH_TOUCH_RANGE
                );
                endHandle.draw(
                    canvas,
                    right - HANDLE_SWITCH_TOUCH_RANGE,
                    cy - HANDLE_SWITCH_TOUCH_RANGE,
                    right + HANDLE_SWITCH_TOUCH_RANGE,
                    cy + HANDLE_SWITCH_TOUCH_RANGE
                );
                break;

            default:
            case ASPECT_MODE_SQUARE:
                // no handle
                break;
        }
    }

    /**
     * Maps the window from view pixels to bitmap pixels by undoing the translation and scale. For
     * example, translateX 54, scale 0.5 and left 108 give a source x of (54 / (W*0.5)) * W = 108.
     * The result comes from the bitmap already in memory, with no EXIF handling.
     */
    public Bitmap getCropBitmap() {
        float imageHeight = bitmap.getHeight() * currentScale;
        float imageWidth = bitmap.getWidth() * currentScale;
        float cropLeft = ((left - translateX) / imageWidth) * bitmap.getWidth();
        float cropTop = ((top - translateY) / imageHeight) * bitmap.getHeight();
        // Despite their names, these two hold the source width (from cropWidth) and height (from
        // cropHeight) passed to createBitmap.
        float cropBottom = (cropWidth / imageWidth) * bitmap.getWidth();
        float cropRight = (cropHeight / imageHeight) * bitmap.getHeight();

        // createBitmap requires the region to lie inside the bitmap, so the window must sit on the
        // image.
        return Bitmap.createBitmap(
            bitmap,
            (int) cropLeft,
            (int) cropTop,
            (int) cropBottom,
            (int) cropRight
        );
    }

    /**
     * The overlay is drawn after the base content so it sits on top of the image.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCropOverlay(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Square and full-view modes use only the base gestures. In the other modes, the first event
     * of a gesture is tested against both handles. A hit keeps every later event here until up or
     * cancel. A miss leaves touched set, so the rest of the gesture goes to the base view without
     * testing again.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (bitmap == null) {
            return false;
        }

        if (aspectMode == ASPECT_MODE_SQUARE || fullView) {
            return super.onTouchEvent(event);
        } else {
            if (!touched || handleTouched) {
                touched = true;
                // isPointTouched also records which handle was hit, and moveEdge reads that
                // through startHandle.isSelected().
                if (!handleTouched
                    && (isPointTouched(startHandle, event.getX(), event.getY())
                    || isPointTouched(endHandle, event.getX(), event.getY()))) {
                    handleTouched = true;
                }

                if (handleTouched) {
                    switch (event.getAction()) {
                        // Saves the start of the resize so each move applies the total offset from
                        // here, not from the previous event.
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            downTop = top;
                            downBottom = bottom;
                            downLeft = left;
                            downRight = right;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            moveEdge(
                                event.getX(),
                                event.getY(),
                                startHandle.isSelected()
                            );
                            break;

                        // Ending the gesture clears touched, and minScale is refitted to the new
                        // window size so later zoom-out stops at a scale that still covers it.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            handleTouched = false;
                            endGesture();
                            minScale = fitScale(
                                right - left,
                                bottom - top,
                                bitmap.getWidth(),
                                bitmap.getHeight()
                            );

                            break;

                        default:
                            // do nothing
                            break;
                    }

                    return true;

                } else {
                    return super.onTouchEvent(event);
                }
            } else {
                return super.onTouchEvent(event);
            }
        }
    }

    /**
     * Pans the image but keeps it covering the window: translateY stays between bottom -
     * imageHeight and top, and translateX likewise. An out-of-range step snaps to the bound.
     */
    @Override
    public void drag(float x, float y) {
        touchMode = 2;
        // (-1, -1) marks a drag that has no previous point yet, so the first call moves nothing.
        if (lastX == -1 && lastY == -1) {
            lastX = x;
            lastY = y;
        }

        float nextX = translateX;
        float nextY = translateY;
        float dx = x - lastX;
        float dy = y - lastY;

        nextX += dx;
        nextY += dy;
        // For example, top 312, bottom 1608 and a scaled height of 1500 allow translateY from 108
        // to 312.
        float minY = bottom - bitmap.getHeight() * currentScale;
        float maxY = top;
        float minX = right - bitmap.getWidth() * currentScale;
        float maxX = left;

        // The last point is stored only when the step is accepted, so after a clamp, later moves
        // are measured from the last accepted point.
        if (!(nextY < minY || nextY > maxY)) { //y
            lastDeltaY = dy;
            lastY = y;
            translateY = nextY;

        } else if (nextY < minY) {
            translateY = minY;

        } else {
            translateY = maxY;
        }

        if (!(nextX < minX || nextX > maxX)) { //x
            lastDeltaX = dx;
            lastX = x;
            translateX = nextX;

        } else if (nextX < minX) {
            translateX = minX;

        } else {
            translateX = maxX;
        }

        invalidate();
    }

    @Override
    public void endGesture() {
        super.endGesture();
        touched = false;
    }

    /**
     * Pinch zoom about the midpoint of the two pointers, using the ratio of the new pointer
     * spacing to the previous one.
     */
    @Override
    public void zoom(MotionEvent event) {
        touchMode = 3;
        float newDist = spacing(event);
        float ratio = newDist / lastDistance;
        float scale = currentScale * ratio;
        float imagePivotX = (event.getX(0) + event.getX(1)) / 2;
        float imagePivotY = (event.getY(0) + event.getY(1)) / 2;
        float nextX = translateX;
        float nextY = translateY;

        // Keeps the pivot fixed on screen: t' = p - (p - t) * ratio. For example, p 500, t 100 and
        // ratio 1.2 give 20.
        nextX = imagePivotX - imagePivotX * ratio + nextX * ratio;
        nextY = imagePivotY - imagePivotY * ratio + nextY * ratio;

        // When zooming out, the scale drops straight to minScale once the image would no longer
        // exceed the window on either side, and translation is clamped so the image still covers
        // the window.
        if (scale < currentScale) {
            if (currentScale == minScale) {
                return;
            }

            if (bitmap.getWidth() * scale <= cropWidth
                || bitmap.getHeight() * scale <= cropHeight) {
                // never zoom out below the fit scale
                scale = minScale;
            }

            float y = bottom - bitmap.getHeight() * scale;
            float maxy = top;
            float x = right - bitmap.getWidth() * scale;
            float maxx = left;

            // When both axes are in range, nothing changes; otherwise Y is clamped here and X is
            // clamped separately below.
            if (!(nextY < y || nextY > maxy)
                && !(nextX < x || nextX > maxx)) {
                //do nothing
            } else if (nextY <= y) {
                nextY = y;
            } else if (nextY >= maxy) {
                nextY = maxy;
            }

            if (nextX <= x) {
                nextX = x;
            } else if (nextX >= maxx) {
                nextX = maxx;
            }
        }

        // Scales above 2x are refused whole: translation, scale and lastDistance stay unchanged.
        if (scale > 2f) {
            return;
        }

        translateX = nextX;
        translateY = nextY;
        currentScale = scale;
        lastDistance = newDist;
        invalidate();
    }

    /**
     * Returns the EXIF orientation tag, ORIENTATION_UNDEFINED when the tag is absent, or 0 when
     * the file can't be read.
     */
    public int readExifOrientation(String path) {
        try {
            return new ExifInterface(path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            );

        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Limits a fraction to the range 0 to 1.
     */
    public final float clamp(Float value) {
        if (value < 0) {
            value = 0f;
        } else if (value > 1) {
            value = 1f;
        }

        return value;

    }

    /**
     * Positions the window for the current mode and fullView. A positive crop size is used as a
     * centred square and forces square mode. Otherwise the largest window for the mode is centred,
     * and the limit and square bounds for moveEdge are set from it.
     */
    public final void resetCropRect() {
        if (fullView) {
            //stretch to full view
            left = 0;
            bottom = viewHeight;
            top = 0;
            right = viewWidth;
            cropHeight = viewHeight;
            cropWidth = viewWidth;
        } else {
            //restore crop size
            if (cropHeight <= 0 || cropWidth <= 0) {
                float width = 0f;
                float height = 0f;
                switch (aspectMode) {
                    case ASPECT_MODE_VERTICAL:
                        // In a 1080x1920 view, 1080/1920 = 0.5625 is below 0.75, so the width
                        // limits the window: 972 wide and 1296 high.
                        if ((float) viewWidth / (float) viewHeight > aspectRatio) {
                            ratioHeight = viewHeight * EDGE_RATIO;
                            ratioWidth = ratioHeight * aspectRatio;

                        } else {
                            ratioWidth = viewWidth * EDGE_RATIO;
                            ratioHeight = ratioWidth / aspectRatio;
                        }
                        width = ratioWidth;
                        height = ratioHeight;
                        break;

                    case ASPECT_MODE_RATIO:
                        // The width always limits the window here; a 1080 px view with a 4:3 ratio
                        // gives 972x729.
                        ratioWidth = viewWidth * EDGE_RATIO;
                        ratioHeight = ratioWidth / maxAspectRatio;
                        width = ratioWidth;
                        height = ratioHeight;
                        break;

                    // Sets a 324 dp size and calls itself again, so the direct branch below
                    // centres it.
                    case ASPECT_MODE_SQUARE:
                        cropHeight = ContextExtensionKt.dpToPx(context, 324);
                        cropWidth = ContextExtensionKt.dpToPx(context, 324);
                        resetCropRect();
                        return;

                    default:
                        break;
                }

                left = (viewWidth - width) / 2f;
                right = left + width;
                top = (viewHeight - height) / 2f;
                bottom = top + height;

                // The starting window is also the largest, so the edges can move only between
                // these inner square bounds and the outer limit bounds. For example, a 972x1296
                // window in a 1920 px view has a squareTop of 474 and a limitTop of 312.
                squareLeft = (viewWidth - Floats.min(height, width)) / 2;
                squareTop = (viewHeight - Floats.min(height, width)) / 2;
                squareRight = squareLeft + Floats.min(height, width);
                squareBottom = squareTop + Floats.min(height, width);

                limitLeft = (viewWidth - ratioWidth) / 2;
                limitRight = limitLeft + ratioWidth;
                limitTop = (viewHeight - ratioHeight) / 2;
                limitBottom = limitTop + ratioHeight;

                cropHeight = height;
                cropWidth = width;

            } else {
                //directly use it
                aspectMode = ASPECT_MODE_SQUARE;
                // Centres a window of the given size; the mode is forced to square, so there are
                // no handles.
                left = (viewWidth - cropWidth) / 2f;
                right = left + cropWidth;
                top = (viewHeight - cropHeight) / 2f;
                bottom = top + cropHeight;
            }
        }
    }

    /**
     * The test is strict on all four sides. As a side effect it stores the result in the handle's
     * selected flag.
     */
    public final boolean isPointTouched(Point point, float x, float y) {
        point.setSelected(x > point.getLeft()
            && x < point.getRight()
            && y < point.getBottom()
            && y > point.getTop());
        return point.isSelected();
    }

    /**
     * Moves both edges of the active axis by the same amount in opposite directions, so the window
     * stays centred. Outer limits are checked first, then the inner square, and then whether an
     * edge has passed the image.
     */
    public final void moveEdge(float x, float y, boolean isStart) {
        if (aspectMode == ASPECT_MODE_VERTICAL) {
            // Dragging the bottom handle down by 50 moves top 474 and bottom 1446 to 424 and 1496.
            // For the top handle the offset is negated, so dragging up also grows the window.
            float dy = y - downY;
            if (isStart) {
                dy = -dy;
            }

            float swapTop = top;
            float swapBottom = bottom;
            top = downTop - dy;
            bottom = downBottom + dy;

            // At the outer limit the edges are clamped. If the image was flush with the old top
            // edge or bottom edge, it is moved to stay flush with the new limit.
            if (top < limitTop || bottom > limitBottom) {
                if (translateY == swapTop) {
                    translateY = limitTop;

                } else if (translateY == swapBottom - bitmap.getHeight() * currentScale) {
                    translateY = limitBottom - bitmap.getHeight() * currentScale;
                }

                if (top < limitTop) {
                    top = limitTop;
                }

                if (bottom > limitBottom) {
                    bottom = limitBottom;
                }

                invalidate();
                return;
            }

            // Shrinking stops at the inner square.
            if (top > squareTop || bottom < squareBottom) {
                //square
                if (top > squareTop) {
                    top = squareTop;
                }
                if (bottom < squareBottom) {
                    bottom = squareBottom;
                }
                invalidate();
                return;
            }

            // an edge reached the image: snap to it or move the image along
            if (bottom >= bitmap.getHeight() * currentScale + translateY || top <= translateY) {
                // If the window now covers the image's whole height, it snaps to the image's top
                // and bottom. If only one side has passed, the image is dragged instead so it
                // keeps covering the window.
                if (top <= translateY && bottom >= bitmap.getHeight() * currentScale + translateY) {
                    top = translateY;
                    bottom = bitmap.getHeight() * currentScale + translateY;
                    invalidate();
                    return;
                }
                drag(x, y);
                return;
            }

        } else if (aspectMode == ASPECT_MODE_RATIO) {
            // Same steps as vertical mode along the x axis, using the left and right handles.
            float dx = x - downX;
            if (isStart) {
                dx = -dx;
            }
            float swapLeft = left;
            float swapRight = right;
            left = downLeft - dx;
            right = downRight + dx;

            if (left < limitLeft || right > limitRight) {
                if (translateX == swapLeft) {
                    translateX = limitLeft;

                } else if (translateX == swapRight - bitmap.getWidth() * currentScale) {
                    translateX = limitRight - bitmap.getWidth() * currentScale;
                }

                if (left < limitLeft) {
                    left = limitLeft;
                }
                if (right > limitRight) {
                    right = limitRight;
                }
                invalidate();
                return;
            }

            if (left > squareLeft || right < squareRight) {
                //square
                if (left > squareLeft) {
                    left = squareLeft;
                }
                if (right < squareRight) {
                    right = squareRight;
                }
                invalidate();
                return;
            }

            // an edge reached the image: snap to it or move the image along
            if (right >= bitmap.getWidth() * currentScale + translateX || left <= translateX) {
                if (left <= translateX && right >= bitmap.getWidth() * currentScale + translateX) {
                    left = translateX;
                    right = bitmap.getWidth() * currentScale + translateX;
                    invalidate();
                    return;
                }
                drag(x, y);
                return;
            }
        }
        invalidate();
    }

    /**
     * A handle: its hit box is recorded on each draw, and a selected flag records whether the last
     * hit test found it.
     */
    public class Point {
        public Paint handlePaint;
        public Paint accentPaint;
        public boolean selected;
        public float left;
        public float right;
        public float top;
        public float bottom;

        public Point() {
            handlePaint = new Paint();
            handlePaint.setColor(Color.WHITE);

            accentPaint = new Paint();
            accentPaint.setColor(Color.RED);
        }

        public void setColor(int color) {
            handlePaint.setColor(color);
        }

        public float getLeft() {
            return left;
        }

        public float getRight() {
            return right;
        }

        public float getTop() {
            return top;
        }

        public float getBottom() {
            return bottom;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Records the box as the hit area, then draws a circle with a HANDLE_SIZE dp radius at its
         * centre using the border colour.
         */
        public void draw(
            Canvas canvas,
            float left,
            float top,
            float right,
            float bottom
        ) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            canvas.drawCircle(
                (right - left) / 2 + left,
                (bottom - top) / 2 + top,
                ContextExtensionKt.dpToPx(FKCropImageLayout.this.getContext(), HANDLE_SIZE),
                handlePaint);
        }
    }

    /**
     * Returns a scale at which the image covers the crop size on both axes. For example, with a
     * 300x300 crop: 600x1200 gives the larger of 0.25 and 0.5, which is 0.5 (300x600); 200x600
     * gives 1.5 (300x900); 100x200 gives 3 (300x600), because the width gap is bigger.
     */
    public float fitScale(float cropWidth, float cropHeight, int imageWidth, int imageHeight) {
        float scale;
        if (imageHeight > cropHeight && imageWidth > cropWidth) { // both too large
            float heightScale = cropHeight / imageHeight;
            float widthScale = cropWidth / imageWidth;

            scale = heightScale > widthScale ? heightScale : widthScale; // take the larger

        } else if (imageHeight > cropHeight) { // height too large
            scale = cropWidth / imageWidth;

        } else if (imageWidth > cropWidth) { // width too large
            scale = cropHeight / imageHeight;

        } else { // width and height small
            // When the image is smaller on both axes, the axis with the bigger gap sets the scale,
            // so the image then covers both sides.
            if (Math.abs(cropWidth - imageWidth) > Math.abs(cropHeight - imageHeight)) {
                scale = cropWidth / imageWidth;

            } else {
                scale = cropHeight / imageHeight;
            }
        }

        return scale;
    }

    /**
     * Decodes only the window's region from the file at imagePath, rotated by its EXIF orientation
     * and scaled so the width is at most maxImageSizeInPixel. It returns null when there is no
     * path or any step throws. The in-memory bitmap must be loaded, because the fractions are
     * computed from it.
     */
    public Bitmap loadCroppedBitmap(float maxImageSizeInPixel) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }

        float imageHeight = bitmap.getHeight() * currentScale;
        float imageWidth = bitmap.getWidth() * currentScale;
        // Window position as fractions of the shown image, from 0 to 1 on each axis, so they apply
        // at any decode resolution.
        float cropLeft = (left - translateX) / imageWidth;
        float cropTop = (top - translateY) / imageHeight;
        float cropBottom = (cropTop + (cropHeight / imageHeight));
        float cropRight = (cropLeft + (cropWidth / imageWidth));

        cropLeft = clamp(cropLeft);
        cropTop = clamp(cropTop);
        cropBottom = clamp(cropBottom);
        cropRight = clamp(cropRight);

        int rotation = 0;
        int exifOrientation = readExifOrientation(imagePath);
        // Maps the fractions from the image as turned by the EXIF angle into the file's stored
        // pixel grid. For example, with 90 degrees, left .1 top .2 right .5 bottom .6 become left
        // .2 top .5 right .6 bottom .9.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                float left = cropLeft;
                float top = cropTop;
                cropLeft = top;
                cropTop = 1f - cropRight;
                cropRight = cropBottom;
                cropBottom = 1f - left;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                left = cropLeft;
                top = cropTop;
                cropLeft = 1f - cropRight;
                cropTop = 1f - cropBottom;
                cropRight = 1f - left;
                cropBottom = 1f - top;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                left = cropLeft;
                top = cropTop;
                cropLeft = 1f - cropBottom;
                cropBottom = cropRight;
                cropRight = 1f - top;
                cropTop = left;
                break;
        }

        try {
            // Reads only the file's dimensions, without decoding pixels, so the region and sample
            // size can be computed.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            // The subsample factor comes from the region's stored width. For example, 4000 px
            // times 0.5 is 2000; against a 1080 limit, round(1.85) gives inSampleSize 2.
            float cropImageSize = options.outWidth * (cropRight - cropLeft);
            if (cropImageSize > maxImageSizeInPixel) {
                options.inSampleSize = Math.round(cropImageSize / maxImageSizeInPixel);

            } else {
                options.inSampleSize = 1;
            }

            // The decoder is recycled in finally, even when region decoding fails.
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(imagePath, false);
            Bitmap result;
            try {
                result = decoder.decodeRegion(
                    new Rect(
                        (int) (options.outWidth * cropLeft),
                        (int) (options.outHeight * cropTop),
                        (int) (options.outWidth * cropRight),
                        (int) (options.outHeight * cropBottom)
                    ),
                    options
                );
            } finally {
                decoder.recycle();
            }

            // setScale followed by preRotate rotates first, then scales; the scale comes from the
            // decoded width before rotation.
            Matrix matrix = new Matrix();
            if (result.getWidth() > maxImageSizeInPixel) {
                float maxScale = maxImageSizeInPixel / result.getWidth();
                matrix.setScale(maxScale, maxScale);
            }
            if (rotation > 0) {
                matrix.preRotate(rotation);
            }
            if (result.getWidth() > maxImageSizeInPixel
                || rotation > 0) {
                // A transformed copy is made only when scaling or rotation is needed; otherwise
                // the decoded region is returned as it is.
                result = Bitmap.createBitmap(
                    result,
                    0,
                    0,
                    result.getWidth(),
                    result.getHeight(),
                    matrix,
                    false
                );
            }

            return result;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }
}
