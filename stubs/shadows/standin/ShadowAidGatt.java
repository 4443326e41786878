/*
 * Stand-in for the radio link between the phone's GATT client and the simulated aids: Robolectric's
 * BluetoothGatt shadow, with each characteristic read and write of a connection to an aid passed to
 * that aid first (the aid sets what is read and sees every write, fragment by fragment).
 */
package standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

@Implements(BluetoothGatt.class)
public class ShadowAidGatt extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt gatt;

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        Aid aid = Aids.at(gatt.getDevice().getAddress());
        if (aid != null)
            aid.read(characteristic);
        return super.readCharacteristic(characteristic);
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        Aid aid = Aids.at(gatt.getDevice().getAddress());
        if (aid != null)
            aid.written(characteristic.getUuid(), characteristic.getValue().clone());
        return super.writeCharacteristic(characteristic);
    }
}
