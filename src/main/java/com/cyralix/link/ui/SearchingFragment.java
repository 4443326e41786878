/*
 * Runs the hearing-aid search screen. It scans for the left side for TIME_FOR_SEARCHING ms, pauses
 * 200 ms, then scans for the right side. Matching ScanEvent advertisements are collected into a
 * device list shared with the host activity. When the right scan finishes, the fragment either
 * opens the device list or shows the "found none" state, and reports a result flag to
 * MainActivity. The static side field decides which advertisements are accepted and how new
 * devices are tagged. The host must call setBleDeviceList, setHandler and setState before the view
 * is created; event receivers are registered in onStart and removed in onStop.
 */
package com.cyralix.link.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.quarivik.ArkException;
import com.quarivik.AsyncResult;
import com.quarivik.CommunicationPort;
import com.quarivik.WirelessProgrammerType;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.MainActivity;
import com.cyralix.link.R;
import com.cyralix.link.connection.BLEAdapter;
import com.cyralix.link.connection.BLEDeviceWrapper;
import com.cyralix.link.home.activities.HomeActivity;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.cyralix.link.ui.dialog.VerifyDialog;
import com.cyralix.link.utils.EventsHandlers.EventBus;
import com.cyralix.link.utils.EventsHandlers.EventReceiver;
import com.cyralix.link.utils.Hex2BytesEncoder;
import com.cyralix.link.utils.events.ConfigurationChangeEvent;
import com.cyralix.link.utils.events.ScanEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by MainActivity; every navigation step casts getActivity() to MainActivity, so
 * attaching it to any other activity fails with ClassCastException.
 */
public class SearchingFragment extends BaseFragment {
    private static final String TAG = "SearchingFragment";

    /**
     * Positions inside the scan event's JSON array: name at 0, MAC at 1, RSSI at 2, manufacturing
     * data at 3; both the receiver and parseJsonData read the event by these indices.
     */
    private static final int DEVICE_NAME = 0;
    private static final int DEVICE_MAC = 1;
    private static final int DEVICE_RSSI = 2;
    private static final int MANUFACTURING_DATA = 3;
    /**
     * Result codes 1–4 produced by getFlagSearchingResult from the two per-side found flags and
     * passed to MainActivity.setFlagSearchingResult.
     */
    private static final int FLAG_FOUND_NONE_HA = 1;
    private static final int FLAG_FOUND_LEFT_HA = 2;
    private static final int FLAG_FOUND_RIGHT_HA = 3;
    private static final int FLAG_FOUND_BOTH_HA = 4;
    private static final int FLAG_HA_CONNECTED_SUCCESSFULLY_NONE = 5;
    private static final int FLAG_HA_CONNECTED_SUCCESSFULLY_LEFT = 6;
    private static final int FLAG_HA_CONNECTED_SUCCESSFULLY_RIGHT = 7;
    private static final int FLAG_HA_CONNECTED_SUCCESSFULLY_BOTH = 8;

    BluetoothAdapter btAdapter;
    /**
     * Static, so it is shared across fragment instances; startScanningLeft/startScanningRight set
     * it, and the scan receiver, parseJsonData, getHearingAid and the configuration receiver all
     * read it as "the side currently being scanned".
     */
    private static HearingAidModel.Side side;
    /**
     * Handles returned by beginScanForWirelessDevices; cancelScanning and the finishing runnables
     * pass them back to endScanForWirelessDevices, and they keep their previous value if a begin
     * call throws.
     */
    private AsyncResult asyncResult, asyncResultLeft, asyncResultRight;
    /**
     * Set by cancelScanning; both finishing runnables and the 200 ms right-scan runnable test it,
     * so a cancel turns any pending timer into a no-op.
     */
    boolean isScanningCanceled = false;
    boolean isOwnProduct = false;
    boolean isPaired = false;

    public static final int STATE_ANIMATING = 0x0;
    public static final int STATE_SEARCHING = 0x1;
    /**
     * onStart restarts the left scan only when this equals STATE_SEARCHING; the initial
     * STATE_ANIMATING makes onStart do nothing beyond registering receivers.
     */
    int flagSearchingState = STATE_ANIMATING;


    /**
     * Chosen by the host through setState; read in onCreateView to build the screen and in
     * onKeyDown/onBackPressed to decide navigation.
     */
    public static final int VIEW_STATE_DEFAULT = 0x0;
    public static final int VIEW_STATE_SCANNING = 0x1;
    public static final int VIEW_STATE_PREPAIRING = 0x2;

    /**
     * Each flag is cleared when its side's scan begins and set when an accepted advertisement for
     * that side arrives; together they form the result flag.
     */
    boolean leftHASearched, rightHASearched;
    /**
     * Length in ms of each side's scan window and of one pulse cycle of the opacity animators, so
     * a full search takes about 4000 + 200 + 4000 ms.
     */
    static final int TIME_FOR_SEARCHING = 4000;
    static final int TIME_FOR_ANIMATION_OPEN_SHUT_BATTERY_DOOR = 7000;

    @BindView(R.id.imgHaLeft)
    ImageView imgHaLeft;
    @BindView(R.id.imgHaLeftSel)
    ImageView imgHaLeftSel;
    @BindView(R.id.imgHaRight)
    ImageView imgHaRight;
    @BindView(R.id.imgHaRightSel)
    ImageView imgHaRightSel;
    /**
     * Created anew by startOpacityAnim on each scan, so they are null until the first scan;
     * stopOpacityAnim checks for that, updateHAView does not.
     */
    ObjectAnimator opacityLeft;
    ObjectAnimator opacityRight;


    @BindView(R.id.txtViewHint1)
    TextView txtViewHint1;
    @BindView(R.id.txtViewHint2)
    TextView txtViewHint2;
    @BindView(R.id.txtViewHint3)
    TextView txtViewHint3;

    @BindView(R.id.txtViewNameOfHAConnected)
    TextView txtViewNameOfHAConnected;

    @BindView(R.id.btnPair)
    Button btnSearchPairStart;

    @BindView(R.id.layoutTrail)
    ConstraintLayout btnDemoMode;
    @BindView(R.id.btnBack)
    ImageView btnBack;

    @BindView(R.id.lottieAnimPbForSearching)
    LottieAnimationView lottieAnimationView;

    BLEAdapter bleAdaptor;
    AnimationDrawable animationDrawableLeft;
    AnimationDrawable animationDrawableRight;
    Unbinder unbinder;

    private int viewState;

    /**
     * Supplied by the host via setHandler; it schedules the finishing runnables, so it must be set
     * before any scan starts or postDelayed throws NullPointerException.
     */
    Handler handler;

    VerifyDialog verifyDialog;

    int flagSearchingResult;

    /**
     * Same list object the host passes to setBleDeviceList and that BLEAdapter receives; it is
     * cleared at each left scan start, appended by the scan receiver and read by the right
     * finishing runnable.
     */
    ArrayList<BLEDeviceWrapper> bleDeviceList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_searching_1_1_9101326, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The trial/demo button cancels scans first, so timers already posted do nothing after the
        // activity is finished.
        btnDemoMode.setVisibility(View.VISIBLE);
        btnDemoMode.setOnClickListener(clickedView -> {
            //UI
            cancelScanning();
            Configuration.instance().switchToDemoMode();
            //start homepage activity
            Intent intent = new Intent();
            intent.setClass(getActivity(), HomeActivity.class);
            // HomeActivity receives START_FROM = 1; the host activity is finished so the user
            // cannot navigate back to this screen.
            intent.putExtra("START_FROM", 1);
            getActivity().startActivity(intent);
            getActivity().finish();
        });

        btnBack.setOnClickListener(clickedView -> {
            onBackPressed();
        });
        // getDefaultAdapter returns null on hardware without Bluetooth; startScanningLeft tests
        // for that before any scan.
        btAdapter = BluetoothAdapter.getDefaultAdapter();

        // The adapter is built from bleDeviceList as it stands now, so setBleDeviceList must have
        // been called before the view is created.
        bleAdaptor = new BLEAdapter(getContext(), bleDeviceList);

        Log.i(TAG, "onCreateView : " + this);

        // The casts rely on the layout's images being animation-list drawables; any other drawable
        // type throws ClassCastException here.
        animationDrawableLeft = (AnimationDrawable) imgHaLeft.getDrawable();
        animationDrawableRight = (AnimationDrawable) imgHaRight.getDrawable();

        Log.i(TAG, "viewState : " + viewState);
        // Builds one of three screens from viewState: scanning hides Back only; default runs the
        // idle animations and offers Search; prepairing shows Back and the pair layout.
        if (viewState == VIEW_STATE_SCANNING) {
            btnBack.setVisibility(View.INVISIBLE);
        } else if (viewState == VIEW_STATE_DEFAULT) {
            btnBack.setVisibility(View.INVISIBLE);

            animationDrawableLeft.start();
            animationDrawableRight.start();
            hideLottieAnimatinPbSearching();
            btnSearchPairStart.setVisibility(View.VISIBLE);
            btnSearchPairStart.setText(R.string.Search);
            btnSearchPairStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //UI changes
                    imgHaLeft.setImageResource(R.mipmap.img_ha_l_1);
                    imgHaRight.setImageResource(R.mipmap.img_ha_r_1);
                    animationDrawableLeft.stop();
                    animationDrawableRight.stop();

                    startScanningLeft();
                }
            });
        } else if (viewState == VIEW_STATE_PREPAIRING) {
            btnBack.setVisibility(View.VISIBLE);

            setPrepairingState();
        }

        return view;
    }

    /**
     * Shows a one-button dialog that asks Configuration to turn Bluetooth on; the scan is not
     * retried from here, so the user has to press Search again.
     */
    private void enableBT() {
        DialogFactory.createAlertDialogAndShow(getActivity(),
                R.layout.dialog_turn_on_bluetooth,
                new View.OnClickListener[]{
                        (view) -> {
                            Configuration.instance().enableBT(getActivity());
                            DialogFactory.getDialog().dismiss();
                        }
                });
    }

    private void enableLocation() {
        DialogFactory.createAlertDialogAndShow(getActivity(),
                R.layout.dialog_turn_on_location,
                new View.OnClickListener[]{
                        (view) -> {
                            Configuration.instance().enableLocation(getActivity());
                            DialogFactory.getDialog().dismiss();
                        }
                });
    }

    /**
     * True when either the GPS or the network provider is on; startScanningLeft refuses to scan
     * while both are off.
     */
    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!gps_enabled && !network_enabled) {
            return false;
        }
        return true;
    }

    private void showLottieAnimationPbSearching() {
        lottieAnimationView.setVisibility(View.VISIBLE);
        // The assets folder must be set before setAnimation so the JSON's image references are
        // resolved from img/ inside assets.
        lottieAnimationView.setImageAssetsFolder("img/");
        lottieAnimationView.loop(true);
        lottieAnimationView.setAnimation("lottiefile/HA_loading.json");

        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        lottieAnimationView.playAnimation();
    }

    /**
     * Resetting progress to 0 makes the next showLottieAnimationPbSearching start from the first
     * frame rather than where the cancel left it.
     */
    private void hideLottieAnimatinPbSearching() {
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.setProgress(0);
        lottieAnimationView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // ButterKnife unbind clears the bound view fields; posted runnables or animator listeners
        // that run afterwards touch null views, which is why some view calls are wrapped in
        // try/catch.
        unbinder.unbind();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "onDestroy");
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Image state 4 marks the selected side; the other side also gets state 4 only when the
     * selected wrapper reports a bonded partner, otherwise state 1; the button then opens pairing
     * with the host's flag.
     */
    private void setPrepairingState() {
        BLEDeviceWrapper bleWrapperSelected = ((MainActivity) getActivity()).getBLEWrapperSelected();
        if (HearingAidModel.Side.Left == ((MainActivity) getActivity()).getBLEWrapperSelected().getSide()) {
            //1 if selected device is already bonded
            if (!bleWrapperSelected.isBondedDeviceFound()) {//not bonded
                imgHaLeft.setImageResource(R.mipmap.img_ha_l_4);
                imgHaRight.setImageResource(R.mipmap.img_ha_r_1);
            } else {
                imgHaLeft.setImageResource(R.mipmap.img_ha_l_4);
                imgHaRight.setImageResource(R.mipmap.img_ha_r_4);
            }
        } else if (HearingAidModel.Side.Right == ((MainActivity) getActivity()).getBLEWrapperSelected().getSide()) {
            if (!bleWrapperSelected.isBondedDeviceFound()) {
                imgHaRight.setImageResource(R.mipmap.img_ha_r_4);
                imgHaLeft.setImageResource(R.mipmap.img_ha_l_1);
            } else {
                imgHaRight.setImageResource(R.mipmap.img_ha_r_4);
                imgHaLeft.setImageResource(R.mipmap.img_ha_l_4);
            }
        }

        hideLottieAnimatinPbSearching();

        txtViewHint1.setVisibility(View.INVISIBLE);
        txtViewHint2.setVisibility(View.INVISIBLE);
        txtViewHint3.setVisibility(View.INVISIBLE);

        btnSearchPairStart.setText(R.string.Pair);
        btnSearchPairStart.setOnClickListener(clickedView -> {
            //start pairing fragment
            ((MainActivity) getActivity()).startPairingFragment(((MainActivity) getActivity()).getFlagDeviceNeedToBePaired());
        });
    }

    /**
     * Only takes effect for the screen if called before onCreateView, which is where the value is
     * turned into views.
     */
    public void setState(int state) {
        this.viewState = state;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Receivers are registered before a possible scan restart so advertisements from the new
        // scan are not missed.
        registerEventReceivers();

        if (flagSearchingState == STATE_SEARCHING) {
            startScanningLeft();
        }
    }

    private void registerEventReceivers() {
        EventBus.registerReceiver(scanEventEventReceiver, ScanEvent.class.getSimpleName());
        EventBus.registerReceiver(configurationChangedEventHandler, ConfigurationChangeEvent.class.getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Advertisements that arrive while the fragment is stopped are dropped, but runnables
        // already posted on the handler still run.
        EventBus.unregisterReceiver(scanEventEventReceiver);
        EventBus.unregisterReceiver(configurationChangedEventHandler);
    }

    private EventReceiver<ConfigurationChangeEvent> configurationChangedEventHandler = new EventReceiver<ConfigurationChangeEvent>() {
        @Override
        public void onEvent(String name, ConfigurationChangeEvent event) {
            // Passes the static side, not a side carried by the event, so the check applies to
            // whichever side is currently being scanned.
            SearchingFragment.this.onConfigurationChanged(side, event.address);
        }
    };

    /**
     * Filters advertisements: the manufacturing data must be exactly 10 characters and start with
     * "6203". Characters 4–5 are then compared with the left_advertising_data string resource; any
     * other value counts as Right. Only the side being scanned is accepted: its found flag is set,
     * its image stops pulsing, and the device is appended unless its address is already listed.
     * Parse errors are logged and the event is ignored.
     */
    private EventReceiver<ScanEvent> scanEventEventReceiver = new EventReceiver<ScanEvent>() {
        @Override
        public void onEvent(String name, ScanEvent event) throws JSONException {
            try {

                JSONArray jsonArray = new JSONObject(event.data).getJSONArray(getString(R.string.event_json_obj));
                JSONObject jsonManuData = jsonArray.getJSONObject(MANUFACTURING_DATA);
                JSONObject jsonName = jsonArray.getJSONObject(DEVICE_NAME);

                String deviceName = jsonName.getString(getString(R.string.device_name_json));
                String manuData = jsonManuData.getString(getString(R.string.device_manu_data_json));


                if (manuData.length() != 10) {
                    return;
                } else {
                    //not starting with 6203
                    if (!"6203".equals(manuData.substring(0, 4))) {
                        return;
                    } else {
                        Log.i(TAG, "found Onsemi HA : " + deviceName);
                    }
                }

                //determine the side of advertised HA
                try {
                    // For a 10-character string whose characters 4–5 equal the left resource, the
                    // side is Left; any other pair, however unexpected, maps to Right.
                    HearingAidModel.Side sideCurr = manuData.substring(4, 6).equals(getString(R.string.left_advertising_data)) ? HearingAidModel.Side.Left : HearingAidModel.Side.Right;

                    //only display corresponding side
                    if (sideCurr == side) {
                        if (side == HearingAidModel.Side.Left) {
                            leftHASearched = true;
                        }
                        if (side == HearingAidModel.Side.Right) {
                            rightHASearched = true;
                        }
                        updateHAView(side);
                        // parseJsonData parses the event JSON a second time; a JSONException from
                        // it is caught by the outer handler after the flag has already been set.
                        BLEDeviceWrapper bleDeviceTemp = parseJsonData(event);
                        Log.i(TAG, "found AST HA");
                        if (!isDuplicate(bleDeviceTemp)) {
                            bleDeviceList.add(bleDeviceTemp);
                        }
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    Log.e(TAG, e.getMessage());
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    };

    /**
     * Clears the list first, even when a check below stops the scan. Each failed check (no
     * adapter, Bluetooth off, no location permission, location off) shows a prompt and returns
     * without scanning. Otherwise the timeline is: left scan at t=0, end at 4000 ms, right scan at
     * 4200 ms, end and result at 8200 ms.
     */
    private void startScanningLeft() {
        bleDeviceList.clear();
        Log.i(TAG, "startScanningLeft");
        if (btAdapter == null) {
            Configuration.instance().showMessage("Your phone has none Bluetooth module !", getActivity());
            return;
        }
        Log.i(TAG, "check if BT enabled");
        if (!btAdapter.isEnabled()) {
            enableBT();
        } else {
            Log.i(TAG, "check location permission");
            if (!((MainActivity) getActivity()).checkLocationPermissions()) {
                ((MainActivity) getActivity()).requestLocationPermissions();
            } else {
                Log.i(TAG, "check if location enabled");
                if (!isLocationEnabled()) {
                    enableLocation();
                } else {
                    //start scan
                    updateViewsWhenSearchingStart();

                    leftHASearched = false;
                    side = HearingAidModel.Side.Left;
                    // The port must be set before beginScanForWirelessDevices because the call
                    // reads it from Configuration.
                    Configuration.instance().communicationPort = CommunicationPort.kLeft;
                    // Removes any hearing aid already held for this side so the new scan starts
                    // without a stale entry.
                    if (Configuration.instance().isHANotNull(this.side)) {
                        Configuration.instance().removeHearingAid(this.side);
                    }
                    try {
                        // If this throws, the error is logged and the pulse and 4000 ms timer
                        // still start, so the screen behaves as if a scan were running.
                        asyncResultLeft = Configuration.getProductManager().beginScanForWirelessDevices(WirelessProgrammerType.kPlatformDefault, "", Configuration.instance().communicationPort, "", false);
                    } catch (ArkException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    startOpacityAnim();

                    handler.postDelayed(new RunnableFinishSearchingLeftHA(), TIME_FOR_SEARCHING);
                }
            }
        }
    }

    private void updateViewsWhenSearchingStart() {
        btnSearchPairStart.setVisibility(View.INVISIBLE);

        showLottieAnimationPbSearching();
        animationDrawableLeft.stop();
        animationDrawableRight.stop();

        txtViewHint1.setVisibility(View.INVISIBLE);
        txtViewHint2.setVisibility(View.INVISIBLE);
        txtViewHint3.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the idle screen after an empty search and re-arms Search to start over from the
     * left scan.
     */
    private void updateViewsWhenFindNone() {

        btnSearchPairStart.setVisibility(View.VISIBLE);
        hideLottieAnimatinPbSearching();
        animationDrawableLeft.stop();
        animationDrawableRight.stop();

        txtViewHint1.setVisibility(View.VISIBLE);
        txtViewHint2.setVisibility(View.VISIBLE);
        txtViewHint3.setVisibility(View.VISIBLE);

        btnSearchPairStart.setText(R.string.Search);
        btnSearchPairStart.setOnClickListener(v -> {
            startScanningLeft();
        });

        try {
            // getString throws IllegalStateException once the fragment is detached, which can
            // happen because this runs from a delayed runnable; the catch keeps that from
            // crashing.
            Toast.makeText(getActivity(), getString(R.string.FindNone), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fresh animation drawables replace the static images set when Search was pressed, and the
        // fields are re-read so later stop() calls act on the drawables now shown.
        imgHaLeft.setImageDrawable(this.getResources().getDrawable(R.drawable.anim_pairing_1_1_9_left));
        imgHaRight.setImageDrawable(this.getResources().getDrawable(R.drawable.anim_pairing_1_1_9_right));

        animationDrawableLeft = (AnimationDrawable) imgHaLeft.getDrawable();
        animationDrawableRight = (AnimationDrawable) imgHaRight.getDrawable();

        animationDrawableLeft.start();
        animationDrawableRight.start();

    }

    /**
     * Mirrors the left setup without the Bluetooth/location checks, without clearing the list and
     * without new animators; the infinite pulse from the left scan keeps running unless a left
     * match already cancelled the left image's pulse.
     */
    private void startScanningRight() {
        Log.i(TAG, "startScanningRight");
        rightHASearched = false;
        side = HearingAidModel.Side.Right;
        Configuration.instance().communicationPort = CommunicationPort.kRight;
        if (Configuration.instance().isHANotNull(this.side)) {
            Configuration.instance().removeHearingAid(this.side);
        }
        try {
            asyncResultRight = Configuration.getProductManager().beginScanForWirelessDevices(WirelessProgrammerType.kPlatformDefault, "", Configuration.instance().communicationPort, "", false);
        } catch (ArkException e) {
            Log.e(TAG, e.getMessage());
        }

        handler.postDelayed(new RunnableFinishSearchingRightHA(), TIME_FOR_SEARCHING);
    }

    /**
     * The flag is set before ending scans so that a finishing runnable firing between these steps
     * already sees the cancel; only handles that are non-null are ended.
     */
    private void cancelScanning() {

        isScanningCanceled = true;

        if (asyncResultLeft != null) {
            try {
                Configuration.getProductManager().endScanForWirelessDevices(asyncResultLeft);
            } catch (ArkException e) {
                e.printStackTrace();
            }
        }

        if (asyncResultRight != null) {
            try {
                Configuration.getProductManager().endScanForWirelessDevices(asyncResultRight);
            } catch (ArkException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only logs the connection status, and only when the configuration has a hearing aid for the
     * side and the event address equals that aid's address.
     */
    private void onConfigurationChanged(final HearingAidModel.Side side, String address) {
        if (Configuration.instance().isHANotNull(side)) {
            if (address.equals(getHearingAid().address)) {
                Log.i(TAG, "Connection Status " + getHearingAid().connectionStatus);
            }
        }
    }

    /**
     * Looks up by the static side field, so during the right scan it returns the right aid
     * regardless of the side passed to onConfigurationChanged.
     */
    private HearingAidModel getHearingAid() {
        return Configuration.instance().getHA(side);
    }

    /**
     * Extracts the checksum byte and the flag byte from the manufacturing data.
     *
     * @param manuData
     */
    private int[] processManuData(String manuData) {

        String company = manuData.substring(0, 4);
        String side = manuData.substring(4, 6);
        String manuDataEnd = manuData.substring(6, 10);
        String checkSumFromMAD = manuDataEnd.substring(0, 2);
        String flag = manuDataEnd.substring(2, 4);

        byte[] byteCheckSum = Hex2BytesEncoder.instance().decode(checkSumFromMAD);
        Log.i(TAG, "checkSumFromMAD : " + checkSumFromMAD);
        byte[] byteFlag = Hex2BytesEncoder.instance().decode(flag);
        Log.i(TAG, "flag : " + flag);

        Log.i(TAG, "byteCheckSumFromMAD : " + (byteCheckSum[0] & 0xff) + "\n" + "byteFlagFromMAD : " + (byteFlag[0] & 0xff));
        return new int[]{byteCheckSum[0] & 0xff, byteFlag[0] & 0xff};
    }

    /**
     * Cancelling fires the listener from startOpacityAnim that resets alpha to 1, so the found
     * side stays fully opaque while the other keeps pulsing.
     */
    private void updateHAView(HearingAidModel.Side side) {
        if (side == HearingAidModel.Side.Left) {
            opacityLeft.cancel();
        } else if (side == HearingAidModel.Side.Right) {
            opacityRight.cancel();
        }
    }


    /**
     * Any found flag (2, 3 or 4) gives Pair with onClickListenerPair; flag 1 gives Search with
     * onClickListenerSearchAgain; other values only turn off all-caps.
     */
    private void updateButtonPair(Button button, int searchingState) {

        // disable capital letters for button
        button.setAllCaps(false);

        switch (searchingState) {
            case FLAG_FOUND_BOTH_HA:
            case FLAG_FOUND_LEFT_HA:
            case FLAG_FOUND_RIGHT_HA:
                button.setText(R.string.Pair);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(onClickListenerPair);
                break;
            case FLAG_FOUND_NONE_HA:
                button.setText(R.string.Search);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(onClickListenerSearchAgain);
                break;
        }

    }

    View.OnClickListener onClickListenerSearchAgain = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startScanningLeft();
        }
    };

    View.OnClickListener onClickListenerPair = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) getActivity()).startPairingFragment(((MainActivity) getActivity()).getFlagDeviceNeedToBePaired());
        }
    };

    /**
     * Reads the same four entries by index and tags the wrapper with the static side; a missing
     * key or index throws JSONException to the caller.
     */
    private BLEDeviceWrapper parseJsonData(ScanEvent event) throws JSONException {
        JSONArray jsonArray = new JSONObject(event.data).getJSONArray(getString(R.string.event_json_obj));

        JSONObject jsonObject_name = jsonArray.getJSONObject(DEVICE_NAME);
        JSONObject jsonObject_mac = jsonArray.getJSONObject(DEVICE_MAC);
        JSONObject jsonObject_rssi = jsonArray.getJSONObject(DEVICE_RSSI);
        JSONObject jsonObject_manufacturing_data = jsonArray.getJSONObject(MANUFACTURING_DATA);

        String address = jsonObject_mac.getString(getString(R.string.device_id_json));
        String name = jsonObject_name.getString(getString(R.string.device_name_json));
        int rssi = jsonObject_rssi.getInt(getString(R.string.device_rssi_json));
        String manufacturing_data = jsonObject_manufacturing_data.getString(getString(R.string.device_manu_data_json));

        BLEDeviceWrapper wrapper = new BLEDeviceWrapper(address, name, rssi, manufacturing_data, side);

        return wrapper;
    }

    /**
     * Linear search comparing address strings; the first equal address ends the loop.
     */
    private boolean isDuplicate(BLEDeviceWrapper wrapperNew) {
        boolean isDuplicate = false;

        for (BLEDeviceWrapper wrapper : bleDeviceList) {
            if (wrapper.getAddress().equals(wrapperNew.getAddress())) {
                isDuplicate = true;
                break;
            }
        }

        return isDuplicate;

    }

    /**
     * Each call builds new animators that fade alpha 1 → 0.2 → 1 over 4000 ms and repeat
     * indefinitely; their cancel listeners restore alpha to 1, with try/catch because the views
     * are null once ButterKnife has unbound them.
     */
    private void startOpacityAnim() {


        opacityLeft = ObjectAnimator.ofFloat(imgHaLeft, "alpha", 1f, 0.2f, 1f);
        opacityLeft.setDuration(TIME_FOR_SEARCHING);
        opacityLeft.setRepeatCount(ObjectAnimator.INFINITE);
        opacityLeft.setRepeatMode(ValueAnimator.RESTART);

        opacityRight = ObjectAnimator.ofFloat(imgHaRight, "alpha", 1f, 0.2f, 1f);
        opacityRight.setDuration(TIME_FOR_SEARCHING);
        opacityRight.setRepeatCount(ObjectAnimator.INFINITE);
        opacityRight.setRepeatMode(ValueAnimator.RESTART);

        opacityLeft.start();
        opacityRight.start();

        opacityLeft.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                try {
                    imgHaLeft.setAlpha(1f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        opacityRight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                try {
                    imgHaRight.setAlpha(1f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * The null checks cover a stop before any scan has created the animators.
     */
    private void stopOpacityAnim() {
        if (opacityLeft != null) {
            opacityLeft.cancel();
        }
        if (opacityRight != null) {
            opacityRight.cancel();
        }
    }


    /**
     * The host must call this before onCreateView; startScanningLeft calls clear() on the list and
     * the scan receiver adds to it.
     */
    public void setBleDeviceList(ArrayList<BLEDeviceWrapper> bleDeviceList) {
        this.bleDeviceList = bleDeviceList;
    }

    /*
    return flag for judge which fragment to return
    {  FLAG_FOUND_NONE_HA            1--found none hearing Aid
       FLAG_FOUND_LEFT_HA            2--found left hearing Aid(left selected)
       FLAG_FOUND_RIGHT_HA           3--found right hearing Aid(right selected)
       FLAG_FOUND_BOTH_HA             4--found both hearing Aid
    */
    public int getFlagSearchingResult() {
        // For example, a left match and no right match give 2 (FLAG_FOUND_LEFT_HA); no match on
        // either side gives 1.
        return getFlagSearchingResult(leftHASearched, rightHASearched);
    }

    //checking if bonded devices in list is real paired with each other
    private boolean checkIfRealBondedDevcieFound(BLEDeviceWrapper bleWrapperLeft, BLEDeviceWrapper bleWrapperRight) {
        // A wrapper compared with itself always fails here because the sides are equal, so the
        // nested loop in the right finishing runnable never pairs a device with itself.
        if (bleWrapperLeft.getSide() != bleWrapperRight.getSide() && bleWrapperLeft.isBonded() && bleWrapperRight.isBonded()) {
            //check the manufacture bytes are the same or not
            return checkManufactureBytes(bleWrapperLeft, bleWrapperRight);
        }
        return false;
    }

    private boolean checkManufactureBytes(BLEDeviceWrapper bleWrapperLeft, BLEDeviceWrapper bleWrapperRight) {
        byte[] byteManuLeft = bleWrapperLeft.getBytesManufacture();
        byte[] byteManuRight = bleWrapperRight.getBytesManufacture();
        // An arithmetic shift by one drops bit 0, so first bytes that differ only in that bit
        // match: 0x14 and 0x15 both give 0x0A, while 0x16 gives 0x0B; negative bytes stay
        // negative, e.g. -1 and -2 both give -1.
        return byteManuLeft[0] >> 1 == byteManuRight[0] >> 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key unconsumed in the default and scanning states; prepairing
        // goes back to the device list and consumes it; other state values defer to the
        // superclass.
        if (viewState == VIEW_STATE_DEFAULT || viewState == VIEW_STATE_SCANNING) {
            return false;
        } else if (viewState == VIEW_STATE_PREPAIRING) {
            ((MainActivity) getActivity()).startDeviceListFragment();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Default and scanning quit the app, prepairing returns to the device list, and any other
        // state value does nothing.
        if (viewState == VIEW_STATE_DEFAULT || viewState == VIEW_STATE_SCANNING) {
            ((MainActivity) getActivity()).quitTheApp();
        } else if (viewState == VIEW_STATE_PREPAIRING) {
            ((MainActivity) getActivity()).startDeviceListFragment();
        }
    }

    /**
     * Maps the two booleans to codes: (false, false) → 1, (false, true) → 3, (true, false) → 2,
     * (true, true) → 4.
     */
    private int getFlagSearchingResult(boolean leftHASearched, boolean rightHASearched) {
        int flagSearchingResult;
        if (leftHASearched == false && rightHASearched == false) {
            flagSearchingResult = FLAG_FOUND_NONE_HA;
        } else if (leftHASearched == false && rightHASearched == true) {
            flagSearchingResult = FLAG_FOUND_RIGHT_HA;
        } else if (leftHASearched == true && rightHASearched == false) {
            flagSearchingResult = FLAG_FOUND_LEFT_HA;
        } else                                                      //leftHASearched == true &&rightHASearched == true
        {
            flagSearchingResult = FLAG_FOUND_BOTH_HA;
        }

        return flagSearchingResult;
    }

    /**
     * Ends the right scan and stops the spinner and pulse. With devices found, it links bonded
     * partners and opens the device list. With none, it shows the empty state. The result flag is
     * sent to the host after the navigation in both cases.
     */
    class RunnableFinishSearchingRightHA implements Runnable {
        @Override
        public void run() {
            if (!isScanningCanceled)
            {
                //stop search
                try {
                    Configuration.getProductManager().endScanForWirelessDevices(asyncResultRight);
                } catch (
                        ArkException e) {
                    Log.e(TAG, e.getMessage());
                }
                hideLottieAnimatinPbSearching();
                stopOpacityAnim();
                if (bleDeviceList.size() > 0) {// next fragment is list of found devices
                    viewState = VIEW_STATE_DEFAULT;
                    // Every ordered pair is tested, so both members of a matching left/right
                    // couple get linked to each other; if a wrapper matches several others, the
                    // last match in list order is the one it keeps.
                    for (BLEDeviceWrapper wrapper : bleDeviceList)
                        for (BLEDeviceWrapper other : bleDeviceList)
                            if (checkIfRealBondedDevcieFound(wrapper, other))
                                wrapper.setBleDeviceWrapperPaired(other);
                    ((MainActivity) getActivity()).startDeviceListFragment();
                } else {
                    updateViewsWhenFindNone();
                }
                ((MainActivity) getActivity()).setFlagSearchingResult(getFlagSearchingResult());
            }
        }
    }

    /**
     * Ends the left scan, then schedules the right scan 200 ms later instead of starting it
     * directly.
     */
    class RunnableFinishSearchingLeftHA implements Runnable {
        @Override
        public void run() {
            if (!isScanningCanceled)
            {
                //stop search
                try {
                    // A cancel within the next 200 ms keeps the right scan from starting, as the
                    // inner runnable checks the flag again.
                    Configuration.getProductManager().endScanForWirelessDevices(asyncResultLeft);
                } catch (ArkException e) {
                    Log.e(TAG, e.getMessage());
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isScanningCanceled)
                            startScanningRight();
                    }
                }, 200);
            }
        }
    }
}
