/*
 * ButterKnife binding for AppGuideActivity. The constructor looks up the four dot ImageViews and
 * the two coach-mark TextViews in the given root and assigns them to the activity's fields, and
 * unbind clears them again.
 */
package com.cyralix.link.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;

public class AppGuideActivity_ViewBinding implements Unbinder {
  private AppGuideActivity target;

  @UiThread
  public AppGuideActivity_ViewBinding(AppGuideActivity target) {
    // Without an explicit root, views are searched in the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppGuideActivity_ViewBinding(AppGuideActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted field name
    // appears only in that error message.
    target.imgDot1 = Utils.findRequiredViewAsType(source, R.id.imgDot1, "field 'imgDot1'", ImageView.class);
    target.imgDot2 = Utils.findRequiredViewAsType(source, R.id.imgDot2, "field 'imgDot2'", ImageView.class);
    target.imgDot3 = Utils.findRequiredViewAsType(source, R.id.imgDot3, "field 'imgDot3'", ImageView.class);
    target.imgDot4 = Utils.findRequiredViewAsType(source, R.id.imgDot4, "field 'imgDot4'", ImageView.class);
    target.txtLottieTittle = Utils.findRequiredViewAsType(source, R.id.txtLottieTitle, "field 'txtLottieTittle'", TextView.class);
    target.txtLottieContent = Utils.findRequiredViewAsType(source, R.id.txtLottieContent, "field 'txtLottieContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppGuideActivity target = this.target;
    // A second unbind fails because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgDot1 = null;
    target.imgDot2 = null;
    target.imgDot3 = null;
    target.imgDot4 = null;
    target.txtLottieTittle = null;
    target.txtLottieContent = null;
  }
}
