/*
 * Callbacks the manager uses to report discovered adaptors and the adapter turning on or off.
 */
package ca.soldator.androidble;

public interface BleManagerDelegate
{
    public void didDiscoverCommunicationAdaptor(long globalRef);
    public void didBecomeActive();
    public void didBecomeInactive();
}
