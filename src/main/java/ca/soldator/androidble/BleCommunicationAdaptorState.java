/*
 * Connection states an adaptor reports through didUpdateState, passed unchanged to native code.
 */
package ca.soldator.androidble;

public enum BleCommunicationAdaptorState
{
    BLE_COMMUNICATION_ADAPTOR_STATE_DISCONNECTING,
    BLE_COMMUNICATION_ADAPTOR_STATE_DISCONNECTED,
    BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTING,
    BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTED,
    BLE_COMMUNICATION_ADAPTOR_STATE_ERROR,
}
