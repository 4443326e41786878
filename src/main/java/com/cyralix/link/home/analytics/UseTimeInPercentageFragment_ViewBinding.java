/*
 * Connects UseTimeInPercentageFragment's scUseTimeInPercentage RelativeLayout and lvPercent
 * ListView to the views with those ids in the given view. Each lookup is required and
 * type-checked, so a missing or mistyped view throws during construction. unbind nulls both fields
 * and the target, and throws IllegalStateException on any later call.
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

public class UseTimeInPercentageFragment_ViewBinding implements Unbinder {
  private UseTimeInPercentageFragment target;

  @UiThread
  public UseTimeInPercentageFragment_ViewBinding(UseTimeInPercentageFragment target, View source) {
    this.target = target;

    target.scUseTimeInPercentage = Utils.findRequiredViewAsType(source, R.id.scUseTimeInPercentage, "field 'scUseTimeInPercentage'", RelativeLayout.class);
    target.lvPercent = Utils.findRequiredViewAsType(source, R.id.lvPercent, "field 'lvPercent'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UseTimeInPercentageFragment target = this.target;
    // The target check makes unbind single-use, so fields are never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scUseTimeInPercentage = null;
    target.lvPercent = null;
  }
}
