/*
 * Wires nine view fields of VolumeFragment from the given view by id and clears them again on
 * unbind. The fields come in three groups of three, for left, right and single: a LinearLayout
 * seek bar container, an ImageView mute button and a SeekBar. Every lookup is required and
 * type-checked, so a layout lacking any of these ids, or holding a different view type under one,
 * throws during construction.
 */
package com.cyralix.link.home.adjust;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;

public class VolumeFragment_ViewBinding implements Unbinder {
  private VolumeFragment target;

  @UiThread
  public VolumeFragment_ViewBinding(VolumeFragment target, View source) {
    this.target = target;

    // Each lookup names its field in the error message, so a failed binding points to the exact
    // missing view.
    target.llSeekBarLeft = Utils.findRequiredViewAsType(source, R.id.llSeekBarLeft, "field 'llSeekBarLeft'", LinearLayout.class);
    target.llSeekBarRight = Utils.findRequiredViewAsType(source, R.id.llSeekBarRight, "field 'llSeekBarRight'", LinearLayout.class);
    target.btnMuteLeft = Utils.findRequiredViewAsType(source, R.id.btnMuteLeft, "field 'btnMuteLeft'", ImageView.class);
    target.btnMuteRight = Utils.findRequiredViewAsType(source, R.id.btnMuteRight, "field 'btnMuteRight'", ImageView.class);
    target.btnMuteSingle = Utils.findRequiredViewAsType(source, R.id.btnMuteSingle, "field 'btnMuteSingle'", ImageView.class);
    target.llSeekBarSingle = Utils.findRequiredViewAsType(source, R.id.llSeekBarSingle, "field 'llSeekBarSingle'", LinearLayout.class);
    target.sbLeft = Utils.findRequiredViewAsType(source, R.id.sbLeft, "field 'sbLeft'", SeekBar.class);
    target.sbRight = Utils.findRequiredViewAsType(source, R.id.sbRight, "field 'sbRight'", SeekBar.class);
    target.sbSingle = Utils.findRequiredViewAsType(source, R.id.sbSingle, "field 'sbSingle'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VolumeFragment target = this.target;
    // Binding is single-use. After the first unbind the target is null, and a repeat call throws
    // instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All nine fields are nulled so the fragment no longer holds views after unbind.
    target.llSeekBarLeft = null;
    target.llSeekBarRight = null;
    target.btnMuteLeft = null;
    target.btnMuteRight = null;
    target.btnMuteSingle = null;
    target.llSeekBarSingle = null;
    target.sbLeft = null;
    target.sbRight = null;
    target.sbSingle = null;
  }
}
