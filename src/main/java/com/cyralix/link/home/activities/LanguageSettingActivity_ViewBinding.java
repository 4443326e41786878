/*
 * Binds the back image, the three language radio buttons and the OK text view of a
 * LanguageSettingActivity to its fields by id, and clears them on unbind. Every lookup is
 * required, so a missing or differently typed view throws. The one-argument constructor searches
 * the decor view and needs the content view set first.
 */
package com.cyralix.link.home.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;

public class LanguageSettingActivity_ViewBinding implements Unbinder {
    private LanguageSettingActivity target;

    @UiThread
    public LanguageSettingActivity_ViewBinding(LanguageSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LanguageSettingActivity_ViewBinding(LanguageSettingActivity target, View source) {
        this.target = target;

        // The quoted string names the field in the exception raised when the id is missing or the
        // class does not match.
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.rbEnglish = Utils.findRequiredViewAsType(source, R.id.rbEnglish, "field 'rbEnglish'", RadioButton.class);
        target.rbSimplifiedChinese = Utils.findRequiredViewAsType(source, R.id.rbSimplifiedChinese, "field 'rbSimplifiedChinese'", RadioButton.class);
        target.rbTraditionalChinese = Utils.findRequiredViewAsType(source, R.id.rbTraditionalChinese, "field 'rbTraditionalChinese'", RadioButton.class);
        target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first means a second unbind finds null and throws.
        this.target = null;

        target.btnBack = null;
        target.rbEnglish = null;
        target.rbSimplifiedChinese = null;
        target.rbTraditionalChinese = null;
        target.btnOK = null;
    }
}
