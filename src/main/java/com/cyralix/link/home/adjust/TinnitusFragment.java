/*
 * Shows one tinnitus seek bar on the adjust screen, keeps its position in progressTinnitus and
 * sends user changes to the hearing aid. When the bar reports a final value, the fragment marks
 * itself as changed from default and asks the host AdjustActivity to refresh its reset and save
 * buttons. For user moves it then writes either tinnitus off (value 0) or the new level. Reset
 * reloads the stored value into the bar and, outside demo mode, writes it the same way. Demo mode
 * skips every write, and the host must be an AdjustActivity because getActivity() is cast to it.
 */
package com.cyralix.link.home.adjust;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.R;
import com.cyralix.link.home.AdjustUtil;
import com.cyralix.link.home.HearingAidParaWriter;
import com.cyralix.link.home.activities.AdjustActivity;
import com.cyralix.link.ui.components.TinnitusSeekBar;

public class TinnitusFragment extends AdjustBaseFragment {
    private static final String TAG = "TinnitusFragment";

    @BindView(R.id.sbWhiteNoise)
    TinnitusSeekBar sbWhiteNoise;

    /**
     * Last known bar position. It is pushed back into the bar on every onCreateView, so it
     * outlives view recreation, and callers can read or replace it through the getter and setter.
     */
    int progressTinnitus = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_tinnitus_2_7_4, null, false);
        Log.i(TAG, "onCreateView");
        // The listener drops every callback while isActive is false, so it is set before the bar
        // is wired.
        isActive = true;
        ButterKnife.bind(this, view);
        ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();

        // The listener is attached only after this call, so restoring the saved value cannot reach
        // the write path below.
        sbWhiteNoise.setProgress(progressTinnitus);
        sbWhiteNoise.setOnProgressChangedListener(new TinnitusSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(TinnitusSeekBar tinnitusSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnFinally(TinnitusSeekBar tinnitusSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Handles the bar's final value. When fromUser is false, only the changed flag and
                // the two buttons are updated, and nothing is written here.
                Log.i(TAG, "TinnitusSeekBar : " + progress + ", fromUser : " + fromUser);
                if (!isActive) {
                    return;
                }
                // Set before the button refresh so the activity sees the fragment as changed when
                // it re-evaluates the reset and save buttons.
                isDifferentFromDefault = true;
                progressTinnitus = progress;
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfSaveButton();
                if (fromUser) {
                    // Zero means off: a final value of 0 sends writeTinnitusEnabled(false), while
                    // a value of 5 sends writeTinnitusLevel(5) and no enable call.
                    if (progress == 0) {
                        writeTinnitusEnabled(false);
                    } else {
                        writeTinnitusLevel(progress);
                    }
                }
            }

            @Override
            public void getProgressOnActionUp(TinnitusSeekBar tinnitusSeekBar, int progress, float progressFloat) {

            }
        });
        return view;
    }

    /**
     * Both writers configure the shared writer with no progress dialog and setWriteNvm(false)
     * before each write. They do nothing in demo mode.
     */
    private void writeTinnitusEnabled(boolean isOn) {
        Log.e(TAG, "writeTinnitusEnabled()");
        if (!Configuration.instance().isDemoMode) {
            HearingAidParaWriter.instance().setProgressDialog(null).setWriteNvm(false).writeTinnitusEnabled(isOn);
        }
    }

    private void writeTinnitusLevel(int level) {
        Log.e(TAG, "writeTinnitusLevel()");
        if (!Configuration.instance().isDemoMode) {
            HearingAidParaWriter.instance().setProgressDialog(null).setWriteNvm(false).writeTinnitusLevel(level);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i(TAG, "onViewStateRestored");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void setViewActive(boolean isActive) {

    }

    @Override
    public void adaptedFunctionOfResetButton() {
        // Restores the stored tinnitus value, taking it from demo data or live data depending on
        // the mode.
        Log.i(TAG, "adaptedFunctionOfResetButton");
        if (Configuration.instance().isDemoMode) {
            // In demo mode only the bar and field change; no value is sent.
            progressTinnitus = AdjustUtil.getDataDemo().getTinnitus();
            sbWhiteNoise.setProgress(progressTinnitus);
        } else {
            progressTinnitus = AdjustUtil.getData().getTinnitus();

            sbWhiteNoise.setProgress(progressTinnitus);
            // As on the user path, a reset value of 0 turns tinnitus off.
            if (progressTinnitus == 0) {
                writeTinnitusEnabled(false);
            } else {
                writeTinnitusLevel(progressTinnitus);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    public int getProgressTinnitus() {
        return progressTinnitus;
    }

    public void setProgressTinnitus(int progressTinnitus) {
        this.progressTinnitus = progressTinnitus;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState");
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
        // Hides the bar's bubble once the fragment is no longer visible.
        sbWhiteNoise.hideBubble();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }
}
