/*
 * Fills PairingFragment's thirteen view fields (back button, per-side connection animations and
 * images, state and name texts, Pair-again button, demo-mode area) from the view inflated in
 * onCreateView, and sets them back to null on unbind.
 */
package com.cyralix.link.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cyralix.link.R;

public class PairingFragment_ViewBinding implements Unbinder {
    private PairingFragment target;

    /**
     * Each lookup throws if the id is missing from the layout or the view has another class, and
     * names the field in the message.
     */
    @UiThread
    public PairingFragment_ViewBinding(PairingFragment target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.animLeftHASearching = Utils.findRequiredViewAsType(source, R.id.animLeftHASearching, "field 'animLeftHASearching'", LottieAnimationView.class);
        target.animRightHASearching = Utils.findRequiredViewAsType(source, R.id.animRightHASearching, "field 'animRightHASearching'", LottieAnimationView.class);
        target.txtViewConnState = Utils.findRequiredViewAsType(source, R.id.txtViewConnState, "field 'txtViewConnState'", TextView.class);
        target.txtViewNameOfHAConnected = Utils.findRequiredViewAsType(source, R.id.txtViewNameOfHAConnected, "field 'txtViewNameOfHAConnected'", TextView.class);
        target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", Button.class);
        target.imgHaLeft = Utils.findRequiredViewAsType(source, R.id.imgHaLeft, "field 'imgHaLeft'", ImageView.class);
        target.imgHaLeftSel = Utils.findRequiredViewAsType(source, R.id.imgHaLeftSel, "field 'imgHaLeftSel'", ImageView.class);
        target.imgHaLeftConnState = Utils.findRequiredViewAsType(source, R.id.imgHaLeftConnState, "field 'imgHaLeftConnState'", ImageView.class);
        target.imgHaRight = Utils.findRequiredViewAsType(source, R.id.imgHaRight, "field 'imgHaRight'", ImageView.class);
        target.imgHaRightSel = Utils.findRequiredViewAsType(source, R.id.imgHaRightSel, "field 'imgHaRightSel'", ImageView.class);
        target.imgHaRightConnState = Utils.findRequiredViewAsType(source, R.id.imgHaRightConnState, "field 'imgHaRightConnState'", ImageView.class);
        target.layoutTrail = Utils.findRequiredViewAsType(source, R.id.layoutTrail, "field 'layoutTrail'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PairingFragment target = this.target;
        // A second unbind fails here because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.animLeftHASearching = null;
        target.animRightHASearching = null;
        target.txtViewConnState = null;
        target.txtViewNameOfHAConnected = null;
        target.btnOK = null;
        target.imgHaLeft = null;
        target.imgHaLeftSel = null;
        target.imgHaLeftConnState = null;
        target.imgHaRight = null;
        target.imgHaRightSel = null;
        target.imgHaRightConnState = null;
        target.layoutTrail = null;
    }
}
