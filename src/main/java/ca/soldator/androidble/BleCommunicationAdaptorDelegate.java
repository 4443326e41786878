/*
 * Callbacks an adaptor uses to report connection-state changes and values received for a service's
 * characteristic.
 */
package ca.soldator.androidble;

public interface BleCommunicationAdaptorDelegate
{
    public void didUpdateState(long module, BleCommunicationAdaptorState newState, String desc);
    public void didUpdateValueFor(long module, String service, String characteristic, byte[] value);
}
