/*
 * Wires ProductInformationActivity's thirteen view fields to layout views by id and clears them
 * again, under ButterKnife's Unbinder contract. Construct the binding once to bind, and call
 * unbind once to release.
 */
package com.cyralix.link.home.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;

public class ProductInformationActivity_ViewBinding implements Unbinder {
    private ProductInformationActivity target;

    /**
     * Searches the whole window through the decor view, so it must run after setContentView, as
     * onCreate does.
     */
    @UiThread
    public ProductInformationActivity_ViewBinding(ProductInformationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws IllegalStateException naming the quoted field if the id is missing under
     * source or the view has another class.
     */
    @UiThread
    public ProductInformationActivity_ViewBinding(ProductInformationActivity target, View source) {
        this.target = target;

        target.btnUpdateAppVersion = Utils.findRequiredViewAsType(source, R.id.btnUpdateAppVersion, "field 'btnUpdateAppVersion'", Button.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        // Some field names differ from their ids: the ids ending in R fill the Above fields and
        // the L ids fill the Below fields, except llFirmwareR. Error messages name the field, not
        // the id.
        target.txtFirmwareVersionAbove = Utils.findRequiredViewAsType(source, R.id.txtFirmwareVersionR, "field 'txtFirmwareVersionAbove'", TextView.class);
        target.txtFirmwareVersionBelow = Utils.findRequiredViewAsType(source, R.id.txtFirmwareVersionL, "field 'txtFirmwareVersionBelow'", TextView.class);
        target.llFirmwareR = Utils.findRequiredViewAsType(source, R.id.llFirmwareR, "field 'llFirmwareR'", LinearLayout.class);
        target.llFirmwareBelow = Utils.findRequiredViewAsType(source, R.id.llFirmwareL, "field 'llFirmwareBelow'", LinearLayout.class);
        target.txtFirmwareAbove = Utils.findRequiredViewAsType(source, R.id.txtFirmwareR, "field 'txtFirmwareAbove'", TextView.class);
        target.txtAppVersion = Utils.findRequiredViewAsType(source, R.id.txtAppVersion, "field 'txtAppVersion'", TextView.class);
        target.txtDeviceName = Utils.findRequiredViewAsType(source, R.id.txtDeviceName, "field 'txtDeviceName'", TextView.class);
        target.txtAndroidVersion = Utils.findRequiredViewAsType(source, R.id.txtAndroidVersion, "field 'txtAndroidVersion'", TextView.class);
        target.txtProcessor = Utils.findRequiredViewAsType(source, R.id.txtProcessor, "field 'txtProcessor'", TextView.class);
        target.txtRam = Utils.findRequiredViewAsType(source, R.id.txtRam, "field 'txtRam'", TextView.class);
        target.txtInternalStorage = Utils.findRequiredViewAsType(source, R.id.txtInternalStorage, "field 'txtInternalStorage'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductInformationActivity target = this.target;
        // A second unbind finds target null and throws, because the reference is cleared before
        // the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's hold on these views. Any read after this sees
        // null.
        target.btnUpdateAppVersion = null;
        target.btnBack = null;
        target.txtFirmwareVersionAbove = null;
        target.txtFirmwareVersionBelow = null;
        target.llFirmwareR = null;
        target.llFirmwareBelow = null;
        target.txtFirmwareAbove = null;
        target.txtAppVersion = null;
        target.txtDeviceName = null;
        target.txtAndroidVersion = null;
        target.txtProcessor = null;
        target.txtRam = null;
        target.txtInternalStorage = null;
    }
}
