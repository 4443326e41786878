/*
 * Shows a full-screen logo, checks the SDK level, loads the HA configuration and makes sure
 * Bluetooth is on before leaving for the next screen. If Bluetooth is already on, a post delayed
 * by 2000 ms calls StartToMain. If it is off, isEnableBLE is cleared so that delayed post does
 * nothing, and the result of the system enable request, handled in onActivityResult, drives
 * navigation instead. StartToMain reads a start counter and an introduction flag from preferences,
 * then opens MainActivity, the guide or the privacy screen and finishes the splash.
 */
package com.cyralix.link.launcher;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarivik.ArkException;
import com.cyralix.link.BaseActivity;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.MainActivity;
import com.cyralix.link.R;
import com.cyralix.link.ui.SystemUtil;
import com.cyralix.link.ui.dialog.DialogFactory;

public class SplashActivity extends BaseActivity {
    // tag name
    private static final String TAG = SplashActivity.class.getSimpleName();
    @BindView(R.id.imgInfo)
    ImageView imgInfo;
    //启动app停留的时间（毫秒）
    private final int SPLASH_DISPLAY_LENGHT = 2000;
    // start activity
    private static final String IS_FIRST_START = "IS_FIRST_START";
    /**
     * Preference key for an int counter; StartToMain reads it with default 0, so a fresh install
     * counts as 0.
     */
    private static final String TIMES_START = "TIMES_START";
    public static final int BLE_ENABLE_CODE = 2;
    /**
     * Preference key whose false default routes a first start to the guide instead of the privacy
     * page.
     */
    private static final String IF_SEEN_THE_INTRODUCTION = "IF_SEEN_THE_INTRODUCTION";
    public static final String NEW_VERSION_KEY = "VERSION_INFO";
    /**
     * Cleared in onCreate when the adapter is off, so the delayed runnable skips navigation and
     * leaves it to onActivityResult.
     */
    public boolean isEnableBLE = true;//enable ble flag
    private Bundle mBundle = null;

    //使能蓝牙
    public void enableBLE() {
        // Shows the system prompt; the answer returns to onActivityResult under request code 2, so
        // calling this again from the dialog loops back there.
        Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBTIntent, BLE_ENABLE_CODE);
    }

    //判断是否使能蓝牙的弹窗回调处理函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BLE_ENABLE_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                // On refusal, a dialog offers two paths: the first handler continues to the next
                // screen without Bluetooth, the second asks the system again.
                DialogFactory.createAlertDialogShouldCheck(this, R.layout.dialog_turn_off_setting, view -> {
                    StartToMain();
                    DialogFactory.getDialog().dismiss();
                }, view -> {
                    enableBLE();
                    DialogFactory.getDialog().dismiss();
                });

            } else if (resultCode == Activity.RESULT_OK) {
                //enable ble
                StartToMain();//start main activity
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set full screen display
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        imgInfo.setImageResource(R.mipmap.logo_cyralix);

        //runtime
        if (!checkRuntime())
            return;

        //initial HA configurations and send mechanisms
        try {
            Configuration.instance().initConfiguration(this);
        } catch (ArkException e) {
            // A configuration failure is only logged; startup still continues to the Bluetooth
            // check.
            e.printStackTrace();
        }

        //ble enable check
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            isEnableBLE = false;
            enableBLE();//try to enable ble
        }

        // Runs on the main thread after 2000 ms and reads isEnableBLE only then; a splash left
        // meanwhile (back) starts nothing.
        new Handler().postDelayed(() -> {
            if (isEnableBLE && !isFinishing()) {
                //start
                StartToMain();
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    private void StartToMain() {
        // the first start
        SharedPreferences sp = getSharedPreferences(IS_FIRST_START, MODE_PRIVATE);
        // A value of 1 or more opens MainActivity and 0 opens guide or privacy; a negative value
        // matches neither branch and nothing is started.
        int times_start = sp.getInt(TIMES_START, 0);
        boolean ifSeenTheIntroduction = sp.getBoolean(IF_SEEN_THE_INTRODUCTION, false);

        if (times_start >= 1) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            if (mBundle != null) {
                intent.putExtras(mBundle);
            }

            intent.setAction("main_activity_action");

            startActivity(intent);
            finish();
        } else if (times_start == 0) {
            Intent intent;
            // Fresh install: counter 0 and flag false, so HaGuideActivity opens; with the flag
            // true, PrivacyActivity opens.
            if (!ifSeenTheIntroduction) {
                intent = new Intent(SplashActivity.this, HaGuideActivity.class);

            } else {
                intent = new Intent(SplashActivity.this, PrivacyActivity.class);
            }
            if (mBundle != null) {
                intent.putExtras(mBundle);
            }
            startActivity(intent);
            finish();
        }
    }

    //检查运行环境
    private boolean checkRuntime() {
        int sdk;
        // Only this value decides the result; the other SystemUtil calls below have their return
        // values discarded.
        sdk = SystemUtil.getSdk();
        SystemUtil.getNumberOfCPUCores();
        SystemUtil.getTotalMemory(this);
        SystemUtil.getInternalStorage();

        //check
        if (sdk >= SystemUtil.SDK) {

        } else {
            DialogFactory.createAlertDialogAndShow(SplashActivity.this, getResources().getString(R.string.wrong_runtime_environment));
            return false;
        }

        return true;
    }
}
