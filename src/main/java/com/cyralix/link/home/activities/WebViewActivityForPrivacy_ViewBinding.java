/*
 * Fills the activity's three view fields from its window hierarchy and clears them again on
 * unbind.
 */
package com.cyralix.link.home.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;

public class WebViewActivityForPrivacy_ViewBinding implements Unbinder {
    private WebViewActivityForPrivacy target;

    @UiThread
    public WebViewActivityForPrivacy_ViewBinding(WebViewActivityForPrivacy target) {
        // Uses the window's decor view as the lookup root, so it must run after setContentView has
        // attached the layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebViewActivityForPrivacy_ViewBinding(WebViewActivityForPrivacy target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and
        // names the field in the message.
        target.wbvPrivacy = Utils.findRequiredViewAsType(source, R.id.wbvPrivacy, "field 'wbvPrivacy'", WebView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewActivityForPrivacy target = this.target;
        // Clearing target first makes a second unbind fail fast instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wbvPrivacy = null;
        target.txtTitle = null;
        target.btnClose = null;
    }
}
