/*
 * Drives a hearing-aid volume screen with a left bar, a right bar and a single shared bar, each
 * with its own mute button. onCreateView binds the views, lays them out for the connection state
 * and the sync flag through invalidateViewAndBleFuncForSyncControl, wires the listeners, and ends
 * by running the reset routine, which reloads the volumes from AdjustUtil's stored data. Outside
 * demo mode, releasing a bar goes through onVolSeekBarProgressEnd to writeToHA, which sets the
 * aid's volume on a background thread and saves it; in demo mode the listeners only update
 * volumeLeft and volumeRight. The mute, sync and volume fields are shared by all listeners, and
 * the view methods rely on the bindings made in onCreateView.
 */
package com.cyralix.link.home.adjust;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quarivik.ArkException;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.R;
import com.cyralix.link.home.AdjustData;
import com.cyralix.link.home.AdjustUtil;
import com.cyralix.link.home.activities.AdjustActivity;
import com.cyralix.link.ui.UiUtils;

/**
 * Builds on AdjustBaseFragment, overriding its reset, view-active and back-press hooks, and
 * assumes the host is an AdjustActivity, since it casts getActivity() to that type in many places.
 */
public class VolumeFragment extends AdjustBaseFragment {

    private static final String TAG = "VolumeFragment";

    /**
     * Bound by ButterKnife in onCreateView; the left and right sets are shown together only when
     * sync is off and one-sided connection is not reported, and the single set is shown otherwise.
     */
    @BindView(R.id.btnMuteLeft)
    ImageView btnMuteLeft;

    @BindView(R.id.llSeekBarLeft)
    LinearLayout llSeekBarLeft;

    @BindView(R.id.sbLeft)
    SeekBar sbLeft;

    @BindView(R.id.btnMuteRight)
    ImageView btnMuteRight;

    @BindView(R.id.llSeekBarRight)
    LinearLayout llSeekBarRight;

    @BindView(R.id.sbRight)
    SeekBar sbRight;

    @BindView(R.id.btnMuteSingle)
    ImageView btnMuteSingle;

    @BindView(R.id.llSeekBarSingle)
    LinearLayout llSeekBarSingle;

    @BindView(R.id.sbSingle)
    SeekBar sbSingle;

    /**
     * Off by default and forced off again by every reset, so after onCreateView's final reset two
     * connected aids always get the side-by-side layout.
     */
    private boolean isSync = false;

    /**
     * Released in onDestroyView; after that the bound view fields must not be used.
     */
    Unbinder unbinder;

    /**
     * Toggled by the mute buttons and cleared whenever the bars are reset; each flag matches the
     * look set by its changeMuteState call.
     */
    boolean isLeftMuted = false, isRightMuted = false, isSingleMuted = false;

    /**
     * Starting volume, and the value stored when setVolumeLeft or setVolumeRight is given
     * Integer.MAX_VALUE.
     */
    private static final int DEFAULT_VOLUME_VALUE = 50;

    /**
     * Last volume per side as this screen holds it; filled by bar releases, the setters and the
     * reset, and pushed into the bars by setDefaultProgressForSeekbars.
     */
    private int volumeLeft = DEFAULT_VOLUME_VALUE, volumeRight = DEFAULT_VOLUME_VALUE;

    /**
     * Captured in onCreateView and used only for the dp-to-pixel padding, so it is null before the
     * first onCreateView.
     */
    private Context context;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        context = getContext();
        // Inflated with no parent, so the layout's root takes no layout params from container.
        View view = inflater.inflate(R.layout.fragment_home_volume_2_3_2, null, false);
        // Binding must come before any step below that touches the bound views.
        unbinder = ButterKnife.bind(this, view);

        // Clears all mutes, loads the bars from the volume fields and picks which bars are visible
        // for the current connection state.
        invalidateViewAndBleFuncForSyncControl(isSync);

        ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
        ((AdjustActivity) getActivity()).checkAndUpdateStatesOfSaveButton();

        // Demo mode fills the side bars; one connected side puts that side's volume on the single
        // bar; two connected sides fill all three, with the single bar taking the left value.
        // Outside demo mode with no aid connected, the values from the previous step stay.
        if (Configuration.instance().isDemoMode) {
            sbLeft.setProgress(volumeLeft);
            sbRight.setProgress(volumeRight);
        } else if (isSingleSideHaConnected() && isLeftHAAvailable()) {
            sbSingle.setProgress(volumeLeft);
        } else if (isSingleSideHaConnected() && isRightHAAvailable()) {
            sbSingle.setProgress(volumeRight);
        } else if (isRightHAAvailable() && isLeftHAAvailable()){ // both HA connected
            sbLeft.setProgress(volumeLeft);
            sbRight.setProgress(volumeRight);
            sbSingle.setProgress(volumeLeft);
        }

        // Demo mode gets listeners that never start a volume write; the live branch wires a side's
        // button and bar only if that side's aid is available, so a missing side's controls get no
        // listener.
        if (Configuration.instance().isDemoMode) {
            setMuteButtonListenersForDemoMode();
            setSeekBarsListenersForDemoMode();
        } else {
            // not demo mode
            if (isLeftHAAvailable()) {
                btnMuteLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flip first, then apply, so the flag and the drawn state agree. Example:
                        // clicking an unmuted left side sets the flag true, and
                        // changeMuteStateLeft(true) greys the bar and sets the aid's mute flag.
                        isLeftMuted = !isLeftMuted;
                        isDifferentFromDefault = true;
                        ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
                        if (isLeftMuted) {
                            changeMuteStateLeft(true);
                        } else {
                            changeMuteStateLeft(false);
                        }
                    }
                });

                // Only the release counts: dragging sends nothing, and the final position is
                // written once in onStopTrackingTouch.
                sbLeft.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Stores the new left volume, refreshes the activity's buttons and starts
                        // the write to the aid.
                        onVolSeekBarProgressEnd(HearingAidModel.Side.Left, seekBar.getProgress());
                        volumeLeft = seekBar.getProgress();
                        isDifferentFromDefault = true;
                    }
                });
            }

            if (isRightHAAvailable()) {
                btnMuteRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isRightMuted = !isRightMuted;
                        isDifferentFromDefault = true;
                        ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
                        if (isRightMuted) {
                            changeMuteStateRight(true);
                        } else {
                            changeMuteStateRight(false);
                        }
                    }
                });

                // Same release-only handling as the left bar, for the right aid.
                sbRight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        onVolSeekBarProgressEnd(HearingAidModel.Side.Right, seekBar.getProgress());
                        volumeRight = seekBar.getProgress();
                        isDifferentFromDefault = true;
                    }
                });
            }


            // The single mute button sets the single bar's look and the mute flag of each
            // available hearing aid.
            btnMuteSingle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping this flag leaves isLeftMuted and isRightMuted as they are, even
                    // though the aids' mute flags change.
                    isSingleMuted = !isSingleMuted;
                    isDifferentFromDefault = true;
                    ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
                    if (isSingleMuted) {
                        changeMuteStateSingle(true, isLeftHAAvailable(), isRightHAAvailable());
                    } else {
                        changeMuteStateSingle(false, isLeftHAAvailable(), isRightHAAvailable());
                    }
                }
            });

            sbSingle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The same value goes to both sides; writeToHA returns early for a side whose
                    // aid is not available, but both volume fields are still set. Example:
                    // releasing at 70 with only the left aid connected sends 70 to the left aid
                    // and leaves both fields at 70.
                    onVolSeekBarProgressEnd(HearingAidModel.Side.Left, seekBar.getProgress());
                    onVolSeekBarProgressEnd(HearingAidModel.Side.Right, seekBar.getProgress());
                }
            });
        }

        // Runs last so the stored volumes replace the progress set above; an exception here is
        // only printed and the view is still returned.
        try {
            adaptedFunctionOfResetButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Demo listeners only keep the volume fields and the activity's buttons current; no value is
     * sent to an aid or saved.
     */
    private void setSeekBarsListenersForDemoMode() {
        sbLeft.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumeLeft = seekBar.getProgress();
                isDifferentFromDefault = true;
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfSaveButton();
            }
        });

        sbRight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumeRight = seekBar.getProgress();
                isDifferentFromDefault = true;
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfSaveButton();
            }
        });

        sbSingle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The single bar stands for both sides, so both fields take its value.
                isDifferentFromDefault = true;
                volumeLeft = seekBar.getProgress();
                volumeRight = seekBar.getProgress();
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfSaveButton();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife clears the bound view fields here; setProgressLeft and setProgressRight
        // guard against this by checking getView first.
        unbinder.unbind();
    }

    /**
     * Only flips the flag; nothing on screen changes until invalidateViewAndBleFuncForSyncControl
     * runs.
     */
    public void switchSync() {
        isSync = !isSync;
    }

    public boolean isSync() {
        return isSync;
    }

    /**
     * Applies the current isSync field to the layout.
     */
    public void invalidateViewAndBleFuncForSyncControl() {
        invalidateViewAndBleFuncForSyncControl(isSync);
    }

    /**
     * Each call clears all three mutes and reloads the bars from volumeLeft and volumeRight before
     * choosing visibility. INVISIBLE rather than GONE keeps the hidden bars' space in the layout.
     * The parameter shadows the field; every caller in this class passes the field.
     */
    private void invalidateViewAndBleFuncForSyncControl(boolean isSync) {
        setSeekbarsEnable(true);
        setDefaultProgressForSeekbars();

        ((AdjustActivity) getActivity()).updateStatesOfSyncButton(isSync, isSingleSideHaConnected());

        // With only one side connected the sync flag is ignored and the single bar is shown with
        // that side's thumb.
        if (isSingleSideHaConnected()) {
            llSeekBarLeft.setVisibility(View.INVISIBLE);
            llSeekBarRight.setVisibility(View.INVISIBLE);
            llSeekBarSingle.setVisibility(View.VISIBLE);

            if (isLeftHAAvailable()) {
                sbSingle.setThumb(getActivity().getDrawable(R.drawable.selector_sb_vol_thumb_left_for_fragment_volume));
            } else if (isRightHAAvailable()) {
                sbSingle.setThumb(getActivity().getDrawable(R.drawable.selector_sb_vol_thumb_right_for_fragment_volume));
            }
        } else {
            if (isSync) {
                llSeekBarLeft.setVisibility(View.INVISIBLE);
                llSeekBarRight.setVisibility(View.INVISIBLE);
                llSeekBarSingle.setVisibility(View.VISIBLE);
            } else {
                llSeekBarLeft.setVisibility(View.VISIBLE);
                llSeekBarRight.setVisibility(View.VISIBLE);
                llSeekBarSingle.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The single bar mirrors the left volume, or the right one when only the right side is
     * connected.
     */
    private void setDefaultProgressForSeekbars() {
        // Example: with only the right aid connected, volumeRight 30 and volumeLeft 50, the single
        // bar shows 30; with both connected it shows 50.
        sbSingle.setProgress(isSingleSideHaConnected() && isRightHAAvailable() ? volumeRight : volumeLeft);
        sbLeft.setProgress(volumeLeft);
        sbRight.setProgress(volumeRight);
    }

    private void setProgressLeftSeekbars(int progress) {
        sbLeft.setProgress(progress);
    }

    private void setProgressRightSeekbars(int progress) {
        sbRight.setProgress(progress);
    }

    /**
     * True unless both aids or neither is connected; demo mode is not checked here.
     */
    private boolean isSingleSideHaConnected() {
        return !(Configuration.instance().isBothConnected() ||
                Configuration.instance().isNoneConnected());
    }

    /**
     * Availability is read from Configuration on each call, so two calls in the same method can
     * disagree if the connection changes between them.
     */
    private boolean isLeftHAAvailable() {
        return Configuration.instance().isHAAvailable(HearingAidModel.Side.Left);
    }

    private boolean isRightHAAvailable() {
        return Configuration.instance().isHAAvailable(HearingAidModel.Side.Right);
    }

    /**
     * Restores the screen to its defaults. Sync is turned off, all mutes are cleared, and the
     * volumes are reloaded from the stored AdjustData, or from the demo data in demo mode, into
     * all three bars.
     */
    @Override
    public void adaptedFunctionOfResetButton() {

        isSync = false;

        // Lays out the screen with the old volumes still in the fields; they are replaced below.
        invalidateViewAndBleFuncForSyncControl(isSync);

        changeMuteStateLeft(false);
        isLeftMuted = false;

        changeMuteStateRight(false);
        isRightMuted = false;

        changeMuteStateSingle(false, isLeftHAAvailable(), isRightHAAvailable());
        isSingleMuted = false;

        // The two branches differ only in where the AdjustData comes from.
        if (Configuration.instance().isDemoMode) {
            AdjustData data = AdjustUtil.getDataDemo();
            volumeLeft = data.getVolumeLeft();
            volumeRight = data.getVolumeRight();
            setProgressLeftSeekbars(volumeLeft);
            setProgressRightSeekbars(volumeRight);
        } else {
            AdjustData data = AdjustUtil.getData();
            volumeLeft = data.getVolumeLeft();
            volumeRight = data.getVolumeRight();
            setProgressLeftSeekbars(volumeLeft);
            setProgressRightSeekbars(volumeRight);
        }
        // Pushes the new volumes into the single bar as well, which the two calls above leave
        // untouched.
        setDefaultProgressForSeekbars();
    }

    /**
     * Greys or restores the left bar and its button, then sets the left aid's mute flag if an aid
     * object exists; disabling the bar stops drags while muted.
     */
    private void changeMuteStateLeft(boolean isMute) {
        sbLeft.setEnabled(!isMute);

        if (isMute) {
            btnMuteLeft.setImageResource(R.mipmap.btn_vol_off);
            sbLeft.setThumb(getActivity().getDrawable(R.mipmap.btn_vol_control_l_disable));

            // The same 40 dp padding on each side, converted through UiUtils.dp2px, is applied in
            // both states.
            sbLeft.setPaddingRelative(UiUtils.dp2px(context, 40), 0, UiUtils.dp2px(context, 40), 0);

            Drawable drawable = getActivity().getDrawable(R.drawable.layer_list_sb_vol_off);
            // The old track's bounds are copied onto the new drawable so it takes the same place
            // and size in the bar.
            Rect r = sbLeft.getProgressDrawable().getBounds();
            sbLeft.setProgressDrawable(drawable);
            sbLeft.getProgressDrawable().setBounds(r);
            sbLeft.setBackground(null);
        } else {
            btnMuteLeft.setImageResource(R.mipmap.btn_vol_2_on);
            sbLeft.setThumb(getActivity().getDrawable(R.drawable.selector_sb_vol_thumb_left_for_fragment_volume));

            sbLeft.setPaddingRelative(UiUtils.dp2px(context, 40), 0, UiUtils.dp2px(context, 40), 0);

            Drawable drawable = getActivity().getDrawable(R.drawable.layer_list_sb_vol_on_for_fragment_volume);
            Rect r = sbLeft.getProgressDrawable().getBounds();
            sbLeft.setProgressDrawable(drawable);
            sbLeft.getProgressDrawable().setBounds(r);
            sbLeft.setBackground(null);
        }

        // The view change happens even with no left aid object, as in demo mode; only the model
        // update is skipped.
        if (!Configuration.instance().isHANotNull(HearingAidModel.Side.Left)) return;
        Configuration.instance().getHA(HearingAidModel.Side.Left).setMuted(isMute);
    }

    /**
     * Mirror of changeMuteStateLeft for the right bar, button and aid.
     */
    private void changeMuteStateRight(boolean isMute) {
        sbRight.setEnabled(!isMute);

        if (isMute) {
            btnMuteRight.setImageResource(R.mipmap.btn_vol_off);
            sbRight.setThumb(getActivity().getDrawable(R.mipmap.btn_vol_control_r_disable));


            sbRight.setPaddingRelative(UiUtils.dp2px(context, 40), 0, UiUtils.dp2px(context, 40), 0);

            Drawable drawable = getActivity().getDrawable(R.drawable.layer_list_sb_vol_off);
            Rect r = sbRight.getProgressDrawable().getBounds();
            sbRight.setProgressDrawable(drawable);
            sbRight.getProgressDrawable().setBounds(r);
            sbRight.setBackground(null);

        } else {
            btnMuteRight.setImageResource(R.mipmap.btn_vol_2_on);
            sbRight.setThumb(getActivity().getDrawable(R.drawable.selector_sb_vol_thumb_right_for_fragment_volume));


            sbRight.setPaddingRelative(UiUtils.dp2px(context, 40), 0, UiUtils.dp2px(context, 40), 0);

            Drawable drawable = getActivity().getDrawable(R.drawable.layer_list_sb_vol_on_for_fragment_volume);

            Rect r = sbRight.getProgressDrawable().getBounds();
            sbRight.setProgressDrawable(drawable);
            sbRight.getProgressDrawable().setBounds(r);
            sbRight.setBackground(null);
        }

        if (!Configuration.instance().isHANotNull(HearingAidModel.Side.Right)) return;
        Configuration.instance().getHA(HearingAidModel.Side.Right).setMuted(isMute);
    }

    /**
     * Mutes or unmutes the single bar that stands for both sides or for the one connected side, and
     * the mute flag of each available side's aid, as the side buttons do. The thumb follows which
     * sides are available. If neither side is available, the thumb is left as it was.
     */
    private void changeMuteStateSingle(boolean isMute, boolean leftHaAvailable, boolean rightHaAvailable) {

        sbSingle.setEnabled(!isMute);

        if (isMute) {
            btnMuteSingle.setImageResource(R.mipmap.btn_vol_off);

            sbSingle.setPaddingRelative(UiUtils.dp2px(context, 40), 0, UiUtils.dp2px(context, 40), 0);

            Drawable drawable = getActivity().getDrawable(R.drawable.layer_list_sb_vol_off);
            Rect r = sbSingle.getProgressDrawable().getBounds();
            sbSingle.setProgressDrawable(drawable);
            sbSingle.getProgressDrawable().setBounds(r);
            sbSingle.setBackground(null);

        } else {
            btnMuteSingle.setImageResource(R.mipmap.btn_vol_2_on);

            sbSingle.setPaddingRelative(UiUtils.dp2px(context, 40), 0, UiUtils.dp2px(context, 40), 0);

            Drawable drawable = getActivity().getDrawable(R.drawable.layer_list_sb_vol_on_for_fragment_volume);
            Rect r = sbSingle.getProgressDrawable().getBounds();
            sbSingle.setProgressDrawable(drawable);
            sbSingle.getProgressDrawable().setBounds(r);
            sbSingle.setBackground(null);
        }

        // Both sides give the combined thumb and one side gives that side's thumb, with the
        // disabled images used while muted.
        if(leftHaAvailable && rightHaAvailable) { // both connected
            sbSingle.setEnabled(!isMute);
            if (isMute) {
                sbSingle.setThumb(getActivity().getDrawable(R.mipmap.btn_vol_control_disable));
            } else {
                sbSingle.setThumb(getActivity().getDrawable(R.drawable.selector_sb_vol_thumb_both));
            }
        } else if (leftHaAvailable && !rightHaAvailable) { // left connected
            if (isMute) {
                sbSingle.setThumb(getActivity().getDrawable(R.mipmap.btn_vol_control_l_disable));
            } else {
                sbSingle.setThumb(getActivity().getDrawable(R.drawable.selector_sb_vol_thumb_left_for_fragment_volume));
            }
        } else if (!leftHaAvailable && rightHaAvailable) { // right connected
            if (isMute) {
                sbSingle.setThumb(getActivity().getDrawable(R.mipmap.btn_vol_control_r_disable));
            } else {
                sbSingle.setThumb(getActivity().getDrawable(R.drawable.selector_sb_vol_thumb_right_for_fragment_volume));
            }
        }
        // Here availability, rather than whether the aid object exists, decides which aids get the
        // mute flag.
        if (leftHaAvailable) Configuration.instance().getHA(HearingAidModel.Side.Left).setMuted(isMute);
        if (rightHaAvailable) Configuration.instance().getHA(HearingAidModel.Side.Right).setMuted(isMute);
    }

    /**
     * Common path for every live bar release: store the value, set the inherited
     * isDifferentFromDefault flag, refresh the activity's reset and save buttons, then send. A
     * side other than Left or Right changes no field but is still passed to writeToHA.
     */
    private void onVolSeekBarProgressEnd(HearingAidModel.Side side, int progress) {

        if (side == HearingAidModel.Side.Left) {
            volumeLeft = progress;
        } else if (side == HearingAidModel.Side.Right) {
            volumeRight = progress;
        }
        isDifferentFromDefault = true;
        ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
        ((AdjustActivity) getActivity()).checkAndUpdateStatesOfSaveButton();
        writeToHA(side, progress);
    }

    /**
     * Sends the volume to one hearing aid on a new thread, so the wireless call does not block the
     * UI thread. If that side is not available, nothing is sent or saved. The method's lock covers
     * only the check and the thread start; inside the thread the save holds AdjustUtil's lock.
     */
    private synchronized void writeToHA(HearingAidModel.Side side, final int newVolume) {

        if (!Configuration.instance().isHAAvailable(side)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "write to ha : volume " + newVolume);
                    // If setVolume throws ArkException, the cached volume and the saved data are
                    // left as they were and the error is only printed.
                    Configuration.instance().getHA(side).wirelessControl.setVolume(newVolume);
                    // Cached on the model only after setVolume returned without an exception.
                    Configuration.instance().getHA(side).volume = newVolume;

                    // One side's thread at a time, so the other side's saved volume is not lost.
                    synchronized (AdjustUtil.class) {
                        // Example: a left thread saving 40 and a right thread saving 60 run one
                        // after the other inside this lock, so the stored data ends with 40 and
                        // 60.
                        AdjustData data =AdjustUtil.getData();

                        if (side == HearingAidModel.Side.Left) {
                            data.setVolumeLeft(newVolume);
                        }

                        if (side == HearingAidModel.Side.Right) {
                            data.setVolumeRight(newVolume);
                        }

                        AdjustUtil.saveData(data);
                    }
                } catch (ArkException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void setViewActive(boolean isViewActive) {
        // Only the container layouts change; View.setEnabled does not pass down to children, so
        // the bars and buttons keep their own enabled state.
        llSeekBarLeft.setEnabled(isViewActive);
        llSeekBarRight.setEnabled(isViewActive);
        llSeekBarSingle.setEnabled(isViewActive);
    }

    /**
     * Moves a bar only; volumeLeft is not changed and nothing is written to an aid. With one side
     * connected the value goes to the single bar whichever side it came from.
     */
    public void setProgressLeft(int progress) {
        if (getView() == null) return; // the page is not shown
        if (isSingleSideHaConnected()) {
            sbSingle.setProgress(progress);
        } else {
            sbLeft.setProgress(progress);
        }
    }

    /**
     * Same as setProgressLeft, for the right value.
     */
    public void setProgressRight(int progress) {
        if (getView() == null) return; // the page is not shown
        if (isSingleSideHaConnected()) {
            sbSingle.setProgress(progress);
        } else {
            sbRight.setProgress(progress);
        }
    }

    public int getVolumeLeft() {
        return volumeLeft;
    }

    public int getVolumeRight() {
        return volumeRight;
    }

    /**
     * Integer.MAX_VALUE is replaced by 50; any other value, negatives included, is stored as
     * given. The bars are not updated here, and onCreateView ends with the reset, which overwrites
     * both fields with the stored values.
     */
    public void setVolumeLeft(int volumeLeft) {

        if (volumeLeft == Integer.MAX_VALUE) {
            this.volumeLeft = DEFAULT_VOLUME_VALUE;
        } else {
            this.volumeLeft = volumeLeft;
        }
    }

    /**
     * Same rule as setVolumeLeft, for the right side.
     */
    public void setVolumeRight(int volumeRight) {

        if (volumeRight == Integer.MAX_VALUE) {
            this.volumeRight = DEFAULT_VOLUME_VALUE;
        } else {
            this.volumeRight = volumeRight;
        }
    }

    /**
     * Demo mute buttons use the same changeMuteState methods as the live ones, so they change the
     * view and the model mute flags the same way; they just update the flag before marking the
     * screen changed.
     */
    private void setMuteButtonListenersForDemoMode() {
        btnMuteRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRightMuted = !isRightMuted;
                if (isRightMuted) {
                    changeMuteStateRight(true);
                } else {
                    changeMuteStateRight(false);
                }

                isDifferentFromDefault = true;
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
            }
        });

        btnMuteLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLeftMuted = !isLeftMuted;
                if (isLeftMuted) {
                    changeMuteStateLeft(true);
                } else {
                    changeMuteStateLeft(false);
                }

                isDifferentFromDefault = true;
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
            }
        });

        btnMuteSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSingleMuted = !isSingleMuted;
                if (isSingleMuted) {
                    changeMuteStateSingle(true, isLeftHAAvailable(), isRightHAAvailable());
                } else {
                    changeMuteStateSingle(false, isLeftHAAvailable(), isRightHAAvailable());
                }
                Log.i(TAG, "isSingleMuted : " + isSingleMuted);

                isDifferentFromDefault = true;
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
            }
        });
    }

    /**
     * Returns all three controls to the enabled look, then clears every mute; the mute calls run
     * last, so their icon and track replace the ones set by the enable calls.
     */
    private void setSeekbarsEnable(boolean isEnable) {

        setSbLeftEnabled(true);
        setSbRightEnabled(true);
        setSbSingleEnabled(true);
        changeMuteStateLeft(false);
        changeMuteStateRight(false);
        changeMuteStateSingle(false, isLeftHAAvailable(), isRightHAAvailable());

        isLeftMuted = false;
        isRightMuted = false;
        isSingleMuted = false;
    }

    /**
     * Sets the single button and bar to the on or off icon and track; the track bounds are carried
     * over as in the mute methods.
     */
    private void setSbSingleEnabled(boolean isEnable) {
        btnMuteSingle.setEnabled(isEnable);
        if (isEnable) {
            btnMuteSingle.setImageResource(R.mipmap.btn_vol_on);
        } else {
            btnMuteSingle.setImageResource(R.mipmap.btn_vol_off);
        }

        sbSingle.setEnabled(isEnable);
        llSeekBarSingle.setEnabled(isEnable);

        Drawable drawable = isEnable ? getActivity().getDrawable(R.drawable.layer_list_sb_vol_on) : getActivity().getDrawable(R.drawable.layer_list_sb_vol_off);

        sbSingle.setPaddingRelative(UiUtils.dp2px(context, 40), 0, UiUtils.dp2px(context, 40), 0);

        Rect r = sbSingle.getProgressDrawable().getBounds();
        sbSingle.setProgressDrawable(drawable);
        sbSingle.getProgressDrawable().setBounds(r);
        sbSingle.setBackground(null);
    }

    /**
     * Same as setSbSingleEnabled for the right controls, with a separate disabled icon for the
     * button.
     */
    private void setSbRightEnabled(boolean isEnable) {
        btnMuteRight.setEnabled(isEnable);
        if (isEnable) {
            btnMuteRight.setImageResource(R.mipmap.btn_vol_on);
        } else {
            btnMuteRight.setImageResource(R.mipmap.btn_vol_disable);
        }
        sbRight.setEnabled(isEnable);
        llSeekBarRight.setEnabled(isEnable);

        Drawable drawable = isEnable ? getActivity().getDrawable(R.drawable.layer_list_sb_vol_on) : getActivity().getDrawable(R.drawable.layer_list_sb_vol_off);

        sbRight.setPaddingRelative(UiUtils.dp2px(context, 40), 0, UiUtils.dp2px(context, 40), 0);

        Rect r = sbRight.getProgressDrawable().getBounds();
        sbRight.setProgressDrawable(drawable);
        sbRight.getProgressDrawable().setBounds(r);
        sbRight.setBackground(null);
    }

    /**
     * Same as setSbRightEnabled, for the left controls.
     */
    private void setSbLeftEnabled(boolean isEnable) {
        btnMuteLeft.setEnabled(isEnable);
        if (isEnable) {
            btnMuteLeft.setImageResource(R.mipmap.btn_vol_on);
        } else {
            btnMuteLeft.setImageResource(R.mipmap.btn_vol_disable);
        }

        sbLeft.setEnabled(isEnable);
        llSeekBarLeft.setEnabled(isEnable);

        Drawable drawable = isEnable ? getActivity().getDrawable(R.drawable.layer_list_sb_vol_on) : getActivity().getDrawable(R.drawable.layer_list_sb_vol_off);

        sbLeft.setPaddingRelative(UiUtils.dp2px(context, 40), 0, UiUtils.dp2px(context, 40), 0);

        Rect r = sbLeft.getProgressDrawable().getBounds();
        sbLeft.setProgressDrawable(drawable);
        sbLeft.getProgressDrawable().setBounds(r);
        sbLeft.setBackground(null);
    }

    /**
     * This and the lifecycle overrides below only call the superclass and log the step under TAG.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }


    /**
     * Nothing extra goes into outState, so the volumes, mutes and sync flag are not kept when the
     * fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i(TAG, "onViewStateRestored");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    /**
     * Gives a back press no action on this page.
     */
    @Override
    public void onBackPressed() {
    }
}
