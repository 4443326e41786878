/*
 * Drives the main control screen for a left and/or right hearing aid: UI state is read from the
 * Configuration singleton and its per-side HearingAidModel objects, and volume, mute and memory
 * changes are written back to the devices on worker threads. A default start detects each
 * unconfigured device, initializes it, reads its 512-byte manufacturer data for a product number
 * and extra program type, then builds allList, the eight program slots shown in a drop-down. Later
 * changes arrive as ConfigurationChangeEvent while the activity is started, and a
 * ReconnectionStopAsyncTask timer bounds each reconnect attempt. Demo mode skips device I/O and
 * keeps volumes only in the models.
 */
package com.cyralix.link.home.activities;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarivik.ArkException;
import com.quarivik.AsyncResult;
import com.quarivik.CommunicationAdaptor;
import com.quarivik.DeviceInfo;
import com.quarivik.Parameter;
import com.quarivik.ParameterSpace;
import com.quarivik.Product;
import com.cyralix.link.BLESync;
import com.cyralix.link.BaseActivity;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.MainActivity;
import com.cyralix.link.R;
import com.cyralix.link.db.entities.ProgramEntity;
import com.cyralix.link.db.utils.DataBaseUtils;
import com.cyralix.link.home.AdaptiveProgramAdapter;
import com.cyralix.link.home.AdjustData;
import com.cyralix.link.home.AdjustUtil;
import com.cyralix.link.mda.MdaEntity;
import com.cyralix.link.mda.ProductDefinition;
import com.cyralix.link.ui.UiUtils;
import com.cyralix.link.ui.components.BatteryState;
import com.cyralix.link.ui.components.DropDownView;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.cyralix.link.ui.dialog.ProgressDialog;
import com.cyralix.link.ui.dialog.ReconnectingDialog;
import com.cyralix.link.ui.popups.PopupLayout;
import com.cyralix.link.utils.ConvertUtil;
import com.cyralix.link.utils.EventsHandlers.EventBus;
import com.cyralix.link.utils.EventsHandlers.EventReceiver;
import com.cyralix.link.utils.StatusBarUtil;
import com.cyralix.link.utils.events.BatteryChangeEvent;
import com.cyralix.link.utils.events.ConfigurationChangeEvent;
import com.cyralix.link.utils.events.ConnectionStateChangeEvent;
import com.cyralix.link.utils.events.MemoryChangeEvent;
import com.cyralix.link.utils.events.VolumeChangeEvent;
import com.sdsmdg.harjot.materialshadows.MaterialShadowViewWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeActivity extends BaseActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();
    private static final int INITIAL_REQUEST = 1337;
    /**
     * Name of the SharedPreferences file; onCreate writes HAS_SEEN_THE_COACH = true into it each
     * time this screen is created, using commit() so the write has finished before onCreate
     * continues.
     */
    private static final String IS_FIRST_START = "IS_FIRST_START";
    private static final String HAS_SEEN_THE_COACH = "HAS_SEEN_THE_COACH";
    /**
     * Request code sent with BluetoothAdapter.ACTION_REQUEST_ENABLE from CheckBLE.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Request codes matched in onActivityResult: a rename result rebuilds the custom slot, and an
     * adjust result reloads the volumes.
     */
    private static final int REQUEST_CODE_RENAME = 1;
    private static final int REQUEST_CODE_ADJUST = 2;

    /**
     * Step codes for InitSDKParameters. Each step's onPostExecute ends its SDK call and starts the
     * next step as a new task, so these codes form one chained sequence rather than independent
     * jobs.
     */
    private static final int DETECT_DEVICE = 0;
    private static final int INITIALIZE_DEVICE = 1;
    private static final int READ_PARAMETER = 2;
    private static final int READ_MDA = 3;
    private static final int WRITE_APP_MEMORY = 4;

    /**
     * Intent extra keys exchanged with the other screens: PROGRAM_INDEX carries a slot from 0 to
     * 7, START_FROM one of the START_FROM_* values, and ADDRESS the device address of the first
     * available side.
     */
    public static final String PROGRAM_INDEX = "PROGRAM_INDEX";
    public static final String START_FROM = "START_FROM";
    public static final String PROGRAM_NAME = "PROGRAM_NAME";
    public static final String ADDRESS = "ADDRESS";
    public static final String IS_RENAME = "IS_RENAME";
    public static final String LOCATION_PERMISSION_FLAG = "LOCATION_PERMISSION_FLAG";
    /**
     * Values of the START_FROM extra. onInit branches on DEFAULT, DEMO_MODE and LANGUAGE_CHANGED,
     * and onNewIntent on DEMO_MODE; any other value gets no start-up branch there.
     */
    public static final int START_FROM_DEFAULT = 0;
    public static final int START_FROM_DEMO_MODE = 1;
    public static final int START_FROM_LANGUAGE_CHANGED = 2;
    public static final int START_FROM_RENAME = 3;
    public static final int START_FROM_ADJUST = 4;

    /**
     * Slot indices into allList. PROGRAM_TYPE_CUSTOM is the type that setCustomInfoInExpandedV
     * stores in the slot 7 entry, and setIllustratedPic maps it to the custom background.
     */
    public static final int PROGRAM_INDEX_ADAPTIVE_MIN = 0;
    public static final int PROGRAM_INDEX_ADDITIONAL = 6;
    public static final int PROGRAM_INDEX_CUSTOM = 7;
    public static final int PROGRAM_TYPE_CUSTOM = 16;
    public static int LOCATION_PERMISSION_NOT_GRANTED = -1;

    /**
     * Bound by ButterKnife.bind in onCreate, so these fields are null before that call.
     */
    @BindView(R.id.btnAdjust) MaterialShadowViewWrapper btnAdjust;
    @BindView(R.id.btnSync) MaterialShadowViewWrapper btnSync;
    @BindView(R.id.clHome) ConstraintLayout clHome;
    @BindView(R.id.sbSingle) SeekBar sbSingle;
    @BindView(R.id.sbLeft) SeekBar sbLeft;
    @BindView(R.id.sbRight) SeekBar sbRight;
    @BindView(R.id.btnShowSidePopup) ImageView btnShowSidePopup;
    @BindView(R.id.btnMuteSingle) ImageView btnMuteSingle;
    @BindView(R.id.btnMuteLeft) ImageView btnMuteLeft;
    @BindView(R.id.btnMuteRight) ImageView btnMuteRight;
    @BindView(R.id.imgSync) ImageView imgSync;
    @BindView(R.id.imgAdjust) ImageView imgAdjust;
    @BindView(R.id.txtAdjust) TextView txtAdjust;
    @BindView(R.id.llAdjust) LinearLayout llAdjust;
    @BindView(R.id.llSeekBarSingle) LinearLayout llSeekBarSingle;
    @BindView(R.id.llSeekBarLeft) LinearLayout llSeekBarLeft;
    @BindView(R.id.llSeekBarRight) LinearLayout llSeekBarRight;
    @BindView(R.id.programDropDownView) DropDownView programDropDownView;


    /**
     * Header and body of programDropDownView. initViews inflates them with no parent and attaches
     * them through setHeaderView and setExpandedView.
     */
    private View collapsedView, expandedView;
    TextView txtCustom, txtAdditional, txtProgramName, txtBatteryRight, txtBatteryLeft, txtBatterySideR, txtBatterySideL, txtDemoMode;
    BatteryState imgBatteryRight, imgBatteryLeft;
    LinearLayout llBatteryL, llBatteryR, llProgramName, llAdditionalDescriptor, llCustomDescriptor;
    RelativeLayout btnBottomPopupReset, btnBottomPopupRename, btnBottomPopupResetDefault;
    LinearLayout btnAbout, btnProductInfo, btnBluetoothSetting, btnUserGuide, btnDataAnalytics, btnLanguageSetting, btnCustom, btnAdditional, btnDemoMode;
    ImageView btnExpandedClose, imgProgramName, btnShowBottomPopup, imgReconnectDemo, imgCloseSidePopup, imgReconnectLeft, imgReconnectRight, ivAdditional;

    PopupLayout sidePopup, bottomPopup, bottomPopupDefault;
    GridView gvAdaptive;
    AdaptiveProgramAdapter adaptiveAdapter;

    /**
     * Mute flags mirrored from the models and shown by the mute icons. Each mute button flips its
     * flag before sending it to the device and storing it in the model.
     */
    boolean isLeftMuted = false;
    boolean isRightMuted = false;
    boolean isSingleMuted = false;
    /**
     * When true, one single seek bar drives both sides. setConnectedSyncValue resets it on every
     * connection change, and the sync button toggles it.
     */
    boolean isSync = false;

    private List<Parameter> listXNRMaxDepth = new ArrayList<Parameter>();
    /**
     * curProgramIndex is the selected slot in allList. customerProgramIndex stays 7 and picks the
     * parameter space read during initialization: ParameterSpace.values()[7 + 4], which is index
     * 11.
     */
    private int curProgramIndex = 0, customerProgramIndex = PROGRAM_INDEX_CUSTOM;
    // All Program: [0, 5] adaptive, [6] additional, [7] custom
    HearingAidModel.Side sideInReconnecting = null; // Left, Right or null

    /**
     * Written only by setConnectedSyncValue, from the Configuration connection state.
     * connectionResultLogic and the reconnect timer branch on isBothSideConnected to decide
     * whether a finished reconnect should chain to the other side.
     */
    private boolean isBothSideConnected = false;
    private boolean isLeftSideConnected = false;
    private boolean isRightSideConnected = false;
    /**
     * Set by the drop-down and side popup callbacks. onResume uses them to reapply the full-screen
     * flags when either overlay was still open while the app was in the background.
     */
    private boolean isDropDownViewExpanded = false;
    private boolean isSidePopupExpanded = false;

    /**
     * Set to this activity in onCreate; used as the context for database lookups, adapters and dp
     * conversion.
     */
    public Context mContext;
    private BluetoothAdapter btAdapter;
    /**
     * Holds the most recently chained InitSDKParameters task; each step overwrites it when it
     * starts the next one.
     */
    private static AsyncTask<Void, Integer, Void> initSDKParameters;
    /**
     * Main-thread handler created at the end of onCreate. onInit and connectionResultLogic post
     * the auto-reconnect timeouts on it, so onInit must run after onCreate has assigned it.
     */
    private Handler mHandler;
    /**
     * Background looper started by initHandlerWithAsyncThread. handler posts the delayed popup
     * dismissals, the side-menu navigation and the delayed mute writes onto that thread.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Timer for the reconnect in progress; sideInReconnecting names the side it waits for. Every
     * start path cancels the previous timer before creating a new one.
     */
    ReconnectionStopAsyncTask reconnectionStopAsyncTask;
    ProgressDialog progressDialog;
    ReconnectingDialog reconnectingDialog;
    String language;
    ArrayList<ProgramEntity> allList;
    Configuration configuration;
    /**
     * True during a window in which a disconnect triggers an automatic reconnect: 20 s after a
     * default start, and 10 s after each automatic reconnect begins.
     */
    private boolean IsFirstDisConnected = false;

    /**
     * Sets up views, dialogs and the background handler; device detection and the program list are
     * left to onInit.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mContext = this;
        Log.i(TAG, "onCreate");
        ButterKnife.bind(this);

        // Used by the program list click listeners for a short tap vibration.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Setting whether the user has seen the coach page when starting the app for the first time
        SharedPreferences prefs = getSharedPreferences(IS_FIRST_START, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(HAS_SEEN_THE_COACH, true);
        editor.commit();

        // changeLanguage also assigns the configuration field, so it must run before initViews,
        // because the side popup built there reads configuration.isDemoMode.
        language = changeLanguage();
        // Create the thread when creating activity
        initHandlerWithAsyncThread();
        // Initial the control and start thread
        initViews();
        // progressDialog is created inside initViews, so this call must follow it. It is closed by
        // detection, by a start branch in onInit, or by an error path.
        progressDialog.show();
        //Initial Bluetooth
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        //Initial Handler
        mHandler = new Handler();
    }


    /**
     * Chooses a start-up path from the launching intent's START_FROM extra; PROGRAM_INDEX defaults
     * to slot 0 when the extra is absent.
     */
    @Override
    protected void onInit() {
        super.onInit();
        Intent receivedIntent = getIntent();
        curProgramIndex = receivedIntent.getIntExtra(PROGRAM_INDEX, 0);
        Log.i(TAG, "onInit() curProgramIndex : " + curProgramIndex);
        int startFrom = receivedIntent.getIntExtra(START_FROM, 0);
        Log.i(TAG, "onInit() startFrom : " + startFrom);

        // 读取耳机的program 信息
        if (startFrom == START_FROM_DEFAULT) {
            // Opened before detection, so that a disconnect reported while the devices are being
            // read is followed by an automatic reconnect.
            IsFirstDisConnected = true;
            Log.e(TAG, "IsFirstDisConnected = True");
            // A false result means no product number could be read. The window and the progress
            // dialog are closed and the rest of the default setup is skipped.
            if (!detectDeviceReadMda()) {
                IsFirstDisConnected = false;
                progressDialog.dismiss();
                return;
            }
            // Refreshes the connection widgets, seek bars and adjust button for the state that
            // detection left behind.
            startFromDefault();
            // IsFirstDisConnected 为false 的时候 不需要进行重连
            mHandler.postDelayed(() -> {
                Log.e(TAG, "IsFirstDisConnected = False");
                IsFirstDisConnected = false;
            }, 20000);
        } else if (startFrom == START_FROM_DEMO_MODE) {
            // Demo mode needs no device I/O, so the progress dialog opened in onCreate is
            // dismissed at once; the language-changed branch does the same after rebuilding.
            startFromDemoMode();
            progressDialog.dismiss();

        } else if (startFrom == START_FROM_LANGUAGE_CHANGED) {
            try {
                // Any exception while rebuilding the screen is printed and swallowed, so the
                // dialog below is still dismissed.
                startFromLanguageChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * @Title: changeLanguage
     * @Description: according local language to display the text/layout. The app support en/cn/tw only.
     */
    public String changeLanguage() {
        // Maps the Configuration locale to the ProgramEntity language code that
        // DataBaseUtils.getProgramList filters by. A Chinese locale whose display name carries a
        // traditional-script marker gets LANGUAGE_TW, and every other Chinese locale gets
        // LANGUAGE_CN. English gets LANGUAGE_US, and any other language, for example French,
        // returns null.
        String language = null;
        // The configuration field is first assigned here and is read by most of the methods below.
        configuration = Configuration.instance();

        Locale locale = configuration.getLocale();

        if ("zh".equals(locale.getLanguage())) {
            if ((locale.getDisplayName().contains("简体") || locale.getDisplayName().contains("中国"))) {
                language = ProgramEntity.LANGUAGE_CN;
            } else if ((locale.getDisplayName().contains("繁體") || locale.getDisplayName().contains("台灣"))) {
                language = ProgramEntity.LANGUAGE_TW;
            } else
                language = ProgramEntity.LANGUAGE_CN;
        } else if ("en".equals(locale.getLanguage())) {
            language = ProgramEntity.LANGUAGE_US;
        }

        Log.i(TAG, "changeLanguage() language = " + language);
        return language;
    }


    /***
     *     * 初始化收缩起来的view
     *     * @param collapsedView
     *
     */
    private void initCollapsedView(View collapsedView) {
        // Looks up the header widgets. The three reconnect icons share reconnectListener, which
        // tells them apart by view id.
        imgReconnectDemo = collapsedView.findViewById(R.id.imgReconnectDemo);
        imgReconnectRight = collapsedView.findViewById(R.id.imgReconnectRight);
        imgReconnectLeft = collapsedView.findViewById(R.id.imgReconnectLeft);

        llBatteryR = collapsedView.findViewById(R.id.llBatteryR);
        txtBatterySideR = collapsedView.findViewById(R.id.txtBatterySideR);
        txtBatteryRight = collapsedView.findViewById(R.id.txtBatteryRight);
        imgBatteryRight = (BatteryState) collapsedView.findViewById(R.id.imgBatteryRight);

        llBatteryL = collapsedView.findViewById(R.id.llBatteryL);
        txtBatterySideL = collapsedView.findViewById(R.id.txtBatterySideL);
        txtBatteryLeft = collapsedView.findViewById(R.id.txtBatteryLeft);
        imgBatteryLeft = (BatteryState) collapsedView.findViewById(R.id.imgBatteryLeft);

        llProgramName = collapsedView.findViewById(R.id.llProgramName);
        txtProgramName = collapsedView.findViewById(R.id.txtProgramName);
        imgProgramName = collapsedView.findViewById(R.id.imgProgramName);

        btnShowBottomPopup = collapsedView.findViewById(R.id.btnShowBottomPopup);

        /*********************************************** Set Listener ***********************************************/
        llProgramName.setOnClickListener(collapsedViewListener);
        btnShowBottomPopup.setOnClickListener(collapsedViewListener);

        imgReconnectDemo.setOnClickListener(reconnectListener);
        imgReconnectRight.setOnClickListener(reconnectListener);
        imgReconnectLeft.setOnClickListener(reconnectListener);
    }

    View.OnClickListener collapsedViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The program name toggles the drop-down. The menu icon opens bottomPopup, with rename
            // and reset, only for the custom slot 7; every other slot gets bottomPopupDefault with
            // reset alone.
            switch (v.getId()) {
                case R.id.llProgramName:
                    if (programDropDownView.isExpanded()) {
                        collapseDropDown();
                    } else {
                        programDropDownView.expandDropDown();
                    }
                    break;
                case R.id.btnShowBottomPopup:
                    if (curProgramIndex != PROGRAM_INDEX_CUSTOM) {
                        bottomPopupDefault.show();
                    } else {
                        bottomPopup.show();
                    }
                    break;
            }
        }
    };

    /**
     * @description check whether BLE is enable
     */
    private void CheckBLE() {
        // Asks the user to turn Bluetooth on. The dialog's button launches the system enable
        // request and closes the dialog. A failure while building the dialog is printed and
        // ignored, so the reconnect does not start.
        try {
            DialogFactory.createAlertDialogAndShow(HomeActivity.this, R.layout.dialog_turn_on_bluetooth,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            //With this intent, a dialog is displayed to request user permission
                            // to enable Bluetooth. if the user chooses "deny" (no) then you won't be able to connect to the Device..
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            DialogFactory.getDialog().dismiss();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a reconnect for the tapped side. It checks Bluetooth, shows reconnectingDialog, locks
     * the other controls, records sideInReconnecting and starts a ReconnectionStopAsyncTask, which
     * reports failure after its wait unless a connected event ends the reconnect first.
     */
    View.OnClickListener reconnectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //check if bt enabled
            Log.i(TAG, "check if bt enabled");
            // The adapter is fetched again on every tap so that the enabled check reflects the
            // current Bluetooth state.
            btAdapter = BluetoothAdapter.getDefaultAdapter();
            //if no,
            if (!btAdapter.isEnabled()) {
                //do any action( e.g. showing alert dialog to ask user turn on bluetooth), so connect will never begin at this time.
                CheckBLE();
            } else {
                // A running timer is cancelled before a new one is created, so only the latest
                // attempt can report a failure.
                reconnectingDialog.show();
                if (reconnectionStopAsyncTask != null) {
                    reconnectionStopAsyncTask.cancel(true);
                }

                Log.i(TAG,"reconnectListener");
                // The tapped icon stays unclickable until ReconnectionStopAsyncTask.onPostExecute
                // or a disconnect event makes it clickable again, which stops a second attempt
                // from starting on top of the first.
                v.setClickable(false);
                switch (v.getId()) {
                    // The demo-mode icon reconnects the left device and shows no side letter in
                    // the dialog.
                    case R.id.imgReconnectDemo:
                        reconnectingDialog.setMessage("");
                        try {
                            if (getHearingAidModel(HearingAidModel.Side.Left) == null) {
                                return;
                            }
                            // setAllViewsClickable takes an inverted flag: true here makes the
                            // volume, sync, mute and program controls unclickable during the
                            // attempt.
                            setAllViewsClickable(true);
                            sideInReconnecting = HearingAidModel.Side.Left;
                            reconnectionStopAsyncTask = new ReconnectionStopAsyncTask();
                            reconnectionStopAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            Log.i(TAG,""+getHearingAidModel(HearingAidModel.Side.Left).connectionStatus);
                            // connect() is skipped when the status is 2 or 3, the connecting and
                            // connected codes listed for connectionResultLogic, so an attempt
                            // already under way is not started twice.
                            if (getHearingAidModel(HearingAidModel.Side.Left).connectionStatus != HearingAidModel.CONNECTING
                                    && getHearingAidModel(HearingAidModel.Side.Left).connectionStatus != HearingAidModel.CONNECTED)
                                getHearingAidModel(HearingAidModel.Side.Left).communicationAdaptor.connect();
                        } catch (ArkException e) {
                            e.printStackTrace();
                        }
                        break;
                    // The left icon calls connect() without the status check, after the timer
                    // starts, so the timer also ends an attempt whose connect() throws.
                    case R.id.imgReconnectLeft:
                        reconnectingDialog.setMessage("L");
                        if (getHearingAidModel(HearingAidModel.Side.Left) == null) {
                            return;
                        }

                        setAllViewsClickable(true);
                        sideInReconnecting = HearingAidModel.Side.Left;
                        try {
                            reconnectionStopAsyncTask = new ReconnectionStopAsyncTask();
                            reconnectionStopAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            getHearingAidModel(HearingAidModel.Side.Left).communicationAdaptor.connect();
                        } catch (ArkException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Same sequence as the demo case but for the right device, with the dialog
                    // showing R.
                    case R.id.imgReconnectRight:
                        reconnectingDialog.setMessage("R");
                        try {
                            if (getHearingAidModel(HearingAidModel.Side.Right) == null) {
                                Log.i(TAG, "RIGHT HA is null");
                                return;
                            }
                            setAllViewsClickable(true);
                            sideInReconnecting = HearingAidModel.Side.Right;
                            reconnectionStopAsyncTask = new ReconnectionStopAsyncTask();
                            reconnectionStopAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            Log.i(TAG,""+getHearingAidModel(HearingAidModel.Side.Right).connectionStatus);
                            if (getHearingAidModel(HearingAidModel.Side.Right).connectionStatus != HearingAidModel.CONNECTING
                                    && getHearingAidModel(HearingAidModel.Side.Right).connectionStatus != HearingAidModel.CONNECTED)
                            getHearingAidModel(HearingAidModel.Side.Right).communicationAdaptor.connect();
                        } catch (ArkException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };


    /*
     * @Title: initExpandedView
     *  -- The view is like a list view
     */
    private void initExpandedView(View expandedView) {
        // Finds the expanded-list widgets. The grid holds the adaptive slots, btnAdditional
        // selects slot 6 and btnCustom slot 7, and all of them go through switchProgram.
        gvAdaptive = (GridView) expandedView.findViewById(R.id.gvAdaptive);
        gvAdaptive.setOnItemClickListener(itemClickListener);

        llAdditionalDescriptor = expandedView.findViewById(R.id.llAdditionalDescriptor);
        btnAdditional = expandedView.findViewById(R.id.btnAdditional);

        ivAdditional = expandedView.findViewById(R.id.ivAdditional);
        txtAdditional = expandedView.findViewById(R.id.txtAdditional);

        llCustomDescriptor = expandedView.findViewById(R.id.llCustomDescriptor);
        btnCustom = expandedView.findViewById(R.id.btnCustom);
        txtCustom = expandedView.findViewById(R.id.txtCustom);

        btnExpandedClose = expandedView.findViewById(R.id.btnExpandedClose);

        btnCustom.setOnClickListener(expandedViewListener);
        btnAdditional.setOnClickListener(expandedViewListener);
        btnExpandedClose.setOnClickListener(expandedViewListener);

    }

    /**
     * Obtained in onCreate; the listeners call vibrate with a one-shot pattern.
     */
    private Vibrator vibrator;
    // click list item in Expanded view
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // The grid position is used directly as the slot index. This works because the grid
        // adapter and the first entries of allList are built from the same database list.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.e(TAG, "environment list Mode Name:" + allList.get(position).getValue());
            // Vibrator pattern: wait 10 ms, then vibrate 100 ms. Repeat index -1 means the pattern
            // plays once.
            long[] pattern = {10, 100};
            vibrator.vibrate(pattern, -1);
            // Tapping the slot that is already selected just closes the list and does not rewrite
            // the device memory.
            if (curProgramIndex == position) {
                collapseDropDown();
                return;
            }

            curProgramIndex = position;
            switchProgram(curProgramIndex);
        }
    };

    /**
     * @Title: switchProgram
     * @param programIndex
     *            index : from 0 to 7
     */
    private void switchProgram(int programIndex) {
        // 1. set program
        if (configuration.isDemoMode) {
            // Demo mode writes nothing to a device; it only shows the volumes stored per program
            // in the models.
            getVolumeOfProgram(programIndex);
        }else if(programIndex < PROGRAM_INDEX_ADDITIONAL) {
            // Adaptive slots map to device memory by entry type minus one: a slot whose entry has
            // type 3 selects memory 2. Slots 6 and 7 use the slot index itself as the memory
            // number.
            int memoryNumber = allList.get(programIndex).getType() - 1;
            writeMemoryToBothHA(memoryNumber);
        }else{
            writeMemoryToBothHA(programIndex);
        }

        // 2. set layout
        txtProgramName.setText(allList.get(programIndex).getValue());
        // The background follows the entry type, and the adjust button is enabled only for the
        // custom slot.
        setIllustratedPic(allList.get(programIndex).getType());
        if (programIndex == PROGRAM_INDEX_CUSTOM)
            setBtnAdjustEnabled(true);
        else
            setBtnAdjustEnabled(false);

        // 3. collapse drop down view
        collapseDropDown();
    }

    /**
     * @Title: collapseDropDown
     * @Description: collapsedView, recover the layout, free the locked view
     */
    private void collapseDropDown() {
        // Restores the status and navigation bars that were hidden on expand. Collapsing triggers
        // dropDownListener.onCollapseDropDown, which redraws the connection and volume widgets.
        Log.i(TAG, "collapseDropDown()");
        StatusBarUtil.showStatusBarNavigationBar(HomeActivity.this, true, true);
        programDropDownView.setFromEmptySpaceClicked(false);
        programDropDownView.collapseDropDown();
    }

    /**
     * Click listener of the expanded view
     *
     */
    View.OnClickListener expandedViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close collapses the list. Custom and additional behave like a grid tap: they
            // vibrate, collapse if already selected, and otherwise switch through switchProgram
            // with the fixed slot 7 or 6.
            switch (v.getId()) {
                case R.id.btnExpandedClose:
                    collapseDropDown();
                    break;
                case R.id.btnCustom:
                    long[] pattern = {10, 100};

                    vibrator.vibrate(pattern, -1);
                    if (curProgramIndex == PROGRAM_INDEX_CUSTOM) {
                        collapseDropDown();
                        return;
                    }

                    curProgramIndex = PROGRAM_INDEX_CUSTOM;
                    switchProgram(curProgramIndex);
                    break;

                case R.id.btnAdditional:
                    vibrator.vibrate(new long[]{10, 100}, -1);
                    if (curProgramIndex == PROGRAM_INDEX_ADDITIONAL) {
                        collapseDropDown();
                        return;
                    }

                    curProgramIndex = PROGRAM_INDEX_ADDITIONAL;
                    switchProgram(curProgramIndex);
                    break;
            }
        }
    };

    /**
     * DropDownView listener
     */
    DropDownView.DropDownListener dropDownListener = new DropDownView.DropDownListener() {
        // While the list is open the controls beneath it are hidden. isDropDownViewExpanded lets
        // memoryChangedLogic and connectionResultLogic collapse the list instead of redrawing
        // widgets underneath it.
        @Override
        public void onExpandDropDown() {
            Log.i(TAG, "onExpandDropDown()");
            // hide system bar
            StatusBarUtil.showStatusBarNavigationBar(HomeActivity.this, false, true);
            // text color
            txtProgramName.setTextColor(Color.BLACK);
            // change image and animation
            imgProgramName.setImageResource(R.mipmap.btn_menu_mode_close);
            // Animates the arrow's rotation to 0 degrees, leaving it unrotated after the image
            // swap.
            ObjectAnimator animator = ObjectAnimator.ofFloat(imgProgramName, View.ROTATION.getName(), 0f);
            animator.start();

            isDropDownViewExpanded = true;
            hideViewsConnectionStatus(true);
            hideAllButton(true);
            hideAllSeekBar();
        }

        // Reverses onExpandDropDown: restores the window flags, the white title and the open icon,
        // then redraws the connection and seek-bar widgets from the current state.
        @Override
        public void onCollapseDropDown() {
            Log.i(TAG, "onCollapseDropDown()");
            // show system bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // text color
            txtProgramName.setTextColor(Color.WHITE);
            // change image and animation
            imgProgramName.setImageResource(R.mipmap.btn_menu_mode_open);
            ObjectAnimator animator = ObjectAnimator.ofFloat(imgProgramName, View.ROTATION.getName(), 0f);
            animator.start();

            isDropDownViewExpanded = false;
            setViewsConnectionStatus();
            hideAllButton(false);
            setViewsSeekBarSync(isSync);
        }
    };

    /**
     * @Title: initSidePopup
     * @Description: Initial the side popup window,and setting listener.
     */
    private void initSidePopup() {
        // Builds the left side menu once. Its items are handled by sidePopupItemListener, and
        // isSidePopupExpanded follows its show and dismiss.
        View popupView = View.inflate(this, R.layout.side_popup, null);

        btnDataAnalytics = popupView.findViewById(R.id.llDataAnalytics);
        btnBluetoothSetting = popupView.findViewById(R.id.llBluetoothSetting);
        btnLanguageSetting = popupView.findViewById(R.id.llLanguageSetting);
        btnProductInfo = popupView.findViewById(R.id.llProductInfo);
        btnUserGuide = popupView.findViewById(R.id.llUserGuide);
        btnAbout = popupView.findViewById(R.id.llAbout);
        btnDemoMode = popupView.findViewById(R.id.llDemoMode);
        txtDemoMode = popupView.findViewById(R.id.txtDemoMode);
        imgCloseSidePopup = popupView.findViewById(R.id.imgCloseSidePopup);

        // The demo item reads as quit when demo mode is already on; startFromDefault and
        // startFromDemoMode rewrite this label later.
        if (configuration.isDemoMode) txtDemoMode.setText(getResources().getString(R.string.Quit_Demo_Mode));
        else txtDemoMode.setText(getResources().getString(R.string.Demo_Mode));


        // The popup is hidden right after creation and opened from btnShowSidePopup through
        // showSidePopup.
        sidePopup = PopupLayout.init(this, popupView);
        sidePopup.setImmersiveDisplay(true);
        sidePopup.setWidth(305, true);
        // when popup dismiss, mark the side popup as collapsed
        sidePopup.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {
                isSidePopupExpanded = false;
            }
        });
        sidePopup.hide();

        imgCloseSidePopup.setOnClickListener(sidePopupItemListener);
        btnDataAnalytics.setOnClickListener(sidePopupItemListener);
        btnBluetoothSetting.setOnClickListener(sidePopupItemListener);
        popupView.findViewById(R.id.llNotificationTones).setOnClickListener(sidePopupItemListener);
        btnLanguageSetting.setOnClickListener(sidePopupItemListener);
        btnProductInfo.setOnClickListener(sidePopupItemListener);
        btnUserGuide.setOnClickListener(sidePopupItemListener);
        btnAbout.setOnClickListener(sidePopupItemListener);
        btnDemoMode.setOnClickListener(sidePopupItemListener);
    }

    /**
     * @Title: initBottomPopupDefault
     * @see : Shown when the current program is not the custom one.
     */
    private void initBottomPopupDefault() {
        // Reset-only bottom popup, shown for every slot except custom.
        View popupView = View.inflate(this, R.layout.bottom_popup_default, null);
        btnBottomPopupResetDefault = popupView.findViewById(R.id.btnBottomPopupResetDefault);

        bottomPopupDefault = PopupLayout.init(this, popupView);
        bottomPopupDefault.setUseRadius(true);

        btnBottomPopupResetDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetVolume();
                // Dismissal is posted 50 ms later on the background handler thread instead of
                // happening inside the click.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomPopupDefault.dismiss();
                    }
                }, 50);

            }
        });

    }

    /**
     * Puts all three seek bars at HearingAidModel.VOLUME_DEFAULT and applies that value: in demo
     * mode it is stored per program, otherwise it is written to each available device. setProgress
     * does not reach the listeners' onStopTrackingTouch, so moving the bars here causes no second
     * write.
     */
    private void resetVolume() {
        sbSingle.setProgress(HearingAidModel.VOLUME_DEFAULT);
        sbLeft.setProgress(HearingAidModel.VOLUME_DEFAULT);
        sbRight.setProgress(HearingAidModel.VOLUME_DEFAULT);

        // Demo mode expects both side models to be present, because it calls into each without a
        // null check.
        if(configuration.isDemoMode){
            getHearingAidModel(HearingAidModel.Side.Left).setVolumeOfProgram(curProgramIndex, HearingAidModel.VOLUME_DEFAULT);
            getHearingAidModel(HearingAidModel.Side.Right).setVolumeOfProgram(curProgramIndex, HearingAidModel.VOLUME_DEFAULT);
        }else{
            writeVolumeToBothHA(HearingAidModel.VOLUME_DEFAULT);
        }
    }

    /**
     * @Title: initBottomPopup
     * @Description: Initial the bottom popup window,and setting listener.
     */
    private void initBottomPopup() {
        // Custom-slot bottom popup offering reset and rename through resetRenameListener.
        View popupView = View.inflate(this, R.layout.bottom_popup, null);
        btnBottomPopupReset = popupView.findViewById(R.id.btnBottomPopupReset);
        btnBottomPopupRename = popupView.findViewById(R.id.btnBottomPopupRename);

        bottomPopup = PopupLayout.init(this, popupView);
        bottomPopup.setUseRadius(true);

        btnBottomPopupReset.setOnClickListener(resetRenameListener);
        btnBottomPopupRename.setOnClickListener(resetRenameListener);
    }

    /**
     * @Titile: initViews()
     * @Description: Initial the view and set UI style of the elements
     */
    private void initViews() {
        // Creates every view-side object before any listener can fire: the dialogs, window
        // styling, drop-down header and body, and popups, then the touch, click and seek-bar
        // listeners.
        Log.i(TAG, "initViews()");

        // The user cannot cancel the reconnect dialog; it closes through whenReconnectFinished or
        // the timer's failure path.
        reconnectingDialog = new ReconnectingDialog(HomeActivity.this);
        reconnectingDialog.setCancelable(false);

        // Set UI style
        StatusBarUtil.setStatusBarFullTransparent(HomeActivity.this);
        StatusBarUtil.setStatusTextColor(false, HomeActivity.this);
        // Lays the content out behind the status bar, matching the transparent bar set above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Set the collapsed and expanded view
        collapsedView = LayoutInflater.from(this).inflate(R.layout.collapse_view_for_mode_switch, null, false);
        expandedView = LayoutInflater.from(this).inflate(R.layout.expanded_view_for_mode_switch, null, false);

        // Initial view component and set its listener
        initCollapsedView(collapsedView);
        initExpandedView(expandedView);

        // The header and body are handed to programDropDownView, whose listener toggles the
        // controls when the list opens or closes.
        programDropDownView.setHeaderView(collapsedView);
        programDropDownView.setExpandedView(expandedView);
        programDropDownView.setDropDownListener(dropDownListener);

        // Non-cancelable; onCreate shows it straight after this method returns.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        initSidePopup();
        initBottomPopupDefault();
        initBottomPopup();

        // Set listener
        btnAdjust.setOnTouchListener(myOnTouchListener);
        // Each button gets a touch listener for pressed styling and a click listener for its
        // action. The touch listener returns false, so the click still fires.
        btnSync.setOnTouchListener(myOnTouchListener);

        btnAdjust.setOnClickListener(myOnClickListener);
        btnSync.setOnClickListener(myOnClickListener);
        btnShowSidePopup.setOnClickListener(myOnClickListener);
        btnMuteLeft.setOnClickListener(myOnClickListener);
        btnMuteRight.setOnClickListener(myOnClickListener);
        btnMuteSingle.setOnClickListener(myOnClickListener);

        // The seek-bar listeners act only when a drag ends.
        sbLeft.setOnSeekBarChangeListener(leftSeekBarChangeListener);
        sbRight.setOnSeekBarChangeListener(rightSeekBarChangeListener);
        sbSingle.setOnSeekBarChangeListener(singleSeekBarChangeListener);
    }

    /**
     * Redraws the screen from the current connection state after a default start or a connection
     * event. The adjust button is enabled only for slot 7, the one index above
     * PROGRAM_INDEX_ADDITIONAL.
     */
    private void startFromDefault() {
        Log.i(TAG, "startFromDefault()");
        setViewsConnectionStatus();
        setViewsSeekBarSync(isSync);
        if (curProgramIndex > PROGRAM_INDEX_ADDITIONAL) {
            setBtnAdjustEnabled(true);
        } else
            setBtnAdjustEnabled(false);

        txtDemoMode.setText(getResources().getString(R.string.Demo_Mode));
    }

    /**
     * Called after the MDA has been read: fills the program list and updates the UI
     */
    private void getMDAFinished(String productNumber, int programType) {
        // Builds allList for the given product and extra program type. Only when that succeeds
        // does it read the device volumes and show the name and background of the current slot.
        // curProgramIndex must be below the list size, which is at least 8 after a successful
        // build.
        Log.i(TAG, "getMDAFinished()");
        if (setAllListForExpandedView(productNumber, programType)) {
            getCurrentVolume();
            setIllustratedPic(allList.get(curProgramIndex).getType());
            txtProgramName.setText(allList.get(curProgramIndex).getValue());
        }
    }

    /**
     * @Title: startFromDemoMode
     * @Description: Back to activity from demo mode.
     */
    private void startFromDemoMode() {
        // Entering demo mode: redraws the screen with demo rules, builds the list from a fixed
        // product number and extra program type 7, then shows the stored volume, name and
        // background of the current slot.
        Log.i(TAG, "startFromDemoMode()");
        setViewsConnectionStatus();
        setViewsSeekBarSync(isSync);
        if (curProgramIndex > PROGRAM_INDEX_ADDITIONAL) {
            setBtnAdjustEnabled(true);
        } else
            setBtnAdjustEnabled(false);
        setAllListForExpandedView("110483", 7);

        getVolumeOfProgram(curProgramIndex);
        setIllustratedPic(allList.get(curProgramIndex).getType());
        txtProgramName.setText(allList.get(curProgramIndex).getValue());
        txtDemoMode.setText(getResources().getString(R.string.Quit_Demo_Mode));

        // Clears the product number and type from the last detection so that a later detection
        // starts fresh; detectDeviceReadMda treats a null product number as failure.
        Configuration.productNumber = null;
        Configuration.programType = -1;
    }

    /**
     * @Title: getVolumeOfProgram
     * @Description: get volume of Current Program
     * @param programIndex
     *         index maybe: 0, 1, 2, 3, 4, 5, 6, 7
     */
    private void getVolumeOfProgram(int programIndex){
        // Reads the stored per-program volumes of both models, so both models must exist. The
        // single bar mirrors the left value.
        int volumeLeft = getHearingAidModel(HearingAidModel.Side.Left).getVolumeOfProgram(programIndex);
        int volumeRight = getHearingAidModel(HearingAidModel.Side.Right).getVolumeOfProgram(programIndex);
        Log.i(TAG, "getVolumeOfProgram() volumeLeft=" + volumeLeft + ", volumeRight" + volumeRight);
        sbLeft.setProgress(volumeLeft);
        sbRight.setProgress(volumeRight);
        sbSingle.setProgress(volumeLeft);
    }

    /**
     * @Title: startFromLanguageChanged
     */
    private void startFromLanguageChanged() {
        // Rebuilds the screen when the user comes back from the language screen. The side menu
        // reopens without animation, the mute flags and volumes come from the models, and the
        // program list is rebuilt from the product number and type kept in Configuration. A null
        // product number falls back to the fixed default inside setAllListForExpandedView.
        Log.i(TAG, "startFromLanguageChanged() curProgramIndex : " + curProgramIndex);
        // 语言改变时显示左边侧边栏
        sidePopup.showWithoutAnimation(PopupLayout.POSITION_LEFT);
        setViewsConnectionStatus();
        // Each side is read only when its model exists; a missing side keeps its previous flag and
        // bar.
        if (isHANotNullLeft()) {
            isLeftMuted = getHearingAidModel(HearingAidModel.Side.Left).isMuted();
            sbLeft.setProgress(getHearingAidModel(HearingAidModel.Side.Left).getVolumeOfProgram(curProgramIndex));
        }
        if (isHANotNullRight()) {
            isRightMuted = getHearingAidModel(HearingAidModel.Side.Right).isMuted();
            sbRight.setProgress(getHearingAidModel(HearingAidModel.Side.Right).getVolumeOfProgram(curProgramIndex));
        }
        setViewsSeekBarSync(isSync);
        if (curProgramIndex > PROGRAM_INDEX_ADDITIONAL) {
            setBtnAdjustEnabled(true);
        } else
            setBtnAdjustEnabled(false);
        getMDAFinished(Configuration.productNumber, Configuration.programType);
    }

    /**
     * Configuration events are received only between onStart and onStop, so events sent while the
     * screen is stopped do not reach this receiver.
     */
    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        EventBus.registerReceiver(configurationChangedEventHandler, ConfigurationChangeEvent.class.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Returning from the background resets the system UI flags, so they are reapplied when the
        // list or side menu was still open.
        if(isDropDownViewExpanded || isSidePopupExpanded){
            // 退出桌面应用后，再次启动时需要在这里重新初始化状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            sidePopup.setUIVisibality(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
        EventBus.unregisterReceiver(configurationChangedEventHandler);
    }

    /**
     * Dismisses the side popup and any open dialog so that no window outlives the activity, and
     * quits the background handler thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");

        if (sidePopup != null) sidePopup.dismiss();
        if (DialogFactory.getDialog() != null) DialogFactory.getDialog().dismiss();
        handlerThread.quitSafely();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            Log.i(TAG, "onActivityResult() curProgramIndex: " + curProgramIndex);
            if (requestCode == REQUEST_CODE_RENAME) {

                // When this point was reached, this mean current program is custom
                allList.remove(PROGRAM_INDEX_CUSTOM);
                // The old custom entry at slot 7 is removed first, so setCustomInfoInExpandedV can
                // insert the renamed entry at the same index and the list length stays the same.
                setCustomInfoInExpandedV();
                txtProgramName.setText(allList.get(curProgramIndex).getValue());
            } else if (requestCode == REQUEST_CODE_ADJUST) {
                // After adjusting, demo mode reads the stored slot 7 volume, and device mode reads
                // the volumes back from the devices.
                if (configuration.isDemoMode) {
                    getVolumeOfProgram(PROGRAM_INDEX_CUSTOM);
                } else {
                    getCurrentVolume();
                }
            }
        }
    }

    /**
     * When a START_FROM_DEMO_MODE intent reaches this existing instance, sync is turned off and
     * the screen is redrawn for demo mode with the slot carried in the intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int startFrom = intent.getIntExtra(START_FROM, 0);
        curProgramIndex = intent.getIntExtra(PROGRAM_INDEX, 0);
        Log.i(TAG, "onNewIntent() startFrom : " + startFrom);
        Log.i(TAG, "onNewIntent() curProgramIndex : " + curProgramIndex);

        if (startFrom == START_FROM_DEMO_MODE) {
            isSync = false;
            startFromDemoMode();
        }
    }

    private EventReceiver<ConfigurationChangeEvent> configurationChangedEventHandler = new EventReceiver<ConfigurationChangeEvent>() {
        @Override
        public void onEvent(String s, ConfigurationChangeEvent configurationChangeEvent) {
            Log.e(TAG, "ConfigurationChangeEvent(): " + configurationChangeEvent.getContent());
            // The event's address picks the side; events for a side that has no model are dropped.
            HearingAidModel.Side side = Configuration.instance().judgeSide(configurationChangeEvent.address);
            if (!configuration.isHANotNull(side))
                return;

            if (configurationChangeEvent.getContent() instanceof ConnectionStateChangeEvent) {
                // Connection events are applied only when the address matches the model's current
                // address, so an event from another device does not change this side.
                if (configurationChangeEvent.address.equals(getHearingAidModel(side).address))
                connectionResultLogic(side, ((ConnectionStateChangeEvent) configurationChangeEvent.getContent()).connectionStatus);
            } else if (configurationChangeEvent.getContent() instanceof BatteryChangeEvent) {
                batteryChangedLogic(side, ((BatteryChangeEvent) configurationChangeEvent.getContent()).level);
            } else if (configurationChangeEvent.getContent() instanceof VolumeChangeEvent){
                volumeChangedLogic(side, ((VolumeChangeEvent) configurationChangeEvent.getContent()).volume);
            }else if(configurationChangeEvent.getContent() instanceof MemoryChangeEvent) {
                Log.e(TAG, "ConfigurationChangeEvent(): MemoryChangeEvent");
                memoryChangedLogic(((MemoryChangeEvent) configurationChangeEvent.getContent()).currentMemory);
            }
        }
    };

    /**
     * Shows a reported battery level on its side's label. When both sides are available, both
     * indicators are refreshed from their models; exceptions from that block are printed and
     * ignored.
     */
    private void batteryChangedLogic(HearingAidModel.Side side, int batteryState) {
        //obtain battery level of HA
        Log.i(TAG, "batteryChangedLogic -- side : " + side + ", battery changed : " + batteryState);
        if (side == HearingAidModel.Side.Left) {
            txtBatteryLeft.setText(batteryState + "%");
        }
        if (side == HearingAidModel.Side.Right) {
            txtBatteryRight.setText(batteryState + "%");
        }
        /**
         * @Description: get battery level of right and left aid
         * obtain battery level when 2 HAs is on
         */
        try {
            if (isHAAvailableLeft() && isHAAvailableRight()) {
                setVisibleBatteryLeft(true);
                setVisibleBatteryRight(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores a device-reported volume for the current slot in that side's model. A left volume
     * also moves the single bar; a right volume moves only the right bar.
     */
    private void volumeChangedLogic(HearingAidModel.Side side, int currentVolume) {
        Log.i(TAG, "volumeChangedLogic -- current volume : " + currentVolume);
        getHearingAidModel(side).setVolumeOfProgram(curProgramIndex, currentVolume);

        if(HearingAidModel.Side.Left == side) {
            sbLeft.setProgress(currentVolume);
            sbSingle.setProgress(currentVolume);
        }else if(HearingAidModel.Side.Right == side){
            sbRight.setProgress(currentVolume);
        }
    }

    /**
     * Follows a memory switch made on the device. Memories 0 to 5 are found by entry type, memory
     * + 1: memory 2 selects the last slot whose type is 3, and no match keeps the current slot.
     * Memory 6 or higher is used as the slot index directly.
     */
    private void memoryChangedLogic(int currentMemory) {
        Log.i(TAG, "memoryChangedLogic -- current memory : " + currentMemory);
        if(currentMemory < PROGRAM_INDEX_ADDITIONAL) {
            int value = currentMemory + 1;
            for (int i = 0; i < allList.size(); i++) {
                if (value == allList.get(i).getType()) {
                    curProgramIndex = i;
                }
            }
        }else
            curProgramIndex = currentMemory;

        // The name, background, volumes and adjust button are then refreshed, and an open list is
        // closed so it does not cover the new state.
        txtProgramName.setText(allList.get(curProgramIndex).getValue());
        setIllustratedPic(allList.get(curProgramIndex).getType());
        getCurrentVolume();
        if (curProgramIndex > PROGRAM_INDEX_ADDITIONAL) {
            setBtnAdjustEnabled(true);
        } else
            setBtnAdjustEnabled(false);

        if(isDropDownViewExpanded){
            collapseDropDown();
        }
    }

    /**
     *  @param status - 1:disconnected 2:connecting 3:connected 4:error
     */
    private void connectionResultLogic(HearingAidModel.Side side, int status) {
        // Reacts to a change in a side's connection status, using the codes listed above.
        // Disconnect and connect both recompute the flags in setConnectedSyncValue before anything
        // reads them.
        Log.i(TAG, "connectionResultLogic -- connection status ==》 " + side + " ：" + status);

        switch (status) {
            case HearingAidModel.DISCONNECTED:
                Log.i(TAG, "Status: Disconnected side= " + side);
                // The reconnect icons are made clickable again so the user can retry by hand.
                imgReconnectLeft.setClickable(true);
                imgReconnectRight.setClickable(true);
                setConnectedSyncValue();
                // An open list is collapsed, which redraws the widgets through onCollapseDropDown;
                // otherwise they are redrawn here.
                if (isDropDownViewExpanded) {
                    collapseDropDown();
                } else {
                    setViewsConnectionStatus();
                    setViewsSeekBarSync(isSync);
                }
                setBtnAdjustEnabled(false);
                progressDialog.dismiss();
                // One second later, if the auto-reconnect window is still open, the side is
                // reconnected automatically, and the window is closed 10 s after that.
                mHandler.postDelayed(() -> {
                    if (IsFirstDisConnected) {
                        // 需要重新连接,等待几秒监听连接回调，还是乜有连接回调则需判断失败
                        doReConnectd(side);
                        mHandler.postDelayed(() -> {
                            Log.e(TAG, "IsFirstDisConnected = False");
                            IsFirstDisConnected = false;
                        }, 10000);
                    }
                }, 1000);

                break;
            // Connecting needs no UI change; the reconnect dialog and timer already cover this
            // state.
            case HearingAidModel.CONNECTING:

                break;
            case HearingAidModel.CONNECTED:
                Log.i(TAG, "Status: Connected side= " + side);
                setConnectedSyncValue();
                // The first connection that finds no program list runs detection; if no product
                // number is read, the rest of this branch is skipped.
                if (allList == null) {
                    // detect device container read mda,
                    if(!detectDeviceReadMda()){
                        return;
                    }
                }else{
                    //allList 不为null 则无需调用detectDeviceReadMda()
                    Log.e(TAG,"connectionResultLogic: side= "+side);
                }
                startFromDefault();

                // With isBothSideConnected set and the left side connecting: if the left was the
                // pending side, the reconnect chains to the right with a fresh timer when the
                // right is still not available, and is finished otherwise. Every other combination
                // of flag and side ends the reconnect and cancels its timer.
                if(isBothSideConnected && side == HearingAidModel.Side.Left) {
                    Log.i(TAG,"sideInReconnecting : "+sideInReconnecting);
                    // The running timer is cancelled because the left side did connect.
                    if (reconnectionStopAsyncTask != null) {
                        reconnectionStopAsyncTask.cancel(true);
                        reconnectionStopAsyncTask = null;
                    }

                    if (sideInReconnecting == HearingAidModel.Side.Left) {
                        sideInReconnecting = null;
                        if(!isHAAvailableRight()) { //保证只有一个在重连
                            reconnectionStopAsyncTask = new ReconnectionStopAsyncTask();
                            reconnectionStopAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            try {
                                Log.i(TAG,"both disconnected and left reconnected ,start reconnecting right");
                                sideInReconnecting = HearingAidModel.Side.Right;
                                // Skips connect() when the right side is already connecting (2) or
                                // connected (3).
                                if(getHearingAidModel(HearingAidModel.Side.Right).connectionStatus != HearingAidModel.CONNECTING
                                        && getHearingAidModel(HearingAidModel.Side.Right).connectionStatus != HearingAidModel.CONNECTED) {
                                    getHearingAidModel(HearingAidModel.Side.Right).communicationAdaptor.connect();
                                }
                            } catch (ArkException e) {
                                e.printStackTrace();
                            }
                        }else{
                            whenReconnectFinished();
                        }
                    }
                }else if(isBothSideConnected && side == HearingAidModel.Side.Right){
                    // A right side connecting ends the reconnect.
                    whenReconnectFinished();
                    if (reconnectionStopAsyncTask != null) {
                        reconnectionStopAsyncTask.cancel(true);
                        reconnectionStopAsyncTask = null;
                    }
                }else if(!isBothSideConnected && side == HearingAidModel.Side.Left){
                    whenReconnectFinished();
                    if (reconnectionStopAsyncTask != null) {
                        reconnectionStopAsyncTask.cancel(true);
                        reconnectionStopAsyncTask = null;
                    }
                } else if(!isBothSideConnected && side == HearingAidModel.Side.Right){
                    whenReconnectFinished();
                    if (reconnectionStopAsyncTask != null) {
                        reconnectionStopAsyncTask.cancel(true);
                        reconnectionStopAsyncTask = null;
                    }
                }
                break;
            // Errors are only logged; the reconnect timer, if one is running, still decides the
            // outcome.
            case HearingAidModel.ERROR_STATE:
                Log.i(TAG, "Status: Error");
                break;
        }
    }
    /**
     * Automatic reconnect for one side, started by the disconnect handler. It follows the same
     * steps as reconnectListener, with the side passed in and a status check before connect().
     */
    private void doReConnectd(HearingAidModel.Side sideInReconnecting) {
        //check if bt enabled
        Log.i(TAG, "check if bt enabled");
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        //if no,
        if (!btAdapter.isEnabled()) {
            //do any action( e.g. showing alert dialog to ask user turn on bluetooth), so connect will never begin at this time.
            CheckBLE();
        } else {
            // Shown before the checks below; the timer started after them decides failure.
            reconnectingDialog.show();
            if (reconnectionStopAsyncTask != null) {
                reconnectionStopAsyncTask.cancel(true);
            }

            Log.i(TAG,"reconnectListener");
            // Dialog label: L for the left side, R for any other side.
            String sideName = sideInReconnecting == HearingAidModel.Side.Left ? "L" : "R";
            reconnectingDialog.setMessage(sideName);
            try {
                if (getHearingAidModel(sideInReconnecting) == null) {
                    Log.i(TAG, sideName + " HA is null");
                    return;
                }
                // Locks the main controls until whenReconnectFinished or the timer unlocks them.
                setAllViewsClickable(true);
                // The parameter shadows the field, so this. is needed to record the side that the
                // timer disconnects on failure.
                this.sideInReconnecting = sideInReconnecting;
                reconnectionStopAsyncTask = new ReconnectionStopAsyncTask();
                reconnectionStopAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Log.i(TAG, "" + getHearingAidModel(sideInReconnecting).connectionStatus);
                if (getHearingAidModel(sideInReconnecting).connectionStatus != HearingAidModel.CONNECTING
                        && getHearingAidModel(sideInReconnecting).connectionStatus != HearingAidModel.CONNECTED) {
                    getHearingAidModel(sideInReconnecting).communicationAdaptor.connect();
                }
            } catch (ArkException e) {
                e.printStackTrace();
            }
        }
      }
        // all situation finally go here.
        private void whenReconnectFinished() {
            // Ends a reconnect: unlocks the controls, clears the pending side, cancels the timer
            // so that its failure path does not run if it has not finished, and closes the dialog.
            Log.i(TAG, "whenReconnectFinished()");
            setAllViewsClickable(false);
            if (sideInReconnecting != null) // sideInReconnecting 有可能还是NULL的
                sideInReconnecting = null;
            if (reconnectionStopAsyncTask != null) {
                reconnectionStopAsyncTask.cancel(true);
            }
            reconnectingDialog.dismiss();
        }

        /**
         * Inverted flag: true locks the main controls during a reconnect and false unlocks them,
         * because every control gets the negation of the argument.
         */
        private void setAllViewsClickable(boolean isClickable){
            Log.i(TAG, "setAllViewsClickable()");
            btnAdjust.setClickable(!isClickable);
            btnShowBottomPopup.setClickable(!isClickable);
            llProgramName.setClickable(!isClickable);
            sbRight.setClickable(!isClickable);
            sbLeft.setClickable(!isClickable);
            sbSingle.setClickable(!isClickable);
            btnSync.setClickable(!isClickable);
            btnMuteLeft.setClickable(!isClickable);
            btnMuteRight.setClickable(!isClickable);
            btnMuteSingle.setClickable(!isClickable);
        }

        // doInBackground开始就掉用，代表开始等待回调
        // 结束时调用onPostExecute
        class ReconnectionStopAsyncTask extends AsyncTask {
            // time to wait for the reconnection before it is treated as failed
            private long PERIOD_FOR_RECONNECTION = 10000;

            /**
             * Waits 10 s on the thread pool. cancel(true) interrupts the sleep, and a cancelled
             * task gets onCancelled instead of onPostExecute, so only an uncancelled wait reaches
             * the failure handling.
             */
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    Thread.sleep(PERIOD_FOR_RECONNECTION);
                    Log.i(TAG, "doInBackground() wait finished");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * Runs on the main thread when nobody cancelled the timer, which means the reconnect
             * did not complete in time.
             */
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                setViewsConnectionStatus();
                setAllViewsClickable(false);
                Log.i(TAG, "onPostExecute() sideInReconnecting : " + sideInReconnecting);
                // The pending side is disconnected to stop its unfinished attempt.
                if (sideInReconnecting != null) {
                    try {
                        // 重连失败disconnect
                        getHearingAidModel(sideInReconnecting).communicationAdaptor.disconnect();
                    } catch (ArkException e) {
                        e.printStackTrace();
                    }
                }
                // All three reconnect icons become clickable again.
                imgReconnectRight.setClickable(true);
                imgReconnectLeft.setClickable(true);
                imgReconnectDemo.setClickable(true);
                // With isBothSideConnected set, a failed right attempt ends with the failure
                // dialog, and a failed left attempt moves on to the right if the right is not
                // available, or finishes otherwise. Without that flag, every failure shows the
                // dialog and unlocks the controls.
                if (isBothSideConnected) {
                    if (sideInReconnecting == HearingAidModel.Side.Right) {
                        showReconnectFailedDialog();
                        setAllViewsClickable(false);
                        reconnectingDialog.dismiss();
                        sideInReconnecting = null;
                    } else if (sideInReconnecting == HearingAidModel.Side.Left) {
                        if (!isHAAvailableRight()) { //保证只有一个在重连
                            reconnectionStopAsyncTask = new ReconnectionStopAsyncTask();
                            reconnectionStopAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            try {
                                getHearingAidModel(HearingAidModel.Side.Right).communicationAdaptor.connect();
                            } catch (ArkException e) {
                                e.printStackTrace();
                            }
                            sideInReconnecting = HearingAidModel.Side.Right;
                        } else {
                            whenReconnectFinished();
                        }
                    }
                } else {
                    if (isHANotNullLeft()) imgReconnectLeft.setClickable(true);
                    if (isHANotNullRight()) imgReconnectRight.setClickable(true);
                    reconnectingDialog.dismiss();
                    showReconnectFailedDialog();
                    sideInReconnecting = null;
                    setAllViewsClickable(false);
                }
            }

            /**
             * Only logs; the code that cancelled the task has already done any cleanup.
             */
            @Override
            protected void onCancelled() {
                super.onCancelled();
                Log.i(TAG, "onCancelled");
            }
        }

        /**
         * @Titile: setViewsSeekBarSync
         * @param isSync - isSync prop
         * @Description: set SeekBar View object.
         * @see: setBtnSyncEnabled(boolean isEnabled, boolean isSync)
         */
        private void setViewsSeekBarSync(boolean isSync){

            // Chooses which seek bars show and whether they can be used, checking in this order:
            // demo mode, no side connected, one side connected, both connected. In demo and
            // both-connected states, isSync shows the single bar, muted only when both sides are
            // muted, and otherwise the two separate bars. With none connected, the bars of sides
            // that have a model show disabled; with one connected, only that side's bar is
            // enabled. Volumes are reloaded afterwards.
            Log.i(TAG, "setViewsSeekBarSync() isSync = " + isSync);
            if(configuration.isDemoMode){
                setBtnSyncEnabled(true, isSync);
                if (isSync) { // both mute -> mute   both on -> on
                    llSeekBarLeft.setVisibility(View.INVISIBLE);
                    llSeekBarRight.setVisibility(View.INVISIBLE);
                    llSeekBarSingle.setVisibility(View.VISIBLE);

                    setSBViewEnabledSingle(true);
                    if(getHearingAidModel(HearingAidModel.Side.Left).isMuted() && getHearingAidModel(HearingAidModel.Side.Right).isMuted() ){
                        isSingleMuted = true;
                    }else
                        isSingleMuted = false;

                    setSBViewMuteSingle(isSingleMuted);
                } else {
                    llSeekBarLeft.setVisibility(View.VISIBLE);
                    llSeekBarRight.setVisibility(View.VISIBLE);
                    llSeekBarSingle.setVisibility(View.INVISIBLE);

                    setSBViewEnabledLeft(true);
                    setSBViewEnabledRight(true);

                    isLeftMuted = getHearingAidModel(HearingAidModel.Side.Left).isMuted();
                    isRightMuted = getHearingAidModel(HearingAidModel.Side.Right).isMuted();
                    setSBViewMuteLeft(isLeftMuted);
                    setSBViewMuteRight(isRightMuted);
                }
                // Demo volumes come from the per-program store rather than from the devices.
                getVolumeOfProgram(curProgramIndex);

            }else if(isNoneConnected()) {

                setBtnSyncEnabled(false, isSync);
                // No side connected: the sync button is disabled, and each side with a model keeps
                // its bar visible but disabled.
                if (isHANotNullLeft() && !isHANotNullRight()) {
                    llSeekBarLeft.setVisibility(View.VISIBLE);
                    llSeekBarRight.setVisibility(View.INVISIBLE);
                    llSeekBarSingle.setVisibility(View.INVISIBLE);

                    setSBViewEnabledLeft(false);
                } else if(!isHANotNullLeft() && isHANotNullRight()) {
                    llSeekBarLeft.setVisibility(View.INVISIBLE);
                    llSeekBarRight.setVisibility(View.VISIBLE);
                    llSeekBarSingle.setVisibility(View.INVISIBLE);

                    setSBViewEnabledRight(false);
                } else {
                    llSeekBarLeft.setVisibility(View.VISIBLE);
                    llSeekBarRight.setVisibility(View.VISIBLE);
                    llSeekBarSingle.setVisibility(View.INVISIBLE);

                    setSBViewEnabledLeft(false);
                    setSBViewEnabledRight(false);
                }

            }else if(isSingleSideConnected()) {

                setBtnSyncEnabled(false, isSync);
                // Exactly one side connected: the right is checked first, and only the connected
                // side's bar is shown and enabled.
                if (isHAAvailableRight()) {
                    llSeekBarLeft.setVisibility(View.INVISIBLE);
                    llSeekBarRight.setVisibility(View.VISIBLE);
                    llSeekBarSingle.setVisibility(View.INVISIBLE);

                    setSBViewEnabledRight(true);
                    isRightMuted = getHearingAidModel(HearingAidModel.Side.Right).isMuted();
                    setSBViewMuteRight(isRightMuted);

                } else if (isHAAvailableLeft()) {
                    llSeekBarLeft.setVisibility(View.VISIBLE);
                    llSeekBarRight.setVisibility(View.INVISIBLE);
                    llSeekBarSingle.setVisibility(View.INVISIBLE);

                    setSBViewEnabledLeft(true);
                    isLeftMuted = getHearingAidModel(HearingAidModel.Side.Left).isMuted();
                    setSBViewMuteLeft(isLeftMuted);
                }
                getCurrentVolume();
            }else if(isBothSideConnected()) {

                setBtnSyncEnabled(true, isSync);
                if (isSync) { // both of HA mute -> mute   both on -> on
                    llSeekBarLeft.setVisibility(View.INVISIBLE);
                    llSeekBarRight.setVisibility(View.INVISIBLE);
                    llSeekBarSingle.setVisibility(View.VISIBLE);

                    setSBViewEnabledSingle(true);
                    if(getHearingAidModel(HearingAidModel.Side.Left).isMuted() && getHearingAidModel(HearingAidModel.Side.Right).isMuted() ){
                        isSingleMuted = true;
                    }else
                        isSingleMuted = false;

                    setSBViewMuteSingle(isSingleMuted);
                } else {
                    llSeekBarLeft.setVisibility(View.VISIBLE);
                    llSeekBarRight.setVisibility(View.VISIBLE);
                    llSeekBarSingle.setVisibility(View.INVISIBLE);

                    setSBViewEnabledLeft(true);
                    setSBViewEnabledRight(true);
                    isLeftMuted = getHearingAidModel(HearingAidModel.Side.Left).isMuted();
                    isRightMuted = getHearingAidModel(HearingAidModel.Side.Right).isMuted();
                    setSBViewMuteLeft(isLeftMuted);
                    setSBViewMuteRight(isRightMuted);
                }
                getCurrentVolume();
            }
        }

        /**
         * The enable helpers switch a side's bar, mute button and row together and swap the bar's
         * track drawable to the on or off look.
         */
        private void setSBViewEnabledSingle(boolean isEnabled) {
            Log.i(TAG, "setSBViewEnabledSingle() enabled : " + isEnabled);

            sbSingle.setEnabled(isEnabled);
            btnMuteSingle.setEnabled(isEnabled);
            llSeekBarSingle.setEnabled(isEnabled);

            setSBProgressDrawable(sbSingle, getSBProgressDrawable(isEnabled));
        }
        private void setSBViewEnabledRight(boolean isEnabled){
            Log.i(TAG, "setSBViewEnabledRight() enabled : " + isEnabled);

            sbRight.setEnabled(isEnabled);
            btnMuteRight.setEnabled(isEnabled);
            llSeekBarRight.setEnabled(isEnabled);

            setSBProgressDrawable(sbRight, getSBProgressDrawable(isEnabled));
        }

        private void setSBViewEnabledLeft(boolean isEnabled){
            Log.i(TAG, "setSBViewEnabledLeft() enabled : " + isEnabled);

            sbLeft.setEnabled(isEnabled);
            btnMuteLeft.setEnabled(isEnabled);
            llSeekBarLeft.setEnabled(isEnabled);

            setSBProgressDrawable(sbLeft, getSBProgressDrawable(isEnabled));
        }

        /**
         * Muting disables only the bar, not the mute button, so the user can tap the button again
         * to unmute.
         */
        private void setSBViewMuteLeft(boolean isMuted){
            Log.i(TAG, "setSBViewMuteLeft() isMuted : " + isMuted);

            sbLeft.setEnabled(!isMuted);
            setBtnMuteImageResource(btnMuteLeft, isMuted);

            setSBProgressDrawable(sbLeft, getSBProgressDrawable(!isMuted));
        }

        private void setSBViewMuteRight(boolean isMuted){
            Log.i(TAG, "setSBViewMuteRight() isMuted : " + isMuted);

            sbRight.setEnabled(!isMuted);
            setBtnMuteImageResource(btnMuteRight, isMuted);

            setSBProgressDrawable(sbRight, getSBProgressDrawable(!isMuted));
        }

        private void setSBViewMuteSingle(boolean isMuted){
            Log.i(TAG, "setSBViewMuteSingle() isMuted : " + isMuted);

            sbSingle.setEnabled(!isMuted);
            setBtnMuteImageResource(btnMuteSingle, isMuted);

            setSBProgressDrawable(sbSingle, getSBProgressDrawable(!isMuted));
        }

        /**
         * Picks the on or off track drawable for a seek bar.
         */
        private Drawable getSBProgressDrawable(boolean isOn) {
            return isOn ? getDrawable(R.drawable.layer_list_sb_vol_on) : getDrawable(R.drawable.layer_list_sb_vol_off);
        }

        /**
         * Swaps a seek bar's track while keeping its drawn size: the old drawable's bounds are
         * copied to the new one, the padding is reset to 40 dp on both sides, and the background
         * is cleared.
         */
        private void setSBProgressDrawable(SeekBar seekBar, Drawable drawable) {
            seekBar.setPaddingRelative(UiUtils.dp2px(mContext, 40), 0, UiUtils.dp2px(mContext, 40), 0);
            Rect rect = seekBar.getProgressDrawable().getBounds();
            seekBar.setProgressDrawable(drawable);
            seekBar.getProgressDrawable().setBounds(rect);
            seekBar.setBackground(null);
        }

        /**
         * The mute icon shows the off image when muted and the on image otherwise.
         */
        private void setBtnMuteImageResource(ImageView imageView, boolean isMuted) {
            if (isMuted) {
                imageView.setImageResource(R.mipmap.btn_vol_off);
            } else {
                imageView.setImageResource(R.mipmap.btn_vol_on);
            }
        }

        /**
         * @Title: setBtnAdjustEnabled
         * @param isEnabled
         */
        private void setBtnAdjustEnabled(boolean isEnabled) {
            // Enables or disables the adjust button and all its parts together so they always show
            // the same state.
            Log.i(TAG, "setBtnAdjustEnabled() " + isEnabled);
            btnAdjust.setEnabled(isEnabled);
            llAdjust.setEnabled(isEnabled);
            txtAdjust.setEnabled(isEnabled);
            imgAdjust.setEnabled(isEnabled);
        }

        /**
         * @see: updateExpandedView(ArrayList<ProgramEntity> allList)
         */
        private boolean setAllListForExpandedView(String productNumber, int extProgramType){
            // Rebuilds allList from the database for a product number and language; a null product
            // number uses a fixed default. An empty result hides the custom button, closes the
            // progress dialog, shows an error and returns false, leaving allList cleared.
            Log.e(TAG, "setAllListForExpandedView() productNumber = " + productNumber);
            if(allList != null) allList.clear();
            if(productNumber == null) productNumber = "110483";

            ArrayList<ProgramEntity> list = DataBaseUtils.getProgramList(mContext, productNumber, language);
            if (list == null || list.size() == 0) {
                btnCustom.setVisibility(View.GONE);
                progressDialog.dismiss();
                DialogFactory.createAlertDialogAndShow(HomeActivity.this,
                        getResources().getString(R.string.product_num_wrong));
                return false;
            }

            // The grid gets the raw database list, while allList is a copy padded with blank
            // entries up to six, so the additional and custom entries land at slots 6 and 7. For
            // example, 4 rows give blanks at 4 and 5, additional at 6 and custom at 7, a size of
            // 8.
            adaptiveAdapter = new AdaptiveProgramAdapter(mContext, list);
            gvAdaptive.setAdapter(adaptiveAdapter);
            allList = new ArrayList<>(list);

            if(allList.size() < PROGRAM_INDEX_ADDITIONAL){
                for (int i = allList.size(); i < PROGRAM_INDEX_ADDITIONAL; i++) {
                    ProgramEntity entity = new ProgramEntity();
                    allList.add(i, entity);
                }
            }
            setAdditionalInfoInExpandedV(productNumber, extProgramType);
            setCustomInfoInExpandedV();
            // The finished list is shared through Configuration.
            configuration.setAllProgramList(allList);
            return true;
        }

        /**
         * Fills slot 6. A type below 1 means there is no additional program: a placeholder with
         * that type keeps the slot occupied, and the additional button and its label are hidden.
         * Otherwise the entry comes from the database for that type and is shown.
         */
        private void setAdditionalInfoInExpandedV(String productNumber, int extProgramType) {
            Log.i(TAG, "Additional Program Type: " + extProgramType);

            if (extProgramType < 1) {
                ProgramEntity programEntity = new ProgramEntity();
                // The placeholder keeps the allList indices fixed, so slot 7 stays custom.
                programEntity.setType(extProgramType);
                allList.add(PROGRAM_INDEX_ADDITIONAL, programEntity);

                llAdditionalDescriptor.setVisibility(View.GONE);
                btnAdditional.setVisibility(View.GONE);
            } else {
                ProgramEntity additionalModeEntity = DataBaseUtils.getProgramEntity(mContext, productNumber, language, extProgramType);
                allList.add(PROGRAM_INDEX_ADDITIONAL, additionalModeEntity);

                setAdditionalViewVisible(additionalModeEntity.getValue(), extProgramType);
            }
        }
        /**
         * Shows the additional button with its name and picks an icon for types 7 to 15; any other
         * type leaves the previous icon.
         */
        private void setAdditionalViewVisible(String value, int type) {
            llAdditionalDescriptor.setVisibility(View.VISIBLE);
            btnAdditional.setVisibility(View.VISIBLE);
            txtAdditional.setText(value);
            switch (type) {
                case 7: // sport
                    ivAdditional.setImageResource(R.drawable.selector_btn_menu_mode_sport);
                    break;
                case 8: // traffic
                    ivAdditional.setImageResource(R.drawable.selector_btn_menu_mode_traffic);
                    break;
                case 9: // public area
                    ivAdditional.setImageResource(R.drawable.selector_btn_menu_mode_general);
                    break;
                case 10: // phone
                case 11:
                case 12:
                    ivAdditional.setImageResource(R.drawable.selector_btn_menu_mode_phone);
                    break;
                case 13: // music
                    ivAdditional.setImageResource(R.drawable.selector_btn_menu_mode_music);
                    break;
                case 14: // tv
                    ivAdditional.setImageResource(R.drawable.selector_btn_menu_mode_tv);
                    break;
                case 15: // car
                    ivAdditional.setImageResource(R.drawable.selector_btn_menu_mode_car);
                    break;
            }
        }

        /**
         * @Title: setCustomInfoInExpandedV
         * @Description: Set the info of custom in ExpandedView
         */
        private void setCustomInfoInExpandedV() {
            // Fills slot 7 with the custom entry. It is named from saved adjust data if there is
            // any (the demo store in demo mode), and otherwise gets the default Custom string.
            // allList must hold at least 7 entries, because add at index 7 throws otherwise.
            btnCustom.setVisibility(View.VISIBLE);

            if(configuration.isDemoMode){
                String infoCustom = AdjustUtil.hasContainedDataDemo() ? AdjustUtil.getNameOfDataDemo() : getResources().getString(R.string.Custom);
                txtCustom.setText(infoCustom);

                ProgramEntity programEntity = new ProgramEntity();
                programEntity.setType(PROGRAM_TYPE_CUSTOM);
                programEntity.setValue(infoCustom);
                allList.add(PROGRAM_INDEX_CUSTOM, programEntity);
            }else{
                String infoCustom = AdjustUtil.hasContainedData() ? AdjustUtil.getNameOfData() : getResources().getString(R.string.Custom);
                txtCustom.setText(infoCustom);

                ProgramEntity programEntity = new ProgramEntity();
                programEntity.setType(PROGRAM_TYPE_CUSTOM);
                programEntity.setValue(infoCustom);
                allList.add(PROGRAM_INDEX_CUSTOM, programEntity);
            }

        }

        /**
         * Redraws the expanded view from a given list: entries with a type below 7 go to the grid,
         * slot 6 updates the additional button, and slot 7 is removed and rebuilt by
         * setCustomInfoInExpandedV.
         */
        private void updateExpandedView(ArrayList<ProgramEntity> list) {
            ArrayList<ProgramEntity> sectionList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() < 7) {
                    sectionList.add(list.get(i));
                }
            }
            if (sectionList.size() > 0) {
                adaptiveAdapter = new AdaptiveProgramAdapter(mContext, sectionList);
                gvAdaptive.setAdapter(adaptiveAdapter);
            }
            if (list.size() > PROGRAM_INDEX_ADDITIONAL && list.get(PROGRAM_INDEX_ADDITIONAL) != null) {
                setAdditionalViewVisible(list.get(PROGRAM_INDEX_ADDITIONAL).getValue(), PROGRAM_INDEX_ADDITIONAL);
            }
            list.remove(PROGRAM_INDEX_CUSTOM);
            setCustomInfoInExpandedV();
        }

        /**
         * @Title: getCurrentVolume
         * @Description: get current volume
         */
        private void getCurrentVolume() {
            // Reads each available side's volume, battery and mute state and pushes them to the
            // bars, the models and the device.
            Log.i(TAG, "getCurrentVolume()");
            try {
                // volume starts at 0 and is shared by both blocks, so a failed read keeps the last
                // value read: 0, or the left volume.
                int volume = 0;
                if (isHAAvailableLeft()) {
                    try {volume = getHearingAidModel(HearingAidModel.Side.Left).wirelessControl.getVolume();
                    } catch (ArkException e) { e.printStackTrace(); }
                    getHearingAidModel(HearingAidModel.Side.Left).volume = volume;
                    Log.d(TAG, "volume 1 : " + volume);
                    sbLeft.setProgress(volume);
                    sbSingle.setProgress(volume);
                    // The read value becomes the stored volume of the current slot, which
                    // getVolumeOfProgram returns later.
                    getHearingAidModel(HearingAidModel.Side.Left).setVolumeOfProgram(curProgramIndex, volume);

                    try {getHearingAidModel(HearingAidModel.Side.Left).batteryLevel = getHearingAidModel(HearingAidModel.Side.Left).wirelessControl.getBatteryLevel();
                    } catch (ArkException e) {
                        e.printStackTrace();
                    }

                    isLeftMuted = getHearingAidModel(HearingAidModel.Side.Left).isMuted();
                    setSBViewMuteLeft(isLeftMuted);
                    if (isHAAvailableLeft()) {

                        // The model's mute state is sent to the device 1400 ms later on the
                        // background handler.
                        handler.postDelayed(() -> {
                            muteDevice(HearingAidModel.Side.Left, isLeftMuted);
                        }, 1400);

                    }
                    if (getHearingAidModel(HearingAidModel.Side.Left) != null) {
                    getHearingAidModel(HearingAidModel.Side.Left).setMuted(isLeftMuted);
                    }

                    //mute 的单双耳同步
                    setSBViewMuteSingle(isLeftMuted);

                }
                // The right side follows the same steps but does not touch the single bar.
                if (isHAAvailableRight()) {
                    try {volume = getHearingAidModel(HearingAidModel.Side.Right).wirelessControl.getVolume();
                    } catch (ArkException e) { e.printStackTrace(); }
                    getHearingAidModel(HearingAidModel.Side.Right).volume = volume;
                    Log.d(TAG, "volume 2 : " + volume);
                    sbRight.setProgress(volume);
                    getHearingAidModel(HearingAidModel.Side.Right).setVolumeOfProgram(curProgramIndex, volume);

                    try {getHearingAidModel(HearingAidModel.Side.Right).batteryLevel = getHearingAidModel(HearingAidModel.Side.Right).wirelessControl.getBatteryLevel();
                    } catch (ArkException e) {
                        e.printStackTrace();
                    }

                    isRightMuted = getHearingAidModel(HearingAidModel.Side.Right).isMuted();
                    setSBViewMuteRight(isRightMuted);

                    if (isHAAvailableRight()) {
                        handler.postDelayed(() -> {
                            muteDevice(HearingAidModel.Side.Right, isRightMuted);
                        }, 1400);
                    }
                    if (getHearingAidModel(HearingAidModel.Side.Right) != null) {
                        getHearingAidModel(HearingAidModel.Side.Right).setMuted(isRightMuted);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        private void setIllustratedPic(int programType) {
            Log.i(TAG, "setIllustratedPic()");
            // Negative types, used for a missing additional program, keep the current background,
            // and so do types with no case below.
            if (programType < 0)
                return;

            switch (programType) {
                case 1: // quiet
                    clHome.setBackgroundResource(R.mipmap.bg_mode_quiet_640);
                    break;
                case 2: // noise
                    clHome.setBackgroundResource(R.mipmap.bg_mode_noise_640);
                    break;
                case 3: // quiet talk
                    clHome.setBackgroundResource(R.mipmap.bg_mode_quiet_talk_640);
                    break;
                case 4: // noise talk
                    clHome.setBackgroundResource(R.mipmap.bg_mode_noise_talk_640);
                    break;
                // Types 5 and 13 share the music background.
                case 5:
                case 13: // music
                    clHome.setBackgroundResource(R.mipmap.bg_mode_music_640);
                    break;
                case 6: // wind
                    clHome.setBackgroundResource(R.mipmap.bg_mode_wind_640);
                    break;
                case 7: // sport
                    clHome.setBackgroundResource(R.mipmap.bg_mode_sport_640);
                    break;
                case 8: // traffic
                    clHome.setBackgroundResource(R.mipmap.bg_mode_traffic_640);
                    break;
                case 9: // public area
                    clHome.setBackgroundResource(R.mipmap.bg_mode_general_640);
                    break;
                case 10: // phone
                case 11:
                case 12:
                    clHome.setBackgroundResource(R.mipmap.bg_mode_phone_640);
                    break;
                case 14: // tv
                    clHome.setBackgroundResource(R.mipmap.bg_mode_tv_640);
                    break;
                case 15: // car
                    clHome.setBackgroundResource(R.mipmap.bg_mode_car_640);
                    break;
                case PROGRAM_TYPE_CUSTOM:
                    clHome.setBackgroundResource(R.mipmap.bg_mode_custom_640);
                    break;
            }
        }

        /**
         * @Title: initHandlerWithAsyncThread
         * @Description: Create a handler running on a background thread
         */
        private void initHandlerWithAsyncThread() {
            // Starts a named HandlerThread and a Handler on its looper. handleMessage does no
            // extra work, so the handler only runs posted Runnables.
            Log.i(TAG, "initHandlerWithAsyncThread()");
            handlerThread = new HandlerThread("handlerThread");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            handler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            };
        }

        /**
         * @Title: detectDeviceReadMda
         * @Description: the entrance of taking sdk task
         * @see: GetMDAAndInitProduct(HearingAidModel.Side side)
         */
        private boolean detectDeviceReadMda() {
            // Picks which sides need detection: both sides when both are available and neither is
            // configured, otherwise the single available side if it is unconfigured. A configured
            // side only closes the progress dialog. Detection runs synchronously on the calling
            // thread, and the method returns false only when no product number is known
            // afterwards.
            Log.i(TAG, "detectDeviceReadMda()");
            HearingAidModel.Side side = null;

            if (Configuration.instance().isHAAvailable(HearingAidModel.Side.Left) &&
                    Configuration.instance().isHAAvailable(HearingAidModel.Side.Right)) {
                // If only one of two available sides is configured, neither side is detected here.
                if (getHearingAidModel(HearingAidModel.Side.Left).isConfigured == false
                        && getHearingAidModel(HearingAidModel.Side.Right).isConfigured == false) {
                    side = HearingAidModel.Side.BOTH;
                } else {
                    Log.i(TAG, "detectDeviceReadMda() left is Configured");
                    progressDialog.dismiss();
                }
            } else if (Configuration.instance().isHAAvailable(HearingAidModel.Side.Left)) {
                Log.i(TAG, "detectDeviceReadMda() left Available");
                if (getHearingAidModel(HearingAidModel.Side.Left).isConfigured == false) {
                    Log.i(TAG, "detectDeviceReadMda() left is not Configured");
                    side = HearingAidModel.Side.Left;
                } else {
                    Log.i(TAG, "detectDeviceReadMda() left is Configured");
                    progressDialog.dismiss();
                }
            } else if (Configuration.instance().isHAAvailable(HearingAidModel.Side.Right)) {
                Log.i(TAG, "detectDeviceReadMda() right Available");
                if (getHearingAidModel(HearingAidModel.Side.Right).isConfigured == false) {
                    Log.i(TAG, "detectDeviceReadMda() right is not Configured");
                    side = HearingAidModel.Side.Right;
                } else {
                    Log.i(TAG, "detectDeviceReadMda() right is Configured");
                    progressDialog.dismiss();
                }
            }

            if (side != null) {
                if (side == HearingAidModel.Side.BOTH) {
                    // Left runs first, then right, so Configuration.productNumber ends up holding
                    // the value from the last side whose manufacturer data was read.
                    GetMDAAndInitProduct(HearingAidModel.Side.Left);
                    GetMDAAndInitProduct(HearingAidModel.Side.Right);
                    if (Configuration.productNumber == null) {
                        Log.i(TAG, "detectDeviceReadMda() Error: productNumber is null!");
                        return false;
                    }
                    getMDAFinished(Configuration.productNumber, Configuration.programType);
                    // With both sides detected, the current slot's memory is written only when
                    // both are connected.
                    if (isBothSideConnected()) {
                        switchProgram(curProgramIndex); // 获取到mda 后切换program
                        progressDialog.dismiss();
                        try {
                            getHearingAidModel(HearingAidModel.Side.Right).ReadBatteryLevel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    GetMDAAndInitProduct(side);
                    if (Configuration.productNumber == null) {
                        Log.i(TAG, "detectDeviceReadMda() Error: productNumber is null!");
                        return false;
                    }
                    getMDAFinished(Configuration.productNumber, Configuration.programType);
                    // The detected side is switched to the current slot straight away.
                    switchProgram(curProgramIndex);
                    progressDialog.dismiss();
                }
            }
            return true;
        }

        /**
         * Reads an int as an unsigned 32-bit value: -1 gives 4294967295. This way library ids with
         * the top bit set form the same decimal key in the database.
         */
        public static long getUnsignedInt(int x) {
            return x&0xffffffffL;
        }

    /**
     * Synchronous initialization of one side. It detects the device, looks up its library in the
     * database, initializes the product, reads one parameter space and the 512-byte manufacturer
     * data, and publishes the product number and extra program id. An unsupported or failed device
     * gets an alert and leaves those Configuration values untouched.
     */
    private void GetMDAAndInitProduct(HearingAidModel.Side side) {
        try {
            CommunicationAdaptor communicationAdaptor = getHearingAidModel(side).communicationAdaptor;

            DeviceInfo deviceInfo = communicationAdaptor.detectDevice();
            // The library id and product id, as decimal strings, form the key of the library
            // lookup.
            String libraryId = getUnsignedInt(deviceInfo.getLibraryId()) + "";
            int productIndex = deviceInfo.getProductId();
            Log.i(TAG,"GetMDAAndInitProduct() libraryId = " + libraryId + ", productIndex = " + productIndex);
            String libraryName = DataBaseUtils.getLibraryName(mContext, libraryId, productIndex + "");
            if(libraryName == null) {
                Log.e(TAG, "GetMDAAndInitProduct() libraryName == null");
                DialogFactory.createAlertDialogAndShow(this, getResources().getString(R.string.device_is_not_supported));
                progressDialog.dismiss();
                return;
            }
            Configuration.instance().setLibrary(libraryName);

            // Memory parameters are chosen by product id before initializeDevice runs.
            getHearingAidModel(side).setMemoryParameterByLibrary(productIndex);
            Product product = getHearingAidModel(side).product;
            if (product.initializeDevice(communicationAdaptor)) {
                try {
                // Pauses 500 ms between initialization and the first read.
                Thread.sleep(500);

                Log.e(TAG, "read Parameters form customer ProgramIndex : " + curProgramIndex);
                // Reads ParameterSpace.values()[customerProgramIndex + 4], index 11 while that
                // field stays 7. The side is then marked initialized and configured.
                product.readParameters(ParameterSpace.values()[customerProgramIndex + HearingAidModel.MEMORY_OFFSET]);
                getHearingAidModel(side).productInitialized = true;
                getHearingAidModel(side).isConfigured = true;

                // A fixed 512-byte buffer, filled from offset 0.
                byte[] mdaData = new byte[512];
                product.readManufacturerData(0, mdaData.length, mdaData);
                Log.i(TAG, "detectDeviceReadMda() MDA data " + side + " : " + ConvertUtil.byteArrToSpacedHex(mdaData));
                MdaEntity mdaEntity = new MdaEntity(mdaData);
                Log.d(TAG, mdaEntity.toString());
                // With no product definition, a toast is shown and Configuration.productNumber
                // keeps its previous value, possibly null, which detectDeviceReadMda treats as
                // failure.
                if (mdaEntity.getProductDefinition() == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.product_num_cannot_null), Toast.LENGTH_LONG).show();
                } else {
                    ProductDefinition productDefinition = mdaEntity.getProductDefinition();
                    getHearingAidModel(side).setProductNum(productDefinition.getProductNum());
                    Configuration.productNumber = productDefinition.getProductNum()+"";
                    Configuration.programType = mdaEntity.getSystemParameters().getExtProgramId();
                }
                } catch (ArkException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // An initialization failure shows an alert and closes the progress dialog; the
                // side stays unconfigured.
                DialogFactory.createAlertDialogAndShow(this, getResources().getString(R.string.InitFaild));
                progressDialog.dismiss();
            }
        } catch (ArkException e) {
            e.printStackTrace();
        }
    }
    /**
     * @Title: showSidePopup
     * @Description: 显示弹出菜单
     */
    private void showSidePopup() {
        // isSidePopupExpanded is cleared by the popup's dismiss listener, not by hideSidePopup.
        Log.i(TAG, "showSidePopup()");
        sidePopup.show(PopupLayout.POSITION_LEFT);
        isSidePopupExpanded = true;
    }

    /**
     * @Title: hideSidePopup
     * @Description: 隐藏弹出菜单
     */
    private void hideSidePopup() {
        Log.i(TAG, "hideSidePopup()");
        sidePopup.dismiss();
    }
    private void setBtnSyncEnabled(boolean isEnabled, boolean isSync){
        // An enabled button shows one of two icons depending on isSync; a disabled button shows
        // the disabled icon whatever isSync is.
        btnSync.setEnabled(isEnabled);
        if(isEnabled){
            if(isSync){
                imgSync.setImageResource(R.mipmap.btn_vol_crl_separate_default);
            }else{
                imgSync.setImageResource(R.mipmap.btn_vol_crl_sync_default);
            }
        }else{
            imgSync.setImageResource(R.mipmap.btn_vol_crl_sync_disable);
        }
    }
    /**
     * Used while the list is open; setViewsSeekBarSync restores the bars' visibility on collapse.
     */
    private void hideAllSeekBar(){
        Log.i(TAG, "hideAllSeekBar()");
        llSeekBarLeft.setVisibility(View.INVISIBLE);
        llSeekBarRight.setVisibility(View.INVISIBLE);
        llSeekBarSingle.setVisibility(View.INVISIBLE);
    }
        private void hideAllButton(boolean isToHide){
            Log.i(TAG, "hideAllButton() isToHide = " + isToHide);
            if(isToHide){
                btnAdjust.setVisibility(View.INVISIBLE);
                btnSync.setVisibility(View.INVISIBLE);
                btnShowBottomPopup.setVisibility(View.INVISIBLE);
                btnShowSidePopup.setVisibility(View.INVISIBLE);
            }else{
                btnAdjust.setVisibility(View.VISIBLE);
                btnSync.setVisibility(View.VISIBLE);
                btnShowBottomPopup.setVisibility(View.VISIBLE);
                btnShowSidePopup.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Hides the battery and reconnect widgets while the list is open; the false branch leaves
         * the demo icon as it is.
         */
        private void hideViewsConnectionStatus(boolean isExpanded){
            if(isExpanded){
                llBatteryL.setVisibility(View.INVISIBLE);
                llBatteryR.setVisibility(View.INVISIBLE);
                imgReconnectLeft.setVisibility(View.INVISIBLE);
                imgReconnectRight.setVisibility(View.INVISIBLE);
                imgReconnectDemo.setVisibility(View.INVISIBLE);
            }else{
                llBatteryL.setVisibility(View.VISIBLE);
                llBatteryR.setVisibility(View.VISIBLE);
                imgReconnectLeft.setVisibility(View.VISIBLE);
                imgReconnectRight.setVisibility(View.VISIBLE);
            }
        }
    private void setViewsConnectionStatus() {
        // Lays out the battery and reconnect widgets by mode. Demo mode shows only the demo icon,
        // unclickable. Otherwise the layout depends on which sides have a model and, within that,
        // on which sides are available.
        Log.i(TAG, "setViewsConnectionStatus()");
        if (configuration.isDemoMode) {
            llBatteryL.setVisibility(View.INVISIBLE);
            llBatteryR.setVisibility(View.INVISIBLE);
            imgReconnectLeft.setVisibility(View.INVISIBLE);
            imgReconnectRight.setVisibility(View.INVISIBLE);

            imgReconnectDemo.setVisibility(View.VISIBLE);
            imgReconnectDemo.setClickable(false);
            imgReconnectDemo.setImageResource(R.drawable.icn_demo_mode);
        } else {
            if (isHANotNullRight() && isHANotNullLeft()) {
                Log.i(TAG, "Both Side Not Null");
                setViewsConnectedBoth();
            } else if (!isHANotNullRight() && !isHANotNullLeft()) {
                Log.i(TAG, "All Side is Null");
                setViewsConnectedNone();
            } else {
                if (isHANotNullLeft()) {
                    Log.i(TAG, "Left Side Not Null");
                    setViewsConnectedLeft();
                }
                if (isHANotNullRight()) {
                    Log.i(TAG, "Right Side Not Null");
                    setViewsConnectedRight();
                }
            }
        }
    }
    private void setViewsConnectedNone() {
        llBatteryR.setVisibility(View.INVISIBLE);
        imgReconnectRight.setVisibility(View.INVISIBLE);
        llBatteryL.setVisibility(View.INVISIBLE);
        imgReconnectLeft.setVisibility(View.INVISIBLE);
        setVisibleReconnectDemo(true);
    }
    /**
     * Both models exist: each available side shows its battery, and each unavailable side shows
     * its reconnect icon.
     */
    private void setViewsConnectedBoth() {
        Log.i(TAG, "setViewsConnectedBoth()");
        if (isHAAvailableLeft() && isHAAvailableRight()) {
            setVisibleBatteryRight(true);
            setVisibleBatteryLeft(true);
            setVisibleReconnectDemo(false);
        } else if (isHAAvailableLeft() && !isHAAvailableRight()) {
            setVisibleBatteryRight(false);
            setVisibleBatteryLeft(true);
            setVisibleReconnectDemo(false);
        } else if (!isHAAvailableLeft() && isHAAvailableRight()) {
            setVisibleBatteryRight(true);
            setVisibleBatteryLeft(false);
            setVisibleReconnectDemo(false);
        } else if (!isHAAvailableLeft() && !isHAAvailableRight()) {
            setVisibleBatteryRight(false);
            setVisibleBatteryLeft(false);
            setVisibleReconnectDemo(true);
        }
    }
    private void setViewsConnectedRight() {
        Log.i(TAG, "setViewsConnectedRight()");
        if (isHAAvailableRight()) {
            setVisibleBatteryRight(true);
        } else {
            setVisibleBatteryRight(false);
        }
        llBatteryL.setVisibility(View.INVISIBLE);
        imgReconnectLeft.setVisibility(View.INVISIBLE);
        imgReconnectDemo.setVisibility(View.INVISIBLE);
    }
    private void setViewsConnectedLeft() {
        if (isHAAvailableLeft()) {
            Log.i(TAG, "setViewsConnectedLeft() true");
            setVisibleBatteryLeft(true);
        } else {
            Log.i(TAG, "setViewsConnectedLeft() false");
            setVisibleBatteryLeft(false);
        }
        llBatteryR.setVisibility(View.INVISIBLE);
        imgReconnectRight.setVisibility(View.INVISIBLE);
        imgReconnectDemo.setVisibility(View.INVISIBLE);
    }
    /**
     * Showing the battery hides the reconnect icon, and hiding it shows the icon. Levels of 20 or
     * less use the warning colour: 20 is warned, 21 is not.
     */
    private void setVisibleBatteryRight(boolean isVisible) {
        if (isVisible) {
            llBatteryR.setVisibility(View.VISIBLE);
            imgReconnectRight.setVisibility(View.INVISIBLE);

            int batteryLevel = getHearingAidModel(HearingAidModel.Side.Right).batteryLevel;
            if (batteryLevel <= 20) {
                txtBatteryRight.setTextColor(0xFFAB0000);
                txtBatterySideR.setTextColor(0xFFAB0000);
            } else{
                txtBatteryRight.setTextColor(0xFFFFFFFF);
                txtBatterySideR.setTextColor(0xFFFFFFFF);
            }
            txtBatteryRight.setText(batteryLevel + "%");
            imgBatteryRight.refreshPower(batteryLevel);
        } else {
            llBatteryR.setVisibility(View.INVISIBLE);
            imgReconnectRight.setVisibility(View.VISIBLE);
        }
    }
    private void setVisibleBatteryLeft(boolean isVisible) {
        if (isVisible) {
            llBatteryL.setVisibility(View.VISIBLE);
            imgReconnectLeft.setVisibility(View.INVISIBLE);

            int batteryLevel = getHearingAidModel(HearingAidModel.Side.Left).batteryLevel;

            if (batteryLevel <= 20) {
                txtBatteryLeft.setTextColor(0xFFAB0000);
                txtBatterySideL.setTextColor(0xFFAB0000);
            } else{
                txtBatteryLeft.setTextColor(0xFFFFFFFF);
                txtBatterySideL.setTextColor(0xFFFFFFFF);
            }
            txtBatteryLeft.setText(batteryLevel + "%");
            imgBatteryLeft.refreshPower(batteryLevel);
        } else {
            llBatteryL.setVisibility(View.INVISIBLE);
            imgReconnectLeft.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Both branches leave the demo icon invisible; true also makes it unclickable and resets its
     * image.
     */
    private void setVisibleReconnectDemo(boolean isVisible) {
                if(isVisible) {
                    imgReconnectDemo.setVisibility(View.INVISIBLE);
                    imgReconnectDemo.setClickable(false);
                    imgReconnectDemo.setImageResource(R.drawable.icn_demo_mode);
                }
                else{
                    imgReconnectDemo.setVisibility(View.INVISIBLE);
                }
            }

    /**
     * Each call starts its own thread. A side whose product is not set is only logged, and SDK
     * errors are printed.
     */
    private void muteDevice(final HearingAidModel.Side side, final boolean isMuted) {
        Log.i(TAG, "muteDevice()");

        new Thread(new Runnable() {
            public void run() {
                try {
                    if (getHearingAidModel(side).product != null) {
                        Log.i(TAG, "muteDevice() product not null");
                        getHearingAidModel(side).product.muteDevice(isMuted);
                    } else {
                        Log.i(TAG, "muteDevice() product == null");
                    }
                } catch (ArkException e) {
                    e.printStackTrace();
                    Log.i(TAG, e.toString());
                }
            }
        }).start();
    }

        /**
         * Handles the side menu items. Close hides the menu, and the demo item acts immediately.
         * The other items build an intent and start it 50 ms later on the background handler; the
         * language item also finishes this screen.
         */
        View.OnClickListener sidePopupItemListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (R.id.imgCloseSidePopup == v.getId()) {
                    hideSidePopup();
                } else {

                    final Intent intent = new Intent();

                    switch (v.getId()) {
                        case R.id.llDataAnalytics:
                            intent.setClass(HomeActivity.this, DataAnalyticsActivity.class);
                            break;
                        case R.id.llBluetoothSetting:
                            intent.setClass(HomeActivity.this, BluetoothSettingActivity.class);
                            break;
                        case R.id.llNotificationTones:
                            intent.setClass(HomeActivity.this, NotificationTonesActivity.class);
                            break;
                        case R.id.llLanguageSetting:
                            intent.setClass(HomeActivity.this, LanguageSettingActivity.class);
                            // The current slot is passed along so that it can be restored when
                            // this screen comes back.
                            intent.putExtra(PROGRAM_INDEX, curProgramIndex);
                            break;
                        case R.id.llProductInfo:
                            intent.setClass(HomeActivity.this, ProductInformationActivity.class);
                            break;
                        case R.id.llUserGuide:
                            intent.setClass(HomeActivity.this, UserGuideActivity.class);
                            break;
                        case R.id.llAbout:
                            intent.setClass(HomeActivity.this, AboutActivity.class);
                            break;
                        case R.id.llDemoMode:
                            // Leaving demo mode returns to MainActivity and finishes this screen;
                            // entering it relaunches HomeActivity with START_FROM_DEMO_MODE and
                            // the current slot.
                            if (configuration.isDemoMode) {
                                configuration.quitDemoMode();
                                intent.setClass(HomeActivity.this, MainActivity.class);
                                intent.setAction("main_activity_action");
                                startActivity(intent);
                                sidePopup.dismiss();
                                finish();
                            } else {
                                configuration.switchToDemoMode();
                                sidePopup.dismiss();
                                intent.setClass(HomeActivity.this, HomeActivity.class);
                                intent.putExtra(START_FROM, START_FROM_DEMO_MODE);
                                intent.putExtra(PROGRAM_INDEX, curProgramIndex);
                                startActivity(intent);
                            }
                            return;
                        default:
                            return;
                    }

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (v.getId() == R.id.llDemoMode) {
                                Log.i(TAG, "llDemoMode");
                            } else if (v.getId() == R.id.llLanguageSetting) {
                                startActivity(intent);
                                finish();
                            } else if (intent.getComponent() != null) {
                                startActivity(intent);
                            }
                        }
                    }, 50);
                }
            }
        };

        /**
         * Reset applies the default volume; rename opens the rename screen for
         * REQUEST_CODE_RENAME, whose result onActivityResult handles. Either way the popup is
         * dismissed 50 ms later.
         */
        View.OnClickListener resetRenameListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBottomPopupReset:
                        resetVolume();
                        break;
                    case R.id.btnBottomPopupRename:
                        Intent intent = new Intent();
                        intent.setClass(HomeActivity.this, CreateNewOrRenameActivity.class);
                        intent.putExtra(IS_RENAME, true);
                        startActivityForResult(intent, REQUEST_CODE_RENAME);
                        break;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomPopup.dismiss();
                    }
                }, 50);
            }
        };

        /**
         * Pressed feedback: on down the button drops to 3 dp elevation and 0.9 alpha, and on up it
         * returns to 8 dp and full alpha; the sync icon switches to its pressed variant for the
         * current isSync. Returns false so that the click listener still runs.
         */
        View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (v.getId()) {

                    case R.id.btnAdjust:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            llAdjust.setElevation(UiUtils.dp2px(mContext, 3));
                            btnAdjust.setAlpha(0.9f);
                            Log.i(TAG, "ACTION_DOWN");
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            llAdjust.setElevation(UiUtils.dp2px(mContext, 8));
                            Log.i(TAG, "ACTION_UP");
                            btnAdjust.setAlpha(1f);
                        }
                        break;

                    case R.id.btnSync:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            imgSync.setElevation(UiUtils.dp2px(mContext, 3));
                            btnSync.setAlpha(0.9f);
                            if (isSync)
                                imgSync.setImageResource(R.mipmap.btn_vol_crl_separate_pressed);
                            else
                                imgSync.setImageResource(R.mipmap.btn_vol_crl_sync_pressed);
                            Log.i(TAG, "ACTION_DOWN");
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            imgSync.setElevation(UiUtils.dp2px(mContext, 8));
                            btnSync.setAlpha(1f);
                            Log.i(TAG, "ACTION_UP");
                            if (isSync)
                                imgSync.setImageResource(R.mipmap.btn_vol_crl_separate_default);
                            else
                                imgSync.setImageResource(R.mipmap.btn_vol_crl_sync_default);
                        }
                        break;
                }
                return false;
            }
        };

        /**
         * Handles the main screen buttons: adjust, the sync toggle, the side menu and the three
         * mute buttons.
         */
        View.OnClickListener myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnAdjust:
                        if(configuration.isDemoMode){
                         // Demo mode copies both bar positions into the demo adjust data.
                         AdjustData data = AdjustUtil.getDataDemo();
                         data.setVolumeLeft(sbLeft.getProgress());
                         data.setVolumeRight(sbRight.getProgress());
                        }else {
                            AdjustData data = AdjustUtil.getData();
                            // Device mode loads the adjust data keyed by the first available
                            // side's address, left preferred, and copies in the bar of each
                            // available side.
                            if (isHAAvailableLeft()) {
                                data = AdjustUtil.getData(getHearingAidModel(HearingAidModel.Side.Left).address);
                            } else if (isHAAvailableRight()) {
                                data = AdjustUtil.getData(getHearingAidModel(HearingAidModel.Side.Right).address);
                            }

                            if (isHAAvailableLeft()) {
                                data.setVolumeLeft(sbLeft.getProgress());
                            }
                            if (isHAAvailableRight()) {
                                data.setVolumeRight(sbRight.getProgress());
                            }
                        }
                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
                        Intent intent = new Intent();
                        Log.i(TAG, "curProgramIndex : " + curProgramIndex);
                        intent.setClass(HomeActivity.this, AdjustActivity.class);
                        intent.putExtra(PROGRAM_NAME, txtProgramName.getText());
                        if (isHAAvailableLeft()) {
                            intent.putExtra(ADDRESS, getHearingAidModel(HearingAidModel.Side.Left).address);
                        } else if (isHAAvailableRight()) {
                            intent.putExtra(ADDRESS, getHearingAidModel(HearingAidModel.Side.Right).address);
                        }
                        // The result comes back as REQUEST_CODE_ADJUST and reloads the volumes.
                        startActivityForResult(intent, REQUEST_CODE_ADJUST);
                        break;

                    case R.id.btnSync: // When sync btn pressed
                        // Toggling sync only changes which bars are shown; no value is written to
                        // the devices.
                        isSync = !isSync;
                        if (isSync) {
                            imgSync.setImageResource(R.mipmap.btn_vol_crl_separate_default);
                        } else {
                            imgSync.setImageResource(R.mipmap.btn_vol_crl_sync_default);
                        }
                        setViewsSeekBarSync(isSync);
                        break;

                    case R.id.btnShowSidePopup:
                        showSidePopup();
                        break;

                    case R.id.btnMuteSingle:
                        // Single mute applies one state to both sides: it is sent to each
                        // available device and stored in each existing model.
                        isSingleMuted = !isSingleMuted;
                        Log.i(TAG, "isSingleMuted : " + isSingleMuted);
                        setSBViewMuteSingle(isSingleMuted);

                        if (isHAAvailableLeft()) {
                            muteDevice(HearingAidModel.Side.Left, isSingleMuted);
                        }
                        if (isHAAvailableRight()) {
                            muteDevice(HearingAidModel.Side.Right, isSingleMuted);
                        }

                        if (getHearingAidModel(HearingAidModel.Side.Left) != null) {
                        getHearingAidModel(HearingAidModel.Side.Left).setMuted(isSingleMuted);
                        }
                        if (getHearingAidModel(HearingAidModel.Side.Right) != null) {
                        getHearingAidModel(HearingAidModel.Side.Right).setMuted(isSingleMuted);
                        }
                        break;
                    case R.id.btnMuteLeft:
                        // Left mute flips its flag, updates the icon and bar, sends the state to
                        // the left device when it is available, and stores it in the left model.
                        isLeftMuted = !isLeftMuted;
                        Log.i(TAG, "isLeftMuted : " + isLeftMuted);
                        setSBViewMuteLeft(isLeftMuted);

                        if (isHAAvailableLeft()) {
                            muteDevice(HearingAidModel.Side.Left, isLeftMuted);
                        }

                        if (getHearingAidModel(HearingAidModel.Side.Left) != null) {
                            getHearingAidModel(HearingAidModel.Side.Left).setMuted(isLeftMuted);
                        }
                        break;

                    case R.id.btnMuteRight:
                        isRightMuted = !isRightMuted;
                        Log.i(TAG, "isRightMuted : " + isRightMuted);
                        setSBViewMuteRight(isRightMuted);

                        if (isHAAvailableRight()) {
                            muteDevice(HearingAidModel.Side.Right, isRightMuted);
                        }
                        if (getHearingAidModel(HearingAidModel.Side.Right) != null) {
                            getHearingAidModel(HearingAidModel.Side.Right).setMuted(isRightMuted);
                        }
                        break;
                }
            }
        };

        /**
         * Only onStopTrackingTouch acts, so a drag causes one write when the finger lifts, and
         * setProgress calls from code write nothing.
         */
        SeekBar.OnSeekBarChangeListener leftSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveVolumeOfSeekBar(HearingAidModel.Side.Left, seekBar.getProgress());
            }
        };

        SeekBar.OnSeekBarChangeListener rightSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveVolumeOfSeekBar(HearingAidModel.Side.Right, seekBar.getProgress());
            }
        };

        SeekBar.OnSeekBarChangeListener singleSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i(TAG, "onSingleSeekBarChanged");
                saveVolumeOfSeekBarSingle(seekBar.getProgress());
            }
        };

        /**
         * save the Volume changed and write volume to configuration and HA
         *
         */
    private void saveVolumeOfSeekBar(HearingAidModel.Side side, int progress){
        // Demo mode keeps the value as the current slot's volume and in the demo adjust data.
        // Device mode writes it through writeVolumeToHA, which also saves it. The model's volume
        // is set in both cases.
        Log.i(TAG, "saveVolumeOfSeekBar() curProgramIndex : " + curProgramIndex);
        Log.i(TAG, "progress : " + progress);
        if (configuration.isDemoMode) {
            getHearingAidModel(side).setVolumeOfProgram(curProgramIndex, progress);
            AdjustData data = AdjustUtil.getDataDemo();
            if (side == HearingAidModel.Side.Left) {
                data.setVolumeLeft(progress);
            }
            if (side == HearingAidModel.Side.Right) {
                data.setVolumeRight(progress);
            }
            AdjustUtil.saveDataDemo(data);
        }else {
            writeVolumeToHA(side, progress);
        }
        getHearingAidModel(side).volume = progress;
    }
    /**
     * The single bar sends the same value to both sides, so both models must exist.
     */
    private void saveVolumeOfSeekBarSingle(int progress){
        Log.i(TAG, "saveVolumeOfSeekBarSingle() curProgramIndex : " + curProgramIndex);
        Log.i(TAG, "progress : " + progress);
        if(configuration.isDemoMode){
            getHearingAidModel(HearingAidModel.Side.Left).setVolumeOfProgram(curProgramIndex, progress);
            getHearingAidModel(HearingAidModel.Side.Right).setVolumeOfProgram(curProgramIndex, progress);
        }else{
            writeVolumeToBothHA(progress);
        }
        // When the left and right volume are inconsistent, control volume of the left and right HA simultaneously.
        getHearingAidModel(HearingAidModel.Side.Left).volume = progress;
        getHearingAidModel(HearingAidModel.Side.Right).volume = progress;
    }

    /**
     * @Title: writeVolumeToBothHA
     * @param value
     * @Description: write volume to both HA
     */
    private void writeVolumeToBothHA (int value){
        // Does nothing when no side is connected; otherwise writes to each available side.
        Log.i(TAG, "writeVolumeToBothHA()");
        if(isNoneConnected())
            return;

        if (isHAAvailableLeft()) {
            writeVolumeToHA(HearingAidModel.Side.Left, value);
        }
        if (isHAAvailableRight()) {
            writeVolumeToHA(HearingAidModel.Side.Right, value);
        }
    }

    /**
     * @Title: writeVolumeToHA
     * @param side
     *             - left/right
     * @param value
     *             - volume to write
     * @Description: write volume to a single HA
     */
        private synchronized void writeVolumeToHA(final HearingAidModel.Side side, final int value) {
            // The synchronized method only guards starting the thread. The device write happens on
            // the new thread, which checks availability again first, then records the value in the
            // model and in the saved adjust data for that side.
            new Thread(() -> {
                if (Configuration.instance().isHAAvailable(side)) {
                    try {
                        Log.i(TAG, "writeVolumeToHA() side: " + side + ", volume: " + value);
                        getHearingAidModel(side).wirelessControl.setVolume(value);
                        getHearingAidModel(side).volume = value;
                        // Load, update one side, save: each write rewrites the whole stored adjust
                        // record.
                        AdjustData data = AdjustUtil.getData();
                        if (side == HearingAidModel.Side.Left) {
                            data.setVolumeLeft(value);
                        }
                        if (side == HearingAidModel.Side.Right) {
                            data.setVolumeRight(value);
                        }
                        AdjustUtil.saveData(data);
                    } catch (ArkException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    /**
     * @Titile: writeMemoryToBothHA
     * @param memory
     *            int value to write
     * @Description: write memory to both HA
     * @see: writeMemoryToHA(final HearingAidModel.Side side, final int newMemory)
     */
    private synchronized void writeMemoryToBothHA(int memory) {
        // Writes one memory number to each available side; does nothing when no side is connected.
        Log.i(TAG, "writeMemoryToBothHA()");
        if(isNoneConnected())
            return;

        if (isHAAvailableLeft()) {
            writeMemoryToHA(HearingAidModel.Side.Left, memory);
        }
        if (isHAAvailableRight()) {
            writeMemoryToHA(HearingAidModel.Side.Right, memory);
        }
    }

    /**
     * @Titile: writeMemoryToHA
     * @param side
     *          "side"
     * @param newMemory
     *          memory index, written as ParameterSpace.values()[newMemory + 4]
     */
    private synchronized void writeMemoryToHA(final HearingAidModel.Side side, final int newMemory) {
        // Sets the device's current memory through wirelessControl as
        // ParameterSpace.values()[newMemory + 4], so memory 2 gives index 6. It then sets it
        // through the product as the plain number when a product exists. Both calls run on a new
        // thread.
        progressDialog.show();
        progressDialog.setMessage("切换程序档中...");
        Log.e(TAG, "writeMemoryToHA() side: " + side + ", memory: " + ParameterSpace.values()[newMemory + HearingAidModel.MEMORY_OFFSET]);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getHearingAidModel(side).wirelessControl.setCurrentMemory(ParameterSpace.values()[newMemory + HearingAidModel.MEMORY_OFFSET]);
                    if(getHearingAidModel(side).product == null)return;
                    getHearingAidModel(side).product.setCurrentMemory(newMemory);
                } catch (ArkException e) { e.printStackTrace();}
            }
        }).start();
        progressDialog.dismiss();
    }

    /**
     * @Title: readMemoryFromHA
     * @return current memory of the available HA, or null
     */
    public ParameterSpace readMemoryFromHA() {
        // Reads the current memory from the left side if it is available, otherwise from the
        // right. Returns null when neither side is available or the read fails.
        ParameterSpace memParam = null;
        try {
            if (isHAAvailableLeft()) {
                memParam = getHearingAidModel(HearingAidModel.Side.Left).wirelessControl.getCurrentMemory();
            } else if (isHAAvailableRight()) {
                memParam = getHearingAidModel(HearingAidModel.Side.Right).wirelessControl.getCurrentMemory();
            }
            Log.e(TAG, "readMemoryFromHA(): " + memParam);
        } catch (ArkException e) { e.printStackTrace(); }
        return memParam;
    }

    /**
     *
     * @Title: setConnectedSyncValue
     * @Desctiption: set correspond value when connected
     *
     */
    private void setConnectedSyncValue (){
        // Recomputes the connection flags and resets isSync to false; with exactly one side
        // available, isSync becomes true and that side's flag is set.
        isSync = false;
        if(configuration.isDemoMode){
            isBothSideConnected = false;
            isLeftSideConnected = false;
            isRightSideConnected = false;
        }else if(isNoneConnected()){
                isBothSideConnected = false;
                isLeftSideConnected = false;
                isRightSideConnected = false;
        }else if(isSingleSideConnected()){
            if(isHAAvailableRight()){
                isBothSideConnected = false;
                isLeftSideConnected = false;
                isRightSideConnected = true;
                isSync = true;
            }else if(isHAAvailableLeft()){
                isBothSideConnected = false;
                isLeftSideConnected = true;
                isRightSideConnected = false;
                isSync = true;
            }
        }else if(isBothSideConnected()){
            isBothSideConnected = true;
            isLeftSideConnected = true;
            isRightSideConnected = true;
        }

        Log.i(TAG, "setConnectedSyncValue() isSync=" + isSync
                + ", isBothSideConnected="   + isBothSideConnected
                + ", isLeftSideConnected="   + isLeftSideConnected
                + ", isRightSideConnected=" + isRightSideConnected);
        }

        /**
         * Shortcuts to Configuration. The Available checks guard every device read and write,
         * while the NotNull checks only tell whether a side has a model.
         */
        private boolean isSingleSideConnected(){ return !configuration.isBothConnected() && !configuration.isNoneConnected(); }
        private boolean isBothSideConnected(){ return configuration.isBothConnected(); }
        private boolean isNoneConnected(){ return configuration.isNoneConnected(); }

        private boolean isHAAvailableLeft(){ return configuration.isHAAvailable(HearingAidModel.Side.Left); }
        private boolean isHAAvailableRight(){ return configuration.isHAAvailable(HearingAidModel.Side.Right); }

        private boolean isHANotNullLeft(){ return configuration.isHANotNull(HearingAidModel.Side.Left); }
        private boolean isHANotNullRight(){ return configuration.isHANotNull(HearingAidModel.Side.Right); }

        private HearingAidModel getHearingAidModel(HearingAidModel.Side side){ return configuration.getHA(side); }

        /**
         * Back key down opens an exit dialog. Confirm stops the BLESync service, opens
         * MainActivity with its action and finishes; cancel closes the dialog. Returns false for
         * every key without calling super.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            Log.i(TAG, "onKeyDown()");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    DialogFactory.createAlertDialogAndShow(HomeActivity.this, R.layout.dialog_exit_current_page, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //stops bluetooth service of sync adjust
                            Intent stop_ble = new Intent();
                            stop_ble.setClass(HomeActivity.this,BLESync.class);
                            stopService(stop_ble);

                            Intent mains = new Intent(HomeActivity.this, MainActivity.class);//go back to main interface
                            mains.setAction("main_activity_action");
                            startActivity(mains);

                            finish();
                        }
                    },new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogFactory.getDialog().dismiss();}
                });
            }


            }
            return false;
        }

        /**
         * Only delegates to the superclass.
         */
        @Override
        public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
            super.onSaveInstanceState(outState, outPersistentState);
        }

        /**
         * @Title: showReconnectFailedDialog
         * @Description: show dialog
         */
        private void showReconnectFailedDialog(){
            // Shows the reconnect-failed dialog, whose button just closes it.
            Log.i(TAG, "showReconnectFailedDialog");
            DialogFactory.createAlertDialogAndShow(HomeActivity.this, R.layout.dialog_3_1_5, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFactory.getDialog().dismiss();
                }
            });
        }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult() requestCode : " + requestCode);
    }

    /**
     * Asynchronous version of the detect, initialize and read sequence, one step per task. Each
     * step calls the SDK's begin method in doInBackground and the matching end method in
     * onPostExecute on the main thread, then starts the next step. The order is detect,
     * initialize, read parameters, then either the other side's detect or the manufacturer data
     * read, and the last step rebuilds the program list through getMDAFinished.
     */
    private class InitSDKParameters extends AsyncTask<Void, Integer, Void> {

        AsyncResult res;
        DeviceInfo deviceInfo;
        private HearingAidModel.Side side;
        private int command;
        private CommunicationAdaptor communicationAdaptor;
        private Product product;

        /**
         * Captures the side's communication adaptor and product at construction, so the model must
         * already hold them.
         */
        InitSDKParameters(HearingAidModel.Side side,final int command) {
            Log.i(TAG, "InitSDKParameters()");
            this.side = side;
            this.command = command;
            this.communicationAdaptor = getHearingAidModel(this.side).communicationAdaptor;
            this.product = getHearingAidModel(this.side).product;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the detect step shows the progress dialog.
            switch (command) {
                case DETECT_DEVICE:
                    Log.i(TAG, "onPreExecute() detect device");
                    progressDialog.show();
                    progressDialog.setMessage(getResources().getString(R.string.Progressing));
                    break;
                case INITIALIZE_DEVICE:
                    Log.i(TAG, "onPreExecute() init device");
                    break;
                case READ_PARAMETER:
                    Log.i(TAG, "onPreExecute() read device");
                    break;
                case READ_MDA:
                    break;
                case WRITE_APP_MEMORY:
                    break;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // An SDK error leaves res null, and the end call in onPostExecute then receives null.
            try{
                switch (command) {
                    case DETECT_DEVICE:
                        Log.i(TAG, "doInBackground() detect device");
                        res = communicationAdaptor.beginDetectDevice();
                        break;
                    case INITIALIZE_DEVICE:
                        Log.i(TAG, "doInBackground() init device");
                        res = product.beginInitializeDevice(communicationAdaptor);
                        break;
                    case READ_PARAMETER:
                        Log.i(TAG, "doInBackground() read device");
                        // Reads the parameter space of the current slot, values()[curProgramIndex
                        // + 4]: slot 2 gives index 6.
                        res = product.beginReadParameters(ParameterSpace.values()[curProgramIndex + HearingAidModel.MEMORY_OFFSET]);
                        break;
                    case READ_MDA:
                        // Reads the whole 512-byte buffer starting at offset 0.
                        res = product.beginReadManufacturerData(offset, mdaData.length);
                        break;
                    case WRITE_APP_MEMORY:
                        Log.i(TAG, "doInBackground() write APP memory");
                        res = product.beginWriteParameters(ParameterSpace.kNvmMemory7);
                        break;
                }
            } catch (ArkException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try{
                switch (command) {
                    case DETECT_DEVICE:
                        Log.i(TAG, "onPostExecute() detect device");
                        // Ends detection with the result from doInBackground and stores the
                        // firmware version in the side's model.
                        deviceInfo = communicationAdaptor.endDetectDevice(res);

                        Log.i(TAG, "onPostExecute() Firmware version is : " + deviceInfo.getFirmwareVersion());

                        //获取耳机的 FirmWareVersion
                        getHearingAidModel(side).firmWareVersion = deviceInfo.getFirmwareVersion();


                        String libraryId = getUnsignedInt(deviceInfo.getLibraryId()) + "";
                        int productIndex = deviceInfo.getProductId();
                        Log.i(TAG,"onPostExecute()  libraryId = " + libraryId + ", productIndex = " + productIndex);
                        String libraryName = DataBaseUtils.getLibraryName(mContext, libraryId, productIndex + "");

                        // The library name goes to Configuration, and memory parameters are set by
                        // product id before initialization is chained.
                        Configuration.instance().setLibrary(libraryName);
                        getHearingAidModel(side).setMemoryParameterByLibrary(productIndex);
                        // The static field is replaced at each new step, so it refers to the
                        // latest task.
                        initSDKParameters = new InitSDKParameters(side, INITIALIZE_DEVICE).executeOnExecutor(THREAD_POOL_EXECUTOR);
                        break;
                    case INITIALIZE_DEVICE:
                        Log.i(TAG, "onPostExecute() init device");
                        product.endInitializeDevice(res);
                        initSDKParameters = new InitSDKParameters(side, READ_PARAMETER).executeOnExecutor(THREAD_POOL_EXECUTOR);
                        break;
                    case READ_PARAMETER:
                        Log.i(TAG, "onPostExecute() read device");
                        getHearingAidModel(side).productInitialized = true;
                        getHearingAidModel(side).isConfigured = true;
                        // After reading parameters: a finished left side with the right available
                        // starts the right's detection; a finished right side with both available
                        // reads the left's manufacturer data; a single available side reads its
                        // own.
                        if(side == HearingAidModel.Side.Left && isHAAvailableRight()){
                            new InitSDKParameters(HearingAidModel.Side.Right, DETECT_DEVICE).executeOnExecutor(THREAD_POOL_EXECUTOR);
                        } else if(isHAAvailableLeft() && isHAAvailableRight()){
                            if(side == HearingAidModel.Side.Right){
                                new InitSDKParameters(HearingAidModel.Side.Left, READ_MDA).executeOnExecutor(THREAD_POOL_EXECUTOR);
                            }
                        } else if(isHAAvailableLeft() && !isHAAvailableRight()){
                            new InitSDKParameters(HearingAidModel.Side.Left, READ_MDA).executeOnExecutor(THREAD_POOL_EXECUTOR);
                        } else if (!isHAAvailableLeft() && isHAAvailableRight()){
                            new InitSDKParameters(HearingAidModel.Side.Right, READ_MDA).executeOnExecutor(THREAD_POOL_EXECUTOR);
                        }
                        break;
                    case READ_MDA:
                        // Copies the manufacturer data into mdaData and parses it. With a product
                        // definition, the list is rebuilt and the product number is stored in the
                        // model; otherwise a toast is shown.
                        product.endReadManufacturerData(res, mdaData.length, mdaData);
                        if (mdaData == null) {
                            Log.i(TAG, "onPostExecute() MDA data " + side + ": is null");
                        } else {
                            Log.i(TAG, "onPostExecute() MDA data " + side + ": " + ConvertUtil.byteArrToSpacedHex(mdaData));
                            MdaEntity mdaEntity = new MdaEntity(mdaData);
                            Log.d(TAG, mdaEntity.toString());
                            if (mdaEntity.getProductDefinition() == null) { //当产品的MDA为空时提示
                                Toast.makeText(getApplicationContext(), getString(R.string.product_num_cannot_null), Toast.LENGTH_LONG).show();
                            } else {
                                ProductDefinition productDefinition = mdaEntity.getProductDefinition();
                                getMDAFinished(productDefinition.getProductNum() + "", mdaEntity.getSystemParameters().getExtProgramId());
                                getHearingAidModel(side).setProductNum(productDefinition.getProductNum());
                            }
                        }
                        break;
                    case WRITE_APP_MEMORY:
                        Log.i(TAG, "onPostExecute() write APP memory");
                        break;
                    default:
                        Log.i(TAG, "onPostExecute() default");
                        break;
                }


            }catch (ArkException e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }


        /**
         * Offset and buffer for the manufacturer data read, shared by the begin and end calls.
         */
        int offset = 0;
        private byte[] mdaData = new byte[512];

    }
    }
