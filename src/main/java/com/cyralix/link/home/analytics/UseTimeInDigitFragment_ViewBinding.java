/*
 * Connects UseTimeInDigitFragment's scUseTimeInDigit RelativeLayout and lvDigit ListView to the
 * views with those ids in the given view. Both are required and type-checked, so a missing or
 * mistyped view throws at bind time. unbind nulls both fields and the target, and throws
 * IllegalStateException if called again.
 */
package com.cyralix.link.home.analytics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;

public class UseTimeInDigitFragment_ViewBinding implements Unbinder {
  private UseTimeInDigitFragment target;

  @UiThread
  public UseTimeInDigitFragment_ViewBinding(UseTimeInDigitFragment target, View source) {
    this.target = target;

    target.scUseTimeInDigit = Utils.findRequiredViewAsType(source, R.id.scUseTimeInDigit, "field 'scUseTimeInDigit'", RelativeLayout.class);
    target.lvDigit = Utils.findRequiredViewAsType(source, R.id.lvDigit, "field 'lvDigit'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UseTimeInDigitFragment target = this.target;
    // A null target means unbind has already run, so the second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scUseTimeInDigit = null;
    target.lvDigit = null;
  }
}
