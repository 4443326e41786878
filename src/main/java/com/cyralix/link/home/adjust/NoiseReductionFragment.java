/*
 * Shows a noise reduction level on a custom seek bar with a matching picture, where level 0 uses
 * the "off" image. progressNR holds the level while the view is recreated. onCreateView pushes it
 * into the seek bar and image, and the seek bar's final-progress callback stores a new one. Only
 * changes flagged as coming from the user are written to the device: level 0 sends a disable and
 * any other level sends that level. Reset reads the level from AdjustUtil's demo or live data and
 * writes it only on the live path.
 */
package com.cyralix.link.home.adjust;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.R;
import com.cyralix.link.home.AdjustUtil;
import com.cyralix.link.home.HearingAidParaWriter;
import com.cyralix.link.home.activities.AdjustActivity;
import com.cyralix.link.ui.components.NoiseReductionSeekBar;

public class NoiseReductionFragment extends AdjustBaseFragment {

    private static final String TAG = NoiseReductionFragment.class.getSimpleName();

    @BindView(R.id.imgNoiseReduction)
    ImageView imgNoiseReduction;

    @BindView(R.id.sbNoiseReduction)
    NoiseReductionSeekBar sbNoiseReduction;

    /**
     * Also used as an index into arrayNoiseReductionImages, so it must stay within 0 to 4;
     * setProgressNR stores it without redrawing.
     */
    int progressNR = 0;

    /**
     * Five images indexed by level, with index 0 as the "off" picture.
     */
    final int[] arrayNoiseReductionImages = {
            R.mipmap.img_noise_redu_off,
            R.mipmap.img_noise_redu_2,
            R.mipmap.img_noise_redu_3,
            R.mipmap.img_noise_redu_4,
            R.mipmap.img_noise_redu_5
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_noise_reduction_2_6_4, null, false);
        // The progress callback returns early whenever isActive is false.
        isActive = true;
        ButterKnife.bind(this, rootView);
        sbNoiseReduction.setActive(true);
        ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();

        sbNoiseReduction.setProgress(progressNR);
        // Catches an out-of-range stored level, so the view is still created and the image stays
        // as the layout set it.
        try {
            imgNoiseReduction.setImageResource(arrayNoiseReductionImages[progressNR]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only getProgressOnFinally acts; the other two callbacks are empty.
        sbNoiseReduction.setOnProgressChangedListener(new NoiseReductionSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(NoiseReductionSeekBar noiseReductionSeekBar, int lastProgress, float lastProgressFloat, boolean fromUser) {}

            @Override
            public void getProgressOnFinally(NoiseReductionSeekBar noiseReductionSeekBar, int progress, float progressFloat, boolean fromUser) {
                Log.i(TAG, "getProgressOnFinally : " + progressFloat + ", fromUser : " + fromUser);
                if (!isActive) return;
                imgNoiseReduction.setImageResource(arrayNoiseReductionImages[progress]);
                isDifferentFromDefault = true;
                progressNR = progress;
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfSaveButton();

                // Changes not flagged fromUser stop here, after the image, stored level and
                // buttons are updated.
                if (!fromUser) return;

                // For example, progress 0 calls writeNoiseReductionEnabled(false), while progress
                // 3 calls writeNoiseReductionLevel(3).
                if (progress == 0) writeNoiseReductionEnabled(false);
                else writeNoiseReductionLevel(progress);
            }

            @Override
            public void getProgressOnActionUp(NoiseReductionSeekBar noiseReductionSeekBar, int progress, float progressFloat) {
            }
        });

        return rootView;
    }

    private void writeNoiseReductionEnabled(boolean enable) {
        if (!Configuration.instance().isDemoMode) {
            HearingAidParaWriter.instance()
                    .setProgressDialog(null)
                    .setWriteNvm(false)
                    .writeNoiseReductionEnabled(enable);
        }
    }

    private void writeNoiseReductionLevel(int level) {
        if (!Configuration.instance().isDemoMode) {
            HearingAidParaWriter.instance()
                    .setProgressDialog(null)
                    .setWriteNvm(false)
                    .writeNoiseReductionLevel(level);
        }
    }

    @Override
    public void adaptedFunctionOfResetButton() {
        sbNoiseReduction.setReset(true);

        if (Configuration.instance().isDemoMode) {
            int targetProgress = AdjustUtil.getDataDemo().getNoiseReduction();
            sbNoiseReduction.setProgress(targetProgress);
            imgNoiseReduction.setImageResource(arrayNoiseReductionImages[targetProgress]);
            progressNR = targetProgress;
        } else {
            int targetProgress = AdjustUtil.getData().getNoiseReduction();
            sbNoiseReduction.setProgress(targetProgress);
            imgNoiseReduction.setImageResource(arrayNoiseReductionImages[targetProgress]);
            progressNR = targetProgress;

            // The live reset always writes through writeNoiseReductionLevel, even when the value
            // is 0.
            writeNoiseReductionLevel(progressNR);
        }
    }

    @Override
    public void setViewActive(boolean isActive) {
    }

    public int getProgressNR() {
        return progressNR;
    }

    public void setProgressNR(int progressNR) {
        this.progressNR = progressNR;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the seek bar's bubble when the fragment stops.
        sbNoiseReduction.hideBubble();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Turns the seek bar off along with the view; onCreateView turns it back on.
        sbNoiseReduction.setActive(false);
    }

    @Override
    public void onBackPressed() {

    }
}
