/*
 * Binds the twenty views of a BluetoothSettingActivity to its fields by id: the name of the aids,
 * and for the upper and lower aid its row, side, battery icon and text, connection state and
 * reconnect image, plus the divider, back and forget buttons. The one-argument constructor
 * searches the window decor view, so setContentView must come first. unbind works once per
 * instance.
 */
package com.cyralix.link.home.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;
import com.cyralix.link.ui.components.BatteryStateForBluetoothSetting;

public class BluetoothSettingActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind; null afterwards, which is what the check
     * in unbind tests.
     */
    private BluetoothSettingActivity target;

    @UiThread
    public BluetoothSettingActivity_ViewBinding(BluetoothSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The source can be any root that contains these ids, such as an inflated layout. Each lookup
     * throws if its id is missing or the view has another class, and the quoted field name appears
     * in the message. Lookups run in order, so a failure partway leaves the fields before it
     * already assigned.
     */
    @UiThread
    public BluetoothSettingActivity_ViewBinding(BluetoothSettingActivity target, View source) {
        this.target = target;

        target.txtNameOfHA = Utils.findRequiredViewAsType(source, R.id.txtNameOfHA, "field 'txtNameOfHA'", TextView.class);
        target.txtBatteryAbove = Utils.findRequiredViewAsType(source, R.id.txtBatteryAbove, "field 'txtBatteryAbove'", TextView.class);
        target.txtSideAbove = Utils.findRequiredViewAsType(source, R.id.txtSideAbove, "field 'txtSideAbove'", TextView.class);
        target.txtHaAboveConnState = Utils.findRequiredViewAsType(source, R.id.txtHaAboveConnState, "field 'txtHaAboveConnState'", TextView.class);
        target.txtBatteryBelow = Utils.findRequiredViewAsType(source, R.id.txtBatteryBelow, "field 'txtBatteryBelow'", TextView.class);
        target.txtSideBelow = Utils.findRequiredViewAsType(source, R.id.txtSideBelow, "field 'txtSideBelow'", TextView.class);
        target.txtHaBelowConnState = Utils.findRequiredViewAsType(source, R.id.txtHaBelowConnState, "field 'txtHaBelowConnState'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.btnForgetTheDevice = Utils.findRequiredViewAsType(source, R.id.btnForgetTheDevice, "field 'btnForgetTheDevice'", TextView.class);
        // The ids differ only in case, for example imgHABelowReconnect and imgHaBelowConnState,
        // and must match the resource ids exactly as written.
        target.imgHaAboveConnState = Utils.findRequiredViewAsType(source, R.id.imgHaAboveConnState, "field 'imgHaAboveConnState'", ImageView.class);
        target.imgHABelowReconnect = Utils.findRequiredViewAsType(source, R.id.imgHABelowReconnect, "field 'imgHABelowReconnect'", ImageView.class);
        target.imgHaBelowConnState = Utils.findRequiredViewAsType(source, R.id.imgHaBelowConnState, "field 'imgHaBelowConnState'", ImageView.class);
        target.imgHAAboveReconnect = Utils.findRequiredViewAsType(source, R.id.imgHAAboveReconnect, "field 'imgHAAboveReconnect'", ImageView.class);
        // The layout must declare BatteryStateForBluetoothSetting here. A plain BatteryState fails
        // the type check, because it is the parent class, not a subclass.
        target.imgBatteryAbove = Utils.findRequiredViewAsType(source, R.id.imgBatteryAbove, "field 'imgBatteryAbove'", BatteryStateForBluetoothSetting.class);
        target.imgBatteryBelow = Utils.findRequiredViewAsType(source, R.id.imgBatteryBelow, "field 'imgBatteryBelow'", BatteryStateForBluetoothSetting.class);
        target.llBatteryAbove = Utils.findRequiredViewAsType(source, R.id.llBatteryAbove, "field 'llBatteryAbove'", LinearLayout.class);
        target.llBatteryBelow = Utils.findRequiredViewAsType(source, R.id.llBatteryBelow, "field 'llBatteryBelow'", LinearLayout.class);
        // vDivider is a plain View, so no type check is needed.
        target.vDivider = Utils.findRequiredView(source, R.id.vDivider, "field 'vDivider'");
        target.llAbove = Utils.findRequiredViewAsType(source, R.id.llAbove, "field 'llAbove'", LinearLayout.class);
        target.llBelow = Utils.findRequiredViewAsType(source, R.id.llBelow, "field 'llBelow'", LinearLayout.class);
    }

    /**
     * Subclasses that override this must call super.unbind(). It only sets the activity's fields
     * to null and leaves the views themselves untouched, so code that reads these fields
     * afterwards, such as a late callback, gets a NullPointerException.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The local copy keeps the activity reachable, so its fields can still be cleared after
        // the binding's own reference is dropped.
        BluetoothSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the state check fails on any
        // later call.
        this.target = null;

        // These are the same twenty fields the constructor assigns; a view added to or removed
        // from one list must be changed in the other as well.
        target.txtNameOfHA = null;
        target.txtBatteryAbove = null;
        target.txtSideAbove = null;
        target.txtHaAboveConnState = null;
        target.txtBatteryBelow = null;
        target.txtSideBelow = null;
        target.txtHaBelowConnState = null;
        target.btnBack = null;
        target.btnForgetTheDevice = null;
        target.imgHaAboveConnState = null;
        target.imgHABelowReconnect = null;
        target.imgHaBelowConnState = null;
        target.imgHAAboveReconnect = null;
        target.imgBatteryAbove = null;
        target.imgBatteryBelow = null;
        target.llBatteryAbove = null;
        target.llBatteryBelow = null;
        target.vDivider = null;
        target.llAbove = null;
        target.llBelow = null;
    }
}
