/*
 * Fills the image and seek bar fields of NoiseReductionFragment from an inflated view by id, and
 * clears them on unbind. findRequiredViewAsType throws if a view is absent or of the wrong type.
 */
package com.cyralix.link.home.adjust;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;
import com.cyralix.link.ui.components.NoiseReductionSeekBar;

public class NoiseReductionFragment_ViewBinding implements Unbinder {
  private NoiseReductionFragment target;

  @UiThread
  public NoiseReductionFragment_ViewBinding(NoiseReductionFragment target, View source) {
    this.target = target;

    target.imgNoiseReduction = Utils.findRequiredViewAsType(source, R.id.imgNoiseReduction, "field 'imgNoiseReduction'", ImageView.class);
    target.sbNoiseReduction = Utils.findRequiredViewAsType(source, R.id.sbNoiseReduction, "field 'sbNoiseReduction'", NoiseReductionSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoiseReductionFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgNoiseReduction = null;
    target.sbNoiseReduction = null;
  }
}
