/*
 * Shows a list of BLE device wrappers, one row each, with a name, side checkboxes and a
 * single-choice radio button. onCreateViewHolder inflates a row, and DeviceViewHolder caches its
 * views. onBindViewHolder fills those views from the wrapper at that position and wires a click
 * handler. A click stores the clicked layout position in shared adapter state and requests a full
 * rebind, so every row recomputes its radio button. It then forwards the row view and its bound
 * position to the registered listener.
 */
package com.cyralix.link.connection;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.R;

import java.util.List;

public class DeviceRecyclerViewAdapter extends RecyclerView.Adapter<DeviceRecyclerViewAdapter.DeviceViewHolder>{

    /**
     * The list is held by reference, not copied, so callers that change it must notify the
     * adapter.
     */
    private final List<BLEDeviceWrapper> deviceWrapperList;
    /**
     * Stays false until the first row click; while it is false, binding leaves radio buttons as
     * they are.
     */
    boolean hasItemBeenSelected = false;
    /**
     * Layout position of the last clicked row, compared against each position being bound.
     */
    int layoutPositionClicked;
    DeviceRecyclerViewAdapter.OnDeviceWrapperItemClickListerner onDeviceWrapperItemClickListerner;

    public DeviceRecyclerViewAdapter(List<BLEDeviceWrapper> deviceWrapperList) {
        this.deviceWrapperList = deviceWrapperList;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_view_holder, parent, false);

        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DeviceViewHolder deviceViewHolder, int position) {
        deviceViewHolder.txtName.setText(deviceWrapperList.get(position).getName());
        // The click handler reads this tag back, so the listener receives the position as of the
        // last bind.
        deviceViewHolder.itemView.setTag(position);
        BLEDeviceWrapper deviceWrapper = deviceWrapperList.get(position);
        // Bonded rows show both checkboxes. Both are checked when the bonded device was found;
        // otherwise only the box whose label matches the wrapper's side is checked, with any
        // non-Left side counting as R. The left widgets carry the R label and the right widgets
        // the L label.
        if (deviceWrapper.getBondState() == BLEDeviceWrapper.BOND_STATE_BONDED) {
            deviceViewHolder.cbOnTheLeft.setVisibility(View.VISIBLE);
            deviceViewHolder.txtOnTheLeft.setVisibility(View.VISIBLE);
            if (deviceWrapper.isBondedDeviceFound()) {
                deviceViewHolder.cbOnTheLeft.setChecked(true);
                deviceViewHolder.txtOnTheLeft.setText(R.string.R);
                deviceViewHolder.cbOnTheRight.setChecked(true);
                deviceViewHolder.txtOnTheRight.setText(R.string.L);
            } else {
                if (deviceWrapper.getSide() == HearingAidModel.Side.Left) {
                    deviceViewHolder.cbOnTheLeft.setChecked(false);
                    deviceViewHolder.txtOnTheLeft.setText(R.string.R);
                    deviceViewHolder.cbOnTheRight.setChecked(true);
                    deviceViewHolder.txtOnTheRight.setText(R.string.L);
                } else {
                    deviceViewHolder.cbOnTheLeft.setChecked(true);
                    deviceViewHolder.txtOnTheLeft.setText(R.string.R);
                    deviceViewHolder.cbOnTheRight.setChecked(false);
                    deviceViewHolder.txtOnTheRight.setText(R.string.L);
                }
            }
        } else {
            // Unbonded rows show a single checked box on the right, labelled L for a Left wrapper
            // and R otherwise; the left pair is hidden.
            if (deviceWrapper.getSide() == HearingAidModel.Side.Left) {
                deviceViewHolder.cbOnTheRight.setChecked(true);
                deviceViewHolder.txtOnTheRight.setText(R.string.L);
                // The bond-state-1 branch shows these again when a recycled holder is rebound.
                deviceViewHolder.cbOnTheLeft.setVisibility(View.INVISIBLE);
                deviceViewHolder.txtOnTheLeft.setVisibility(View.INVISIBLE);
            } else {
                deviceViewHolder.cbOnTheRight.setChecked(true);
                deviceViewHolder.txtOnTheRight.setText(R.string.R);
                deviceViewHolder.cbOnTheLeft.setVisibility(View.INVISIBLE);
                deviceViewHolder.txtOnTheLeft.setVisibility(View.INVISIBLE);
            }
        }
        deviceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasItemBeenSelected = true;
                // Example: clicking the third row stores 2, and the rebind then checks row 2's
                // radio button and clears all others.
                layoutPositionClicked = deviceViewHolder.getLayoutPosition();
                notifyDataSetChanged();
                // The listener must be registered before any click, since it is called here
                // without a null check.
                onDeviceWrapperItemClickListerner.onItemClick(deviceViewHolder.itemView, (int) deviceViewHolder.itemView.getTag());
            }
        });

        // Before any click, recycled holders keep whatever radio state they last had.
        if (!hasItemBeenSelected) {
            return;
        }

        if (position == layoutPositionClicked){
            deviceViewHolder.radioButton.setChecked(true);
        } else {
            deviceViewHolder.radioButton.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so it reflects changes made through the shared list.
        return deviceWrapperList.size();
    }

    /**
     * Looks up each row's views once per holder, so binding does not search the view tree again.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {

        public final TextView txtName;
        public final CheckBox cbOnTheLeft, cbOnTheRight;
        public final TextView txtOnTheLeft, txtOnTheRight;
        public final RadioButton radioButton;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            radioButton = itemView.findViewById(R.id.rb_item_devicewrapper);
            cbOnTheLeft = itemView.findViewById(R.id.cbOnTheLeft);
            cbOnTheRight = itemView.findViewById(R.id.cbOnTheRight);
            txtOnTheLeft = itemView.findViewById(R.id.txtOnTheLeft);
            txtOnTheRight = itemView.findViewById(R.id.txtOnTheRight);
        }
    }

    public void setOnDeviceWrapperItemClickListerner(OnDeviceWrapperItemClickListerner onDeviceWrapperItemClickListerner) {
        this.onDeviceWrapperItemClickListerner = onDeviceWrapperItemClickListerner;
    }

    /**
     * Receives the clicked row view and the position stored in its tag.
     */
    public interface OnDeviceWrapperItemClickListerner{
        public void onItemClick(View v, int tag);
    }
}
