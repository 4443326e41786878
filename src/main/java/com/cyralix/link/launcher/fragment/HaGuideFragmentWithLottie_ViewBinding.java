/*
 * Connects the fragment's LottieAnimationView field to the view with id lottie in the inflated
 * layout and clears it on unbind. Each instance can be unbound only once.
 */
package com.cyralix.link.launcher.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cyralix.link.R;

public class HaGuideFragmentWithLottie_ViewBinding implements Unbinder {
  private HaGuideFragmentWithLottie target;

  @UiThread
  public HaGuideFragmentWithLottie_ViewBinding(HaGuideFragmentWithLottie target, View source) {
    this.target = target;

    // Throws if the layout has no view with that id or it is not a LottieAnimationView.
    target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie, "field 'mLottieAnimationView'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HaGuideFragmentWithLottie target = this.target;
    // A second unbind fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLottieAnimationView = null;
  }
}
