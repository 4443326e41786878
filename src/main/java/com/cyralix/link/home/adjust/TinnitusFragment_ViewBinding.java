/*
 * Connects TinnitusFragment's sbWhiteNoise field to the TinnitusSeekBar with that id inside the
 * given view. findRequiredViewAsType throws if the view is missing or is another type. unbind
 * clears the field and the stored target, so it works once; a second call throws
 * IllegalStateException.
 */
package com.cyralix.link.home.adjust;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;
import com.cyralix.link.ui.components.TinnitusSeekBar;

public class TinnitusFragment_ViewBinding implements Unbinder {
  private TinnitusFragment target;

  @UiThread
  public TinnitusFragment_ViewBinding(TinnitusFragment target, View source) {
    this.target = target;

    target.sbWhiteNoise = Utils.findRequiredViewAsType(source, R.id.sbWhiteNoise, "field 'sbWhiteNoise'", TinnitusSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TinnitusFragment target = this.target;
    // target is cleared before the field is nulled, so a repeat call fails here instead of
    // touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbWhiteNoise = null;
  }
}
