/*
 * Noise-reduction bar of the adjust screen, levels 0..4. setActive(false) turns it off when the
 * fragment's view goes away; setReset(true) marks the next setProgress as a reset, which moves the
 * thumb without reporting it, since the fragment applies a reset itself.
 */
package com.cyralix.link.ui.components;

import android.content.Context;
import android.util.AttributeSet;

public class NoiseReductionSeekBar extends BubbleSeekBarBase {

    public interface OnProgressChangedListener {
        void onProgressChanged(NoiseReductionSeekBar seekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnFinally(NoiseReductionSeekBar seekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(NoiseReductionSeekBar seekBar, int progress, float progressFloat);
    }

    private OnProgressChangedListener listener;
    private boolean reset = false;

    public NoiseReductionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 4);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    @Override
    void onChanged(int progress, boolean fromUser) {
        if (listener != null) listener.onProgressChanged(this, progress, progress, fromUser);
    }

    @Override
    void onFinally(int progress, boolean fromUser) {
        if (reset && !fromUser) {
            reset = false;
            return;
        }
        if (listener != null) listener.getProgressOnFinally(this, progress, progress, fromUser);
    }

    @Override
    void onActionUp(int progress) {
        if (listener != null) listener.getProgressOnActionUp(this, progress, progress);
    }
}
