/*
 * Binds HaGuideActivity's ButterKnife fields (the three indicator dots and the two Lottie texts)
 * to their views on creation, and sets them back to null on unbind.
 */
package com.cyralix.link.launcher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;

public class HaGuideActivity_ViewBinding implements Unbinder {
    private HaGuideActivity target;

    @UiThread
    public HaGuideActivity_ViewBinding(HaGuideActivity target) {
        // With no source given, the lookup starts from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HaGuideActivity_ViewBinding(HaGuideActivity target, View source) {
        this.target = target;

        target.imgDot1 = Utils.findRequiredViewAsType(source, R.id.imgDot1, "field 'imgDot1'", ImageView.class);
        target.imgDot2 = Utils.findRequiredViewAsType(source, R.id.imgDot2, "field 'imgDot2'", ImageView.class);
        target.imgDot3 = Utils.findRequiredViewAsType(source, R.id.imgDot3, "field 'imgDot3'", ImageView.class);
        target.txtLottieTittle = Utils.findRequiredViewAsType(source, R.id.txtLottieTitle, "field 'txtLottieTittle'", TextView.class);
        target.txtLottieContent = Utils.findRequiredViewAsType(source, R.id.txtLottieContent, "field 'txtLottieContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HaGuideActivity target = this.target;
        // A second unbind throws, because target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgDot1 = null;
        target.imgDot2 = null;
        target.imgDot3 = null;
        target.txtLottieTittle = null;
        target.txtLottieContent = null;
    }
}
