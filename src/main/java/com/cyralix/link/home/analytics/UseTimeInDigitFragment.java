/*
 * Lists, for one hearing-aid side, the minutes logged per program as hour and minute rows.
 * updateUseTimeDigit reads the side's data log through Configuration and pairs each program in
 * getAllProgramList with the minutes entry at the same index. It then gives the rows to a
 * UseTimeDigitAdapter. Scrolling this container sends scrollY to
 * DataAnalyticsActivity.scrollPercentageView, and scrollDigitView lets the activity push the other
 * view's offset back here. Bound views are valid from onCreateView until the unbind in
 * onDestroyView.
 */
package com.cyralix.link.home.analytics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidDataLog;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.R;
import com.cyralix.link.db.entities.ProgramEntity;
import com.cyralix.link.home.activities.DataAnalyticsActivity;

import java.util.ArrayList;

public class UseTimeInDigitFragment extends Fragment {
    private static final String TAG = "UseTimeInDigitFragment";
    @BindView(R.id.scUseTimeInDigit)
    RelativeLayout scUseTimeInDigit;
    @BindView(R.id.lvDigit)
    ListView lvDigit;
    Unbinder unbinder;
    private ArrayList<UseTime> useTimeList;
    /**
     * Defaults to Left. Call setSide, then updateUseTimeDigit, to show the other side.
     */
    HearingAidModel.Side side = HearingAidModel.Side.Left;

    View.OnScrollChangeListener onScrollChangeListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_use_time_in_digit, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Only created here; it is attached only through setOnScrollChangeListener, so the caller
        // decides when this view drives the percentage view.
        onScrollChangeListener = new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                ((DataAnalyticsActivity) getActivity()).scrollPercentageView(scrollY);
            }
        };
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First fill of the list. Later refreshes call updateUseTimeDigit directly.
        updateUseTimeDigit();
    }


    public void setOnScrollChangeListener() {
        scUseTimeInDigit.setOnScrollChangeListener(onScrollChangeListener);
    }

    public void removeOnScrollChangeLister() {
        scUseTimeInDigit.setOnScrollChangeListener(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Scrolls after the next layout pass.
     */
    public void scrollDigitView(int scrolly) {
        // Only the vertical offset is copied; x is always 0.
        scUseTimeInDigit.post(new Runnable() {
            @Override
            public void run() {
                scUseTimeInDigit.scrollTo(0, scrolly);
            }
        });
    }

    public View.OnScrollChangeListener getOnScrollChangeListener() {
        return onScrollChangeListener;
    }

    public void updateUseTimeDigit() {
        Log.i(TAG, "updateUseTimeDigit()");
        // With no hearing aid for this side, or no data log, the list keeps its previous adapter.
        if (Configuration.instance().getHA(side) == null) {
            return;
        }
        HearingAidDataLog hearingAidDataLog = Configuration.instance().getHA(side).getHearingAidDataLog();
        if (hearingAidDataLog != null) {
            int[] minMemories = hearingAidDataLog.getMinutesMemories();
            useTimeList = new ArrayList<>();

            ArrayList<ProgramEntity> programList = Configuration.instance().getAllProgramList();
            // Rows are matched by index: the program at index i uses minMemories[i], so the log
            // array needs an entry for every program index. Null programs or null names add no
            // row, but the indices still line up.
            for (int index = 0; index < programList.size(); index++) {
                if (programList.get(index) != null && programList.get(index).getValue() != null) {

                    UseTime temp = new UseTime();
                    temp.setProgramName(programList.get(index).getValue());
                    // Splits minutes into whole hours and the remainder; for example, 135 minutes
                    // gives hour "2" and minute "15".
                    temp.setHour("" + (minMemories[index] / 60));
                    temp.setMinute("" + (minMemories[index] % 60));
                    useTimeList.add(temp);
                }
            }
            Log.i(TAG, "useTimeList : " + useTimeList.toString());
            UseTimeDigitAdapter useTimeDigitAdapter = new UseTimeDigitAdapter(getContext(), useTimeList);
            lvDigit.setAdapter(useTimeDigitAdapter);
        }
    }


    public HearingAidModel.Side getSide() {
        return side;
    }

    public void setSide(HearingAidModel.Side side) {
        this.side = side;
    }
}
