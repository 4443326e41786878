/*
 * Shows version and device details: the app's version name, the firmware version of each HA side
 * present, and the phone's model, OS version, processor, RAM and storage. onCreate fills the phone
 * and app fields on the UI thread and starts a worker thread. The worker reads firmware through
 * each side's CommunicationAdaptor, stores it in the shared Configuration model, and posts back to
 * the UI thread, which reads it from there. While the screen is started, an event bus receiver
 * raises a disconnection alert when a side drops.
 */
package com.cyralix.link.home.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarivik.ArkException;
import com.quarivik.CommunicationAdaptor;
import com.quarivik.DeviceInfo;
import com.cyralix.link.BaseActivity;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.R;
import com.cyralix.link.ui.SystemUtil;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.cyralix.link.utils.EventsHandlers.EventBus;
import com.cyralix.link.utils.EventsHandlers.EventReceiver;
import com.cyralix.link.utils.StatusBarUtil;
import com.cyralix.link.utils.events.ConfigurationChangeEvent;
import com.cyralix.link.utils.events.ConnectionStateChangeEvent;

public class ProductInformationActivity extends BaseActivity {
    private static final String TAG = ProductInformationActivity.class.getSimpleName();

    @BindView(R.id.btnUpdateAppVersion)
    Button btnUpdateAppVersion;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    /**
     * Field names and ids differ here: txtFirmwareVersionR is used as the upper firmware line and
     * txtFirmwareVersionL as the lower one.
     */
    @BindView(R.id.txtFirmwareVersionR)
    TextView txtFirmwareVersionAbove;
    @BindView(R.id.txtFirmwareVersionL)
    TextView txtFirmwareVersionBelow;
    @BindView(R.id.llFirmwareR)
    LinearLayout llFirmwareR;
    /**
     * Row of the lower firmware line. It is hidden whenever a single version is shown.
     */
    @BindView(R.id.llFirmwareL)
    LinearLayout llFirmwareBelow;
    @BindView(R.id.txtFirmwareR)
    TextView txtFirmwareAbove;
    @BindView(R.id.txtAppVersion)
    TextView txtAppVersion;
    @BindView(R.id.txtDeviceName)
    TextView txtDeviceName;
    @BindView(R.id.txtAndroidVersion)
    TextView txtAndroidVersion;
    @BindView(R.id.txtProcessor)
    TextView txtProcessor;
    @BindView(R.id.txtRam)
    TextView txtRam;
    @BindView(R.id.txtInternalStorage)
    TextView txtInternalStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_information);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarFullTransparent(this);
        StatusBarUtil.setStatusTextColor(true, this);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnUpdateAppVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // All remaining setup sits inside the try. If the package lookup throws
        // NameNotFoundException, no field below is filled, the app version included, and only the
        // stack trace is printed.
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            txtAppVersion.setText(pi.versionName);

            // Demo mode skips the device and shows a fixed version string in the upper line only.
            if (Configuration.instance().isDemoMode) {
                llFirmwareBelow.setVisibility(View.GONE);
                txtFirmwareAbove.setVisibility(View.GONE);
                txtFirmwareVersionAbove.setText("1.1.0");
            } else new Thread(() -> {
            if (Configuration.instance().isHANotNull(HearingAidModel.Side.Left)
                    && Configuration.instance().isHANotNull(HearingAidModel.Side.Right)
            ) {
                // Both reads finish before the UI update is posted, so the comparison sees the
                // values just written to the shared models. A side whose read throws keeps its
                // earlier firmWareVersion.
                readFirmWareVersion(HearingAidModel.Side.Left);
                readFirmWareVersion(HearingAidModel.Side.Right);
                runOnUiThread(() -> {
                // Equal strings collapse to one line by hiding the lower row and the upper label.
                // Different strings show Right on the upper line and Left on the lower one.
                if (Configuration.instance().getHA(HearingAidModel.Side.Left).firmWareVersion.equals
                        (Configuration.instance().getHA(HearingAidModel.Side.Right).firmWareVersion)) {
                    llFirmwareBelow.setVisibility(View.GONE);
                    txtFirmwareAbove.setVisibility(View.GONE);
                    txtFirmwareVersionAbove.setText(Configuration.instance().getHA(HearingAidModel.Side.Left).firmWareVersion);
                } else {
                    llFirmwareBelow.setVisibility(View.VISIBLE);
                    txtFirmwareAbove.setVisibility(View.VISIBLE);
                    txtFirmwareVersionAbove.setText(Configuration.instance().getHA(HearingAidModel.Side.Right).firmWareVersion);
                    txtFirmwareVersionBelow.setText(Configuration.instance().getHA(HearingAidModel.Side.Left).firmWareVersion);
                }
                });
            } else if (Configuration.instance().isHAAvailable(HearingAidModel.Side.Right)
                    && !Configuration.instance().isHANotNull(HearingAidModel.Side.Left)) {
                readFirmWareVersion(HearingAidModel.Side.Right);
                runOnUiThread(() -> {
                llFirmwareBelow.setVisibility(View.GONE);
                txtFirmwareAbove.setVisibility(View.GONE);
                txtFirmwareVersionAbove.setText(Configuration.instance().getHA(HearingAidModel.Side.Right).firmWareVersion);
                });
            } else if (!Configuration.instance().isHAAvailable(HearingAidModel.Side.Right)
                    && Configuration.instance().isHANotNull(HearingAidModel.Side.Left)) {
                readFirmWareVersion(HearingAidModel.Side.Left);
                runOnUiThread(() -> {
                llFirmwareBelow.setVisibility(View.GONE);
                txtFirmwareAbove.setVisibility(View.GONE);
                txtFirmwareVersionAbove.setText(Configuration.instance().getHA(HearingAidModel.Side.Left).firmWareVersion);
                });
            }
            }).start();

            // These run right after the thread starts, without waiting for it, since they do not
            // depend on the firmware reads.
            txtDeviceName.setText(SystemUtil.getDeviceName());
            txtAndroidVersion.setText(SystemUtil.getSystemVersion());
            // R.string.CPU_info is a format string that takes the hardware name and the core
            // count, in that order.
            txtProcessor.setText(String.format(getResources().getString(R.string.CPU_info), SystemUtil.getHardware(),
                    SystemUtil.getNumberOfCPUCores()));
            // The helper's number gets a GB suffix appended as text. No unit conversion happens
            // here.
            txtRam.setText(SystemUtil.getTotalMemory(this) + "GB");
            txtInternalStorage.setText(SystemUtil.getInternalStorage() + "GB");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void readFirmWareVersion(HearingAidModel.Side side) {
        // The value is written back into that side's shared model, which is where the UI lambdas
        // in onCreate read it. On ArkException the error is only printed.
        CommunicationAdaptor communicationAdaptor = Configuration.instance().getHA(side).communicationAdaptor;
        try {
            // Runs on the calling thread, which onCreate starts for it, off the UI thread.
            DeviceInfo deviceInfo = communicationAdaptor.detectDevice();
            Log.i(TAG, side + "  Firmware version is : " + deviceInfo.getFirmwareVersion());
            Configuration.instance().getHA(side).firmWareVersion = deviceInfo.getFirmwareVersion();
        } catch (ArkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the disconnection alert for a connection-state event whose side has a model that
     * reports not connected. Other contents and sides without a model are ignored.
     */
    private EventReceiver<ConfigurationChangeEvent> configurationChangedEventHandler
            = new EventReceiver<ConfigurationChangeEvent>() {
        @Override
        public void onEvent(String Sender, ConfigurationChangeEvent ChannelObject) {
            HearingAidModel.Side side = Configuration.instance().judgeSide(ChannelObject.address);
            if (Configuration.instance().isHANotNull(side) && ChannelObject.getContent() instanceof ConnectionStateChangeEvent) {
                if (!Configuration.instance().getHA(side).connected) {
                    DialogFactory.createAlertDialogAndShow(ProductInformationActivity.this, R.layout.dialog_alert_disconnection,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Dismisses whichever dialog DialogFactory.getDialog returns
                                    // at click time.
                                    DialogFactory.getDialog().dismiss();
                                }
                            });
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and removing in onStop keeps alerts limited to the time the screen is
        // started.
        EventBus.registerReceiver(configurationChangedEventHandler, ConfigurationChangeEvent.class.getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.unregisterReceiver(configurationChangedEventHandler);
    }
}
