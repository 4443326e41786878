/*
 * Binds ten views of a DataAnalyticsActivity to its fields by id and clears them on unbind; the
 * views include a usage-time pie chart, a view pager and left/right radio selectors. The
 * single-argument constructor searches the activity's decor view, so the content view must be set
 * before binding. unbind works once per instance.
 */
package com.cyralix.link.home.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralix.link.R;
import com.github.mikephil.charting.charts.PieChart;

public class DataAnalyticsActivity_ViewBinding implements Unbinder {
    private DataAnalyticsActivity target;

    @UiThread
    public DataAnalyticsActivity_ViewBinding(DataAnalyticsActivity target) {
        // Delegates with the decor view as root; the layout has to be inflated by now.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DataAnalyticsActivity_ViewBinding(DataAnalyticsActivity target, View source) {
        this.target = target;

        // Each lookup is required, so an absent id or a view of another class throws, naming the
        // field through the quoted string.
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.txtHours = Utils.findRequiredViewAsType(source, R.id.txtHours, "field 'txtHours'", TextView.class);
        target.txtMinutes = Utils.findRequiredViewAsType(source, R.id.txtMinutes, "field 'txtMinutes'", TextView.class);
        // PieChart comes from the MPAndroidChart library, so the layout must declare that class at
        // this id or the cast check fails.
        target.pieChartUseTime = Utils.findRequiredViewAsType(source, R.id.pieChartUseTime, "field 'pieChartUseTime'", PieChart.class);
        target.vpUseTime = Utils.findRequiredViewAsType(source, R.id.vpUseTime, "field 'vpUseTime'", ViewPager.class);
        target.imgIndicatorLeft = Utils.findRequiredViewAsType(source, R.id.imgIndicatorLeft, "field 'imgIndicatorLeft'", ImageView.class);
        target.imgIndicatorRight = Utils.findRequiredViewAsType(source, R.id.imgIndicatorRight, "field 'imgIndicatorRight'", ImageView.class);
        target.btnLeftSelect = Utils.findRequiredViewAsType(source, R.id.btnLeftSelect, "field 'btnLeftSelect'", RadioButton.class);
        target.btnRightSelect = Utils.findRequiredViewAsType(source, R.id.btnRightSelect, "field 'btnRightSelect'", RadioButton.class);
        target.txtSide = Utils.findRequiredViewAsType(source, R.id.txtSide, "field 'txtSide'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DataAnalyticsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the field before clearing the views makes a second unbind throw rather than
        // silently repeat.
        this.target = null;

        target.btnBack = null;
        target.txtHours = null;
        target.txtMinutes = null;
        target.pieChartUseTime = null;
        target.vpUseTime = null;
        target.imgIndicatorLeft = null;
        target.imgIndicatorRight = null;
        target.btnLeftSelect = null;
        target.btnRightSelect = null;
        target.txtSide = null;
    }
}
