/*
 * Draws a time ruler of evenly spaced ticks, one per block of seconds, with a time label under
 * every ticksPerLabel-th tick, shifted sideways by an accumulated scroll offset. init reads the
 * maximum video length from stored constants (30 seconds when absent) and picks block size and
 * label spacing. onMeasure turns these into the tick spacing, tick count and total ruler width
 * that onDraw and getScaleSecond use. setSeconds can stretch the ruler past the maximum and
 * relayout it, and setScroll moves it.
 */
package com.syvolio.live.setting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.syvolio.live.base.extension.ContextExtensionKt;
import com.syvolio.live.base.network.model.ConstantsResult;
import com.syvolio.live.base.utils.storage.LocalStore;

import java.util.Locale;

public class SlideScaleBoardView extends View {
    public Paint linePaint;
    public Paint textPaint;
    public int tickLength;
    public int lineWidth;
    public int textSize;
    public Path path;
    public float scrollOffset;
    public float totalWidth;
    public int tickCount;
    public float scaleUnit;
    public float displaySeconds = 0;
    public float seconds;
    public int maxSeconds;
    public int labelInterval;
    public int secondsPerBlock;
    public int ticksPerLabel;
    public float textBaseline;
    public int blockDivisor;
    public int blockCount;

    public SlideScaleBoardView(Context context) {
        super(context);
        init(null, null);
    }

    public SlideScaleBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SlideScaleBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public float getBlockWidth() {
        // Splits the screen width, minus one line width per tick, into blockDivisor equal gaps;
        // with maxSeconds 30 that is 17 gaps around 16 tick lines.
        return (ContextExtensionKt.getScreenWidth(getContext()) - blockCount * lineWidth) / blockDivisor;
    }

    public float getDefaultSecondScaleBoardWidth() {
        return getBlockWidth() * maxSeconds / secondsPerBlock + blockCount * lineWidth;
    }

    public float getPixeReprsentSeconds() {
        // Divides maxSeconds by the width derived from the seconds field, so the result follows
        // setSeconds; while seconds is 0 that width is a single line width.
        return maxSeconds / getRealScaleBoardWidth();
    }

    public float getRealScaleBoardWidth() {
        // One tick per block plus the tick at zero; for example seconds 30 with 2-second blocks
        // gives 16 ticks.
        int displayBlockCount = (int)(seconds / secondsPerBlock + 1);
        return getBlockWidth() * seconds / secondsPerBlock + displayBlockCount * lineWidth;
    }

    public float getScaleBoardWidth() {
        int displayBlockCount = (int)(displaySeconds / secondsPerBlock + 1);
        return getBlockWidth() * displaySeconds / secondsPerBlock + displayBlockCount * lineWidth;
    }

    public float getScaleSecond() {
        // Converts the scroll offset into seconds as its fraction of totalWidth times
        // displaySeconds, so an offset of -totalWidth/2 on a 30-second ruler gives 15; abs drops
        // the sign that leftward scrolling gives the offset.
        return Math.abs(scrollOffset / totalWidth * displaySeconds);
    }

    public final void init(Context context, AttributeSet attr) {
        // Sizes come from getContext() rather than the parameter, which the one-argument
        // constructor passes as null.
        lineWidth = ContextExtensionKt.dpToPx(getContext(), 1);
        textSize = ContextExtensionKt.dpToPx(getContext(), 10);
        tickLength = ContextExtensionKt.dpToPx(getContext(), 20);
        path = new Path();
        linePaint = new Paint();
        // -1 is the int form of opaque white.
        linePaint.setColor(-1);
        linePaint.setStrokeWidth(lineWidth);
        textPaint = new Paint();
        textPaint.setColor(-1);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        // The label baseline sits below the tick by one text height plus 1 dp.
        textBaseline = tickLength + textSize + ContextExtensionKt.dpToPx(getContext(), 1);

        ConstantsResult constants = LocalStore.INSTANCE.getConstantsResult().get();
        if (constants == null) {
            maxSeconds = 30;
        } else {
            maxSeconds = constants.getVideoMaxSeconds();
        }

        displaySeconds = maxSeconds;

        // Limits up to 15 and 30 seconds, and longer ones, map to 1, 2 and 4 second blocks, with
        // labels every 5, 10 and 20 seconds. For maxSeconds 30 this gives blockCount 16,
        // blockDivisor 17 and ticksPerLabel 5.
        if (maxSeconds <= 15) {
            secondsPerBlock = 1;
            labelInterval = 5;
        } else if (maxSeconds <= 30) {
            secondsPerBlock = 2;
            labelInterval = 10;
        } else {
            secondsPerBlock = 4;
            labelInterval = 20;
        }

        blockCount = maxSeconds / secondsPerBlock + 1;
        // The divisor is one more than the tick count, so the width holds a gap of scaleUnit
        // before the first tick and after the last as well as between ticks.
        blockDivisor = blockCount + 1;

        ticksPerLabel = labelInterval / secondsPerBlock;
    }

    /**
     * Under a minute a label is a colon and the seconds, e.g. 10 gives ":10"; under an hour it is
     * minutes and zero-padded seconds, e.g. 75 gives "1:15".
     */
    public final String formatTime(int seconds) {
        if (seconds < 60) {
            return String.format(Locale.CHINA, ":%d", seconds);
        } else if (seconds < 3600) {
            int sec = seconds % 60;
            int min = seconds / 60;
            return String.format(Locale.CHINA, "%d:%02d", min, sec);
        } else {
            int sec = seconds % 60;
            int min = (seconds % 3600);
            int hour = seconds / 3600;
            return String.format(Locale.CHINA, "%d:%02d:%03d", min, sec, hour);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 1; i <= tickCount; i++) {
            // Tick i sits i gaps plus i-1 line widths from the left, then moves by the scroll
            // offset; with scaleUnit 20, lineWidth 3 and offset 0, tick 2 lands at 43.
            float x = scaleUnit * i + lineWidth * (i - 1) + scrollOffset;
            // Ticks more than one gap off the left are skipped, and once a tick passes the right
            // edge every later one would too, so the loop stops there.
            if (x < -scaleUnit) {
                continue;
            }
            if (x > getWidth() - lineWidth) {
                break;
            }

            int stop = 0;
            int start = 0;
            // Ticks 1, 1+ticksPerLabel and so on get a full-length line and a label for (i - 1) *
            // secondsPerBlock, so with 2-second blocks tick 6 reads ":10"; other ticks start
            // textSize lower and are shorter.
            if ((i % ticksPerLabel) == 1) {
                start = 0;
                stop = tickLength;

                String timeText = formatTime((i - 1) * secondsPerBlock);
                float textWidth = textPaint.measureText(timeText);
                canvas.drawText(timeText, x - textWidth / 2, textBaseline, textPaint);
            } else {
                start = textSize;
                stop = tickLength;
            }

            canvas.drawLine(x, start, x, stop, linePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the measured width, where getBlockWidth uses the screen width, and sizes the ruler
        // for displaySeconds.
        scaleUnit = (getMeasuredWidth() - blockCount * lineWidth) / (float) blockDivisor;
        tickCount = (int)(displaySeconds / secondsPerBlock + 1);
        totalWidth = scaleUnit * displaySeconds / secondsPerBlock + tickCount * lineWidth;
    }

    public void setScroll(int scrollX) {
        // Offsets accumulate: two calls with 10 move the ruler 20 pixels left.
        scrollOffset -= scrollX;
        invalidate();
    }

    public void setSeconds(int seconds) {
        // Only lengths past the maximum stretch the ruler; shorter ones leave displaySeconds at
        // maxSeconds but still update seconds, which getRealScaleBoardWidth reads.
        if (seconds > maxSeconds) {
            displaySeconds = seconds;
            // onMeasure recomputes the tick count and width for the new length.
            requestLayout();
            invalidate();
        }
        this.seconds = seconds;
    }
}
