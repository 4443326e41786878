package com.cyralix.link.HA;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.quarivik.ArkException;
import com.quarivik.CommunicationPort;
import com.quarivik.Library;
import com.quarivik.ProductManager;
import com.cyralix.link.connection.BLEDeviceWrapper;
import com.cyralix.link.db.entities.ProgramEntity;
import com.cyralix.link.utils.SDKEventManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Process-wide state: the left and right HearingAidModel, the SDK product manager and loaded
 * library, demo mode, the app locale and the program list. Callers read and write the public
 * fields directly.
 */
public class Configuration {
    /**
     * Created with the class and doing nothing in its constructor, so HearingAidModel can call
     * instance() while it is being constructed.
     */
    private static final Configuration singleton = new Configuration();

    /**
     * Off by default: the app reconnects only when the user asks, and a removed aid is closed on
     * its next disconnect (HearingAidModel.whenDisconnected).
     */
    public boolean autoConnect = false;
    public boolean isDemoMode = false;
    public CommunicationPort communicationPort;

    /** Product number and extra program type read from the device MDA; null / -1 when unknown. */
    public static String productNumber = null;
    public static int programType = -1;

    private static Library library;

    private Context context;
    private HearingAidModel hearingAidLeft;
    private HearingAidModel hearingAidRight;
    private Locale locale;
    private ArrayList<ProgramEntity> allProgramList;

    private Configuration() {
    }

    public static Configuration instance() {
        return singleton;
    }

    /**
     * Keeps the application context and starts the loop that posts every SDK event to EventBus.
     */
    public void initConfiguration(Context context) throws ArkException {
        this.context = context.getApplicationContext();
        ProductManager productManager = getProductManager();
        SDKEventManager.instance().setProductManager(productManager);
        SDKEventManager.instance().execute();
    }

    public static ProductManager getProductManager() throws ArkException {
        return ProductManager.getInstance();
    }

    public static Library getLibrary() {
        return library;
    }

    /**
     * Loads the named library file from the app's files folder, where it is first copied from the
     * app's assets, in which it ships.
     */
    public static void setLibrary(String libraryName) throws ArkException {
        File file = new File(singleton.context.getFilesDir(), libraryName);
        if (!file.exists()) {
            try (InputStream in = singleton.context.getAssets().open(libraryName);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) > 0; )
                    out.write(buffer, 0, read);
            } catch (IOException e) {
                throw new ArkException(e.getMessage());
            }
        }
        library = getProductManager().loadLibraryFromFile(file.getAbsolutePath());
    }

    public HearingAidModel getHA(HearingAidModel.Side side) {
        if (side == HearingAidModel.Side.Left)
            return hearingAidLeft;
        if (side == HearingAidModel.Side.Right)
            return hearingAidRight;
        return null;
    }

    /**
     * The side whose model has this address, or null.
     */
    public HearingAidModel.Side judgeSide(String address) {
        if (hearingAidLeft != null && hearingAidLeft.address.equals(address))
            return HearingAidModel.Side.Left;
        if (hearingAidRight != null && hearingAidRight.address.equals(address))
            return HearingAidModel.Side.Right;
        return null;
    }

    /** A model exists for the side; side may be null. */
    public boolean isHANotNull(HearingAidModel.Side side) {
        return getHA(side) != null;
    }

    /** A model exists for the side and it is connected. */
    public boolean isHAAvailable(HearingAidModel.Side side) {
        HearingAidModel model = getHA(side);
        return model != null && model.connectionStatus == HearingAidModel.CONNECTED;
    }

    public boolean isBothConnected() {
        return isHAAvailable(HearingAidModel.Side.Left) && isHAAvailable(HearingAidModel.Side.Right);
    }

    public boolean isNoneConnected() {
        return !isHAAvailable(HearingAidModel.Side.Left) && !isHAAvailable(HearingAidModel.Side.Right);
    }

    /**
     * Creates the side's model for the scanned device; the model binds its own SDK adaptor.
     */
    public void addHearingAid(HearingAidModel.Side side, BLEDeviceWrapper wrapper) {
        HearingAidModel model = new HearingAidModel(side, wrapper.getAddress());
        model.name = wrapper.getName();
        setHA(side, model);
    }

    /**
     * Drops the side's model. A connected aid is closed on its next disconnect (cleanup); an
     * aid that is already disconnected gets no more events, so its receivers go now.
     */
    public void removeHearingAid(HearingAidModel.Side side) {
        HearingAidModel model = getHA(side);
        if (model == null)
            return;
        model.cleanup();
        if (model.connectionStatus == HearingAidModel.DISCONNECTED)
            model.unregisterReceivers();
        setHA(side, null);
    }

    private void setHA(HearingAidModel.Side side, HearingAidModel model) {
        if (side == HearingAidModel.Side.Left)
            hearingAidLeft = model;
        else if (side == HearingAidModel.Side.Right)
            hearingAidRight = model;
    }

    /**
     * Both demo models are present, and the left one carries the demo use-time log that the
     * analytics screen shows; in demo that screen reads only the left log.
     */
    public void switchToDemoMode() {
        isDemoMode = true;
        hearingAidLeft = HearingAidModel.createDemoLeft();
        hearingAidRight = HearingAidModel.createDemoRight();
        hearingAidLeft.setHearingAidDataLog(HearingAidDataLog.createDemoUseTimeDataLeft());
    }

    public void quitDemoMode() {
        hearingAidLeft = null;
        hearingAidRight = null;
        isDemoMode = false;
    }

    /**
     * The result arrives in the activity's onActivityResult with request code 1.
     */
    public void enableBT(Activity activity) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, 1);
    }

    public void enableLocation(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public void showMessage(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public ArrayList<ProgramEntity> getAllProgramList() {
        return allProgramList;
    }

    public void setAllProgramList(ArrayList<ProgramEntity> allProgramList) {
        this.allProgramList = allProgramList;
    }
}
