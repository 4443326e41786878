/*
 * Shows the paired hearing aids' name, side, connection state and battery level, and lets the user
 * reconnect a dropped aid or forget both aids. onCreate reads the shared Configuration and picks
 * one of four layouts: demo mode, both aids (Right in the upper row, Left in the lower), Right
 * only, or Left only, with a single aid always drawn in the upper row. A reconnect tap stores the
 * side in sideInReconnecting, shows the reconnecting dialog, starts a ten-second
 * ReconnectionStopAsyncTask and asks that aid's adaptor to connect. Configuration change events
 * arrive only between onStart and onStop and go through onConnectionStateChanged to
 * connectionResultLogic, which redraws the matching row and cancels the timer when the awaited
 * side connects. If the timer runs out instead, it disconnects that side and closes the dialog.
 */
package com.cyralix.link.home.activities;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarivik.ArkException;
import com.cyralix.link.BaseActivity;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.MainActivity;
import com.cyralix.link.R;
import com.cyralix.link.ui.components.BatteryStateForBluetoothSetting;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.cyralix.link.ui.dialog.ReconnectingDialog;
import com.cyralix.link.utils.EventsHandlers.EventBus;
import com.cyralix.link.utils.EventsHandlers.EventReceiver;
import com.cyralix.link.utils.StatusBarUtil;
import com.cyralix.link.utils.events.BatteryChangeEvent;
import com.cyralix.link.utils.events.ConfigurationChangeEvent;
import com.cyralix.link.utils.events.ConnectionStateChangeEvent;

import java.util.HashMap;
import java.util.Map;

/***
 * @Description Bluetooth setting activity
 *
 * demoConfiguration include both side;
 *
 * situation A: both side aids
 * situation B: single Right aid
 * situation C: single Left  aid
 */

public class BluetoothSettingActivity extends BaseActivity {

    /**
     * Log tag used by the reconnect click handlers.
     */
    private static final String TAG = "BluetoothSettingActivity";

    // region View param
    @BindView(R.id.txtNameOfHA) TextView txtNameOfHA;
    /**
     * The "Above" views form the upper row, which shows Right when both aids or only Right are
     * paired, and Left when Left is the only aid. The "Below" views are used only for Left when
     * both aids are paired.
     */
    @BindView(R.id.txtBatteryAbove) TextView txtBatteryAbove;
    @BindView(R.id.txtSideAbove) TextView txtSideAbove;
    @BindView(R.id.txtHaAboveConnState) TextView txtHaAboveConnState;
    @BindView(R.id.txtBatteryBelow) TextView txtBatteryBelow;
    @BindView(R.id.txtSideBelow) TextView txtSideBelow;
    @BindView(R.id.txtHaBelowConnState) TextView txtHaBelowConnState;

    @BindView(R.id.btnBack) ImageView btnBack;
    @BindView(R.id.btnForgetTheDevice) TextView btnForgetTheDevice;
    @BindView(R.id.imgHaAboveConnState) ImageView imgHaAboveConnState;
    @BindView(R.id.imgHABelowReconnect) ImageView imgHABelowReconnect;
    @BindView(R.id.imgHaBelowConnState) ImageView imgHaBelowConnState;
    @BindView(R.id.imgHAAboveReconnect) ImageView imgHAAboveReconnect;

    /**
     * Custom battery gauges that refreshBatteryAbove and refreshBatteryBelow update through
     * refreshPower, alongside the percentage text.
     */
    @BindView(R.id.imgBatteryAbove) BatteryStateForBluetoothSetting imgBatteryAbove;
    @BindView(R.id.imgBatteryBelow) BatteryStateForBluetoothSetting imgBatteryBelow;

    @BindView(R.id.llBatteryAbove) LinearLayout llBatteryAbove;
    @BindView(R.id.llBatteryBelow) LinearLayout llBatteryBelow;

    @BindView(R.id.vDivider) View vDivider;
    /**
     * Whole upper and lower rows. llBelow and vDivider become INVISIBLE when only one aid is
     * paired.
     */
    @BindView(R.id.llAbove) LinearLayout llAbove;
    @BindView(R.id.llBelow) LinearLayout llBelow;
    // endregion

    Configuration configuration;
    /**
     * Keys for mapPositions. onCreate maps each row to the side it shows, and maps POSITION_BELOW
     * to null for a single aid. Demo mode leaves the map empty.
     */
    static final String POSITION_ABOVE = "POSITION_ABOVE";
    static final String POSITION_BELOW = "POSITION_BELOW";
    Map<String, HearingAidModel.Side> mapPositions = new HashMap<>();


    //region for re-connection
    ReconnectingDialog reconnectingDialog;
    /**
     * Timer of the current reconnect attempt. It is null until the first reconnect tap, and each
     * new attempt replaces it.
     */
    ReconnectionStopAsyncTask reconnectionStopAsyncTask = null;
    /**
     * Side whose reconnect is awaited. A reconnect click sets it, connectionResultLogic compares
     * against it, and onPostExecute or whenReconnectingFinishedSuccessfully clear it.
     */
    private HearingAidModel.Side sideInReconnecting;
    //endregion

    //region for cheking BLE
    private BluetoothAdapter btAdapter;
    /**
     * Request code sent with ACTION_REQUEST_ENABLE by CheckBLE.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private Handler handler;
    //endregion

    //region event handlers

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the rows follow connection changes only while
        // the screen is started. onStart does not redraw the rows, so changes made while the
        // screen was stopped are not picked up here.
        EventBus.registerReceiver(configurationChangedEventHandler, ConfigurationChangeEvent.class.getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.unregisterReceiver(configurationChangedEventHandler);
    }

    /**
     * Drops events for a side with no aid, and events whose address differs from the address
     * stored for that side, so only the aid currently in Configuration can redraw a row.
     */
    private void onConnectionStateChanged(HearingAidModel.Side side, String address) {
        if (!Configuration.instance().isHANotNull(side)) {
            return;
        }

        if (address.equals(configuration.getHA(side).address)) {
            connectionResultLogic(side);
        }
    }

    private void updateViewsWhenReconnectingFailed() {
    }

    // status 3 shows the aid as connected, status 1 as disconnected
    private void connectionResultLogic(HearingAidModel.Side side)
    {
        // The branch depends on the aid's current status in Configuration, not on the event
        // content. CONNECTING leaves the views unchanged, and any status with no case is ignored.
        switch (getHearingAid(side).connectionStatus)
        {
            case HearingAidModel.CONNECTED:
            {
                // Stops the timeout before it can disconnect an aid that has just connected, when
                // the connected side is the one being reconnected.
                if (reconnectionStopAsyncTask != null && sideInReconnecting == side)
                {
                    reconnectionStopAsyncTask.cancel(true);
                }
                // The row is rebuilt for the side that connected, whether the user asked to
                // reconnect it or it connected again on its own.
                {
                    // The three branches match onCreate's layouts for both aids, Right only and
                    // Left only. If neither side has an aid, nothing is drawn.
                    if(configuration.isHANotNull(HearingAidModel.Side.Right) && configuration.isHANotNull(HearingAidModel.Side.Left))
                    {
                        if (side == HearingAidModel.Side.Right) {
                            llAbove.setVisibility(View.VISIBLE);
                            llBatteryAbove.setVisibility(View.VISIBLE);
                            imgBatteryAbove.setVisibility(View.VISIBLE);
                            txtHaAboveConnState.setText(getResources().getString(R.string.connected));
                            imgHaAboveConnState.setImageResource(R.mipmap.icn_connected);
                            imgHAAboveReconnect.setVisibility(View.INVISIBLE);
                            refreshBatteryAbove(configuration.getHA(side).batteryLevel);

                        } else if (side == HearingAidModel.Side.Left) {
                            llBelow.setVisibility(View.VISIBLE);
                            llBatteryBelow.setVisibility(View.VISIBLE);
                            imgBatteryBelow.setVisibility(View.VISIBLE);
                            imgHABelowReconnect.setVisibility(View.INVISIBLE);
                            txtHaBelowConnState.setText(getResources().getString(R.string.connected));
                            imgHaBelowConnState.setImageResource(R.mipmap.icn_connected);
                            refreshBatteryBelow(configuration.getHA(side).batteryLevel);
                        }

                    }
                    else if(configuration.isHANotNull(HearingAidModel.Side.Right) && !configuration.isHANotNull(HearingAidModel.Side.Left))
                    {
                        llAbove.setVisibility(View.VISIBLE);
                        llBatteryAbove.setVisibility(View.VISIBLE);
                        imgBatteryAbove.setVisibility(View.VISIBLE);
                        txtHaAboveConnState.setText(getResources().getString(R.string.connected));
                        imgHaAboveConnState.setImageResource(R.mipmap.icn_connected);
                        imgHAAboveReconnect.setVisibility(View.INVISIBLE);
                        refreshBatteryAbove(configuration.getHA(side).batteryLevel);
                    }
                    else  if(!configuration.isHANotNull(HearingAidModel.Side.Right) && configuration.isHANotNull(HearingAidModel.Side.Left))
                    {
                        llAbove.setVisibility(View.VISIBLE);
                        llBatteryAbove.setVisibility(View.VISIBLE);
                        imgBatteryAbove.setVisibility(View.VISIBLE);
                        txtHaAboveConnState.setText(getResources().getString(R.string.connected));
                        imgHaAboveConnState.setImageResource(R.mipmap.icn_connected);
                        imgHAAboveReconnect.setVisibility(View.INVISIBLE);
                        refreshBatteryAbove(configuration.getHA(side).batteryLevel);
                    }
                }

                break;
            }
            case HearingAidModel.CONNECTING:
            {
                break;
            }

            case HearingAidModel.DISCONNECTED:
            {
                // A dropped aid keeps its row visible, shows the reconnect icon and the
                // Disconnected text, and hides its battery with INVISIBLE so the row keeps its
                // layout.
                if(configuration.isHANotNull(HearingAidModel.Side.Right) && configuration.isHANotNull(HearingAidModel.Side.Left))
                {
                    if(side == HearingAidModel.Side.Right)
                    {
                        //show right
                        llAbove.setVisibility(View.VISIBLE);
                        llBatteryAbove.setVisibility(View.INVISIBLE);
                        imgHAAboveReconnect.setVisibility(View.VISIBLE);
                        imgHaAboveConnState.setImageResource(R.mipmap.icn_not_connected);
                        txtHaAboveConnState.setText(getResources().getString(R.string.Disconnected));
                    }
                    else if (side == HearingAidModel.Side.Left)
                    {
                        //show left
                        llBelow.setVisibility(View.VISIBLE);
                        llBatteryBelow.setVisibility(View.INVISIBLE);
                        imgHABelowReconnect.setVisibility(View.VISIBLE);
                        imgHaBelowConnState.setImageResource(R.mipmap.icn_not_connected);
                        txtHaBelowConnState.setText(getResources().getString(R.string.Disconnected));
                    }
                }
                else if(configuration.isHANotNull(HearingAidModel.Side.Right) && !configuration.isHANotNull(HearingAidModel.Side.Left))
                {
                    llAbove.setVisibility(View.VISIBLE);
                    llBatteryAbove.setVisibility(View.INVISIBLE);
                    imgHAAboveReconnect.setVisibility(View.VISIBLE);
                    imgHaAboveConnState.setImageResource(R.mipmap.icn_not_connected);
                    txtHaAboveConnState.setText(getResources().getString(R.string.Disconnected));

                    // With a single aid the lower row stays hidden.
                    llBelow.setVisibility(View.INVISIBLE);
                }
                else if(!configuration.isHANotNull(HearingAidModel.Side.Right) && configuration.isHANotNull(HearingAidModel.Side.Left))
                {
                    llAbove.setVisibility(View.VISIBLE);
                    llBatteryAbove.setVisibility(View.INVISIBLE);
                    imgHAAboveReconnect.setVisibility(View.VISIBLE);
                    imgHaAboveConnState.setImageResource(R.mipmap.icn_not_connected);
                    txtHaAboveConnState.setText(getResources().getString(R.string.Disconnected));

                    llBelow.setVisibility(View.INVISIBLE);
                }

                break;
            }
        }
    }

    /**
     * Needs a reconnect to have started, because reconnectionStopAsyncTask is dereferenced without
     * a null check. Cancelling the timer means onCancelled runs instead of onPostExecute, so the
     * aid is not disconnected and only the dialog closes.
     */
    private void whenReconnectingFinishedSuccessfully()
    {
        if (sideInReconnecting != null)
        {
            sideInReconnecting = null;
        }
        reconnectionStopAsyncTask.cancel(true);
        reconnectingDialog.dismiss();
    }

    /**
     * Listener registered in onStart. It maps the event's address to a side and forwards only
     * connection state events.
     */
    EventReceiver<ConfigurationChangeEvent> configurationChangedEventHandler = new EventReceiver<ConfigurationChangeEvent>() {
        @Override
        public void onEvent(String eventName, ConfigurationChangeEvent event) {
            // judgeSide maps the address to a side. The check below drops events for a side that
            // has no aid.
            HearingAidModel.Side side = Configuration.instance().judgeSide(event.address);
            if (!configuration.isHANotNull(side)) {
                return;
            }

            // onConnectionStateChanged checks again that the address matches the aid stored for
            // that side before any view changes.
            if (event.getContent() instanceof ConnectionStateChangeEvent) {
                onConnectionStateChanged(side, event.address);
            } else if (event.getContent() instanceof BatteryChangeEvent) {
            }
        }
    };

    // endregion




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before any view is used, and configuration is set here, before onStart
        // registers the event handler that reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_setting);
        ButterKnife.bind(this);
        this.configuration = Configuration.instance();

        // One dialog serves every reconnect attempt. It is shown on a tap and closed by the timer
        // callbacks or onDestroy.
        reconnectingDialog = new ReconnectingDialog(BluetoothSettingActivity.this);

        // Demo mode shows both rows as Connection_Failed with battery 0. No reconnect listeners
        // are attached and mapPositions stays empty, so tapping the rows does nothing.
        if (configuration.isDemoMode)
        {
            HearingAidModel haRight = configuration.getHA(HearingAidModel.Side.Right);
            txtNameOfHA.setText(haRight.name);
            llAbove.setVisibility(View.VISIBLE);
            llBelow.setVisibility(View.VISIBLE);
            vDivider.setVisibility(View.VISIBLE);

            txtSideAbove.setText(getResources().getString(R.string.R));
            txtSideBelow.setText(getResources().getString(R.string.L));

            //right hearing aid above
            //be treated as disconnectedBT then.
            imgHaAboveConnState.setImageResource(R.mipmap.icn_not_connected);
            txtHaAboveConnState.setText(getResources().getString(R.string.Connection_Failed));

            //be treated as disconnectedBT then.
            imgHaBelowConnState.setImageResource(R.mipmap.icn_not_connected);
            txtHaBelowConnState.setText(getResources().getString(R.string.Connection_Failed));

            // A level of 0 falls under the limit of 20, so both rows show "0%" in the low-battery
            // color.
            refreshBatteryAbove(0);
            refreshBatteryBelow(0);
        }
        else if (this.configuration.isHANotNull(HearingAidModel.Side.Right) && this.configuration.isHANotNull(HearingAidModel.Side.Left))
        {
            HearingAidModel haRight = this.configuration.getHA(HearingAidModel.Side.Right);
            txtNameOfHA.setText(haRight.name);

            llAbove.setVisibility(View.VISIBLE);
            llBelow.setVisibility(View.VISIBLE);
            vDivider.setVisibility(View.VISIBLE);

            mapPositions.put(POSITION_ABOVE, HearingAidModel.Side.Right);
            mapPositions.put(POSITION_BELOW, HearingAidModel.Side.Left);

            // Right reconnect: check Bluetooth, then start an attempt only if Right is neither
            // connecting nor connected. Repeated taps during an attempt are therefore ignored.
            imgHAAboveReconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        Log.i(TAG, "check if bt enabled");
                        btAdapter = BluetoothAdapter.getDefaultAdapter();
                        // With Bluetooth off, the click only shows the enable prompt and returns.
                        // The user must tap again after turning Bluetooth on.
                        if (btAdapter.isEnabled() == false)
                        {
                            CheckBLE();
                            return;
                        }

                        Log.i(TAG, "Right connectionStatus : " + configuration.getHA(HearingAidModel.Side.Right).connectionStatus);
                        //region if it is connected or connecting, don't execute code below.
                        if (configuration.getHA(HearingAidModel.Side.Right).connectionStatus != HearingAidModel.CONNECTING
                                && configuration.getHA(HearingAidModel.Side.Right).connectionStatus != HearingAidModel.CONNECTED)
                        {
                            // The side is stored before connect() is called, so a connection event
                            // that arrives quickly still finds sideInReconnecting set and cancels
                            // the timer.
                            sideInReconnecting = HearingAidModel.Side.Right;

                            reconnectingDialog.show();
                            reconnectingDialog.setMessage("R");
                            reconnectionStopAsyncTask = new ReconnectionStopAsyncTask();
                            // Running on THREAD_POOL_EXECUTOR keeps the ten-second sleep from
                            // queueing behind other AsyncTasks on the default serial executor. The
                            // timer starts before connect(), so if connect() throws, the dialog
                            // still closes and the side is disconnected ten seconds later.
                            reconnectionStopAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            configuration.getHA(HearingAidModel.Side.Right).communicationAdaptor.connect();
                        }
                        //endregion
                    }
                    catch (ArkException e)
                    {
                        // An ArkException from connect() is only printed. The attempt already
                        // started stays in place until the timer ends.
                        e.printStackTrace();
                    }
                }
            });

            // Same flow for Left in the lower row, used only when both aids are paired.
            imgHABelowReconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try
                    {
                        Log.i(TAG, "check if bt enabled");
                        btAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (btAdapter.isEnabled() == false)
                        {
                            CheckBLE();
                            return;
                        }

                        Log.i(TAG, "Left connectionStatus : " + configuration.getHA(HearingAidModel.Side.Left).connectionStatus);
                        //region if it is connected or connecting, don't execute code below.
                        if (configuration.getHA(HearingAidModel.Side.Left).connectionStatus != HearingAidModel.CONNECTING
                                && configuration.getHA(HearingAidModel.Side.Left).connectionStatus != HearingAidModel.CONNECTED)
                        {
                            sideInReconnecting = HearingAidModel.Side.Left;

                            reconnectingDialog.show();
                            reconnectingDialog.setMessage("L");
                            reconnectionStopAsyncTask = new ReconnectionStopAsyncTask();
                            reconnectionStopAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            configuration.getHA(HearingAidModel.Side.Left).communicationAdaptor.connect();
                        }
                        //endregion

                    }
                    catch (ArkException e)
                    {
                        e.printStackTrace();
                    }
                }
            });


            // The first drawing uses isHAAvailable. An aid that is present but not available is
            // drawn as Disconnected with its reconnect icon visible.
            if(this.configuration.isHAAvailable(HearingAidModel.Side.Right))
            {
                HearingAidModel sideRight = this.configuration.getHA(HearingAidModel.Side.Right);
                llBatteryAbove.setVisibility(View.VISIBLE);
                imgHAAboveReconnect.setVisibility(View.INVISIBLE);

                refreshBatteryAbove(sideRight.batteryLevel);
                txtSideAbove.setText(getResources().getString(R.string.R));
                imgHaAboveConnState.setImageResource(R.mipmap.icn_connected);
                txtHaAboveConnState.setText(getResources().getString(R.string.connected));
            }
            else
            {
                llBatteryAbove.setVisibility(View.INVISIBLE);
                //be treated as disconnectedBT then.
                imgHAAboveReconnect.setVisibility(View.VISIBLE);
                txtSideAbove.setText(getResources().getString(R.string.R));

                imgHaAboveConnState.setImageResource(R.mipmap.icn_not_connected);
                txtHaAboveConnState.setText(getResources().getString(R.string.Disconnected));
            }

            if(this.configuration.isHAAvailable(HearingAidModel.Side.Left))
            {
                HearingAidModel sideLeft = this.configuration.getHA(HearingAidModel.Side.Left);
                llBatteryBelow.setVisibility(View.VISIBLE);
                imgHABelowReconnect.setVisibility(View.INVISIBLE);

                refreshBatteryBelow(sideLeft.batteryLevel);
                txtSideBelow.setText(getResources().getString(R.string.L));
                imgHaBelowConnState.setImageResource(R.mipmap.icn_connected);
                txtHaBelowConnState.setText(getResources().getString(R.string.connected));
            }
            else
            {
                llBatteryBelow.setVisibility(View.INVISIBLE);
                //be treated as disconnectedBT then.
                imgHABelowReconnect.setVisibility(View.VISIBLE);
                txtSideBelow.setText(getResources().getString(R.string.L));

                imgHaBelowConnState.setImageResource(R.mipmap.icn_not_connected);
                txtHaBelowConnState.setText(getResources().getString(R.string.Disconnected));
            }


        }
        else if (this.configuration.isHANotNull(HearingAidModel.Side.Right) && !this.configuration.isHANotNull(HearingAidModel.Side.Left))
        {
            // Right-only layout: the lower row and divider are hidden and only the upper reconnect
            // icon gets a listener.
            HearingAidModel haRight = this.configuration.getHA(HearingAidModel.Side.Right);
            txtNameOfHA.setText(haRight.name);

            llAbove.setVisibility(View.VISIBLE);
            llBelow.setVisibility(View.INVISIBLE);
            vDivider.setVisibility(View.INVISIBLE);

            mapPositions.put(POSITION_ABOVE, HearingAidModel.Side.Right);
            // POSITION_BELOW maps to null because no aid occupies the lower row.
            mapPositions.put(POSITION_BELOW, null);

            imgHAAboveReconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        btAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (btAdapter.isEnabled() == false)
                        {
                            CheckBLE();
                            return;
                        }
                        Log.i(TAG, "connectionStatus : " + configuration.getHA(HearingAidModel.Side.Right).connectionStatus);
                        //region if it is connected or connecting, don't execute code below.
                        if (configuration.getHA(HearingAidModel.Side.Right).connectionStatus != HearingAidModel.CONNECTING
                                && configuration.getHA(HearingAidModel.Side.Right).connectionStatus != HearingAidModel.CONNECTED)
                        {
                            sideInReconnecting = HearingAidModel.Side.Right;

                            reconnectingDialog.show();
                            reconnectingDialog.setMessage("R");
                            reconnectionStopAsyncTask = new ReconnectionStopAsyncTask();
                            reconnectionStopAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            configuration.getHA(HearingAidModel.Side.Right).communicationAdaptor.connect();
                        }
                        //endregion
                    }
                    catch (ArkException e)
                    {
                        e.printStackTrace();
                    }
                }
            });


            // Same connected or disconnected drawing as in the two-aid case, limited to the upper
            // row.
            if(this.configuration.isHAAvailable(HearingAidModel.Side.Right))
            {
                HearingAidModel sideRight = this.configuration.getHA(HearingAidModel.Side.Right);
                llBatteryAbove.setVisibility(View.VISIBLE);
                imgHAAboveReconnect.setVisibility(View.INVISIBLE);

                refreshBatteryAbove(sideRight.batteryLevel);
                txtSideAbove.setText(getResources().getString(R.string.R));
                imgHaAboveConnState.setImageResource(R.mipmap.icn_connected);
                txtHaAboveConnState.setText(getResources().getString(R.string.connected));
            }
            else
            {
                llBatteryAbove.setVisibility(View.INVISIBLE);
                imgHAAboveReconnect.setVisibility(View.VISIBLE);
                txtSideAbove.setText(getResources().getString(R.string.R));
                imgHaAboveConnState.setImageResource(R.mipmap.icn_not_connected);
                txtHaAboveConnState.setText(getResources().getString(R.string.Disconnected));
            }
        }
        else if (!this.configuration.isHANotNull(HearingAidModel.Side.Right) && this.configuration.isHANotNull(HearingAidModel.Side.Left))
        {
            // Left-only layout: Left takes the upper row, so every Above view and the upper
            // reconnect icon serve the Left aid.
            mapPositions.put(POSITION_ABOVE, HearingAidModel.Side.Left);
            mapPositions.put(POSITION_BELOW, null);


            HearingAidModel haLeft = this.configuration.getHA(HearingAidModel.Side.Left);
            txtNameOfHA.setText(haLeft.name);

            llAbove.setVisibility(View.VISIBLE);
            llBelow.setVisibility(View.INVISIBLE);
            vDivider.setVisibility(View.INVISIBLE);

            // Reconnects Left through the upper row's icon, with the same Bluetooth and status
            // checks as the other handlers.
            imgHAAboveReconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        Log.i(TAG, "check if bt enabled");
                        btAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (btAdapter.isEnabled() == false)
                        {
                            CheckBLE();
                            return;
                        }

                        // 检查Left耳机连接状态
                        Log.i(TAG,  "Left connectionStatus : " + configuration.getHA(HearingAidModel.Side.Left).connectionStatus);
                        //region if it is connected or connecting, don't execute code below.
                        if (configuration.getHA(HearingAidModel.Side.Left).connectionStatus != HearingAidModel.CONNECTING
                                && configuration.getHA(HearingAidModel.Side.Left).connectionStatus != HearingAidModel.CONNECTED)
                        {
                            sideInReconnecting = HearingAidModel.Side.Left;

                            reconnectingDialog.show();
                            reconnectingDialog.setMessage("L");
                            reconnectionStopAsyncTask = new ReconnectionStopAsyncTask();
                            reconnectionStopAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            configuration.getHA(HearingAidModel.Side.Left).communicationAdaptor.connect();
                        }
                        //endregion
                    }
                    catch (ArkException e)
                    {
                        e.printStackTrace();
                    }


                }
            });

            if(this.configuration.isHAAvailable(HearingAidModel.Side.Left))
            {
                HearingAidModel sideLeft = this.configuration.getHA(HearingAidModel.Side.Left);
                llBatteryAbove.setVisibility(View.VISIBLE);
                imgHAAboveReconnect.setVisibility(View.INVISIBLE);

                refreshBatteryAbove(sideLeft.batteryLevel);
                // The upper row is labelled L here, unlike the other layouts, where the upper row
                // is R.
                txtSideAbove.setText(getResources().getString(R.string.L));
                imgHaAboveConnState.setImageResource(R.mipmap.icn_connected);
                txtHaAboveConnState.setText(getResources().getString(R.string.connected));
            }
            else
            {
                llBatteryAbove.setVisibility(View.INVISIBLE);
                imgHAAboveReconnect.setVisibility(View.VISIBLE);

                txtSideAbove.setText(getResources().getString(R.string.L));
                imgHaAboveConnState.setImageResource(R.mipmap.icn_not_connected);
                txtHaAboveConnState.setText(getResources().getString(R.string.Disconnected));
            }
        }


        // Makes the status bar fully transparent and sets its text color mode for this screen.
        StatusBarUtil.setStatusBarFullTransparent(this);
        StatusBarUtil.setStatusTextColor(true, this);

        // The confirm dialog removes both sides whether one or two aids are paired, then returns
        // to MainActivity.
        btnForgetTheDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogFactory.createAlertDialogAndShow(BluetoothSettingActivity.this,
                        R.layout.dialog_4_4_13_bluetooth_setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both removals run before MainActivity starts, so the next screen sees no
                        // paired aids.
                        Configuration.instance().removeHearingAid(HearingAidModel.Side.Left);
                        Configuration.instance().removeHearingAid(HearingAidModel.Side.Right);

                        Intent intent = new Intent();
                        // Opens MainActivity explicitly with the "main_activity_action" action.
                        // finish() then removes this screen from the back stack.
                        intent.setClass(BluetoothSettingActivity.this, MainActivity.class);
                        intent.setAction("main_activity_action");
                        DialogFactory.getDialog().dismiss();
                        startActivity(intent);
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the shared dialog and keeps the aids.
                        DialogFactory.getDialog().dismiss();
                    }
                });
            }
        });

        // Back closes the screen. onDestroy then cancels any running timer.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Shows the turn-on-Bluetooth dialog. Its button starts the system enable request with
     * REQUEST_ENABLE_BT and closes the dialog. Errors from building the dialog are printed and not
     * passed on.
     */
    private void CheckBLE()
    {
        try
        {
            DialogFactory.createAlertDialogAndShow(BluetoothSettingActivity.this,
                    R.layout.dialog_turn_on_bluetooth, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                    DialogFactory.getDialog().dismiss();
                }
            });
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the text color by a limit of 20: a level of 20 uses 0xFFAB0000 and 21 uses 0xFF4A4A4A.
     * The text is the level followed by "%", so 45 gives "45%", and the gauge gets the same value.
     */
    private void refreshBatteryAbove(int batteryLevel)
    {
        if(batteryLevel <= 20) {
            txtBatteryAbove.setTextColor(0xFFAB0000);
        } else {
            txtBatteryAbove.setTextColor(0xFF4A4A4A);
        }
        txtBatteryAbove.setText("" + batteryLevel + "%");
        imgBatteryAbove.refreshPower(batteryLevel);
    }

    /**
     * Same color limit, text and gauge update as refreshBatteryAbove, applied to the lower row.
     */
    private void refreshBatteryBelow(int batteryLevel)
    {
        if(batteryLevel <= 20) {
            txtBatteryBelow.setTextColor(0xFFAB0000);
        } else {
            txtBatteryBelow.setTextColor(0xFF4A4A4A);
        }
        txtBatteryBelow.setText("" + batteryLevel + "%");
        imgBatteryBelow.refreshPower(batteryLevel);
    }


    // 当活动结束后，关闭弹窗
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // DialogFactory keeps one dialog at a time, which can be the Bluetooth prompt or the
        // forget confirmation. It is closed so it does not outlive this screen.
        if (DialogFactory.getDialog() != null) {
            DialogFactory.getDialog().dismiss();
        }
        // A pending reconnect's timer and dialog end with the screen.
        if (reconnectionStopAsyncTask != null) {
            reconnectionStopAsyncTask.cancel(true);
        }
        reconnectingDialog.dismiss();
    }

    /**
     * Reads the aid for a side from the shared Configuration, so it always sees the current
     * status.
     */
    HearingAidModel getHearingAid(HearingAidModel.Side side) {
        return configuration.getHA(side);
    }

    /**
     * Reconnect timeout. It sleeps off the main thread, then on the main thread either disconnects
     * the side still awaited (onPostExecute) or, if cancelled, only closes the dialog
     * (onCancelled).
     */
    class ReconnectionStopAsyncTask extends AsyncTask {
        /**
         * 10 * 1000 ms, so an attempt may run for ten seconds before it is abandoned.
         */
        private long PERIOD_FOR_RECONNECTION = 10 * 1000;

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // cancel(true) interrupts this sleep, and the catch lets the method return at
                // once. AsyncTask then calls onCancelled instead of onPostExecute.
                Thread.sleep(PERIOD_FOR_RECONNECTION);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // A null side means the attempt has already finished, so nothing is disconnected.
            if(sideInReconnecting == null)
            {

            }
            else
            {
                try {
                    // Disconnecting stops the attempt that did not succeed in ten seconds. If it
                    // throws, the error is printed and the side is still cleared below, so a new
                    // tap can start a fresh attempt.
                    configuration.getHA(sideInReconnecting).communicationAdaptor.disconnect();
                } catch (ArkException e)
                {
                    e.printStackTrace();
                }
                sideInReconnecting = null;
            }

            if ((configuration.isHANotNull(HearingAidModel.Side.Left) == true)
                    && (configuration.isHANotNull(HearingAidModel.Side.Right) == true))
            {
            }
            else if ((configuration.isHANotNull(HearingAidModel.Side.Left) == false)
                    && (configuration.isHANotNull(HearingAidModel.Side.Right) == false))
            {

            }

            // The dialog closes whether or not a side was disconnected.
            reconnectingDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            // Runs after cancel() from a connected event or onDestroy. The aid is left connected
            // and only the dialog is closed.
            super.onCancelled();

            // Reached when a status 3 event or onDestroy cancels the timer; the dialog is closed
            // here instead of in onPostExecute.
            reconnectingDialog.dismiss();
        }
    }

}
