/*
 * Lets the user shift a hearing aid's frequency response sharper or softer, per side, with two
 * buttons and a seek bar. Outside demo mode each press first steps the soundQuality parameters and
 * writes them to the aid, then moves that side's step counter and the bar. The bar's settled-value
 * callback redraws the image, enables or disables the buttons at the ends, flags the tab as
 * changed and asks the host AdjustActivity, which the host must be, to refresh its reset and save
 * buttons. Reset reloads the stored values from AdjustUtil and replays single steps to bring each
 * aid back to them.
 */
package com.cyralix.link.home.adjust;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.R;
import com.cyralix.link.db.entities.SoundQuality;
import com.cyralix.link.home.AdjustData;
import com.cyralix.link.home.AdjustUtil;
import com.cyralix.link.home.HearingAidParaWriter;
import com.cyralix.link.home.ParameterUtil;
import com.cyralix.link.home.activities.AdjustActivity;
import com.cyralix.link.ui.UiUtils;
import com.cyralix.link.ui.components.FrequencySeekBarForWithBtnSofterSharper;
import com.kyleduo.switchbutton.SwitchButton;

public class FrequencyFragment extends AdjustBaseFragment {

    private static final String TAG = "FrequencyFragment";

    Unbinder unbinder;

    @BindView(R.id.btnSharper)
    Button btnSharper;
    @BindView(R.id.btnSofter)
    Button btnSofter;
    @BindView(R.id.sbFrequency)
    FrequencySeekBarForWithBtnSofterSharper sbFrequency;

    @BindView(R.id.llSwitchForSides)
    LinearLayout llSwitchForSides;
    @BindView(R.id.swSides)
    SwitchButton swSides;
    @BindView(R.id.txtLeft)
    TextView txtLeft;
    @BindView(R.id.txtRight)
    TextView txtRight;

    @BindView(R.id.imgFrequency)
    ImageView imgFrequency;

    /**
     * Records which side's counter the bar shows; updateViews sets it.
     */
    boolean isRightChecked = false;

    /**
     * The side that button presses and the seek-bar callback act on. It is set through setSide
     * before the view is created and changed later by the side switch.
     */
    HearingAidModel.Side side = HearingAidModel.Side.Left;

    /**
     * Per-side step positions on the bar's scale. Both start at 5, which equals
     * zeroIndexFrequency, so a new fragment starts neutral unless the setters run before
     * onCreateView.
     */
    private int frequencyLeft = AdjustUtil.FREQUENCY_ZERO_INDEX;
    private int frequencyRight = AdjustUtil.FREQUENCY_ZERO_INDEX;
    /**
     * Parameter set for the active side. Outside demo mode it is read from ParameterUtil and then
     * replaced by the value returned from each lowFrequencyAdd or highFrequencyAdd call. In demo
     * mode it stays null and is never used.
     */
    private SoundQuality soundQuality;

    /**
     * Bar index treated as neutral: values above it count as sharper and values below it as
     * softer. It drives both the bar's zero mark and the image choice.
     */
    int zeroIndexFrequency = AdjustUtil.FREQUENCY_ZERO_INDEX;
    int currentFrequency = AdjustUtil.FREQUENCY_ZERO_INDEX;

    public void setSide(HearingAidModel.Side side) {
        this.side = side;
    }

    /**
     * Shows the selected side's label in white and greys the other, then moves the bar to that
     * side's stored value. It changes neither side nor currentFrequency.
     */
    private void updateViews(boolean isRight) {
        Log.e(TAG, "updateViews() currentFrequency = " + currentFrequency);
        isRightChecked = isRight;
        if (isRightChecked) {
            txtRight.setTextColor(Color.WHITE);
            txtLeft.setTextColor(0xFFC8C8C8);

            sbFrequency.setProgress(frequencyRight);
        } else {
            txtRight.setTextColor(0xFFC8C8C8);
            txtLeft.setTextColor(Color.WHITE);

            sbFrequency.setProgress(frequencyLeft);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_home_frequency, null, false);
        unbinder = ButterKnife.bind(this, view);

        ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
        ((AdjustActivity) getActivity()).checkAndUpdateStatesOfSaveButton();

        isActive = true;

        // Fetched once, for the side chosen at creation; switching sides later does not fetch it
        // again.
        if (!(Configuration.instance().isDemoMode)) {
            soundQuality = ParameterUtil.getSoundQualityData(getContext(), side);
        }

        // currentFrequency takes the chosen side's stored step, so the image and button states
        // below start from that value.
        if (side == HearingAidModel.Side.Left) {
            isRightChecked = false;

            currentFrequency = frequencyLeft;
        } else {
            isRightChecked = true;

            currentFrequency = frequencyRight;
        }

        updateFrequencyImg(side);
        // The neutral index is set on the bar before updateViews applies the stored progress.
        sbFrequency.setIndexOfZero(zeroIndexFrequency);
        updateViews(isRightChecked);
        swSides.setCheckedImmediatelyNoEvent(isRightChecked);

        // Disables Sharper or Softer at once if the starting value already sits at the bar's max
        // or min.
        setStateOfBtnSharperAndSofter(currentFrequency);

        // Flipping the switch only retargets later presses and redraws the labels and the bar;
        // checked means Right.
        swSides.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "isChecked : " + isChecked);

                if (isChecked) {
                    side = HearingAidModel.Side.Right;
                } else {
                    side = HearingAidModel.Side.Left;
                }

                updateViews(isChecked);
            }
        });

        btnSofter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick() btnSofter");

                // The aid is written only outside demo mode and only when the current side is
                // available, with setWriteNvm(false). The counter and bar move in demo mode, where
                // only the UI changes, or once the aid is stepped.
                if (!Configuration.instance().isDemoMode) {
                    if (Configuration.instance().isHAAvailable(side)) {
                        // Softer is paired with lowFrequencyAdd and a counter decrement, the same
                        // pairing the reset logic relies on.
                        soundQuality = ParameterUtil.lowFrequencyAdd(side, soundQuality);

                        HearingAidParaWriter.instance().setWriteNvm(false).writeParameters(side);
                    } else {
                        return;
                    }
                }

                // logic irrelevant to hearing aid
                frequencySub();
            }
        });

        btnSharper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick() btnSharper");

                if (!Configuration.instance().isDemoMode) {
                    if (Configuration.instance().isHAAvailable(side)) {
                        // Sharper is paired with highFrequencyAdd and a counter increment.
                        soundQuality = ParameterUtil.highFrequencyAdd(side, soundQuality);

                        HearingAidParaWriter.instance().setWriteNvm(false).writeParameters(side);
                    } else {
                        return;
                    }
                }

                // logic irrelevant to hearing aid
                frequencyAdd();
            }
        });

        // Outside demo mode, with fewer than both aids available, only one side can be adjusted.
        // The switch is therefore hidden and the bar is moved down 50 dp.
        if (!(Configuration.instance().isDemoMode) && (!(Configuration.instance().isHAAvailable(HearingAidModel.Side.Left)) || !(Configuration.instance().isHAAvailable(HearingAidModel.Side.Right)))) {
            llSwitchForSides.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sbFrequency.getLayoutParams();
            lp.topMargin = UiUtils.dp2px(getContext(), 50.0f);
            sbFrequency.setLayoutParams(lp);
        }

        return view;
    }

    /**
     * Moves the active side's counter down one step and updates the bar. No clamping is done here;
     * the range relies on setStateOfBtnSharperAndSofter disabling Softer at the bar's min.
     */
    private void frequencySub() {

        if (side == HearingAidModel.Side.Left) {
            Log.e(TAG, "frequencySub() frequencyLeft = " + frequencyLeft);

            currentFrequency = --frequencyLeft;
        } else {
            Log.e(TAG, "frequencySub() frequencyRight = " + frequencyRight);

            currentFrequency = --frequencyRight;
        }
        Log.e(TAG, "frequencySub() currentFrequency = " + currentFrequency);

        sbFrequency.setProgress(currentFrequency);
    }

    /**
     * Mirror of frequencySub: moves the active side one step up, and Sharper is disabled at the
     * bar's max.
     */
    private void frequencyAdd() {

        if (side == HearingAidModel.Side.Left) {
            Log.e(TAG, "frequencyAdd() frequencyLeft = " + frequencyLeft);

            currentFrequency = ++frequencyLeft;
        } else {
            Log.e(TAG, "frequencyAdd() frequencyRight = " + frequencyRight);

            currentFrequency = ++frequencyRight;
        }
        Log.e(TAG, "frequencyAdd() currentFrequency = " + currentFrequency);

        sbFrequency.setProgress(currentFrequency);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered on every onStart; only getProgressOnFinally does any work, and the other two
        // callbacks are empty.
        sbFrequency.setOnProgressChangedListener(new FrequencySeekBarForWithBtnSofterSharper.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(FrequencySeekBarForWithBtnSofterSharper seekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnFinally(FrequencySeekBarForWithBtnSofterSharper seekBar, int progress, float progressFloat, boolean fromUser) {
                Log.i(TAG, "sbFrequency : " + progress);

                setStateOfBtnSharperAndSofter(progress);

                // Any settled value marks the tab as changed and refreshes the host's reset and
                // save buttons, even when the value equals the default.
                isDifferentFromDefault = true;

                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();

                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfSaveButton();

                Log.i(TAG, "side : " + side);

                // Left- and right-specific images are used in demo mode or when both aids are
                // connected; otherwise a single generic image is shown. Example: progress 7
                // against zero index 5 on the Left side shows img_frequency_sharper_l, and
                // progress 5 shows the neutral image for either side.
                if (Configuration.instance().isDemoMode || Configuration.instance().isBothConnected()) {

                    if (progress > zeroIndexFrequency) {
                        if (side == HearingAidModel.Side.Left) {
                            imgFrequency.setImageResource(R.mipmap.img_frequency_sharper_l);
                        } else if (side == HearingAidModel.Side.Right) {
                            imgFrequency.setImageResource(R.mipmap.img_frequency_sharper_r);
                        }
                    } else if (progress == zeroIndexFrequency) {
                        if (side == HearingAidModel.Side.Left) {
                            imgFrequency.setImageResource(R.mipmap.img_frequency_avator);
                        } else if (side == HearingAidModel.Side.Right) {
                            imgFrequency.setImageResource(R.mipmap.img_frequency_avator);
                        }
                    } else if (progress < zeroIndexFrequency) {
                        if (side == HearingAidModel.Side.Left) {
                            imgFrequency.setImageResource(R.mipmap.img_frequency_softer_l);
                        } else if (side == HearingAidModel.Side.Right) {
                            imgFrequency.setImageResource(R.mipmap.img_frequency_softer_r);
                        }
                    }
                } else {

                    if (progress > zeroIndexFrequency) {
                        imgFrequency.setImageResource(R.mipmap.img_frequency_sharper);
                    } else if (progress == zeroIndexFrequency) {
                        imgFrequency.setImageResource(R.mipmap.img_frequency_avator);
                    } else if (progress < zeroIndexFrequency) {
                        imgFrequency.setImageResource(R.mipmap.img_frequency_softer);
                    }

                }

            }

            @Override
            public void getProgressOnActionUp(FrequencySeekBarForWithBtnSofterSharper seekBar, int progress, float progressFloat) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs after super.onDestroyView, which has already cleared isActive; the bound view
        // fields are null afterwards.
        unbinder.unbind();
    }

    @Override
    public void adaptedFunctionOfResetButton() {
        // reset frequency
        if (Configuration.instance().isDemoMode) {
            // Demo mode only restores the stored left and right values and the UI; nothing is
            // written to an aid.
            AdjustData adjustData = AdjustUtil.getDataDemo();

            frequencyLeft = adjustData.getFrequencyLeft();
            frequencyRight = adjustData.getFrequencyRight();

            if (side == HearingAidModel.Side.Left) {
                currentFrequency = frequencyLeft;
            } else {
                currentFrequency = frequencyRight;
            }
            Log.e(TAG, "adaptedFunctionOfResetButton() currentFrequency = " + currentFrequency);

            updateFrequencyImg(side);
            sbFrequency.setProgress(currentFrequency);

            setStateOfBtnSharperAndSofter(currentFrequency);
        } else {
            AdjustData adjustData = AdjustUtil.getData();

            int[] frequencyAfterSubOrAdditional = {frequencyLeft, frequencyRight};
            frequencyLeft = adjustData.getFrequencyLeft();
            frequencyRight = adjustData.getFrequencyRight();

            if (side == HearingAidModel.Side.Left) {
                currentFrequency = frequencyLeft;
            } else {
                currentFrequency = frequencyRight;
            }
            Log.e(TAG, "adaptedFunctionOfResetButton() currentFrequency = " + currentFrequency);

            // Each side's counter is the step its aid reached through button presses, and the loops
            // replay single steps back to that side's stored value. Example: counter at 7 and
            // stored 5 gives two lowFrequencyAdd calls; counter at 3 and stored 5 gives two
            // highFrequencyAdd calls; equal values run neither loop.
            int[] stored = {frequencyLeft, frequencyRight};
            HearingAidModel.Side[] sides = {HearingAidModel.Side.Left, HearingAidModel.Side.Right};
            for (int s = 0; s < sides.length; s++) {
                // <, -, softer; >, +, sharper
                if (stored[s] < frequencyAfterSubOrAdditional[s]) {
                    for (int i=0; i<(frequencyAfterSubOrAdditional[s]-stored[s]); i++) {
                        soundQuality = ParameterUtil.lowFrequencyAdd(sides[s], soundQuality);

                    }
                } else {
                    for (int i=0; i<(stored[s]-frequencyAfterSubOrAdditional[s]); i++) {
                        soundQuality = ParameterUtil.highFrequencyAdd(sides[s], soundQuality);
                    }
                }
            }

            updateFrequencyImg(side);
            sbFrequency.setProgress(currentFrequency);

            setStateOfBtnSharperAndSofter(currentFrequency);

            // The replayed parameters are written once, after all steps, to each available side.
            HearingAidParaWriter.instance().setWriteNvm(false).writeParameters();
        }
    }

    /**
     * At the bar's max only Softer stays enabled, at its min only Sharper, and in between both are
     * enabled.
     */
    private void setStateOfBtnSharperAndSofter(int progress) {
        if (progress == sbFrequency.getMax()) {
            btnSharper.setEnabled(false);
            btnSofter.setEnabled(true);
        } else if (progress == sbFrequency.getMin()) {
            btnSofter.setEnabled(false);
            btnSharper.setEnabled(true);
        } else {
            btnSofter.setEnabled(true);
            btnSharper.setEnabled(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.i(TAG, "onAttach");
    }

    @Override
    public void setViewActive(boolean isActive) {

    }

    @Override
    public void onBackPressed() {

    }

    /**
     * These setters set the starting position only if they are called before onCreateView reads
     * the values; later calls change the counter without moving the bar.
     */
    public void setFrequencyLeft(int frequencyLeft) {
        this.frequencyLeft = frequencyLeft;
    }

    public void setFrequencyRight(int frequencyRight) {
        this.frequencyRight = frequencyRight;
    }

    public int getFrequencyLeft() {
        return frequencyLeft;
    }

    public int getFrequencyRight() {
        return frequencyRight;
    }

    /**
     * Makes the same three-way image choice as the seek-bar callback, but from currentFrequency
     * and the given side instead of a reported progress.
     */
    private void updateFrequencyImg(HearingAidModel.Side side) {
        if (Configuration.instance().isDemoMode || Configuration.instance().isBothConnected()) {

            if (currentFrequency > zeroIndexFrequency) {
                if (side == HearingAidModel.Side.Left) {
                    imgFrequency.setImageResource(R.mipmap.img_frequency_sharper_l);
                } else if (side == HearingAidModel.Side.Right) {
                    imgFrequency.setImageResource(R.mipmap.img_frequency_sharper_r);
                }
            } else if (currentFrequency == zeroIndexFrequency) {
                if (side == HearingAidModel.Side.Left) {
                    imgFrequency.setImageResource(R.mipmap.img_frequency_avator);
                } else if (side == HearingAidModel.Side.Right) {
                    imgFrequency.setImageResource(R.mipmap.img_frequency_avator);
                }
            } else if (currentFrequency < zeroIndexFrequency) {
                if (side == HearingAidModel.Side.Left) {
                    imgFrequency.setImageResource(R.mipmap.img_frequency_softer_l);
                } else if (side == HearingAidModel.Side.Right) {
                    imgFrequency.setImageResource(R.mipmap.img_frequency_softer_r);
                }
            }
        } else {

            if (currentFrequency > zeroIndexFrequency) {
                imgFrequency.setImageResource(R.mipmap.img_frequency_sharper);
            } else if (currentFrequency == zeroIndexFrequency) {
                imgFrequency.setImageResource(R.mipmap.img_frequency_avator);
            } else if (currentFrequency < zeroIndexFrequency) {
                imgFrequency.setImageResource(R.mipmap.img_frequency_softer);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the bar's value bubble whenever the fragment stops.
        sbFrequency.hideBubble();
    }
}
