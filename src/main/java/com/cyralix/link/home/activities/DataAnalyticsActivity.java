/*
 * Shows how long a hearing aid has been used in each memory, as a pie chart, an hours-and-minutes
 * total and two paged fragments (a percentage view and a digit view). Outside demo mode, onCreate
 * starts async reads of system NVM memory for each available side through the HearingAidParaReader
 * singleton. postReadCallback then reads two data-log parameters and a generated long log, stores
 * a new HearingAidDataLog on that side's model in the shared Configuration, and redraws if that
 * side is on screen. The left/right radio buttons switch the shown side and start a fresh read,
 * and a reported disconnection leads back to HomeActivity.
 */
package com.cyralix.link.home.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarivik.ArkException;
import com.quarivik.LogType;
import com.quarivik.Parameter;
import com.quarivik.ParameterSpace;
import com.cyralix.link.BaseActivity;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidDataLog;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.R;
import com.cyralix.link.home.HearingAidParaReader;
import com.cyralix.link.home.ParameterUtil;
import com.cyralix.link.home.analytics.UseTimeInDigitFragment;
import com.cyralix.link.home.analytics.UseTimeInPercentageFragment;
import com.cyralix.link.ui.UiUtils;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.cyralix.link.ui.dialog.ProgressDialog;
import com.cyralix.link.utils.EventsHandlers.EventBus;
import com.cyralix.link.utils.EventsHandlers.EventReceiver;
import com.cyralix.link.utils.StatusBarUtil;
import com.cyralix.link.utils.events.ConfigurationChangeEvent;
import com.cyralix.link.utils.events.ConnectionStateChangeEvent;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The side on screen is not held in a field of its own. digitFragment.getSide() serves as the
 * current side, so both fragments must always be given the same side together.
 */
public class DataAnalyticsActivity extends BaseActivity {

    private static final String TAG = "DataAnalyticsActivity";
    @BindView(R.id.btnBack)
    ImageView btnBack;

    @BindView(R.id.btnLeftSelect)
    RadioButton btnLeftSelect;

    @BindView(R.id.btnRightSelect)
    RadioButton btnRightSelect;

    /**
     * Cached Configuration singleton, set in onCreate before any listener can fire. It holds the
     * per-side hearing aid models and their data logs that the chart and totals are drawn from.
     */
    Configuration configuration;

    @BindView(R.id.pieChartUseTime)
    PieChart pieChartUseTime;

    @BindView(R.id.txtHours)
    TextView txtHours;

    @BindView(R.id.txtMinutes)
    TextView txtMinutes;

    @BindView(R.id.txtSide)
    TextView txtSide;

    //left / right
    @BindView(R.id.imgIndicatorLeft)
    ImageView imgIndicatorLeft;

    @BindView(R.id.imgIndicatorRight)
    ImageView imgIndicatorRight;

    @BindView(R.id.vpUseTime)
    ViewPager vpUseTime;

    /**
     * Both fragments are built once in onCreate and handed to the pager. They outlive page swaps
     * because the adapter returns these same instances from its list.
     */
    UseTimeInPercentageFragment percentageFragment;

    UseTimeInDigitFragment digitFragment;

    /**
     * Non-cancelable dialog passed to the reader so it can show progress during a read. It is
     * created in onCreate before the first read that uses it.
     */
    ProgressDialog progressDialog;

    /**
     * Keeps the scroll listener attached only to the fragment on the visible page, and moves the
     * filled dot indicator to match.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            Log.i(TAG, "onPageSelected : " + position);

            // Page 0 is the percentage fragment and page 1 the digit fragment, matching the order
            // they were added to listUseTimeFragments. Any other position changes nothing.
            if (position == 0) {
                percentageFragment.setOnScrollChangeListener();
                digitFragment.removeOnScrollChangeLister();
                imgIndicatorLeft.setImageResource(R.drawable.shape_dot_indicator_selected_data_analystics);
                imgIndicatorRight.setImageResource(R.drawable.shape_dot_indicator_unselected_data_analystics);
            } else if (position == 1) {
                percentageFragment.removeOnScrollChangeLister();
                digitFragment.setOnScrollChangeListener();
                imgIndicatorLeft.setImageResource(R.drawable.shape_dot_indicator_unselected_data_analystics);
                imgIndicatorRight.setImageResource(R.drawable.shape_dot_indicator_selected_data_analystics);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Runs only when the left button becomes checked; unchecking is ignored. A fresh read is
     * started every time, and any log already stored is drawn right away so the screen does not
     * wait for the read.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListenerLeft = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {

                // The read completes asynchronously through postReadCallback. That callback
                // redraws only if digitFragment still reports the left side, so switching away
                // before it returns keeps the newer selection on screen.
                HearingAidParaReader.instance()
                        .setProgressDialog(progressDialog)
                        .setWhichMemToRead(ParameterSpace.kSystemNvmMemory)
                        .addPostReadCallback(postReadCallback)
                        .readLeftParaAsync();

                txtSide.setText(getResources().getString(R.string.Left_Ear));

                // The sides are set before the early return below, so a later postReadCallback
                // sees Left as the shown side even when nothing can be drawn yet.
                percentageFragment.setSide(HearingAidModel.Side.Left);
                digitFragment.setSide(HearingAidModel.Side.Left);

                // The side label and fragment side change even when no left device is available
                // or its log is not read yet. The chart and totals then keep their previous
                // contents until the read above ends.
                if(!configuration.isHAAvailable(HearingAidModel.Side.Left) || configuration.getHA(HearingAidModel.Side.Left).getHearingAidDataLog() == null)
                    return;

                // Totals are set before the chart so both come from the same stored log. The two
                // fragment updates then read from the same per-side state.
                setTotalUseTime(HearingAidModel.Side.Left);

                setData(configuration.getHA(HearingAidModel.Side.Left).getHearingAidDataLog().getMinutesMemories());

                percentageFragment.updateUseTimePercentage();

                digitFragment.updateUseTimeDigit();
            }
        }
    };

    /**
     * Mirror of the left listener for the right side. It sets the label and fragment sides, starts
     * a right read, then draws any right log already stored.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListenerRight = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {

                HearingAidParaReader.instance()
                        .setProgressDialog(progressDialog)
                        .setWhichMemToRead(ParameterSpace.kSystemNvmMemory)
                        .addPostReadCallback(postReadCallback)
                        .readRightParaAsync();

                txtSide.setText(getResources().getString(R.string.Right_Ear));

                percentageFragment.setSide(HearingAidModel.Side.Right);
                digitFragment.setSide(HearingAidModel.Side.Right);

                if(!configuration.isHAAvailable(HearingAidModel.Side.Right) || configuration.getHA(HearingAidModel.Side.Right).getHearingAidDataLog() == null)
                    return;

                setTotalUseTime(HearingAidModel.Side.Right);

                setData(configuration.getHA(HearingAidModel.Side.Right).getHearingAidDataLog().getMinutesMemories());

                percentageFragment.updateUseTimePercentage();

                digitFragment.updateUseTimeDigit();
            }
        }
    };

    /**
     * Shared by every read started here. side tells which device answered, and ret says whether
     * the read succeeded. When ret is false nothing changes: no redraw, no dialog, and the
     * placeholder or previous data stays shown.
     */
    HearingAidParaReader.PostReadCallback postReadCallback = new HearingAidParaReader.PostReadCallback() {
        @Override
        public void postRead(final HearingAidModel.Side side, ParameterSpace space, boolean ret) {

            if (ret) {
                // Only a system NVM result is turned into a data log. A successful result for any
                // other space goes to the else branch, which zeroes the stored log and offers a
                // retry.
                if (space == ParameterSpace.kSystemNvmMemory) {
                    // The availability check guards against a device that went away between
                    // starting the read and this callback; the result for that side is then
                    // dropped.
                    if (side == HearingAidModel.Side.Left && configuration.isHAAvailable(HearingAidModel.Side.Left)) {
                        try {
                            // Both parameters must be readable. If either lookup or the log
                            // generation throws ArkException, the catch clears the stored log, so
                            // later side switches hit the null check and skip drawing.
                            Parameter parameter = ParameterUtil.getSystemParameter(HearingAidModel.Side.Left, "X_DL_Enable");
                            Log.i(TAG, "postRead() X_DL_Enable : " + parameter.getValue());

                            Parameter parameter_time_period = ParameterUtil.getSystemParameter(HearingAidModel.Side.Left, "X_DL_TimePeriod");
                            Log.i(TAG, "postRead() X_DL_TimePeriod : " + parameter_time_period.getValue());

                            // The long log text is passed with both parameter values into
                            // HearingAidDataLog, which derives the per-memory minute counts used
                            // by setTotalUseTime and setData.
                            String log = configuration.getHA(HearingAidModel.Side.Left).product.generateLog(LogType.kLong);
                            Log.i(TAG, "postRead() generate Log" + log);

                            // Replaces any previous log for this side, so the chart and totals
                            // reflect only the latest read, drawn while the left side is shown.
                            configuration.getHA(HearingAidModel.Side.Left).setHearingAidDataLog(new HearingAidDataLog(parameter.getValue(), parameter_time_period.getValue(), log));

                            // The null check is defensive right after the set. The side test is
                            // what matters: with both sides read at start-up, each result draws
                            // only when its side is the one shown.
                            if (configuration.getHA(HearingAidModel.Side.Left).getHearingAidDataLog() != null && digitFragment.getSide() == HearingAidModel.Side.Left) {
                                setTotalUseTime(HearingAidModel.Side.Left);
                                setData(configuration.getHA(HearingAidModel.Side.Left).getHearingAidDataLog().getMinutesMemories());
                            }

                            // Fragments refresh even when the chart was not redrawn. They are
                            // expected to read the side they were given, so a result for the
                            // hidden side leaves their visible output unchanged.
                            percentageFragment.updateUseTimePercentage();

                            digitFragment.updateUseTimeDigit();
                        } catch (ArkException e) {
                            // On failure the stored log becomes null rather than keeping old data,
                            // so the screen never mixes a failed read with an earlier log.
                            e.printStackTrace();
                            configuration.getHA(HearingAidModel.Side.Left).setHearingAidDataLog(null);
                        }
                    }
                    // Checked independently of the left branch; side holds one value, so at most
                    // one branch runs per callback.
                    if (side == HearingAidModel.Side.Right && configuration.isHAAvailable(HearingAidModel.Side.Right)) {
                        try {
                            Parameter parameter = ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, "X_DL_Enable");
                            Log.i(TAG, "X_DL_Enable : " + parameter.getValue());

                            Parameter parameter_time_period = ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, "X_DL_TimePeriod");
                            Log.i(TAG, "X_DL_TimePeriod : " + parameter_time_period.getValue());

                            String log = configuration.getHA(HearingAidModel.Side.Right).product.generateLog(LogType.kLong);
                            Log.i(TAG, "generate Log" + log);

                            configuration.getHA(HearingAidModel.Side.Right).setHearingAidDataLog(new HearingAidDataLog(parameter.getValue(), parameter_time_period.getValue(), log));


                            // Right data is drawn while the right side is shown. The fragments
                            // are told to refresh either way.
                            if (configuration.getHA(HearingAidModel.Side.Right).getHearingAidDataLog() != null && digitFragment.getSide() == HearingAidModel.Side.Right) {
                                setTotalUseTime(HearingAidModel.Side.Right);
                                setData(configuration.getHA(HearingAidModel.Side.Right).getHearingAidDataLog().getMinutesMemories());
                            }

                            percentageFragment.updateUseTimePercentage();

                            digitFragment.updateUseTimeDigit();
                        } catch (ArkException e) {
                            e.printStackTrace();
                            configuration.getHA(HearingAidModel.Side.Right).setHearingAidDataLog(null);
                        }
                    }
                } else {

                    // Zeroes the existing log in place and redraws, so the total shows 0 hours 0
                    // minutes and every slice has value zero. This step relies on that side
                    // already holding a data log.
                    configuration.getHA(side).getHearingAidDataLog().setAllDataZero();

                    setTotalUseTime(side);
                    setData(configuration.getHA(side).getHearingAidDataLog().getMinutesMemories());
                    // First listener retries a read of the same side with the same memory, dialog
                    // and callback, so a repeat result comes back through this same method. Second
                    // listener just dismisses.
                    DialogFactory.createAlertDialogAndShow(DataAnalyticsActivity.this, R.layout.dialog_4_1_5_data_loading_failed, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (side == HearingAidModel.Side.Left) {
                                HearingAidParaReader.instance()
                                        .setProgressDialog(progressDialog)
                                        .setWhichMemToRead(ParameterSpace.kSystemNvmMemory)
                                        .addPostReadCallback(postReadCallback)
                                        .readLeftParaAsync();
                            } else if (side == HearingAidModel.Side.Right) {
                                HearingAidParaReader.instance()
                                        .setProgressDialog(progressDialog)
                                        .setWhichMemToRead(ParameterSpace.kSystemNvmMemory)
                                        .addPostReadCallback(postReadCallback)
                                        .readRightParaAsync();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // DialogFactory.getDialog() is taken to be the dialog just created
                            // here, so it must not be replaced between showing and clicking.
                            DialogFactory.getDialog().dismiss();

                        }
                    });


                }
            }
        }
    };

    /**
     * Listens for configuration changes only between onStart and onStop. Only connection-state
     * changes for a known device are acted on.
     */
    private EventReceiver<ConfigurationChangeEvent> configurationChangedEventHandler = new EventReceiver<ConfigurationChangeEvent>() {
        public void onEvent(String event, ConfigurationChangeEvent change) {
            // The event's device address is mapped to a side. A side with no model fails the
            // isHANotNull test and the event is ignored.
            HearingAidModel.Side side = Configuration.instance().judgeSide(change.address);
            if (Configuration.instance().isHANotNull(side) && change.getContent() instanceof ConnectionStateChangeEvent) {
                // Only a disconnection raises the alert; a reconnect passes silently. Its button
                // dismisses and returns to HomeActivity.
                if (!Configuration.instance().getHA(side).connected) {

                    DialogFactory.createAlertDialogAndShow(DataAnalyticsActivity.this, R.layout.dialog_alert_disconnection, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogFactory.getDialog().dismiss();
                            quitCurrentActivity();
                        }
                    });

                }
            }
        }
    };

    ////////////////////////////////////////////Life cycle///////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_analytics);

        /// set status bar to fullform
        StatusBarUtil.setStatusBarFullTransparent(this);

        StatusBarUtil.setStatusTextColor(true, this);

        // Binding must come before any use of the annotated views below. Every chart, button and
        // text call in this method depends on it.
        ButterKnife.bind(this);

        configuration = Configuration.instance();

        // Built before the reads below, since the reader is handed this dialog and may show it
        // while they run.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);


        // Taps, rotation, labels and legend are turned off, so the chart works as a static display
        // whose only input is the data set.
        pieChartUseTime.setUsePercentValues(false);
        pieChartUseTime.getDescription().setEnabled(false);
        pieChartUseTime.setRotationEnabled(false);
        pieChartUseTime.setHighlightPerTapEnabled(false);
        pieChartUseTime.setDrawEntryLabels(false);
        pieChartUseTime.setDrawHoleEnabled(true);
        // The hole and the translucent circle get equal radii, so the translucent ring around the
        // hole has zero width and only the solid hole shows.
        pieChartUseTime.setHoleRadius(50.61728f);
        pieChartUseTime.setTransparentCircleRadius(50.61728f);
        pieChartUseTime.getLegend().setEnabled(false);

        final List<Fragment> listUseTimeFragments = new ArrayList<>();
        percentageFragment = new UseTimeInPercentageFragment();
        digitFragment = new UseTimeInDigitFragment();

        listUseTimeFragments.add(percentageFragment);
        listUseTimeFragments.add(digitFragment);

        // Demo mode reads nothing from devices and draws the left side's stored log at once. It
        // relies on the configuration holding a left model with a data log in that mode.
        if (configuration.isDemoMode) {

            setTotalUseTime(HearingAidModel.Side.Left);

            setData(configuration.getHA(HearingAidModel.Side.Left).getHearingAidDataLog().getMinutesMemories());


        } else {
            // With both sides present, the left read runs without the progress dialog and the
            // right read attaches it. Both share postReadCallback, which draws the result of the
            // side shown.
            if (configuration.isHAAvailable(HearingAidModel.Side.Left) && configuration.isHAAvailable(HearingAidModel.Side.Right)) {
                percentageFragment.setSide(HearingAidModel.Side.Left);
                digitFragment.setSide(HearingAidModel.Side.Left);

                // Side buttons are visible only when both devices exist; with one device the shown
                // side is fixed and the buttons are hidden.
                btnLeftSelect.setVisibility(View.VISIBLE);
                btnRightSelect.setVisibility(View.VISIBLE);

                txtSide.setText(getResources().getString(R.string.Left_Ear));

                // No progress dialog is set on this call; the right read that follows sets it on
                // the shared reader.
                HearingAidParaReader.instance()
                        .setWhichMemToRead(ParameterSpace.kSystemNvmMemory)
                        .addPostReadCallback(postReadCallback)
                        .readLeftParaAsync();

                HearingAidParaReader.instance()
                        .setProgressDialog(progressDialog)
                        .setWhichMemToRead(ParameterSpace.kSystemNvmMemory)
                        .addPostReadCallback(postReadCallback)
                        .readRightParaAsync();

            } else if (configuration.isHAAvailable(HearingAidModel.Side.Right) && !configuration.isHAAvailable(HearingAidModel.Side.Left)) {
                percentageFragment.setSide(HearingAidModel.Side.Right);
                digitFragment.setSide(HearingAidModel.Side.Right);

                btnLeftSelect.setVisibility(View.INVISIBLE);
                btnRightSelect.setVisibility(View.INVISIBLE);

                txtSide.setText(getResources().getString(R.string.Right_Ear));

                HearingAidParaReader.instance()
                        .setProgressDialog(progressDialog)
                        .setWhichMemToRead(ParameterSpace.kSystemNvmMemory)
                        .addPostReadCallback(postReadCallback)
                        .readRightParaAsync();

            } else if (configuration.isHAAvailable(HearingAidModel.Side.Left) && !configuration.isHAAvailable(HearingAidModel.Side.Right)) {
                percentageFragment.setSide(HearingAidModel.Side.Left);
                digitFragment.setSide(HearingAidModel.Side.Left);

                btnLeftSelect.setVisibility(View.INVISIBLE);
                btnRightSelect.setVisibility(View.INVISIBLE);

                txtSide.setText(getResources().getString(R.string.Left_Ear));

                HearingAidParaReader.instance()
                        .setProgressDialog(progressDialog)
                        .setWhichMemToRead(ParameterSpace.kSystemNvmMemory)
                        .addPostReadCallback(postReadCallback)
                        .readLeftParaAsync();

            }
        }

        // Listeners are attached after the initial side setup above, so that setup itself starts
        // no extra read.
        btnLeftSelect.setOnCheckedChangeListener(onCheckedChangeListenerLeft);

        btnRightSelect.setOnCheckedChangeListener(onCheckedChangeListenerRight);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The adapter hands out the prebuilt fragments by position. getCount is always 2, and
        // position 0 is the percentage view.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {

                Log.i(TAG, "getItem : " + position);
                return listUseTimeFragments.get(position);
            }

            @Override
            public int getCount() {
                return listUseTimeFragments.size();
            }
        };
        // The pager height is fixed at 609 dp, converted to pixels for this device, before the
        // adapter is set so the first layout uses it.
        vpUseTime.getLayoutParams().height = UiUtils.dp2px(this, 609);
        vpUseTime.setAdapter(adapter);

        vpUseTime.addOnPageChangeListener(onPageChangeListener);

        // Runs after the async reads have started. The chart shows a single placeholder slice
        // until a read completes and postReadCallback replaces it with real data; demo keeps its data.
        if (!configuration.isDemoMode) setDataEmpty();

        // Back just finishes this activity, unlike the disconnection path, which also starts
        // HomeActivity explicitly.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataAnalyticsActivity.this.finish();

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart pairs with unregistration in onStop, so disconnection dialogs
        // are never raised while the activity is stopped.
        EventBus.registerReceiver(configurationChangedEventHandler, ConfigurationChangeEvent.class.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.unregisterReceiver(configurationChangedEventHandler);
    }

    /////////////////////////////////////UI operations//////////////////////////////////////////////

    private void setDataEmpty() {

        // A single entry of value 1 fills the whole ring in the empty colour, since a pie with no
        // entries would draw nothing.
        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();

        yVals1.add(new PieEntry(1));

        PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
        dataSet.setDrawIcons(false);

        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        // This later call overrides the 3f set above, so slices are drawn with no gap. The same
        // pair appears in each chart builder below.
        dataSet.setSliceSpace(0);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(getResources().getColor(R.color.data_analytics_digit_item_bg_empty));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(pieChartUseTime));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChartUseTime.setData(data);

        // undo all highlights
        pieChartUseTime.highlightValues(null);

        pieChartUseTime.invalidate();
    }

    /**
     * Builds a five-slice chart from explicit values. Slice i takes colour i from the five named
     * colours in the order given, so argument order decides the colour.
     */
    private void setData(int mValue1, int mValue2, int mValue3, int mValue4, int mValue5) {

        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();

        yVals1.add(new PieEntry(mValue1));
        yVals1.add(new PieEntry(mValue2));
        yVals1.add(new PieEntry(mValue3));
        yVals1.add(new PieEntry(mValue4));
        yVals1.add(new PieEntry(mValue5));

        PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
        dataSet.setDrawIcons(false);

        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        dataSet.setSliceSpace(0);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(getResources().getColor(R.color.data_analytics_digit_item_bg_general));
        colors.add(getResources().getColor(R.color.data_analytics_digit_item_bg_traffic));
        colors.add(getResources().getColor(R.color.data_analytics_digit_item_bg_echo));
        colors.add(getResources().getColor(R.color.data_analytics_digit_item_bg_music));
        colors.add(getResources().getColor(R.color.data_analytics_digit_item_bg_recommend));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(pieChartUseTime));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChartUseTime.setData(data);

        // undo all highlights
        pieChartUseTime.highlightValues(null);

        pieChartUseTime.invalidate();
    }


    /**
     * Builds one slice per memory, in array order; an empty array yields a chart with no slices.
     * Example: {120, 60, 0, 30, 0} gives slices of 120, 60, 0, 30 and 0, and the zero slices take
     * no arc.
     */
    private void setData(int[] minutesMemories) {

        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();

        for (int i = 0; i < minutesMemories.length; i++)
            yVals1.add(new PieEntry(minutesMemories[i]));

        PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
        dataSet.setDrawIcons(false);

        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        dataSet.setSliceSpace(0);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colours come from a resource array and are used in order. Slice i gets the colour at i,
        // with MPAndroidChart cycling through the list when there are more slices than colours.
        int[] chartColors = getResources().getIntArray(R.array.data_analytic_colors);

        for (int i = 0; i < chartColors.length; i++)
            colors.add(chartColors[i]);

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(pieChartUseTime));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChartUseTime.setData(data);

        // undo all highlights
        pieChartUseTime.highlightValues(null);

        pieChartUseTime.invalidate();
    }

    /**
     * Fills count slices with random sizes, coloured from the five named colours.
     */
    private void setData(int count, float range) {

        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();

        for (int i = 0; i < count; i++) {
            // Each value lies in [range/5, range*1.2). Example: range 50 gives values from 10 up
            // to but not including 60, so no slice is ever zero.
            float val = (float) (Math.random() * range + range / 5f);

            yVals1.add(new PieEntry(val));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
        dataSet.setDrawIcons(false);

        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        dataSet.setSliceSpace(0);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(getResources().getColor(R.color.data_analytics_digit_item_bg_general));
        colors.add(getResources().getColor(R.color.data_analytics_digit_item_bg_traffic));
        colors.add(getResources().getColor(R.color.data_analytics_digit_item_bg_echo));
        colors.add(getResources().getColor(R.color.data_analytics_digit_item_bg_music));
        colors.add(getResources().getColor(R.color.data_analytics_digit_item_bg_recommend));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(pieChartUseTime));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChartUseTime.setData(data);

        // undo all highlights
        pieChartUseTime.highlightValues(null);

        pieChartUseTime.invalidate();
    }

    public void scrollPercentageView(int scrollDistance) {

        // Forwards a scroll distance to the percentage fragment without checking which page is
        // visible.
        percentageFragment.scrollPercentageView(scrollDistance);
    }

    public void scrollDigitView(int scrollDistance) {

        // Forwards a scroll distance to the digit fragment, the counterpart of
        // scrollPercentageView.
        digitFragment.scrollDigitView(scrollDistance);
    }

    /**
     * Writes the summed minutes of the side's log as hours and minutes. It leaves both texts
     * unchanged when the side has no model or no log.
     */
    private void setTotalUseTime(HearingAidModel.Side side) {

        if(Configuration.instance().getHA(side) == null)
            return;

        HearingAidDataLog hearingAidDataLog = Configuration.instance().getHA(side).getHearingAidDataLog();

        if (hearingAidDataLog != null) {

            // Summed as long, so adding many large minute counts cannot overflow int before the
            // division.
            long totalUseTime = 0L;

            for (int i = 0; i < hearingAidDataLog.getMinutesMemories().length; i++) {
                totalUseTime += hearingAidDataLog.getMinutesMemories()[i];
            }

            // Example: minutes {90, 45, 0, 30, 15} sum to 180, giving 3 hours and 0 minutes; a sum
            // of 75 gives 1 hour and 15 minutes.
            long lHours = totalUseTime / 60;
            long lMinute = totalUseTime % 60;

            txtHours.setText("" + lHours);
            txtMinutes.setText("" + lMinute);
        }
    }

    private void quitCurrentActivity() {
        // Starts HomeActivity explicitly, then finishes this one, so the user lands on the home
        // screen rather than on whatever activity was below.
        Intent intent = new Intent();
        intent.setClass(DataAnalyticsActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
        // Must follow startActivity and finish to apply the left-to-right slide to this
        // transition.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);

    }

}
