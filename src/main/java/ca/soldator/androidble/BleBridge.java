/*
 * Declares the static native entry points that the delegate classes call to pass Bluetooth events
 * into the native library, plus calls that create and delete global references to adaptor and
 * manager objects. The static block loads the library when the class is first initialized, so that
 * load must succeed before any native method here can run.
 */
package ca.soldator.androidble;

public class BleBridge
{
    static
    {
        System.loadLibrary("SoundDesigner.Core");
    }

    // BleCommunicationAdaptorDelegateImpl methods

    public static native void Bridge_DidUpdateState(long context, long device, long callback, BleCommunicationAdaptorState state, String error_desc);
    public static native void Bridge_DidUpdateValueFor(long context, long device, long callback, String service, String characteristic, byte[] value);

    /**
     * Returns a long handle for the adaptor; that handle is what
     * BleCommunicationAdaptor_DeleteGlobalRef takes back.
     */
    public static native long BleCommunicationAdaptor_NewGlobalRef(BleCommunicationAdaptorImpl adaptor);
    public static native void BleCommunicationAdaptor_DeleteGlobalRef(long globalRef);

    // BleManagerDelegateImpl methods

    public static native void Bridge_DidDiscoverCommunicationAdaptor(long context, long callback, long adaptor);
    public static native void Bridge_DidBecomeActive(long context, long callback);
    public static native void Bridge_DidBecomeInactive(long context, long callback);

    public static native long BleManager_NewGlobalRef(BleManagerImpl manager);
    public static native void BleManager_DeleteGlobalRef(long globalRef);
}
