/*
 * Tinnitus (white noise) bar of the adjust screen, levels 0..10.
 */
package com.cyralix.link.ui.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Hands each of the base bar's three callbacks straight to the one listener. It keeps no reset
 * flag, unlike the noise-reduction bar, so every final value is reported, including one set by
 * code.
 */
public class TinnitusSeekBar extends BubbleSeekBarBase {

    public interface OnProgressChangedListener {
        void onProgressChanged(TinnitusSeekBar seekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnFinally(TinnitusSeekBar seekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(TinnitusSeekBar seekBar, int progress, float progressFloat);
    }

    /**
     * Only one listener is kept, and a later set replaces it. Every callback checks it for null,
     * so a bar without a listener reports nothing.
     */
    private OnProgressChangedListener listener;

    public TinnitusSeekBar(Context context, AttributeSet attrs) {
        // Steps run from 0 to 10. Each callback passes the int progress twice, so progressFloat
        // always equals progress, for example 7 and 7.0.
        super(context, attrs, 0, 10);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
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
