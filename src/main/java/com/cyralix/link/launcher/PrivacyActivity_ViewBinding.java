/*
 * Binds PrivacyActivity's ButterKnife fields (OK and Deny buttons, tab strip, pager and agreement
 * checkbox) to views found by id, and sets them back to null on unbind.
 */
package com.cyralix.link.launcher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
    private PrivacyActivity target;

    @UiThread
    public PrivacyActivity_ViewBinding(PrivacyActivity target) {
        // Uses the activity window's decor view as the root that every view is searched under.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if a view id is missing or the view has a different type,
        // naming the field in the message.
        target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", Button.class);
        target.btnDeny = Utils.findRequiredViewAsType(source, R.id.btnDeny, "field 'btnDeny'", Button.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.cbPrivacyAgreement = Utils.findRequiredViewAsType(source, R.id.cbPrivacyAgreement, "field 'cbPrivacyAgreement'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrivacyActivity target = this.target;
        // Clearing target first means a second unbind throws rather than nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnOK = null;
        target.btnDeny = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.cbPrivacyAgreement = null;
    }
}
