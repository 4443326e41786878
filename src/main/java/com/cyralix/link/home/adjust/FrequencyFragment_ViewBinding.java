/*
 * Fills FrequencyFragment's eight view fields from the view inflated in onCreateView and sets them
 * back to null on unbind. The fragment calls unbind from onDestroyView.
 */
package com.cyralix.link.home.adjust;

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
import com.cyralix.link.ui.components.FrequencySeekBarForWithBtnSofterSharper;
import com.kyleduo.switchbutton.SwitchButton;

public class FrequencyFragment_ViewBinding implements Unbinder {
    private FrequencyFragment target;

    /**
     * Only the two-argument form exists because the fragment passes its own inflated root. Each
     * lookup throws if the id is missing from that layout or the view has another class, and names
     * the field in the message.
     */
    @UiThread
    public FrequencyFragment_ViewBinding(FrequencyFragment target, View source) {
        this.target = target;

        target.btnSharper = Utils.findRequiredViewAsType(source, R.id.btnSharper, "field 'btnSharper'", Button.class);
        target.btnSofter = Utils.findRequiredViewAsType(source, R.id.btnSofter, "field 'btnSofter'", Button.class);
        target.sbFrequency = Utils.findRequiredViewAsType(source, R.id.sbFrequency, "field 'sbFrequency'", FrequencySeekBarForWithBtnSofterSharper.class);
        target.llSwitchForSides = Utils.findRequiredViewAsType(source, R.id.llSwitchForSides, "field 'llSwitchForSides'", LinearLayout.class);
        target.swSides = Utils.findRequiredViewAsType(source, R.id.swSides, "field 'swSides'", SwitchButton.class);
        target.txtLeft = Utils.findRequiredViewAsType(source, R.id.txtLeft, "field 'txtLeft'", TextView.class);
        target.txtRight = Utils.findRequiredViewAsType(source, R.id.txtRight, "field 'txtRight'", TextView.class);
        target.imgFrequency = Utils.findRequiredViewAsType(source, R.id.imgFrequency, "field 'imgFrequency'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FrequencyFragment target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of running again,
        // so the fragment must unbind exactly once for each view it creates.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on the fragment's view fields stay null until the next bind in onCreateView.
        target.btnSharper = null;
        target.btnSofter = null;
        target.sbFrequency = null;
        target.llSwitchForSides = null;
        target.swSides = null;
        target.txtLeft = null;
        target.txtRight = null;
        target.imgFrequency = null;
    }
}
