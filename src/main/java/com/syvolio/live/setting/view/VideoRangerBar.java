/*
 * Draws a trim bar: a rounded frame spanning two draggable handles, a dark mask outside the
 * selection, and a white progress line inside it. The selection is held both as pixel edges leftX
 * and rightX and as fractions leftScale and rightScale of usableWidth. updateRange turns fractions
 * into pixels after measuring or setInitRanger, and updateScales turns pixels back after each drag
 * step and reports them through OnMoveListener. A touch must start near a handle; that handle then
 * follows the finger's delta, limited by the view margins, the first computed positions and the
 * minimum width from setMinScale.
 */
package com.syvolio.live.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.syvolio.live.R;
import com.syvolio.live.base.extension.ContextExtensionKt;
import com.syvolio.live.base.utils.FKColorUtilsKt;

public class VideoRangerBar extends View {

    public Paint barPaint;
    public Paint indicatorPaint;
    public Paint baselinePaint;

    public RectF rightMaskRect;
    public RectF leftMaskRect;
    public RectF barRect;
    public RectF selectedRect;

    public int strokeWidth;
    public float leftX;
    public float rightX;
    public float initialLeftX;
    public float initialRightX;
    public float lastTouchX;
    public int viewHeight;
    public int viewWidth;
    public float leftScale;
    public float rightScale;
    public float usableWidth;
    public float minWidth;
    public float minScale;
    public float handleWidth;
    public float defaultWidth;
    public float halfHandleWidth;
    public int verticalInset;
    public float cornerRadius;
    public float dragOffset;

    public OnMoveListener moveListener;
    public boolean dragging;
    public boolean enabled = true;
    // 1 = right handle, 2 = left handle, 3 = none
    public int dragTarget = 3;

    public VideoRangerBar(Context context) {
        super(context);
        init(context, null);
    }

    public VideoRangerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by index in the SuperRangerBar styleable: 4 stroke width, 3 corner
        // radius, 1 bar colour, 0 mask colour, each with a default.
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.SuperRangerBar);
        strokeWidth = type.getInt(4, ContextExtensionKt.dpToPx(context, 5));
        cornerRadius = type.getInt(3, ContextExtensionKt.dpToPx(context, 2));
        int rangerColor = type.getColor(1, 0xffffc746);
        // The mask defaults to black at 60% alpha.
        int baseLineColor = type.getColor(0, FKColorUtilsKt.withAlpha(0xff000000, 0.6f));
        type.recycle();

        barPaint = new Paint();
        barPaint.setColor(rangerColor);
        barPaint.setStrokeWidth(strokeWidth);
        barPaint.setAntiAlias(true);

        baselinePaint = new Paint();
        baselinePaint.setColor(baseLineColor);
        baselinePaint.setStyle(Paint.Style.FILL);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStrokeWidth(ContextExtensionKt.dpToPx(context, 3));
        indicatorPaint.setColor(0xffffffff);

        rightMaskRect = new RectF();
        leftMaskRect = new RectF();
        barRect = new RectF();
        selectedRect = new RectF();

        handleWidth = ContextExtensionKt.dpToPx(context, 10);

        defaultWidth = 42;

        // Initially the whole width is selected.
        leftScale = 0;
        rightScale = 1;

        halfHandleWidth = handleWidth / 2;
        // Pixels kept above and below the clipped hole, so the frame shows a thin border along the
        // selection's top and bottom.
        verticalInset = 2;
    }

    public VideoRangerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final float consumeDeltaX(MotionEvent event) {
        // Returns the movement since the previous event and makes this event the new reference, so
        // handle moves are incremental.
        float delta = event.getX() - lastTouchX;
        lastTouchX = event.getX();
        return delta;
    }

    public final void moveHandle(MotionEvent event) {
        float deltaX = consumeDeltaX(event);

        // For the left handle, a move past the outer margin or left of its starting position snaps
        // to that limit. A move that would leave less than minWidth between the handles is
        // dropped, keeping the old x. With handleWidth 10 and a start of 10, dragging to 4 gives
        // 10.
        switch (dragTarget) {
            case 2: {
                float expectLeftX = leftX + deltaX;
                if (expectLeftX < handleWidth) {
                    leftX = handleWidth;
                } else if (expectLeftX < initialLeftX) {
                    leftX = initialLeftX;
                } else if (expectLeftX + halfHandleWidth + minWidth < rightX - halfHandleWidth) {
                    leftX = expectLeftX;
                }
            }
            break;
            case 1: {
                // The right handle mirrors this, capped at viewWidth - handleWidth and at its
                // starting position.
                float expectRightX = rightX + deltaX;

                if (expectRightX > viewWidth - handleWidth) {
                    rightX = viewWidth - handleWidth;
                } else if (expectRightX > initialRightX) {
                    rightX = initialRightX;
                } else if (expectRightX - halfHandleWidth > leftX + halfHandleWidth + minWidth) {
                    rightX = expectRightX;
                }
            }
            break;
        }

        updateScales();
    }

    public final void updateRange() {
        // Two outer margins of handleWidth and two half handles are set aside and the fractions
        // map the rest: width 300 with handleWidth 10 gives usableWidth 270, so leftScale 0 puts
        // leftX at 10 and rightScale 1 puts rightX at 290.
        usableWidth = viewWidth - handleWidth * 2 - halfHandleWidth * 2;
        leftX = leftScale * usableWidth + handleWidth;
        rightX = rightScale * usableWidth + handleWidth + halfHandleWidth * 2;

        // These limits are set only while still zero, so the first computed positions stay the
        // outer bounds moveHandle clamps to.
        if (initialLeftX == 0) {
            initialLeftX = leftX;
        }
        if (initialRightX == 0) {
            initialRightX = rightX;
        }

        minWidth = minScale * usableWidth;
    }

    public final int hitTestHandle(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // A touch counts as on a handle when it is inside the bar's height and within devX of a
        // frame edge.
        float devX = halfHandleWidth * 2;

        if (y < barRect.bottom && y > barRect.top) {
            if (x < barRect.left + devX && x > barRect.left - devX) {
                // 拖动左边
                return 2;
            } else if (x < barRect.right + devX && x > barRect.right - devX) {
                // 拖动右边
                return 1;
            }
        }

        return 3;
    }

    public float getLeftScale() {
        return leftScale;
    }

    public float getRangerScale() {
        return rightScale - leftScale;
    }

    public float getRightScale() {
        return rightScale;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The frame spans the handles' outer edges, and half a handle inward from each edge marks
        // the unmasked selection.
        barRect.set(leftX, 0, rightX, viewHeight);

        float rangeLeft = leftX + halfHandleWidth;
        float rangeRight = rightX - halfHandleWidth;

        rightMaskRect.set(rangeRight, 0, viewWidth, viewHeight);
        leftMaskRect.set(0, 0, rangeLeft, viewHeight);

        selectedRect.set(rangeLeft, verticalInset, rangeRight, viewHeight - verticalInset);

        canvas.drawRect(rightMaskRect, baselinePaint);
        canvas.drawRect(leftMaskRect, baselinePaint);

        canvas.save();
        // Clipping out the inner rect leaves only the rounded border and handles visible around
        // the selection.
        canvas.clipRect(selectedRect, Region.Op.DIFFERENCE);
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, barPaint);
        canvas.restore();

        // The progress line starts half a handle inside the left edge, moves by dragOffset from
        // scrollBy, and stops at the selection's right edge.
        float leftDx = leftX + dragOffset;
        float x = Math.min(leftDx + halfHandleWidth, rightX - halfHandleWidth);

        canvas.drawLine(x, 0, x, viewHeight, indicatorPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Pixel positions are recomputed from the fractions at every measure so they follow the
        // view size.
        updateRange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }

        // A gesture must begin on a handle; once dragging, later events are taken wherever the
        // finger goes.
        if (hitTestHandle(event) == 3 && !dragging) {
            return false;
        }
        dragging = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The target is picked on the first move rather than on down, and kept until the
                // finger lifts.
                if (dragTarget == 3) {
                    dragTarget = hitTestHandle(event);
                }
                moveHandle(event);
                this.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouchX = 0;
                // Reloads the edges from the frame last drawn, which onDraw set from leftX and
                // rightX.
                leftX = barRect.left;
                rightX = barRect.right;
                dragTarget = 3;
                dragging = false;
                if (moveListener != null) {
                    moveListener.onMoveFinished();
                }
                break;
        }

        return true;
    }

    public void setBaseLineColor(@ColorRes int color) {
        baselinePaint.setColor(ContextCompat.getColor(getContext(), color));
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setInitRanger(float start, float end) {
        leftScale = start;
        rightScale = end;

        // Only the right fraction is capped at 1; before the first measure the fractions wait for
        // onMeasure to convert them.
        if (rightScale > 1.0f) {
            rightScale = 1.0f;
        }

        if (viewWidth > 0) {
            updateRange();
        }

        invalidate();
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        invalidate();
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.moveListener = listener;
    }

    public void setPadding(float padding) {
        // Each handle becomes half the padding wide and halfHandleWidth equals the whole handle;
        // pixel edges change only when updateRange next runs.
        handleWidth = padding / 2;
        halfHandleWidth = handleWidth;
        invalidate();
    }

    public void updateScales() {
        // Reverses updateRange by removing the same offsets and dividing by usableWidth: with
        // handleWidth 10 and usableWidth 270, rightX 200 gives (200 - 20) / 270, about 0.67.
        leftScale = (leftX - handleWidth) / usableWidth;
        rightScale = (rightX - handleWidth - halfHandleWidth * 2) / usableWidth;

        if (moveListener != null) {
            moveListener.onRangeChanged(leftScale, rightScale);
        }
    }

    public boolean scrollBy(float dx) {
        float x = leftX + dx;
        // Returns true, leaving the line where it is, when the offset would carry it past the
        // selection's right edge; a negative offset is ignored and still returns false.
        if (x + halfHandleWidth > rightX - halfHandleWidth) {
            // 插值过大
            return true;
        }
        if (dx >= 0) {
            dragOffset = dx;
            invalidate();
        }
        return false;
    }

    /**
     * onRangeChanged fires on every drag step with the new fractions, and onMoveFinished fires
     * when the finger lifts or the gesture is cancelled.
     */
    public interface OnMoveListener {
        void onMoveFinished();

        void onRangeChanged(float left, float right);
    }
}
