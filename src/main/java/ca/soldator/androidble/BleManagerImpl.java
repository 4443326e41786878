package ca.soldator.androidble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class BleManagerImpl
{
    private static final boolean ENABLE_API_21 = false;

    private static final String TAG = BleManagerImpl.class.getSimpleName();

    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    private BleManagerDelegate mDelegate;
    private ScanCallback mScanCallback;
    private Context mContext;
    private Set<BleCommunicationAdaptorImpl> mScannedDevices;
    private long mGlobalRef;

    /**
     * The receiver is registered before the feature checks, so it stays registered even on early
     * returns and DeInit must still unregister it. On those early returns mBluetoothAdapter stays
     * null, and RegisterDelegate and StartScan do nothing more.
     */
    private BleManagerImpl(Context context)
    {
        mContext = context;

        // register receiver so we get state changes
        mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            if(BuildConfig.DEBUG) Log.e(TAG,"Missing FEATURE_BLUETOOTH_LE.");
            // BLE is not supported so we have to bail
            return;
        }

        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if(bluetoothManager == null)
        {
            if(BuildConfig.DEBUG) Log.e(TAG,"No BluetoothManager.");
            // We have no manager so we have to bail
            return;
        }

        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if(mBluetoothAdapter == null)
        {
            if(BuildConfig.DEBUG) Log.e(TAG,"No BluetoothAdapter.");
            // We have no adapter so we have to bail
            return;
        }

        // we're not scanning yet
        mScanning = false;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if(BuildConfig.DEBUG) Log.d(TAG,"onReceive - " + action);

            if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                // A missing extra gives ERROR, which falls to the default case and is ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if(BuildConfig.DEBUG) Log.d(TAG,"ACTION_STATE_CHANGED - " + state);

                switch(state)
                {
                    case BluetoothAdapter.STATE_ON:
                    {
                        // Do something for on
                        if(mDelegate != null)
                        {
                            mDelegate.didBecomeActive();
                        }
                        break;
                    }

                    case BluetoothAdapter.STATE_OFF:
                    {
                        // Do something for off
                        if(mDelegate != null)
                        {
                            mDelegate.didBecomeInactive();
                        }
                        break;
                    }

                    default:
                    {
                        break;
                    }
                }
            }
        }
    };

    public void RegisterDelegate(BleManagerDelegate delegate)
    {
        // Reports the current adapter state at once, because later broadcasts only carry changes.
        // Intermediate states such as turning on report nothing.
        mDelegate = delegate;
        if(mBluetoothAdapter == null) return;

        // initialize the active/inactive state of the delegate
        int state = mBluetoothAdapter.getState();

        switch(state)
        {
            case BluetoothAdapter.STATE_ON:
            {
                // Do something for on
                if(mDelegate != null)
                {
                    mDelegate.didBecomeActive();
                }
                break;
            }

            case BluetoothAdapter.STATE_OFF:
            {
                // Do something for off
                if(mDelegate != null)
                {
                    mDelegate.didBecomeInactive();
                }
                break;
            }

            default:
            {
                break;
            }
        }
    }

    private static String encodeHex(byte[] data)
    {
        if (data == null) return "<null>";
        String s = "";
        for( byte b : data ) s += String.format((s.isEmpty()) ? "%02x" : " %02x",b);
        return s;
    }

    /**
     * Walks the advertising structures [length][type][data...], where length counts the type byte
     * plus the data. It returns the data of the first 0xff (manufacturer specific) structure
     * without the type byte. Example: 03 ff 12 34 gives {12 34}.
     */
    private byte[] getManufacturerSpecificData(byte[] bytes)
    {
        // don't go past the end of the data
        if(bytes.length < 3) return null;

        int offset = 0;

        while(offset < bytes.length - 2)
        {
            int len = bytes[offset++] & 0xff;
            // A zero length marks the end of the significant part of the record.
            if(len==0) break;

            // Sign extension makes 0xff read as -1, which matches the (byte)0xff case label.
            int type = bytes[offset++];

            switch(type)
            {
                // skip any other advertising data structure
                default:
                {
                    offset += len - 1;
                    continue;
                }

                // we found manufacturer data
                case (byte)0xff:
                {
                    // Length 1 gives an empty copy, which is not null.
                    if(offset + len - 1 <= bytes.length)
                    {
                        byte[] copy = new byte[len - 1];

                        for(int i = 0; i < copy.length; i++) copy[i] = bytes[offset++];
                        return copy;
                    }
                    else
                    {
                        // we can't do anything if we get here
                        return null;
                    }
                }
            }
        }

        // we can't do anything if we get here
        return null;
    }

    /**
     * Every scan result builds a new adaptor; duplicates are detected through the set's
     * equals/hashCode and then deleted.
     */
    private void handleScanResult(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
        byte[] manufacturerSpecificData = getManufacturerSpecificData(scanRecord);
        BleCommunicationAdaptorImpl commAdaptor = new BleCommunicationAdaptorImpl(mContext,device,rssi,manufacturerSpecificData);

        boolean isNew = !mScannedDevices.contains(commAdaptor);
        // release the adaptor unless it was handed over to the delegate
        boolean release = true;

        if(isNew)
        {
            // The set keeps the first instance of each device, even when the delegate has taken
            // ownership of it.
            mScannedDevices.add(commAdaptor);

            if(mDelegate != null)
            {
                release = false;
                // The delegate owns this handle from here on, so it is not deleted here.
                mDelegate.didDiscoverCommunicationAdaptor(commAdaptor.globalRef());
            }
        }

        if(release)
        {
            commAdaptor.Delete();
        }
    }

    /**
     * The scan uses the older startLeScan API even though it is marked for API 21.
     */
    @TargetApi(21)
    public void StartScan()
    {
        if(mBluetoothAdapter == null) return;
        // if we're already scanning, stop that scan
        if(mScanning) StopScan();

        // forget the devices we've seen
        mScannedDevices = new HashSet<>();

        mScanning = true;

        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback =
        new BluetoothAdapter.LeScanCallback()
        {
            @Override
            public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord)
            {
                handleScanResult(device,rssi,scanRecord);
            }
        };

    @TargetApi(21)
    public void StopScan()
    {
        if(!mScanning) return;

        mBluetoothAdapter.stopLeScan(mLeScanCallback);

        mScanning = false;
    }

    /**
     * Copies the bundled asset "sd.config" into app storage on first use and returns its path. It
     * returns "" after DeInit or on any IO failure; a copy that fails partway is deleted.
     */
    public String ConfigurationFilePath()
    {
        if(mContext == null) return "";

        File file = new File(mContext.getFilesDir(), "sd.config");

        // If we don't have a config file, get the default and copy it
        boolean install_configuration = !file.exists() || file.isDirectory();

        if(install_configuration)
        {
            try (InputStream inputStream = mContext.getAssets().open("sd.config"))
            {
                try (FileOutputStream fileOutputStream = new FileOutputStream(file))
                {
                    byte[] buffer = new byte[1024];
                    int read;

                    // read returns -1 at end of stream; a read of 0 would also end the loop.
                    while((read = inputStream.read(buffer)) > 0)
                    {
                        fileOutputStream.write(buffer, 0, read);
                    }
                }
            }
            catch (IOException e)
            {
                file.delete();
                return "";
            }
        }

        return file.getAbsolutePath();
    }

    // Static interface

    public static long CreateDevice(String macAddress)
    {
        BluetoothDevice device = singleton.mBluetoothAdapter.getRemoteDevice(macAddress);
        BleCommunicationAdaptorImpl commAdaptor = new BleCommunicationAdaptorImpl(singleton.mContext,device,0,new byte[0]);
        return commAdaptor.globalRef();
    }

    private static BleManagerImpl singleton;

    /**
     * Calling Init again replaces the singleton without unregistering the previous receiver or
     * deleting its handle.
     */
    public static void Init(Context context)
    {
        singleton = new BleManagerImpl(context);

        singleton.mGlobalRef = BleBridge.BleManager_NewGlobalRef(singleton);
    }

    public static void DeInit()
    {
        // This requires a prior Init; a second DeInit fails because singleton is null.
        singleton.StopScan();
        singleton.mContext.unregisterReceiver(singleton.mReceiver);

        BleBridge.BleManager_DeleteGlobalRef(singleton.mGlobalRef);

        singleton.mContext = null;
        singleton = null;
    }

    public static long GetInstance()
    {
        return singleton.mGlobalRef;
    }
}
