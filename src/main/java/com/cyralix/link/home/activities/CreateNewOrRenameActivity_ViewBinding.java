/*
 * Looks up nineteen views of a CreateNewOrRenameActivity by resource id and stores each one in the
 * matching activity field, then clears them all on unbind. One constructor searches the activity's
 * window decor view and the other searches any given root view. Both end in the two-argument form,
 * so the layout must already be inflated before either runs. Every lookup is required, so a
 * missing or mistyped view stops binding with an exception, and unbind may run only once per
 * instance.
 */
package com.cyralix.link.home.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;

public class CreateNewOrRenameActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields this instance fills. It is set in the constructor and nulled by
     * unbind, and that null is how a second unbind is detected.
     */
    private CreateNewOrRenameActivity target;

    @UiThread
    public CreateNewOrRenameActivity_ViewBinding(CreateNewOrRenameActivity target) {
        // Uses the window's decor view as the search root, so setContentView must have been called
        // first or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateNewOrRenameActivity_ViewBinding(CreateNewOrRenameActivity target, View source) {
        this.target = target;

        // Each call finds the view by id under source and casts it to the given class. The quoted
        // string names the field in the exception thrown when the view is absent or of another
        // type.
        target.txtViewSummary = Utils.findRequiredViewAsType(source, R.id.txtViewSummary, "field 'txtViewSummary'", TextView.class);
        target.txtModeNameBasedOn = Utils.findRequiredViewAsType(source, R.id.txtModeNameBasedOn, "field 'txtModeNameBasedOn'", TextView.class);
        target.llFrequencyLeft = Utils.findRequiredViewAsType(source, R.id.llFrequencyLeft, "field 'llFrequencyLeft'", LinearLayout.class);
        target.llFrequencyRight = Utils.findRequiredViewAsType(source, R.id.llFrequencyRight, "field 'llFrequencyRight'", LinearLayout.class);
        target.txtViewFrequencyBassValue = Utils.findRequiredViewAsType(source, R.id.txtViewFrequencyBassValue, "field 'txtViewFrequencyBassValue'", TextView.class);
        target.txtViewFrequencyTrebleValue = Utils.findRequiredViewAsType(source, R.id.txtViewFrequencyTrebleValue, "field 'txtViewFrequencyTrebleValue'", TextView.class);
        // Here and in the next two lines the resource id lacks the txtView prefix that the field
        // keeps, so renaming either side means updating the pair together.
        target.txtViewMicSpatialValue = Utils.findRequiredViewAsType(source, R.id.txtMicSpatialValue, "field 'txtViewMicSpatialValue'", TextView.class);
        target.txtViewNoiseReductionValue = Utils.findRequiredViewAsType(source, R.id.txtNoiseReductionValue, "field 'txtViewNoiseReductionValue'", TextView.class);
        target.txtViewTinnitusValue = Utils.findRequiredViewAsType(source, R.id.txtTinnitusValue, "field 'txtViewTinnitusValue'", TextView.class);
        target.edtProgramName = Utils.findRequiredViewAsType(source, R.id.edtProgramName, "field 'edtProgramName'", EditText.class);
        target.txtViewEdtCheckInfo = Utils.findRequiredViewAsType(source, R.id.txtViewEdtCheckInfo, "field 'txtViewEdtCheckInfo'", TextView.class);
        target.imgClearAllChars = Utils.findRequiredViewAsType(source, R.id.imgClearAllChars, "field 'imgClearAllChars'", ImageView.class);
        target.llVolume = Utils.findRequiredViewAsType(source, R.id.llVolume, "field 'llVolume'", LinearLayout.class);
        // The id llSaveNewMode is bound to the field btnSaveNewMode, and the view is typed as a
        // LinearLayout, not a button class.
        target.btnSaveNewMode = Utils.findRequiredViewAsType(source, R.id.llSaveNewMode, "field 'btnSaveNewMode'", LinearLayout.class);
        target.imgSaveNewMode = Utils.findRequiredViewAsType(source, R.id.imgSaveNewMode, "field 'imgSaveNewMode'", ImageView.class);
        target.txtSaveNewMode = Utils.findRequiredViewAsType(source, R.id.txtSaveNewMode, "field 'txtSaveNewMode'", TextView.class);
        target.btnClose = Utils.findRequiredViewAsType(source,R.id.btnClose,"field 'btnClose'",ImageView.class);
        target.imgBasedOn = Utils.findRequiredViewAsType(source,R.id.imgBasedOn,"field 'imgBasedOn'",ImageView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source,R.id.txtTitle,"field 'txtTitle'",TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target to a local, then clears the instance field before nulling the views,
        // so a repeated call finds null and throws instead of clearing twice.
        CreateNewOrRenameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference means the activity object no longer holds the views after
        // unbind.
        target.txtViewSummary = null;
        target.txtModeNameBasedOn = null;
        target.llFrequencyLeft = null;
        target.llFrequencyRight = null;
        target.txtViewFrequencyBassValue = null;
        target.txtViewFrequencyTrebleValue = null;
        target.txtViewMicSpatialValue = null;
        target.txtViewNoiseReductionValue = null;
        target.txtViewTinnitusValue = null;
        target.edtProgramName = null;
        target.txtViewEdtCheckInfo = null;
        target.imgClearAllChars = null;
        target.llVolume = null;
        target.btnSaveNewMode = null;
        target.imgSaveNewMode = null;
        target.txtSaveNewMode = null;
        target.btnClose = null;
        target.imgBasedOn = null;
        target.txtTitle = null;
    }
}
