/*
 * Shows and edits a two-state microphone setting by switching between a 180-degree and a
 * 360-degree picture and by highlighting the matching label. The field is360Degree is the single
 * state. The switch listener, reset, saved instance state and the public getter and setter all
 * read or write it, and setViewStates redraws the image, labels and switch from it. A user toggle
 * updates the view, marks the page as differing from default and asks AdjustActivity to refresh
 * its reset and save buttons. It then writes the value through HearingAidParaWriter unless demo
 * mode is on. Reset loads the value from AdjustUtil's demo or live data, and only the live path
 * writes it.
 */
package com.cyralix.link.home.adjust;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.R;
import com.cyralix.link.home.AdjustUtil;
import com.cyralix.link.home.HearingAidParaWriter;
import com.cyralix.link.home.activities.AdjustActivity;
import com.kyleduo.switchbutton.SwitchButton;

public class MicSpatialFragment extends AdjustBaseFragment {

    private static final String TAG = MicSpatialFragment.class.getSimpleName();

    @BindView(R.id.imgMicSpatial)
    ImageView imgMicSpatial;

    @BindView(R.id.sbMicSpatial)
    SwitchButton sbMicSpatial;

    @BindView(R.id.txtLeft)
    TextView txtLeft;

    @BindView(R.id.txtRight)
    TextView txtRight;

    Unbinder unbinder;

    /**
     * Defaults to false, the 180-degree view; it is changed by the switch listener, reset, state
     * restore and set360Degree.
     */
    boolean is360Degree = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On first creation there is no bundle, so the field keeps its current value: false, or
        // whatever set360Degree stored before the view was built.
        if (savedInstanceState == null) return;

        // The key must match the one written in onSaveInstanceState.
        is360Degree = savedInstanceState.getBoolean("is360Degree");
        // onActivityCreated runs after onCreateView, so the views are already bound here; this
        // redraws them with the restored value in place of the one onCreateView used.
        setViewStates(is360Degree);
        Log.i(TAG, "onActivityCreated : " + is360Degree);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        View rootView = inflater.inflate(R.layout.fragment_home_mic_spatial_2_5_4, null, false);
        // The Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, rootView);

        ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
        ((AdjustActivity) getActivity()).checkAndUpdateStatesOfSaveButton();

        // setViewStates sets the switch without a change event, so restoring the view writes
        // nothing to the device.
        setViewStates(is360Degree);
        // Sets the switch again at once without animation; the listener is attached only after
        // this, so the setup fires no write.
        sbMicSpatial.setCheckedImmediatelyNoEvent(is360Degree);
        sbMicSpatial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "onCheckedChanged : " + isChecked);
                is360Degree = isChecked;
                setViewStates(is360Degree);
                // Set before the activity checks below so the reset and save buttons see the
                // change.
                isDifferentFromDefault = true;
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfResetButton();
                ((AdjustActivity) getActivity()).checkAndUpdateStatesOfSaveButton();

                // The write is sent on every user change; the demo mode check inside
                // writeMicSpatial is the only guard.
                writeMicSpatial(MicSpatialFragment.this.is360Degree);
            }
        });

        // Returns false so the touch is not consumed and the switch still toggles itself; the
        // listener only logs the press.
        sbMicSpatial.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.i(TAG, "ACTION_DOWN");
                }
                return false;
            }
        });

        return rootView;
    }

    /**
     * Sends the value with no progress dialog and the NVM write flag off; in demo mode nothing is
     * sent.
     */
    public void writeMicSpatial(boolean enable) {
        if (!Configuration.instance().isDemoMode) {
            HearingAidParaWriter.instance()
                    .setProgressDialog(null)
                    .setWriteNvm(false)
                    .writeMicSpatial(enable);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The parameter shadows the field and is what drives the view. For true, the right label turns
     * white at 26sp, the left label turns opaque light grey at 24sp and the 360 image is shown;
     * false mirrors this with the 180 image.
     */
    private void setViewStates(boolean is360Degree) {
        if (is360Degree) {
            txtRight.setTextColor(Color.WHITE);
            txtLeft.setTextColor(0xFFC8C8C8);

            txtRight.setTextSize(26f);
            txtLeft.setTextSize(24f);

            imgMicSpatial.setImageResource(R.mipmap.img_micspatial_360);
        } else {
            txtRight.setTextColor(0xFFC8C8C8);
            txtLeft.setTextColor(Color.WHITE);

            txtLeft.setTextSize(26f);
            txtRight.setTextSize(24f);

            imgMicSpatial.setImageResource(R.mipmap.img_micspatial_180);
        }

        // No change event, so a reset or a restore does not mark the page changed nor write to
        // the device through the listener.
        sbMicSpatial.setCheckedNoEvent(is360Degree);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the four bound view fields back to null, so setViewStates must not run between
        // onDestroyView and the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState");

        // Same key that onActivityCreated reads back.
        outState.putBoolean("is360Degree", is360Degree);
    }

    @Override
    public void adaptedFunctionOfResetButton() {
        // The demo path only redraws, while the live path also writes the reset value; neither
        // path sets isDifferentFromDefault.
        if (Configuration.instance().isDemoMode) {
            is360Degree = AdjustUtil.getDataDemo().is360Degree();
            setViewStates(is360Degree);
        } else {
            is360Degree = AdjustUtil.getData().is360Degree();
            setViewStates(is360Degree);
            writeMicSpatial(is360Degree);
        }
    }

    @Override
    public void setViewActive(boolean isActive) {
        // Only the switch is enabled or disabled; the labels and image keep their look.
        sbMicSpatial.setEnabled(isActive);
    }

    public boolean is360Degree() {
        return is360Degree;
    }

    /**
     * Stores the value only, with no redraw and no write; the views pick it up on the next
     * onCreateView.
     */
    public void set360Degree(boolean is360Degree) {
        this.is360Degree = is360Degree;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i(TAG, "onViewStateRestored");
    }
}
