/*
 * Forwards adaptor events to native code by calling the BleBridge native methods with each event,
 * a context handle and that event's own callback handle. The three handles are set once in the
 * constructor and never change afterwards, so one instance always reports to the same native
 * targets.
 */
package ca.soldator.androidble;

import android.util.Log;

public class BleCommunicationAdaptorDelegateImpl implements BleCommunicationAdaptorDelegate
{
    private static final String TAG = BleCommunicationAdaptorDelegateImpl.class.getSimpleName();

    /**
     * Opaque native values, held only to be handed back through the bridge unchanged.
     */
    private long mContext = 0;
    private long mDidUpdateState = 0;
    private long mDidUpdateValueFor = 0;

    public BleCommunicationAdaptorDelegateImpl(long context, long didUpdateState, long didUpdateValueFor)
    {
        mContext = context;
        mDidUpdateState = didUpdateState;
        mDidUpdateValueFor = didUpdateValueFor;
    }



    // BleCommunicationAdaptorDelegate interface

    @Override
    public void didUpdateState(long device, BleCommunicationAdaptorState newState, String desc)
    {
        // Logs only in debug builds; the event is forwarded either way.
        if(BuildConfig.DEBUG) Log.d(TAG,"didUpdateState: " + device);
        BleBridge.Bridge_DidUpdateState(mContext,device, mDidUpdateState,newState,desc);
    }

    @Override
    public void didUpdateValueFor(long device, String service, String characteristic, byte[] value)
    {
        BleBridge.Bridge_DidUpdateValueFor(mContext,device,mDidUpdateValueFor,service,characteristic,value);
    }
}
