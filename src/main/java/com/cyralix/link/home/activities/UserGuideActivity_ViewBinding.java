/*
 * Binds UserGuideActivity's back button and its two guide entries to layout views by id. unbind
 * nulls them again, and it may be called only once.
 */
package com.cyralix.link.home.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;

public class UserGuideActivity_ViewBinding implements Unbinder {
    private UserGuideActivity target;

    /**
     * Uses the window's decor view as the root for all lookups.
     */
    @UiThread
    public UserGuideActivity_ViewBinding(UserGuideActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws IllegalStateException naming the quoted field if the id is missing under
     * source or the view has the wrong class.
     */
    @UiThread
    public UserGuideActivity_ViewBinding(UserGuideActivity target, View source) {
        this.target = target;

        target.btnHAUserGuide = Utils.findRequiredViewAsType(source, R.id.btnHAUserGuide, "field 'btnHAUserGuide'", TextView.class);
        target.btnAppUserGuide = Utils.findRequiredViewAsType(source, R.id.btnAppUserGuide, "field 'btnAppUserGuide'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserGuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnHAUserGuide = null;
        target.btnAppUserGuide = null;
        target.btnBack = null;
    }
}
