/*
 * Stand-in for the SDK's com.quarivik.ProductManager: one manager per process, with one event handler
 * that the app's event loop drains. getInstance starts the project's BLE layer (BleManagerImpl) on the
 * application, as the native SDK does; scans and adaptors go through that layer.
 */
package standin;

import ca.soldator.androidble.BleCommunicationAdaptorDelegateImpl;
import ca.soldator.androidble.BleCommunicationAdaptorImpl;
import ca.soldator.androidble.BleManagerImpl;

import com.quarivik.ArkException;
import com.quarivik.AsyncResult;
import com.quarivik.CommunicationAdaptor;
import com.quarivik.CommunicationPort;
import com.quarivik.EventHandler;
import com.quarivik.Library;
import com.quarivik.ProductManager;
import com.quarivik.ScanList;
import com.quarivik.WirelessControl;
import com.quarivik.WirelessProgrammerType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;

@Implements(value = ProductManager.class, isInAndroidSdk = false)
public class ShadowProductManager {
    private static ProductManager instance;
    private static EventHandler eventHandler;

    @Implementation
    public static synchronized ProductManager getInstance() throws ArkException {
        Sdk.startBle();
        if (instance == null) {
            instance = Shadow.newInstanceOf(ProductManager.class);
            eventHandler = Shadow.newInstanceOf(EventHandler.class);
        }
        return instance;
    }

    @Implementation
    public EventHandler getEventHandler() throws ArkException {
        return eventHandler;
    }

    /** Every aid found comes as a kScanEvent; which side is wanted is the caller's to sort out. */
    @Implementation
    public AsyncResult beginScanForWirelessDevices(WirelessProgrammerType programmerType, String adaptorId, CommunicationPort communicationPort, String identifier, boolean showAllDevices) throws ArkException {
        ((BleManagerImpl) Sdk.refs.get(BleManagerImpl.GetInstance())).StartScan();
        return Shadow.newInstanceOf(AsyncResult.class);
    }

    /** The results went out as events, so no list is kept. */
    @Implementation
    public ScanList endScanForWirelessDevices(AsyncResult result) throws ArkException {
        ((BleManagerImpl) Sdk.refs.get(BleManagerImpl.GetInstance())).StopScan();
        return null;
    }

    /** options: the aid's MAC address. Its state changes come as kConnectionEvents. */
    @Implementation
    public CommunicationAdaptor createWirelessCommunicationInterface(String options) throws ArkException {
        long ref = BleManagerImpl.CreateDevice(options);
        BleCommunicationAdaptorImpl ble = (BleCommunicationAdaptorImpl) Sdk.refs.get(ref);
        ble.RegisterDelegate(new BleCommunicationAdaptorDelegateImpl(ref, 0, 0));
        CommunicationAdaptor adaptor = Shadow.newInstanceOf(CommunicationAdaptor.class);
        Shadow.<ShadowCommunicationAdaptor>extract(adaptor).ble = ble;
        return adaptor;
    }

    @Implementation
    public WirelessControl getWirelessControl() throws ArkException {
        return Shadow.newInstanceOf(WirelessControl.class);
    }

    @Implementation
    public Library loadLibraryFromFile(String binaryDataFilePath) throws ArkException {
        Library library = Shadow.newInstanceOf(Library.class);
        try {
            Shadow.<ShadowLibrary>extract(library).lib = Lib.load(binaryDataFilePath);
        } catch (IOException e) {
            throw new ArkException(e.getMessage());
        }
        return library;
    }
}
