/*
 * Lists, for one hearing-aid side, each program's share of total logged minutes as a rounded
 * percentage. updateUseTimePercentage sums the side's minutes array. It then pairs each program in
 * getAllProgramList with the entry at the same index and gives the rows to a
 * UseTimePercentAdapter. The scroll listener is attached as soon as the view is created and sends
 * scrollY to DataAnalyticsActivity.scrollDigitView, while scrollPercentageView receives the other
 * view's offset. Bound views are valid from onCreateView until onDestroyView unbinds them.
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

public class UseTimeInPercentageFragment extends Fragment {

    @BindView(R.id.scUseTimeInPercentage)
    RelativeLayout scUseTimeInPercentage;
    @BindView(R.id.lvPercent)
    ListView lvPercent;

    private final String TAG = UseTimeInPercentageFragment.class.getSimpleName();
    private ArrayList<UseTime> useTimeList;

    Unbinder unbinder;
    HearingAidModel.Side side = HearingAidModel.Side.Left;

    View.OnScrollChangeListener onScrollChangeListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_use_time_in_percentage, container, false);
        unbinder = ButterKnife.bind(this, view);
        onScrollChangeListener = new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                ((DataAnalyticsActivity) getActivity()).scrollDigitView(scrollY);
            }
        };
        // Attached at creation, so scrolling here syncs the digit view from the start.
        // removeOnScrollChangeLister turns it off.
        setOnScrollChangeListener();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void setOnScrollChangeListener() {

        scUseTimeInPercentage.setOnScrollChangeListener(onScrollChangeListener);
    }

    public void removeOnScrollChangeLister() {

        scUseTimeInPercentage.setOnScrollChangeListener(null);
    }

    /**
     * Scrolls after the next layout pass.
     */
    public void scrollPercentageView(int scrolly) {
        // Copies only the vertical offset from the other list; x stays 0.
        scUseTimeInPercentage.post(new Runnable() {
            @Override
            public void run() {
                scUseTimeInPercentage.scrollTo(0, scrolly);
            }
        });
    }

    public View.OnScrollChangeListener getOnScrollChangeListener() {
        return onScrollChangeListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateUseTimePercentage();
    }

    public void updateUseTimePercentage() {
        Log.i(TAG, "updateUseTimePercentage()");
        // Without a hearing aid or data log for this side, the list keeps its previous content.
        if (Configuration.instance().getHA(side) == null) {
            return;
        }
        HearingAidDataLog hearingAidDataLog = Configuration.instance().getHA(side).getHearingAidDataLog();
        if (hearingAidDataLog != null) {
            int[] minMemories = hearingAidDataLog.getMinutesMemories();
            int all = 0;
            // The total covers the whole array, including entries with no listed program, so the
            // shown percentages can sum to less than 100.
            for (int index = 0; index < minMemories.length; index++) {
                all += minMemories[index];
            }
            useTimeList = new ArrayList<>();
            ArrayList<ProgramEntity> programList = Configuration.instance().getAllProgramList();
            for (int index = 0; index < programList.size(); index++) {
                // Rows follow program indices: the program at index i uses minMemories[i]. Skipped
                // null programs leave no row but keep the alignment.
                if (programList.get(index) != null && programList.get(index).getValue() != null) {
                    UseTime temp = new UseTime();
                    // Only this list sets the program type on its rows.
                    temp.setType(programList.get(index).getType());
                    temp.setProgramName(programList.get(index).getValue());
                    // Each row is rounded on its own: {30, 90} gives "25" and "75", but three
                    // equal entries give "33" each, which sums to 99. If every entry is 0, 0f/0 is
                    // NaN and Math.round returns 0, so each row shows "0".
                    temp.setPercent("" + Math.round((float) minMemories[index] / all * 100.0F));
                    useTimeList.add(temp);
                }
            }
            Log.i(TAG, "useTimeList : " + useTimeList.toString());
            UseTimePercentAdapter useTimePercentAdapter = new UseTimePercentAdapter(getContext(), useTimeList);
            lvPercent.setAdapter(useTimePercentAdapter);
        }
    }

    public HearingAidModel.Side getSide() {
        return side;
    }

    public void setSide(HearingAidModel.Side side) {
        this.side = side;
    }
}
