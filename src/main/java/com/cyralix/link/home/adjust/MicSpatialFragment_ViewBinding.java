/*
 * Fills the four view fields of MicSpatialFragment from an inflated view by id, and clears them
 * again on unbind. findRequiredViewAsType throws if a view is absent or of the wrong type, and it
 * names the field in its message.
 */
package com.cyralix.link.home.adjust;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;
import com.kyleduo.switchbutton.SwitchButton;

public class MicSpatialFragment_ViewBinding implements Unbinder {
  private MicSpatialFragment target;

  @UiThread
  public MicSpatialFragment_ViewBinding(MicSpatialFragment target, View source) {
    this.target = target;

    target.imgMicSpatial = Utils.findRequiredViewAsType(source, R.id.imgMicSpatial, "field 'imgMicSpatial'", ImageView.class);
    target.sbMicSpatial = Utils.findRequiredViewAsType(source, R.id.sbMicSpatial, "field 'sbMicSpatial'", SwitchButton.class);
    target.txtLeft = Utils.findRequiredViewAsType(source, R.id.txtLeft, "field 'txtLeft'", TextView.class);
    target.txtRight = Utils.findRequiredViewAsType(source, R.id.txtRight, "field 'txtRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding works once; the target is cleared first, so a second call hits the null check and
    // throws.
    MicSpatialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMicSpatial = null;
    target.sbMicSpatial = null;
    target.txtLeft = null;
    target.txtRight = null;
  }
}
