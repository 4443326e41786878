/*
 * Shared part of the three adjust seek bars: an integer value between min and max drawn as a track
 * with a thumb, and a value bubble (text above the thumb) shown after each change until hideBubble.
 * setProgress reports the settled value with fromUser false; a drag reports each new value and,
 * when the finger lifts, the action-up and settled callbacks with fromUser true. Each subclass
 * passes these on to its own listener type.
 */
package com.cyralix.link.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

abstract class BubbleSeekBarBase extends View {

    private final int min, max;
    private int progress;
    /**
     * Index marked on the track, from which the filled part starts; -1 starts it at min.
     */
    int indexOfZero = -1;
    /**
     * While false the bar neither reacts to touches nor reports changes.
     */
    boolean active = true;
    private boolean bubbleShown = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    BubbleSeekBarBase(Context context, AttributeSet attrs, int min, int max) {
        super(context, attrs);
        this.min = min;
        this.max = max;
        this.progress = min;
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    abstract void onChanged(int progress, boolean fromUser);

    abstract void onFinally(int progress, boolean fromUser);

    abstract void onActionUp(int progress);

    String bubbleText(int progress) {
        return String.valueOf(progress);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values outside min..max are clamped, as in android.widget.SeekBar.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        bubbleShown = true;
        invalidate();
        if (active) onFinally(this.progress, false);
    }

    public void hideBubble() {
        bubbleShown = false;
        invalidate();
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float xOf(int value) {
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        return left + width * (value - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() * 0.65f;
        paint.setStrokeWidth(4 * density);
        paint.setColor(0xFFC8C8C8);
        canvas.drawLine(xOf(min), y, xOf(max), y, paint);
        paint.setColor(0xFF1565C0);
        canvas.drawLine(xOf(indexOfZero < 0 ? min : indexOfZero), y, xOf(progress), y, paint);
        if (indexOfZero >= 0) canvas.drawCircle(xOf(indexOfZero), y, 3 * density, paint);
        canvas.drawCircle(xOf(progress), y, thumbRadius(), paint);
        if (bubbleShown) {
            paint.setColor(0xFF4A4A4A);
            canvas.drawText(bubbleText(progress), xOf(progress), y - thumbRadius() - 6 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!active) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float left = xOf(min), right = xOf(max);
                int value = min + Math.round((event.getX() - left) / (right - left) * (max - min));
                value = Math.max(min, Math.min(max, value));
                bubbleShown = true;
                invalidate();
                if (value != progress) {
                    progress = value;
                    onChanged(progress, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp(progress);
                onFinally(progress, true);
                break;
        }
        return true;
    }
}
