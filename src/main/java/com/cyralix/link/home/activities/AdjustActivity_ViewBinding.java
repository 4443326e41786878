/*
 * Binds the nine views of an AdjustActivity to its fields by id: the sync, back, reset and save
 * controls, the fragment container, the program name and the scene list. The one-argument
 * constructor searches the window decor view, so setContentView must come first. unbind works
 * once per instance.
 */
package com.cyralix.link.home.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;
import com.cyralix.link.ui.components.ReboundRecyclerView;

public class AdjustActivity_ViewBinding implements Unbinder {
    private AdjustActivity target;

    @UiThread
    public AdjustActivity_ViewBinding(AdjustActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdjustActivity_ViewBinding(AdjustActivity target, View source) {
        this.target = target;

        // imgVolumeSync is bound to the imgSync id.
        target.imgVolumeSync = Utils.findRequiredViewAsType(source, R.id.imgSync, "field 'imgVolumeSync'", ImageView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.imgReset = Utils.findRequiredViewAsType(source, R.id.imgReset, "field 'imgReset'", ImageView.class);
        target.imgSave = Utils.findRequiredViewAsType(source, R.id.imgSave, "field 'imgSave'", ImageView.class);
        target.llSave = Utils.findRequiredViewAsType(source, R.id.llSave, "field 'llSave'", LinearLayout.class);
        target.txtSave = Utils.findRequiredViewAsType(source, R.id.txtSave, "field 'txtSave'", TextView.class);
        target.frameContainerHome2_5_x = Utils.findRequiredViewAsType(source, R.id.frameContainerHome2_5_x, "field 'frameContainerHome2_5_x'", FrameLayout.class);
        target.txtProgramName = Utils.findRequiredViewAsType(source, R.id.txtProgramName, "field 'txtProgramName'", TextView.class);
        target.recyclerViewScene = Utils.findRequiredViewAsType(source, R.id.recyclerViewScene, "field 'recyclerViewScene'", ReboundRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdjustActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgVolumeSync = null;
        target.btnBack = null;
        target.imgReset = null;
        target.imgSave = null;
        target.llSave = null;
        target.txtSave = null;
        target.frameContainerHome2_5_x = null;
        target.txtProgramName = null;
        target.recyclerViewScene = null;
    }
}
