/*
 * A settings screen that lets the user preview the hearing aids' notification tones and set their
 * loudness with seek bars. onCreate picks the amplitude parameters of whichever aid is connected,
 * builds one or two seek bars per tone group to match the connected sides, and routes each
 * released bar to new parameter values and a background write. Tapping a tone row swaps its play
 * icon for an animation and starts a play task for each side; the task's completion swaps them
 * back. While the screen is started, a configuration-event receiver watches for an aid
 * disconnecting and then sends the user back to HomeActivity.
 */
package com.cyralix.link.home.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.quarivik.ArkException;
import com.quarivik.AsyncResult;
import com.quarivik.Parameter;
import com.quarivik.ParameterSpace;
import com.quarivik.Product;
import com.cyralix.link.BaseActivity;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.R;
import com.cyralix.link.home.ParameterUtil;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.cyralix.link.utils.EventsHandlers.EventBus;
import com.cyralix.link.utils.EventsHandlers.EventReceiver;
import com.cyralix.link.utils.StatusBarUtil;
import com.cyralix.link.utils.events.ConfigurationChangeEvent;
import com.cyralix.link.utils.events.ConnectionStateChangeEvent;

import java.util.ArrayList;
import java.util.List;

public class NotificationTonesActivity extends BaseActivity {
    /**
     * Log tag, taken from the class's simple name at runtime.
     */
    private static final String TAG = NotificationTonesActivity.class.getSimpleName();
    @BindView(R.id.btnBack)
    ImageView btnBack;

    @BindView(R.id.btnPlayIndicatorModeA)
    RelativeLayout btnPlayIndicatorModeA;
    @BindView(R.id.lottieViewModeA)
    LottieAnimationView lottieViewModeA;
    @BindView(R.id.imgPlayModeA)
    ImageView imgPlayModeA;

    @BindView(R.id.btnPlayIndicatorModeB)
    RelativeLayout btnPlayIndicatorModeB;
    @BindView(R.id.lottieViewModeB)
    LottieAnimationView lottieViewModeB;
    @BindView(R.id.imgPlayModeB)
    ImageView imgPlayModeB;

    @BindView(R.id.btnPlayIndicatorModeC)
    RelativeLayout btnPlayIndicatorModeC;
    @BindView(R.id.lottieViewModeC)
    LottieAnimationView lottieViewModeC;
    @BindView(R.id.imgPlayModeC)
    ImageView imgPlayModeC;

    @BindView(R.id.btnPlayIndicatorModeD)
    RelativeLayout btnPlayIndicatorModeD;
    @BindView(R.id.lottieViewModeD)
    LottieAnimationView lottieViewModeD;
    @BindView(R.id.imgPlayModeD)
    ImageView imgPlayModeD;

    @BindView(R.id.btnPlayIndicatorModeE)
    RelativeLayout btnPlayIndicatorModeE;
    @BindView(R.id.lottieViewModeE)
    LottieAnimationView lottieViewModeE;
    @BindView(R.id.imgPlayModeE)
    ImageView imgPlayModeE;

    @BindView(R.id.btnPlayIndicatorModeF)
    RelativeLayout btnPlayIndicatorModeF;
    @BindView(R.id.lottieViewModeF)
    LottieAnimationView lottieViewModeF;
    @BindView(R.id.imgPlayModeF)
    ImageView imgPlayModeF;

    @BindView(R.id.btnPlayIndicatorModeG)
    RelativeLayout btnPlayIndicatorModeG;
    @BindView(R.id.lottieViewModeG)
    LottieAnimationView lottieViewModeG;
    @BindView(R.id.imgPlayModeG)
    ImageView imgPlayModeG;

    @BindView(R.id.btnPlayIndicatorModeH)
    RelativeLayout btnPlayIndicatorModeH;
    @BindView(R.id.lottieViewModeH)
    LottieAnimationView lottieViewModeH;
    @BindView(R.id.imgPlayModeH)
    ImageView imgPlayModeH;

    @BindView(R.id.btnPlayIndicatorLowBattery)
    RelativeLayout btnPlayIndicatorLowBattery;
    @BindView(R.id.lottieViewLowBattery)
    LottieAnimationView lottieViewLowBattery;
    @BindView(R.id.imgPlayLowBattery)
    ImageView imgPlayLowBattery;

    /**
     * The nine tone animations (memories A to H, then low battery); the click handler hides every
     * one of them before showing the one for the tapped row.
     */
    List<LottieAnimationView> lottieAnimationViewList = new ArrayList<>();
    /**
     * The nine play icons, in a different order from the animation list; order does not matter
     * because the click handler only ever makes all of them visible together.
     */
    List<ImageView> imgPlayList = new ArrayList<ImageView>();

    @BindView(R.id.containerLowBattery)
    LinearLayout containerLowBattery;
    @BindView(R.id.containerSwitchMode)
    LinearLayout containerSwitchMode;
    /**
     * Shared Configuration singleton, fetched once in onCreate and later read for the demo-mode
     * flag.
     */
    Configuration configuration;
    private boolean isBusy = false;
    /**
     * Row most recently tapped; each finished play task restores the icons of this row, whichever
     * row started that task.
     */
    ViewGroup viewGroupIndicatorClickedLastTime;

    /**
     * Amplitude parameters for memories A to H (Amplitude5 to Amplitude12) and low battery
     * (Amplitude13), all read from one aid's system parameters.
     */
    Parameter paraAmplitudeMemoryA, paraAmplitudeMemoryB, paraAmplitudeMemoryC, paraAmplitudeMemoryD, paraAmplitudeMemoryE,
            paraAmplitudeMemoryF, paraAmplitudeMemoryG, paraAmplitudeMemoryH, paraAmplitudeLowBattery;

    /**
     * Created on the main thread in onCreate, so runnables posted to it in demo mode update views
     * on that thread.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_tones);
        // Binding must come before any use of the @BindView fields below; until this call they are
        // still null.
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarFullTransparent(this);
        StatusBarUtil.setStatusTextColor(true, this);
        // Views and listeners are wired in a fixed order: parameters first, then the seek bars
        // that write them, then the play buttons.
        handler = new Handler();

        lottieAnimationViewList.add(lottieViewModeA);
        lottieAnimationViewList.add(lottieViewModeB);
        lottieAnimationViewList.add(lottieViewModeC);
        lottieAnimationViewList.add(lottieViewModeD);
        lottieAnimationViewList.add(lottieViewModeE);
        lottieAnimationViewList.add(lottieViewModeF);
        lottieAnimationViewList.add(lottieViewModeG);
        lottieAnimationViewList.add(lottieViewModeH);
        lottieAnimationViewList.add(lottieViewLowBattery);

        imgPlayList.add(imgPlayLowBattery);
        imgPlayList.add(imgPlayModeA);
        imgPlayList.add(imgPlayModeB);
        imgPlayList.add(imgPlayModeC);
        imgPlayList.add(imgPlayModeD);
        imgPlayList.add(imgPlayModeE);
        imgPlayList.add(imgPlayModeF);
        imgPlayList.add(imgPlayModeG);
        imgPlayList.add(imgPlayModeH);

        // The nine amplitude parameters are read from the left aid when it is present and only
        // otherwise from the right one; in the two-sided case the right bars set the right aid's
        // own parameters, which its write sends. Each parameter is left null when
        // neither aid is available.
        configuration = Configuration.instance();
        if (configuration.isHAAvailable(HearingAidModel.Side.Left)) {
            paraAmplitudeMemoryA = ParameterUtil.getSystemParameter(HearingAidModel.Side.Left, getString(R.string.X_AI_Amplitude5));
            paraAmplitudeMemoryB = ParameterUtil.getSystemParameter(HearingAidModel.Side.Left, getString(R.string.X_AI_Amplitude6));
            paraAmplitudeMemoryC = ParameterUtil.getSystemParameter(HearingAidModel.Side.Left, getString(R.string.X_AI_Amplitude7));
            paraAmplitudeMemoryD = ParameterUtil.getSystemParameter(HearingAidModel.Side.Left, getString(R.string.X_AI_Amplitude8));
            paraAmplitudeMemoryE = ParameterUtil.getSystemParameter(HearingAidModel.Side.Left, getString(R.string.X_AI_Amplitude9));
            paraAmplitudeMemoryF = ParameterUtil.getSystemParameter(HearingAidModel.Side.Left, getString(R.string.X_AI_Amplitude10));
            paraAmplitudeMemoryG = ParameterUtil.getSystemParameter(HearingAidModel.Side.Left, getString(R.string.X_AI_Amplitude11));
            paraAmplitudeMemoryH = ParameterUtil.getSystemParameter(HearingAidModel.Side.Left, getString(R.string.X_AI_Amplitude12));
            paraAmplitudeLowBattery = ParameterUtil.getSystemParameter(HearingAidModel.Side.Left, getString(R.string.X_AI_Amplitude13));
        } else if (configuration.isHAAvailable(HearingAidModel.Side.Right)) {
            paraAmplitudeMemoryA = ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude5));
            paraAmplitudeMemoryB = ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude6));
            paraAmplitudeMemoryC = ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude7));
            paraAmplitudeMemoryD = ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude8));
            paraAmplitudeMemoryE = ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude9));
            paraAmplitudeMemoryF = ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude10));
            paraAmplitudeMemoryG = ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude11));
            paraAmplitudeMemoryH = ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude12));
            paraAmplitudeLowBattery = ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude13));
        }

        // Both aids connected: each tone group gets a two-bar layout, one bar per side, and all
        // four bars share one listener that tells them apart by reference.
        if (configuration.isHAAvailable(HearingAidModel.Side.Left) && configuration.isHAAvailable(HearingAidModel.Side.Right)) {
            View viewSBLowBattery = LayoutInflater.from(NotificationTonesActivity.this).inflate(R.layout.content_low_battery_double_seekbar_notification_tones, null);
            seekBarLowBatteryLeft = viewSBLowBattery.findViewById(R.id.sbLeft);
            seekBarLowBatteryRight = viewSBLowBattery.findViewById(R.id.sbRight);
            // Progress runs from 0 to 80 and is written to the parameters unchanged, so a thumb at
            // the middle of the track writes 40.
            seekBarLowBatteryLeft.setMax(80);
            seekBarLowBatteryRight.setMax(80);

            View viewSBSwitchMode = LayoutInflater.from(NotificationTonesActivity.this).inflate(R.layout.content_low_battery_double_seekbar_notification_tones, null);
            seekModeSwitchLeft = viewSBSwitchMode.findViewById(R.id.sbLeft);
            seekModeSwitchRight = viewSBSwitchMode.findViewById(R.id.sbRight);
            seekModeSwitchLeft.setMax(80);
            seekModeSwitchRight.setMax(80);

            containerLowBattery.addView(viewSBLowBattery);
            containerSwitchMode.addView(viewSBSwitchMode);


            // Only the release of a drag writes anything; progress changes made while dragging are
            // ignored, so each drag causes at most one write per side.
            SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progressValue = seekBar.getProgress();
                    Log.i(TAG, "progress of seekbar : " + progressValue);

                    // Low-battery bars change a single parameter (Amplitude13) on their own side
                    // and then write that side's active memory.
                    if (seekBar == seekBarLowBatteryLeft) {
                        try {
                            paraAmplitudeLowBattery.setValue(progressValue);
                            new WriteVolumeOfAcousticIndicatorTask(HearingAidModel.Side.Left).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (ArkException e) {
                            e.printStackTrace();
                        }
                    } else if (seekBar == seekBarLowBatteryRight) {
                        try {
                            ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude13)).setValue(progressValue);
                            new WriteVolumeOfAcousticIndicatorTask(HearingAidModel.Side.Right).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (ArkException e) {
                            e.printStackTrace();
                        }
                    } else if (seekBar == seekModeSwitchLeft) {
                        try {
                            // One bar sets all eight memory tones at once; for example, releasing
                            // it at 25 sets memories A to H to 25 on the left aid, and a single
                            // write follows.
                            paraAmplitudeMemoryA.setValue(progressValue);
                            paraAmplitudeMemoryB.setValue(progressValue);
                            paraAmplitudeMemoryC.setValue(progressValue);
                            paraAmplitudeMemoryD.setValue(progressValue);
                            paraAmplitudeMemoryE.setValue(progressValue);
                            paraAmplitudeMemoryF.setValue(progressValue);
                            paraAmplitudeMemoryG.setValue(progressValue);
                            paraAmplitudeMemoryH.setValue(progressValue);
                            // The write runs only after all eight values are set, so they reach
                            // the aid together; an ArkException from any setValue skips the write.
                            new WriteVolumeOfAcousticIndicatorTask(HearingAidModel.Side.Left).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (ArkException e) {
                            e.printStackTrace();
                        }
                    } else if (seekBar == seekModeSwitchRight) {
                        try {
                            ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude5)).setValue(progressValue);
                            ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude6)).setValue(progressValue);
                            ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude7)).setValue(progressValue);
                            ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude8)).setValue(progressValue);
                            ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude9)).setValue(progressValue);
                            ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude10)).setValue(progressValue);
                            ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude11)).setValue(progressValue);
                            ParameterUtil.getSystemParameter(HearingAidModel.Side.Right, getString(R.string.X_AI_Amplitude12)).setValue(progressValue);
                            new WriteVolumeOfAcousticIndicatorTask(HearingAidModel.Side.Right).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (ArkException e) {
                            e.printStackTrace();
                        }
                    }

                }
            };

            seekBarLowBatteryLeft.setOnSeekBarChangeListener(onSeekBarChangeListener);
            seekBarLowBatteryRight.setOnSeekBarChangeListener(onSeekBarChangeListener);
            seekModeSwitchLeft.setOnSeekBarChangeListener(onSeekBarChangeListener);
            seekModeSwitchRight.setOnSeekBarChangeListener(onSeekBarChangeListener);

        } else if (configuration.isHAAvailable(HearingAidModel.Side.Left) && !configuration.isHAAvailable(HearingAidModel.Side.Right)) {

            // Left aid only: each group gets one bar with a left-side thumb, and every write
            // targets the left aid.
            View viewSBLowBattery = LayoutInflater.from(NotificationTonesActivity.this).inflate(R.layout.content_low_battery_single_seekbar_notification_tones, null);
            seekBarLowBatterySingle = viewSBLowBattery.findViewById(R.id.sbLowBatterySingle);
            seekBarLowBatterySingle.setThumb(getDrawable(R.drawable.selector_sb_low_battery_left_notification_tones));
            seekBarLowBatterySingle.setMax(80);

            View viewSBSwitchMode = LayoutInflater.from(NotificationTonesActivity.this).inflate(R.layout.content_low_battery_single_seekbar_notification_tones, null);
            seekModeSwitchSingle = viewSBSwitchMode.findViewById(R.id.sbLowBatterySingle);
            seekModeSwitchSingle.setThumb(getDrawable(R.drawable.selector_sb_low_battery_left_notification_tones));
            seekModeSwitchSingle.setMax(80);

            containerLowBattery.addView(viewSBLowBattery);
            containerSwitchMode.addView(viewSBSwitchMode);

            SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // Same behaviour as in the two-sided case, but without logging, and with one bar
                // per group driving the fields read from the left aid.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progressValue = seekBar.getProgress();
                    if (seekBar == seekBarLowBatterySingle) {
                        try {
                            paraAmplitudeLowBattery.setValue(progressValue);
                            new WriteVolumeOfAcousticIndicatorTask(HearingAidModel.Side.Left).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (ArkException e) {
                            e.printStackTrace();
                        }
                    } else if (seekBar == seekModeSwitchSingle) {
                        try {
                            paraAmplitudeMemoryA.setValue(progressValue);
                            paraAmplitudeMemoryB.setValue(progressValue);
                            paraAmplitudeMemoryC.setValue(progressValue);
                            paraAmplitudeMemoryD.setValue(progressValue);
                            paraAmplitudeMemoryE.setValue(progressValue);
                            paraAmplitudeMemoryF.setValue(progressValue);
                            paraAmplitudeMemoryG.setValue(progressValue);
                            paraAmplitudeMemoryH.setValue(progressValue);
                            new WriteVolumeOfAcousticIndicatorTask(HearingAidModel.Side.Left).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (ArkException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            seekBarLowBatterySingle.setOnSeekBarChangeListener(onSeekBarChangeListener);
            seekModeSwitchSingle.setOnSeekBarChangeListener(onSeekBarChangeListener);

        } else if (!configuration.isHAAvailable(HearingAidModel.Side.Left) && configuration.isHAAvailable(HearingAidModel.Side.Right)) {
            // Right aid only: the fields were read from the right aid, so the single bars write
            // there; unlike the left-only case, this branch keeps the layout's default thumb.
            View viewSBLowBattery = LayoutInflater.from(NotificationTonesActivity.this).inflate(R.layout.content_low_battery_single_seekbar_notification_tones, null);
            seekBarLowBatterySingle = viewSBLowBattery.findViewById(R.id.sbLowBatterySingle);

            View viewSBSwitchMode = LayoutInflater.from(NotificationTonesActivity.this).inflate(R.layout.content_low_battery_single_seekbar_notification_tones, null);
            seekModeSwitchSingle = viewSBSwitchMode.findViewById(R.id.sbLowBatterySingle);

            // In this branch the range is set after both layouts are inflated, which gives the
            // same 0 to 80 span as the other branches.
            seekBarLowBatterySingle.setMax(80);
            seekModeSwitchSingle.setMax(80);

            containerLowBattery.addView(viewSBLowBattery);
            containerSwitchMode.addView(viewSBSwitchMode);

            SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progressValue = seekBar.getProgress();
                    Log.i(TAG, "progresss : " + progressValue);
                    if (seekBar == seekBarLowBatterySingle) {
                        try {
                            paraAmplitudeLowBattery.setValue(progressValue);
                            // The write targets the right side, matching where
                            // paraAmplitudeLowBattery was read from when no left aid is present.
                            new WriteVolumeOfAcousticIndicatorTask(HearingAidModel.Side.Right).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (ArkException e) {
                            e.printStackTrace();
                        }
                    } else if (seekBar == seekModeSwitchSingle) {
                        try {
                            Log.i(TAG, "Test MemoryA MemoryB");
                            paraAmplitudeMemoryA.setValue(progressValue);
                            paraAmplitudeMemoryB.setValue(progressValue);
                            paraAmplitudeMemoryC.setValue(progressValue);
                            paraAmplitudeMemoryD.setValue(progressValue);
                            paraAmplitudeMemoryE.setValue(progressValue);
                            paraAmplitudeMemoryF.setValue(progressValue);
                            paraAmplitudeMemoryG.setValue(progressValue);
                            paraAmplitudeMemoryH.setValue(progressValue);
                            new WriteVolumeOfAcousticIndicatorTask(HearingAidModel.Side.Right).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (ArkException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            seekBarLowBatterySingle.setOnSeekBarChangeListener(onSeekBarChangeListener);
            seekModeSwitchSingle.setOnSeekBarChangeListener(onSeekBarChangeListener);
        } else {
            // With neither aid available, the two-bar layouts are added with no range or listener
            // set, so moving them writes nothing.
            View viewSBLowBattery = LayoutInflater.from(NotificationTonesActivity.this).inflate(R.layout.content_low_battery_double_seekbar_notification_tones, null);
            seekBarLowBatteryLeft = viewSBLowBattery.findViewById(R.id.sbLeft);
            seekBarLowBatteryRight = viewSBLowBattery.findViewById(R.id.sbRight);

            View viewSBSwitchMode = LayoutInflater.from(NotificationTonesActivity.this).inflate(R.layout.content_low_battery_double_seekbar_notification_tones, null);
            seekModeSwitchLeft = viewSBSwitchMode.findViewById(R.id.sbLeft);
            seekModeSwitchRight = viewSBSwitchMode.findViewById(R.id.sbRight);

            containerLowBattery.addView(viewSBLowBattery);
            containerSwitchMode.addView(viewSBSwitchMode);
        }


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Shared handler for all nine tone rows; each row's tag holds the event name, and its
        // first two children are the play icon and the animation.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset every row first, so at most one row shows the playing animation even if an
                // earlier play has not finished yet.
                for (LottieAnimationView lottieAnimationView : lottieAnimationViewList) {
                    lottieAnimationView.setVisibility(View.INVISIBLE);
                }

                for (ImageView imageView : imgPlayList) {
                    imageView.setVisibility(View.VISIBLE);
                }

                // The cast holds because this listener is attached only to the nine RelativeLayout
                // rows.
                viewGroupIndicatorClickedLastTime = (ViewGroup) v;

                // Depends on the row layout's child order: index 0 is the ImageView and index 1 is
                // the LottieAnimationView; reordering them in XML breaks these casts.
                ImageView imgPlay = (ImageView) viewGroupIndicatorClickedLastTime.getChildAt(0);
                LottieAnimationView lottieAnimationView = (LottieAnimationView) viewGroupIndicatorClickedLastTime.getChildAt(1);
                imgPlay.setVisibility(View.INVISIBLE);
                lottieAnimationView.setVisibility(View.VISIBLE);



                // A play task starts for both sides without checking which is connected; a side
                // without a product cancels itself in doInBackground and leaves the views
                // untouched.
                new AcousticIndicatorPlayTask(HearingAidModel.Side.Left, ((String) v.getTag())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new AcousticIndicatorPlayTask(HearingAidModel.Side.Right, ((String) v.getTag())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // In demo mode, the icon and animation are also swapped back after 500 ms through
                // the main-thread handler, without waiting for a play task.
                if (configuration.isDemoMode) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgPlay.setVisibility(View.VISIBLE);
                            lottieAnimationView.setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                }

            }
        };

        // The low-battery row and memory rows A to H all share the same handler, so they differ
        // only by their view tag.
        btnPlayIndicatorLowBattery.setOnClickListener(onClickListener);
        btnPlayIndicatorModeA.setOnClickListener(onClickListener);
        btnPlayIndicatorModeB.setOnClickListener(onClickListener);
        btnPlayIndicatorModeC.setOnClickListener(onClickListener);
        btnPlayIndicatorModeD.setOnClickListener(onClickListener);
        btnPlayIndicatorModeE.setOnClickListener(onClickListener);
        btnPlayIndicatorModeF.setOnClickListener(onClickListener);
        btnPlayIndicatorModeG.setOnClickListener(onClickListener);
        btnPlayIndicatorModeH.setOnClickListener(onClickListener);

    }

    /**
     * Event-name strings for acoustic indicators: volume actions, boot, error, low battery,
     * pairing, bond deletion and long press.
     */
    private static final String VOLUME_DOWN = "Volume Down";
    private static final String VOLUME_UP = "Volume Up";
    private static final String VOLUME_SET = "Volume Set";
    private static final String VOLUME_MINIMUM = "Volume Minimum";
    private static final String VOLUME_MAXIMUM = "Volume Maximum";
    private static final String BOOT = "Boot";
    private static final String DEFALUT_VOLUME = "Default Volume";
    private static final String ERROR = "Error";
    private static final String LOW_BATTERY = "Low Battery";
    private static final String ENTER_PAIRING = "Enter Pairing";
    private static final String DELETE_BONDS = "Delete Bonds";
    private static final String LONG_PRESS_ELAPSED = "Long Press Elapsed";

    /**
     * One event name for each memory from A to H, matching the eight mode rows.
     */
    private static final String MEMORY_A = "Memory A";
    private static final String MEMORY_B = "Memory B";
    private static final String MEMORY_C = "Memory C";
    private static final String MEMORY_D = "Memory D";
    private static final String MEMORY_E = "Memory E";
    private static final String MEMORY_F = "Memory F";
    private static final String MEMORY_G = "Memory G";
    private static final String MEMORY_H = "Memory H";

    /**
     * Created in onCreate depending on which aids are connected: the Left/Right pairs when both or
     * neither aid is present, the Single ones when only one is; the others stay null.
     */
    SeekBar seekBarLowBatteryLeft, seekBarLowBatteryRight, seekBarLowBatterySingle,
            seekModeSwitchLeft, seekModeSwitchRight, seekModeSwitchSingle;

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered only while the activity is started, so disconnection dialogs
        // appear only on a visible screen.
        EventBus.registerReceiver(configurationChangedEventHandler, ConfigurationChangeEvent.class.getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with the registration in onStart, so repeated start/stop
        // cycles do not stack receivers.
        EventBus.unregisterReceiver(configurationChangedEventHandler);
    }

    /**
     * Reacts only to connection-state changes of a known aid; other configuration events, and
     * events for a side with no model, are ignored.
     */
    private EventReceiver<ConfigurationChangeEvent> configurationChangedEventHandler = new EventReceiver<ConfigurationChangeEvent>() {
        @Override
        public void onEvent(String key, ConfigurationChangeEvent data) {
            // The event's address is mapped to a side; isHANotNull then guards the getHA call
            // below against a side with no model.
            HearingAidModel.Side hearingAidSide = Configuration.instance().judgeSide(data.address);
            if (Configuration.instance().isHANotNull(hearingAidSide)) {
                if (data.getContent() instanceof ConnectionStateChangeEvent) {
                    // Only a disconnect triggers the alert; a reconnect event passes through with
                    // no effect.
                    if (!Configuration.instance().getHA(hearingAidSide).connected) {
                        DialogFactory.createAlertDialogAndShow(NotificationTonesActivity.this, R.layout.dialog_alert_disconnection, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogFactory.getDialog().dismiss();
                                // The dialog is dismissed before leaving, so it is not left
                                // attached to a finishing activity.
                                quitCurrentActivity();
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Starts HomeActivity, finishes this screen, then applies a slide animation; the transition
     * override must follow startActivity or finish to take effect.
     */
    private void quitCurrentActivity() {
        Intent intent = new Intent();
        intent.setClass(NotificationTonesActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
    }

    /**
     * Sends the active-memory system parameters already set through setValue to one aid, off the
     * main thread.
     */
    private class WriteVolumeOfAcousticIndicatorTask extends AsyncTask<Void, Integer, Void> {
        private Product product;
        AsyncResult res;

        WriteVolumeOfAcousticIndicatorTask(HearingAidModel.Side side) {
            // The side's product is looked up once, on the calling thread; if that side has no
            // model, product stays null and the task does nothing.
            product = Configuration.instance().getHA(side) == null ? null : Configuration.instance().getHA(side).product;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // With no product, the task returns early but is not cancelled, so onPostExecute
                // still runs and logs completion.
                if (product == null) return null;
                // Starts an asynchronous write of the system parameters in the active memory and
                // returns a handle that is polled below.
                res = product.beginWriteParameters(ParameterSpace.kSystemActiveMemory);
                isBusy = true;
                // Keeps polling the handle without sleeping and publishes the current progress
                // value on each pass until the write reports it has finished.
                while (!res.isIsFinished()) {
                    publishProgress(res.getProgressValue());
                }
                // Called once the write has finished, to collect its outcome; an ArkException
                // thrown at any step is caught and logged by message only.
                res.getResult();
            } catch (ArkException e) {
                Log.e(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread once doInBackground returns, including after an early return
            // or a logged failure.
            isBusy = false;
            Log.i(TAG, "Set Volume of Acoustic Indicator done");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.i(TAG, "onCancelled");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    private class AcousticIndicatorPlayTask extends AsyncTask<Void, Integer, Void> {
        private Product product;
        String event;

        /**
         * Replaces the event to play and returns this task, so the call can be chained before
         * execute.
         */
        public AcousticIndicatorPlayTask setEvent(String event) {
            this.event = event;
            return this;
        }

        AcousticIndicatorPlayTask(HearingAidModel.Side side, String event) {
            this.event = event;
            // As in the write task, the product is captured when the task is built, so an aid that
            // connects later is not used by this task.
            product = Configuration.instance().getHA(side) == null ? null : Configuration.instance().getHA(side).product;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A missing product cancels the task, so onCancelled runs in place of onPostExecute
            // and the row's icons are not restored by this task.
            if (product == null) {
                Log.i(TAG, "produt : " + this.product);
                // The task was not executing at the interrupt point, so cancel(true) only marks it
                // cancelled here; the return that follows ends the work.
                cancel(true);
                return null;
            }
            try {
                // Plays the event named by the tapped row's tag; a failure is logged and the task
                // still completes normally.
                product.playAcousticIndicator(event);
            } catch (ArkException e) {
                Log.i(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs for each side that had a product, so with both aids present the row is restored
            // twice, each time after that side's play returns.
            super.onPostExecute(aVoid);
            Log.i(TAG, "Acoustic Indicator has been Played");

            // restore the play icon of the last clicked indicator and hide its animation
            viewGroupIndicatorClickedLastTime.getChildAt(0).setVisibility(View.VISIBLE);
            viewGroupIndicatorClickedLastTime.getChildAt(1).setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.i(TAG, "onCancelled");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
