/*
 * Connects NotificationTonesActivity's view fields to the views of its layout, and later detaches
 * them, through ButterKnife's Unbinder contract. A constructor looks up every view by resource id
 * under a root view and stores it in the matching activity field. unbind() nulls the same fields
 * and forgets the activity, so bind once and call unbind at most once. The fields are two
 * containers and a back button, plus an indicator layout, a Lottie animation and a play image for
 * the low-battery row and for each of ModeA to ModeH.
 */
package com.cyralix.link.home.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cyralix.link.R;

/**
 * Implements Unbinder, so a holder of this binding can release every view reference with a single
 * call.
 */
public class NotificationTonesActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. unbind sets it to null, and that null is what marks
     * the binding as spent.
     */
    private NotificationTonesActivity target;

    /**
     * Uses the window's decor view as the search root, so each id is looked up across the whole
     * window. The content view must already be set, or the required lookups fail.
     */
    @UiThread
    public NotificationTonesActivity_ViewBinding(NotificationTonesActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes any root view, so the lookups can be limited to a subtree. Every id below must resolve
     * under that root.
     */
    @UiThread
    public NotificationTonesActivity_ViewBinding(NotificationTonesActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is absent under source or the view is
        // not of the given class. The quoted field text names the field in that message, so a
        // layout mismatch fails here at bind time rather than later as a null.
        target.containerLowBattery = Utils.findRequiredViewAsType(source, R.id.containerLowBattery, "field 'containerLowBattery'", LinearLayout.class);
        target.containerSwitchMode = Utils.findRequiredViewAsType(source, R.id.containerSwitchMode, "field 'containerSwitchMode'", LinearLayout.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        // The indicator, Lottie and play-image fields form three parallel sets of nine: LowBattery
        // and ModeA to ModeH. Adding a mode means a new layout id plus a line in each set here and
        // in unbind.
        target.btnPlayIndicatorLowBattery = Utils.findRequiredViewAsType(source, R.id.btnPlayIndicatorLowBattery, "field 'btnPlayIndicatorLowBattery'", RelativeLayout.class);
        target.btnPlayIndicatorModeA = Utils.findRequiredViewAsType(source, R.id.btnPlayIndicatorModeA, "field 'btnPlayIndicatorModeA'", RelativeLayout.class);
        target.btnPlayIndicatorModeB = Utils.findRequiredViewAsType(source, R.id.btnPlayIndicatorModeB, "field 'btnPlayIndicatorModeB'", RelativeLayout.class);
        target.btnPlayIndicatorModeC = Utils.findRequiredViewAsType(source, R.id.btnPlayIndicatorModeC, "field 'btnPlayIndicatorModeC'", RelativeLayout.class);
        target.btnPlayIndicatorModeD = Utils.findRequiredViewAsType(source, R.id.btnPlayIndicatorModeD, "field 'btnPlayIndicatorModeD'", RelativeLayout.class);
        target.btnPlayIndicatorModeE = Utils.findRequiredViewAsType(source, R.id.btnPlayIndicatorModeE, "field 'btnPlayIndicatorModeE'", RelativeLayout.class);
        target.btnPlayIndicatorModeF = Utils.findRequiredViewAsType(source, R.id.btnPlayIndicatorModeF, "field 'btnPlayIndicatorModeF'", RelativeLayout.class);
        target.btnPlayIndicatorModeG = Utils.findRequiredViewAsType(source, R.id.btnPlayIndicatorModeG, "field 'btnPlayIndicatorModeG'", RelativeLayout.class);
        target.btnPlayIndicatorModeH = Utils.findRequiredViewAsType(source, R.id.btnPlayIndicatorModeH, "field 'btnPlayIndicatorModeH'", RelativeLayout.class);
        // These ids must point at a LottieAnimationView or a subclass, or the type check in the
        // lookup throws.
        target.lottieViewLowBattery = Utils.findRequiredViewAsType(source, R.id.lottieViewLowBattery, "field 'lottieViewLowBattery'", LottieAnimationView.class);
        target.lottieViewModeA = Utils.findRequiredViewAsType(source, R.id.lottieViewModeA, "field 'lottieViewModeA'", LottieAnimationView.class);
        target.lottieViewModeB = Utils.findRequiredViewAsType(source, R.id.lottieViewModeB, "field 'lottieViewModeB'", LottieAnimationView.class);
        target.lottieViewModeC = Utils.findRequiredViewAsType(source, R.id.lottieViewModeC, "field 'lottieViewModeC'", LottieAnimationView.class);
        target.lottieViewModeD = Utils.findRequiredViewAsType(source, R.id.lottieViewModeD, "field 'lottieViewModeD'", LottieAnimationView.class);
        target.lottieViewModeE = Utils.findRequiredViewAsType(source, R.id.lottieViewModeE, "field 'lottieViewModeE'", LottieAnimationView.class);
        target.lottieViewModeF = Utils.findRequiredViewAsType(source, R.id.lottieViewModeF, "field 'lottieViewModeF'", LottieAnimationView.class);
        target.lottieViewModeG = Utils.findRequiredViewAsType(source, R.id.lottieViewModeG, "field 'lottieViewModeG'", LottieAnimationView.class);
        target.lottieViewModeH = Utils.findRequiredViewAsType(source, R.id.lottieViewModeH, "field 'lottieViewModeH'", LottieAnimationView.class);
        target.imgPlayLowBattery = Utils.findRequiredViewAsType(source, R.id.imgPlayLowBattery, "field 'imgPlayLowBattery'", ImageView.class);
        target.imgPlayModeA = Utils.findRequiredViewAsType(source, R.id.imgPlayModeA, "field 'imgPlayModeA'", ImageView.class);
        target.imgPlayModeB = Utils.findRequiredViewAsType(source, R.id.imgPlayModeB, "field 'imgPlayModeB'", ImageView.class);
        target.imgPlayModeC = Utils.findRequiredViewAsType(source, R.id.imgPlayModeC, "field 'imgPlayModeC'", ImageView.class);
        target.imgPlayModeD = Utils.findRequiredViewAsType(source, R.id.imgPlayModeD, "field 'imgPlayModeD'", ImageView.class);
        target.imgPlayModeE = Utils.findRequiredViewAsType(source, R.id.imgPlayModeE, "field 'imgPlayModeE'", ImageView.class);
        target.imgPlayModeF = Utils.findRequiredViewAsType(source, R.id.imgPlayModeF, "field 'imgPlayModeF'", ImageView.class);
        target.imgPlayModeG = Utils.findRequiredViewAsType(source, R.id.imgPlayModeG, "field 'imgPlayModeG'", ImageView.class);
        target.imgPlayModeH = Utils.findRequiredViewAsType(source, R.id.imgPlayModeH, "field 'imgPlayModeH'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationTonesActivity target = this.target;
        // After a first call, target is null, so a second call fails fast instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding stops holding the
        // activity while the local copy finishes the work.
        this.target = null;

        // Each bound field is reset so the activity stops holding views from a layout being torn
        // down. Any later read of these fields sees null.
        target.containerLowBattery = null;
        target.containerSwitchMode = null;
        target.btnBack = null;
        target.btnPlayIndicatorLowBattery = null;
        target.btnPlayIndicatorModeA = null;
        target.btnPlayIndicatorModeB = null;
        target.btnPlayIndicatorModeC = null;
        target.btnPlayIndicatorModeD = null;
        target.btnPlayIndicatorModeE = null;
        target.btnPlayIndicatorModeF = null;
        target.btnPlayIndicatorModeG = null;
        target.btnPlayIndicatorModeH = null;
        target.lottieViewLowBattery = null;
        target.lottieViewModeA = null;
        target.lottieViewModeB = null;
        target.lottieViewModeC = null;
        target.lottieViewModeD = null;
        target.lottieViewModeE = null;
        target.lottieViewModeF = null;
        target.lottieViewModeG = null;
        target.lottieViewModeH = null;
        target.imgPlayLowBattery = null;
        target.imgPlayModeA = null;
        target.imgPlayModeB = null;
        target.imgPlayModeC = null;
        target.imgPlayModeD = null;
        target.imgPlayModeE = null;
        target.imgPlayModeF = null;
        target.imgPlayModeG = null;
        target.imgPlayModeH = null;
    }
}
