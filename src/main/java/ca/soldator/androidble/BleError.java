/*
 * Outcome codes for a Bluetooth operation: success, timeout, or a generic error.
 */
package ca.soldator.androidble;

public enum BleError
{
    BLE_ERROR_OK,
    BLE_ERROR_TIMED_OUT,
    BLE_ERROR_ERROR,
}
