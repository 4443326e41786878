/*
 * ButterKnife binding for AppGuideFragment. It finds the Lottie view by id in the fragment's
 * inflated view, throwing if it is absent or of another type. unbind nulls the field and throws if
 * called twice.
 */
package com.cyralix.link.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cyralix.link.R;

public class AppGuideFragment_ViewBinding implements Unbinder {
  private AppGuideFragment target;

  @UiThread
  public AppGuideFragment_ViewBinding(AppGuideFragment target, View source) {
    this.target = target;

    target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie, "field 'mLottieAnimationView'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppGuideFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLottieAnimationView = null;
  }
}
