/*
 * Connects the fragment's WebView field to the view with id wbvPrivacy and nulls it on unbind,
 * once per instance.
 */
package com.cyralix.link.launcher.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;

public class PrivacyFragment_ViewBinding implements Unbinder {
  private PrivacyFragment target;

  @UiThread
  public PrivacyFragment_ViewBinding(PrivacyFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks wbvPrivacy or it is not a WebView.
    target.wbvPrivacy = Utils.findRequiredViewAsType(source, R.id.wbvPrivacy, "field 'wbvPrivacy'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyFragment target = this.target;
    // Guards against a second unbind after target was nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wbvPrivacy = null;
  }
}
