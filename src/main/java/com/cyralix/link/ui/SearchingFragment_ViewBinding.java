/*
 * Fills SearchingFragment's twelve view fields (hearing-aid images, hints, name text, Search/Pair
 * button, demo-mode area, back button and loading animation) from the view inflated in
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

public class SearchingFragment_ViewBinding implements Unbinder {
    private SearchingFragment target;

    /**
     * Each lookup throws if the id is missing from the layout or the view has another class, and
     * names the field in the message.
     */
    @UiThread
    public SearchingFragment_ViewBinding(SearchingFragment target, View source) {
        this.target = target;

        target.imgHaLeft = Utils.findRequiredViewAsType(source, R.id.imgHaLeft, "field 'imgHaLeft'", ImageView.class);
        target.imgHaLeftSel = Utils.findRequiredViewAsType(source, R.id.imgHaLeftSel, "field 'imgHaLeftSel'", ImageView.class);
        target.imgHaRight = Utils.findRequiredViewAsType(source, R.id.imgHaRight, "field 'imgHaRight'", ImageView.class);
        target.imgHaRightSel = Utils.findRequiredViewAsType(source, R.id.imgHaRightSel, "field 'imgHaRightSel'", ImageView.class);
        target.txtViewHint1 = Utils.findRequiredViewAsType(source, R.id.txtViewHint1, "field 'txtViewHint1'", TextView.class);
        target.txtViewHint2 = Utils.findRequiredViewAsType(source, R.id.txtViewHint2, "field 'txtViewHint2'", TextView.class);
        target.txtViewHint3 = Utils.findRequiredViewAsType(source, R.id.txtViewHint3, "field 'txtViewHint3'", TextView.class);
        target.txtViewNameOfHAConnected = Utils.findRequiredViewAsType(source, R.id.txtViewNameOfHAConnected, "field 'txtViewNameOfHAConnected'", TextView.class);
        target.btnSearchPairStart = Utils.findRequiredViewAsType(source, R.id.btnPair, "field 'btnSearchPairStart'", Button.class);
        target.btnDemoMode = Utils.findRequiredViewAsType(source, R.id.layoutTrail, "field 'btnDemoMode'", ConstraintLayout.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimPbForSearching, "field 'lottieAnimationView'", LottieAnimationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchingFragment target = this.target;
        // A second unbind fails here because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgHaLeft = null;
        target.imgHaLeftSel = null;
        target.imgHaRight = null;
        target.imgHaRightSel = null;
        target.txtViewHint1 = null;
        target.txtViewHint2 = null;
        target.txtViewHint3 = null;
        target.txtViewNameOfHAConnected = null;
        target.btnSearchPairStart = null;
        target.btnDemoMode = null;
        target.btnBack = null;
        target.lottieAnimationView = null;
    }
}
