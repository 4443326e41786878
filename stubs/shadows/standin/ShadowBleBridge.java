/*
 * Stand-in for ca.soldator.androidble.BleBridge, whose natives live in SoundDesigner.Core: it keeps
 * the handles it hands out (Sdk.refs) and turns the BLE layer's callbacks into the SDK's events.
 */
package standin;

import ca.soldator.androidble.BleCommunicationAdaptorImpl;
import ca.soldator.androidble.BleCommunicationAdaptorState;
import ca.soldator.androidble.BleManagerImpl;

import com.quarivik.EventType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Handles given out here are keys in Sdk.refs, taken from a counter that Sdk never resets, so
 * after Sdk.setUp clears the map a handle from an earlier application is not reused but simply
 * missing; the callbacks turn the BLE layer's reports into events queued with Sdk.post as JSON
 * text.
 */
@Implements(className = "ca.soldator.androidble.BleBridge", isInAndroidSdk = false)
public class ShadowBleBridge {
    @Implementation
    public static long BleManager_NewGlobalRef(BleManagerImpl manager) {
        return Sdk.ref(manager);
    }

    @Implementation
    public static void BleManager_DeleteGlobalRef(long globalRef) {
        Sdk.refs.remove(globalRef);
    }

    @Implementation
    public static long BleCommunicationAdaptor_NewGlobalRef(BleCommunicationAdaptorImpl adaptor) {
        return Sdk.ref(adaptor);
    }

    @Implementation
    public static void BleCommunicationAdaptor_DeleteGlobalRef(long globalRef) {
        Sdk.refs.remove(globalRef);
    }

    @Implementation
    public static void Bridge_DidBecomeActive(long context, long callback) {
        Sdk.post(EventType.kActiveEvent, "{\"Event\":[{\"IsActive\":1}]}");
    }

    @Implementation
    public static void Bridge_DidBecomeInactive(long context, long callback) {
        Sdk.post(EventType.kActiveEvent, "{\"Event\":[{\"IsActive\":0}]}");
    }

    /** A scan result: the SDK takes the adaptor's identity, name, RSSI and data, then lets it go. */
    @Implementation
    public static void Bridge_DidDiscoverCommunicationAdaptor(long context, long callback, long adaptor) {
        BleCommunicationAdaptorImpl found = (BleCommunicationAdaptorImpl) Sdk.refs.get(adaptor);
        StringBuilder data = new StringBuilder();
        for (byte b : found.ManufacturingData())
            data.append(String.format("%02X", b));
        Sdk.post(EventType.kScanEvent, "{\"Event\":[{\"Name\":\"" + found.Name() + "\"},{\"DeviceID\":\""
                + found.Identity() + "\"},{\"Rssi\":" + found.Rssi() + "},{\"ManufacturingData\":\"" + data + "\"}]}");
        found.Delete();
    }

    /** Handles of an earlier application are gone: their late reports are dropped. */
    @Implementation
    public static void Bridge_DidUpdateState(long context, long device, long callback, BleCommunicationAdaptorState state, String error_desc) {
        BleCommunicationAdaptorImpl adaptor = (BleCommunicationAdaptorImpl) Sdk.refs.get(device);
        if (adaptor != null)
            Sdk.post(EventType.kConnectionEvent, adaptor.Identity(), "ConnectionState", state.ordinal());
    }

    /** Notifications of the aid's own changes: volume, memory, battery. */
    @Implementation
    public static void Bridge_DidUpdateValueFor(long context, long device, long callback, String service, String characteristic, byte[] value) {
        BleCommunicationAdaptorImpl adaptor = (BleCommunicationAdaptorImpl) Sdk.refs.get(device);
        if (adaptor == null)
            return;
        if (characteristic.equals(Aid.VOLUME.toString()))
            Sdk.post(EventType.kVolumeEvent, adaptor.Identity(), "VolumeLevel", value[0] & 0xff);
        else if (characteristic.equals(Aid.MEMORY.toString()))
            Sdk.post(EventType.kMemoryEvent, adaptor.Identity(), "CurrentMemory", value[0] & 0xff);
        else if (characteristic.equals(Aid.BATTERY_LEVEL.toString()))
            Sdk.post(EventType.kBatteryEvent, adaptor.Identity(), "BatteryLevel", value[0] & 0xff);
    }
}
