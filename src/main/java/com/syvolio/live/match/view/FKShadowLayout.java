/*
 * A RelativeLayout that paints a soft shadow behind its children. Styled attributes read at
 * construction set the shadow colour, blur radius, offsets, which sides get room and the shape.
 * onMeasure works out an inset rectangle and pads the children inside it, and onDraw fills that
 * rectangle or circle with a transparent paint carrying a shadow layer, so only the shadow shows.
 * The software layer lets the shadow layer render on shapes, and setWillNotDraw(false) makes the
 * ViewGroup call onDraw.
 */
package com.syvolio.live.match.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.syvolio.live.R;

public class FKShadowLayout extends RelativeLayout {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF();
    public int shadowColor = 0;
    public float shadowRadius = 0;
    public float shadowDx = 0;
    public float shadowDy = 0;
    // Bit flags for the padded sides: 0x1 left, 0x10 top, 0x100 right, 0x1000 bottom
    public int gravity = 0x1111;
    // 1 draws a rectangle, 16 draws a circle
    public int shape = 1;

    public FKShadowLayout(Context context) {
        this(context, null);
    }

    public FKShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FKShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);

        // Values are read by index into the styleable array, so indices 0 to 5 must follow the
        // declared attribute order. A dpToPx(0) default is 0.5 px, not 0, because of its rounding
        // term.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.FKShadowLayout);
        if (attributes != null) {
            shadowColor = attributes.getColor(0,
                    getContext().getResources().getColor(android.R.color.black));
            shadowRadius = attributes.getDimension(3, dpToPx(0));
            shadowDx = attributes.getDimension(1, dpToPx(0));
            shadowDy = attributes.getDimension(2, dpToPx(0));
            gravity = attributes.getInt(5, 0x1111);
            shape = attributes.getInt(4, 1);
            attributes.recycle();
        }

        updatePaint();
    }

    public final void updatePaint() {
        // reset drops the previous shadow layer, so a changed radius, offset or colour takes
        // effect on the next draw.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);
        updatePaint();

        // Any shape value other than 1 or 16 draws no shadow.
        if (shape == 1) {
            canvas.drawRect(rect, paint);
        } else if (shape == 16) {
            // The radius is half the shorter side, so a 100 by 60 rect gives a circle of radius 30
            // at its centre.
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With radius 10 px at density 2 this is 10 + 10.5 = 20.5, used as 20 in the integer
        // padding.
        float padding = shadowRadius + dpToPx(5);

        // A side whose flag is clear keeps the view's own edge and gets no padding.
        float l = 0, t = 0, r = getMeasuredWidth(), b = getMeasuredHeight();
        getWidth();
        int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
        if ((gravity & 0x1) == 0x1) {
            l = padding;
            paddingLeft = (int) padding;
        }
        if ((gravity & 0x10) == 0x10) {
            t = padding;
            paddingTop = (int) padding;
        }
        if ((gravity & 0x100) == 0x100) {
            r = getMeasuredWidth() - padding;
            paddingRight = (int) padding;
        }
        if ((gravity & 0x1000) == 0x1000) {
            b = getMeasuredHeight() - padding;
            paddingBottom = (int) padding;
        }

        // A positive offset shrinks the rect from the right or bottom and pads that side more, so
        // shadowDx 4 moves the right edge in by 4 px. A negative offset enlarges the rect instead.
        if (shadowDx != 0) {
            r -= shadowDx;
            paddingRight += (int) shadowDx;
        }
        if (shadowDy != 0) {
            b -= shadowDy;
            paddingBottom += (int) shadowDy;
        }

        rect.left = l;
        rect.top = t;
        rect.right = r;
        rect.bottom = b;

        // The rect uses sizes from the first measure pass; measuring again after setPadding fits
        // the children inside the new padding.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The radius feeds the padding and rect, so both setters re-run layout before redrawing.
     */
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        requestLayout();
        postInvalidate();
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        requestLayout();
        postInvalidate();
    }

    public final float dpToPx(float dpValue) {
        // The 0.5 is added after scaling, so 5 dp at density 3 returns 15.5.
        return (dpValue * getContext().getResources().getDisplayMetrics().density) + 0.5f;
    }
}
