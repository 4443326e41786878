/*
 * Binds eighteen views of a HomeActivity to its fields by resource id: the root ConstraintLayout,
 * three volume rows (right, left and single) each with a mute image and seek bar, the adjust and
 * sync controls, a side popup button and a program drop-down. The one-argument constructor
 * searches the window decor view, so setContentView must come first. unbind drops every reference
 * once and rejects any later call.
 */
package com.cyralix.link.home.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;
import com.cyralix.link.ui.components.DropDownView;
import com.sdsmdg.harjot.materialshadows.MaterialShadowViewWrapper;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target) {
        // Delegates with the decor view as the search root for all lookups below.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        this.target = target;

        // Every lookup is required and typed; a missing id or a different view class throws, with
        // the quoted field name in the message.
        target.clHome = Utils.findRequiredViewAsType(source,R.id.clHome,"field 'clHome'",ConstraintLayout.class);

        // Right, left and single rows each bind a container, a mute image and a SeekBar under
        // matching ids.
        target.llSeekBarRight = Utils.findRequiredViewAsType(source, R.id.llSeekBarRight, "field 'llSeekBarRight'", LinearLayout.class);
        target.btnMuteRight = Utils.findRequiredViewAsType(source, R.id.btnMuteRight, "field 'btnMuteRight'", ImageView.class);
        target.sbRight = Utils.findRequiredViewAsType(source, R.id.sbRight, "field 'sbRight'", SeekBar.class);
        target.llSeekBarLeft = Utils.findRequiredViewAsType(source, R.id.llSeekBarLeft, "field 'llSeekBarLeft'", LinearLayout.class);
        target.btnMuteLeft = Utils.findRequiredViewAsType(source, R.id.btnMuteLeft, "field 'btnMuteLeft'", ImageView.class);
        target.sbLeft = Utils.findRequiredViewAsType(source, R.id.sbLeft, "field 'sbLeft'", SeekBar.class);
        target.llSeekBarSingle = Utils.findRequiredViewAsType(source, R.id.llSeekBarSingle, "field 'llSeekBarSingle'", LinearLayout.class);
        target.btnMuteSingle = Utils.findRequiredViewAsType(source, R.id.btnMuteSingle, "field 'btnMuteSingle'", ImageView.class);
        target.sbSingle = Utils.findRequiredViewAsType(source, R.id.sbSingle, "field 'sbSingle'", SeekBar.class);
        // btnAdjust and btnSync are bound as MaterialShadowViewWrapper containers, not as
        // ImageView or Button, so code using these fields sees that wrapper type.
        target.btnAdjust = Utils.findRequiredViewAsType(source, R.id.btnAdjust, "field 'btnAdjust'", MaterialShadowViewWrapper.class);
        target.llAdjust = Utils.findRequiredViewAsType(source, R.id.llAdjust, "field 'llAdjust'", LinearLayout.class);
        target.txtAdjust = Utils.findRequiredViewAsType(source, R.id.txtAdjust, "field 'txtAdjust'", TextView.class);
        target.imgAdjust = Utils.findRequiredViewAsType(source, R.id.imgAdjust, "field 'imgAdjust'", ImageView.class);
        target.btnSync = Utils.findRequiredViewAsType(source, R.id.btnSync, "field 'btnSync'", MaterialShadowViewWrapper.class);
        target.imgSync = Utils.findRequiredViewAsType(source, R.id.imgSync, "field 'imgSync'", ImageView.class);
        target.btnShowSidePopup = Utils.findRequiredViewAsType(source, R.id.btnShowSidePopup, "field 'btnShowSidePopup'", ImageView.class);
        // DropDownView is the app's own component class, so the layout must use that class at this
        // id or binding throws.
        target.programDropDownView = Utils.findRequiredViewAsType(source, R.id.programDropDownView, "field 'programDropDownView'", DropDownView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before nulling the fields is what turns a repeated unbind into an
        // IllegalStateException.
        this.target = null;

        target.clHome = null;
        target.llSeekBarRight = null;
        target.btnMuteRight = null;
        target.sbRight = null;
        target.llSeekBarLeft = null;
        target.btnMuteLeft = null;
        target.sbLeft = null;
        target.llSeekBarSingle = null;
        target.btnMuteSingle = null;
        target.sbSingle = null;
        target.btnAdjust = null;
        target.llAdjust = null;
        target.txtAdjust = null;
        target.imgAdjust = null;
        target.btnSync = null;
        target.imgSync = null;
        target.btnShowSidePopup = null;
        target.programDropDownView = null;
    }
}
