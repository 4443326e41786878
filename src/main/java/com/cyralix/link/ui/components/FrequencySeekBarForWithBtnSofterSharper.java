/*
 * Frequency bar of the adjust screen, steps 0..10. It follows the Softer and Sharper buttons: the
 * fragment moves it with setProgress after stepping the aid, so it takes no touches. The bubble
 * shows the step as a signed offset from the neutral index, e.g. 3 shows "- 2" with neutral 5.
 */
package com.cyralix.link.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FrequencySeekBarForWithBtnSofterSharper extends BubbleSeekBarBase {

    public interface OnProgressChangedListener {
        void onProgressChanged(FrequencySeekBarForWithBtnSofterSharper seekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnFinally(FrequencySeekBarForWithBtnSofterSharper seekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(FrequencySeekBarForWithBtnSofterSharper seekBar, int progress, float progressFloat);
    }

    private OnProgressChangedListener listener;

    public FrequencySeekBarForWithBtnSofterSharper(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 10);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setIndexOfZero(int zeroIndex) {
        indexOfZero = zeroIndex;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    String bubbleText(int progress) {
        int offset = progress - Math.max(indexOfZero, getMin());
        return (offset < 0 ? "- " : "+ ") + Math.abs(offset);
    }

    @Override
    void onChanged(int progress, boolean fromUser) {
        if (listener != null) listener.onProgressChanged(this, progress, progress, fromUser);
    }

    @Override
    void onFinally(int progress, boolean fromUser) {
        if (listener != null) listener.getProgressOnFinally(this, progress, progress, fromUser);
    }

    @Override
    void onActionUp(int progress) {
        if (listener != null) listener.getProgressOnActionUp(this, progress, progress);
    }
}
