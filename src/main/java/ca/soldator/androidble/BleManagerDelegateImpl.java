/*
 * Relays manager events to native code: each callback calls its BleBridge method with the context
 * handle and that event's callback handle. The adaptor handle received on discovery is passed
 * through unchanged.
 */
package ca.soldator.androidble;

public class BleManagerDelegateImpl implements BleManagerDelegate
{
    private long mContext = 0;
    private long mDidDiscoverCommunicationAdaptor = 0;
    private long mDidBecomeActive = 0;
    private long mDidBecomeInactive = 0;

    /**
     * Handles arrive in the order active, inactive, discovery, which differs from the field order,
     * so callers must pass them in this parameter order.
     */
    public BleManagerDelegateImpl(long context, long didBecomeActive, long didBecomeInactive, long didDiscoverCommunicationAdaptor)
    {
        mContext = context;
        mDidDiscoverCommunicationAdaptor = didDiscoverCommunicationAdaptor;
        mDidBecomeActive = didBecomeActive;
        mDidBecomeInactive = didBecomeInactive;
    }

    @Override
    public void didDiscoverCommunicationAdaptor(long adaptor)
    {
        BleBridge.Bridge_DidDiscoverCommunicationAdaptor(mContext, mDidDiscoverCommunicationAdaptor, adaptor);
    }

    @Override
    public void didBecomeActive()
    {
        BleBridge.Bridge_DidBecomeActive(mContext, mDidBecomeActive);
    }

    @Override
    public void didBecomeInactive()
    {
        BleBridge.Bridge_DidBecomeInactive(mContext, mDidBecomeInactive);
    }
}
