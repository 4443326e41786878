/*
 * Hosts the device-connection flow: one frame swaps between searching, device-list and pairing
 * fragments, all fed the same bleDeviceList and Handler. The launch action decides whether the
 * BLESync service is started or the task is closed. currentFragment tracks the screen that gets
 * first chance at the back key; if it declines, an exit dialog can stop the service and end the
 * process. Bluetooth enabling and the location permission are chained through onActivityResult and
 * onRequestPermissionsResult.
 */
package com.cyralix.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.connection.BLEDeviceWrapper;
import com.cyralix.link.connection.DeviceListFragment;
import com.cyralix.link.ui.BaseFragment;
import com.cyralix.link.ui.PairingFragment;
import com.cyralix.link.ui.SearchingFragment;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.cyralix.link.utils.StatusBarUtil;
import com.onsemi.androidble.BleUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends BaseActivity{

    /**
     * Pairing targets returned by getFlagDeviceNeedToBePaired and passed to PairingFragment under
     * the "flagDeviceNeedToBePaired" argument.
     */
    public static final int FLAG_NEED_CONNECTING_NONE_HA = 1;
    public static final int FLAG_NEED_CONNECTING_LEFT_HA = 2;
    public static final int FLAG_NEED_CONNECTING_RIGHT_HA = 3;
    public static final int FLAG_NEED_CONNECTING_BOTH_HA = 4;

    /**
     * View states for SearchingFragment.setState: startup uses STATE_ANIMATING, later searches use
     * STATE_SEARCHING.
     */
    public static final int STATE_ANIMATING = 0;
    public static final int STATE_SEARCHING= 1;

    private static final int INITIAL_REQUEST = 1337;
    private static final int REQUEST_LOCATION_PERMISSION = 1340;

    /**
     * Both entries must be granted for checkLocationPermissions to return true.
     */
    private static final String[] LOCATION_PERMS={
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * TIMES_START is the key of the launch counter inside the preferences file named by
     * IS_FIRST_START.
     */
    private static final String TIMES_START = "TIMES_START";
    private static final String IS_FIRST_START = "IS_FIRST_START";


    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Handed to every searching and device-list fragment created in this activity.
     */
    ArrayList<BLEDeviceWrapper> bleDeviceList = new ArrayList<>();


    /**
     * Set through the setters below; getFlagDeviceNeedToBePaired reads the first one and needs it
     * non-null.
     */
    private BLEDeviceWrapper bleWrapperSelected;
    private BLEDeviceWrapper bleWrapperSecondSelected;

    private int flagSearchingResult;

    Handler handler = new Handler();

    FrameLayout frameLayout;
    BaseFragment searchingFragment;
    /**
     * The fragment last put in the frame; onKeyDown forwards the back key to it, so every
     * navigation method must update it.
     */
    BaseFragment currentFragment;


    Fragment mapFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        StatusBarUtil.setStatusBarFullTransparent(this);
        StatusBarUtil.setStatusTextColor(true, this);

        SharedPreferences sharedPreferences = getSharedPreferences(IS_FIRST_START, Context.MODE_PRIVATE);
        // The counter starts at 0 when absent, so the first launch stores 1; commit writes
        // synchronously before the UI is built.
        int timesStart = sharedPreferences.getInt(TIMES_START, 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(TIMES_START, ++timesStart);
        editor.commit();


        frameLayout = findViewById(R.id.Main_frame);
        searchingFragment = new SearchingFragment();
        ((SearchingFragment) searchingFragment).setState(MainActivity.STATE_ANIMATING);
        ((SearchingFragment) searchingFragment).setBleDeviceList(bleDeviceList);
        ((SearchingFragment) searchingFragment).setHandler(handler);
        // currentFragment is null until this line, and onKeyDown needs a fragment to delegate to.
        currentFragment = searchingFragment;
        // Each replace is added to the back stack under its tag, so repeated navigation keeps
        // adding entries.
        getSupportFragmentManager().beginTransaction().replace(R.id.Main_frame, searchingFragment,"searchingFragment").addToBackStack("searchingFragment").commit();

        // The preferences action starts the service with FLAG_ACTIVITY_CLEAR_TOP and the launcher
        // action starts it with INITIAL_REQUEST as its flags. A shutdown action closes the task
        // instead, and any other action starts nothing.
        String action = getIntent().getAction();
        if (Intent.ACTION_APPLICATION_PREFERENCES.equals(action)) {
            createService(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if(Intent.ACTION_MAIN.equals(action)){
            createService(INITIAL_REQUEST);
        } else if(Intent.ACTION_SHUTDOWN.equals(action)) {

            this.finishAndRemoveTask();
        }
    }

    /**
     * The flag value becomes the Intent's flags, not an extra.
     */
    public void createService(int flag) {
        Intent intent = new Intent(this, BLESync.class);
        intent.setFlags(flag);
        startService(intent);
    }

    /**
     * Asks only when either permission is missing; the answer arrives in
     * onRequestPermissionsResult under REQUEST_LOCATION_PERMISSION.
     */
    public void requestLocationPermissions(){
        if (!checkLocationPermissions()) {
            requestPermissions(LOCATION_PERMS, REQUEST_LOCATION_PERMISSION);
        }
    }

    public boolean checkLocationPermissions(){
        if (checkSelfPermission(LOCATION_PERMS[0]) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(LOCATION_PERMS[1]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The flag is passed in the fragment's arguments, which survive fragment recreation, unlike
     * values set through setters.
     */
    public void startPairingFragment(int flagDeviceNeedToBePaired){
        PairingFragment pairingFragment = new PairingFragment();
        Bundle args = new Bundle();
        args.putInt("flagDeviceNeedToBePaired",flagDeviceNeedToBePaired);
        pairingFragment.setArguments(args);
        currentFragment = pairingFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.Main_frame, pairingFragment,"pairingFragment").addToBackStack("pairingFragment").commit();
    }

    public void startDeviceListFragment(){
        DeviceListFragment deviceListFragment;
        deviceListFragment = new DeviceListFragment();
        deviceListFragment.setDeviceWrapperList(bleDeviceList);
        currentFragment = deviceListFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.Main_frame, deviceListFragment,"deviceListFragment").addToBackStack("deviceListFragment").commit();
    }

    public void setBLEWrapperSelected(BLEDeviceWrapper bleWrapperSelected) {
        this.bleWrapperSelected = bleWrapperSelected;
    }

    public BLEDeviceWrapper getBLEWrapperSelected() {
        return bleWrapperSelected;
    }

    public BLEDeviceWrapper getBleWrapperSecondSelected() {
        return bleWrapperSecondSelected;
    }

    public void setBleWrapperSecondSelected(BLEDeviceWrapper bleWrapperSecondSelected) {
        this.bleWrapperSecondSelected = bleWrapperSecondSelected;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Confirm stops BLESync, deinitialises the BLE manager and finishes before System.exit ends
     * the whole process; cancel only dismisses the dialog held by DialogFactory.
     */
    public void quitTheApp() {
        DialogFactory.createAlertDialogAndShow(this, R.layout.dialog_exit_application, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, BLESync.class);
                stopService(intent);
                BleUtil.BleManager_DeInit();
                MainActivity.this.finish();
                System.exit(0);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.getDialog().dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back-key press is handled. The current fragment consumes it by returning true;
        // otherwise the exit dialog opens and false is returned.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if(currentFragment.onKeyDown(keyCode, event)){
                return true;
            } else {
                quitTheApp();
                return false;
            }

        }else {
            return false;
        }
    }

    public void setFlagSearchingResult(int flagSearchingResult) {
        this.flagSearchingResult = flagSearchingResult;
    }

    /**
     * A first wrapper must have been selected beforehand, or this throws. Example: a left device
     * with no bonded partner gives FLAG_NEED_CONNECTING_LEFT_HA. A device whose bonded partner was
     * found gives FLAG_NEED_CONNECTING_BOTH_HA whatever its side. Any side other than Left yields
     * the right flag.
     */
    public int getFlagDeviceNeedToBePaired(){
        int result;
        BLEDeviceWrapper bleDeviceWrapper = getBLEWrapperSelected();
        if(bleDeviceWrapper.isBondedDeviceFound()) {
            result = FLAG_NEED_CONNECTING_BOTH_HA;
        } else if(bleDeviceWrapper.getSide() == HearingAidModel.Side.Left) {
            result = FLAG_NEED_CONNECTING_LEFT_HA;
        }else{
            result = FLAG_NEED_CONNECTING_RIGHT_HA;
        }
        return result;
    }

    /**
     * Always builds a fresh fragment in STATE_SEARCHING and makes it the back-key delegate; the
     * overload below takes the state from the caller.
     */
    public void startSearchingFragment(){
        searchingFragment = new SearchingFragment();
        ((SearchingFragment) searchingFragment).setState(MainActivity.STATE_SEARCHING);
        ((SearchingFragment) searchingFragment).setBleDeviceList(bleDeviceList);
        ((SearchingFragment) searchingFragment).setHandler(handler);
        currentFragment = searchingFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.Main_frame, searchingFragment,"searchingFragment").addToBackStack("searchingFragment").commit();
    }

    public void startSearchingFragment(int state) {
        searchingFragment = new SearchingFragment();
        ((SearchingFragment) searchingFragment).setState(state);
        ((SearchingFragment) searchingFragment).setBleDeviceList(bleDeviceList);
        ((SearchingFragment) searchingFragment).setHandler(handler);
        currentFragment = searchingFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.Main_frame, searchingFragment,"searchingFragment").addToBackStack("searchingFragment").commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult -- requestCode is : " + requestCode);

        // Request code 1: enable Bluetooth
        if(requestCode == 1){
            // A refusal shows a message, while success continues with the location-permission
            // request, so location is only asked for after Bluetooth is on.
            if(resultCode != Activity.RESULT_OK){
                Configuration.instance().showMessage(this.getString(R.string.bluetooth_disabled), this);
            } else if(resultCode == Activity.RESULT_OK){
                requestLocationPermissions();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult -- requestCode is : " + requestCode);
        Log.i(TAG, "onRequestPermissionsResult -- permissions is : " + Arrays.toString(permissions));
        Log.i(TAG, "onRequestPermissionsResult -- grantResults is : " + Arrays.toString(grantResults));

        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION: {
                // Needs at least two results with both granted; an empty result array counts as
                // denied and shows the toast.
                if (grantResults.length > 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted

                    Configuration.instance().enableLocation(this);
                } else {
                    // Permission denied

                    Toast.makeText(this, getString(R.string.Location_disabled), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Opens this app's details page in system settings; if starting that activity throws, the
     * general settings screen opens instead. It is static so any Context can call it.
     */
    public static void openAppDetailsSettings(Context context) {
        Intent localIntent = new Intent();
        try{
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            }else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            context.startActivity(localIntent);
        }catch(Exception e){
            Log.e("HLQ_Struggle", e.getLocalizedMessage());
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Reuses the existing searching fragment rather than creating one, puts it back in the frame
     * with state 2 and makes it the back-key delegate again.
     */
    public void setPrePairingView(){
        currentFragment = searchingFragment;
        ((SearchingFragment) currentFragment).setState(SearchingFragment.VIEW_STATE_PREPAIRING);
        getSupportFragmentManager().beginTransaction().replace(R.id.Main_frame, searchingFragment,"searchingFragment").addToBackStack("searchingFragment").commit();
    }

    /**
     * Does nothing when no searching fragment exists; otherwise it changes the state of the most
     * recent one, whether or not it is on screen.
     */
    public void setSearchingFragmentViewState(int state){
        if(searchingFragment != null)
            ((SearchingFragment) searchingFragment).setState(state);
    }

    /**
     * On API 21+ the layout extends under a transparent status bar; on 19–20 only the translucent
     * flag is set; older versions are left unchanged.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Acts only on API 23+. Light colours request dark status-bar icons so the text stays
     * readable, and clearing the visibility flags brings back light icons on dark colours.
     */
    protected void setStatusBar(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(color);
            if (isLightColor(color)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    @ColorInt
    protected int getStatusBarColor(){
        return Color.WHITE;
    }


    /**
     * Luminance 0.5 is the split: pure white (1.0) counts as light and pure black (0.0) as dark.
     */
    private boolean isLightColor(@ColorInt int color) {
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    /**
     * Replaces BaseActivity's version: the configuration is reset to defaults, and this override
     * applies no locale from Configuration.
     */
    @Override
    public Resources getResources() {
        android.content.res.Configuration config;
        Resources res = super.getResources();
        config =  new android.content.res.Configuration();
        // Reset the configuration to defaults.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        return res;
    }
}
