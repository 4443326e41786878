/*
 * Lists the hearing aids found by the last scan. Tapping a row selects that wrapper in MainActivity
 * and shows the searching screen in its pre-pairing state, where Pair starts the connection. Back
 * returns to a fresh searching screen in its default state, where the user can search again.
 */
package com.cyralix.link.connection;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyralix.link.MainActivity;
import com.cyralix.link.R;
import com.cyralix.link.ui.BaseFragment;
import com.cyralix.link.ui.SearchingFragment;

import java.util.ArrayList;

public class DeviceListFragment extends BaseFragment {
    /**
     * MainActivity's shared scan list, set before the view is created.
     */
    ArrayList<BLEDeviceWrapper> deviceWrapperList;

    public DeviceListFragment() {
    }

    public void setDeviceWrapperList(ArrayList<BLEDeviceWrapper> deviceWrapperList) {
        this.deviceWrapperList = deviceWrapperList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);

        RecyclerView rvDevice = view.findViewById(R.id.rvDevice);
        rvDevice.setLayoutManager(new LinearLayoutManager(getContext()));
        DeviceRecyclerViewAdapter adapter = new DeviceRecyclerViewAdapter(deviceWrapperList);
        // The adapter calls this on every row click, so it is set before any row can be tapped.
        adapter.setOnDeviceWrapperItemClickListerner((v, tag) -> {
            MainActivity mainActivity = (MainActivity) getActivity();
            // The selection must be set before the pre-pairing view reads it.
            mainActivity.setBLEWrapperSelected(deviceWrapperList.get(tag));
            mainActivity.setPrePairingView();
        });
        rvDevice.setAdapter(adapter);

        return view;
    }

    @Override
    public void onBackPressed() {
        ((MainActivity) getActivity()).startSearchingFragment(SearchingFragment.VIEW_STATE_DEFAULT);
    }

    /**
     * The back key is consumed here, so MainActivity does not open the exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        onBackPressed();
        return true;
    }
}
