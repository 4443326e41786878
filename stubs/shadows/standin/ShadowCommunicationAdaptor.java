/*
 * Stand-in for the SDK's com.quarivik.CommunicationAdaptor: one aid's link, a BleCommunicationAdaptorImpl
 * of the project's BLE layer. Everything the SDK asks of the aid goes through here, one exchange at a
 * time: characteristic reads and writes, and requests (Aid) sent with Send2 and answered via Receive2,
 * each after the layout of a screen the app has just started (Aids.exchange).
 */
package standin;

import ca.soldator.androidble.BleCommunicationAdaptorImpl;
import ca.soldator.androidble.BleResult;

import com.quarivik.ArkException;
import com.quarivik.CommunicationAdaptor;
import com.quarivik.DeviceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

import static ca.soldator.androidble.BleResult.BleResultEnum.BLE_RESULT_READ_DONE;
import static ca.soldator.androidble.BleResult.BleResultEnum.BLE_RESULT_WRITE_DONE;

@Implements(value = CommunicationAdaptor.class, isInAndroidSdk = false)
public class ShadowCommunicationAdaptor {
    BleCommunicationAdaptorImpl ble;

    @Implementation
    public void connect() throws ArkException {
        ble.Connect();
    }

    @Implementation
    public void disconnect() throws ArkException {
        ble.Disconnect();
    }

    @Implementation
    public void closeDevice() throws ArkException {
        ble.Delete();
    }

    @Implementation
    public DeviceInfo detectDevice() throws ArkException {
        ByteBuffer answer = ByteBuffer.wrap(request(Aid.DETECT));
        DeviceInfo info = Shadow.newInstanceOf(DeviceInfo.class);
        ShadowDeviceInfo shadow = Shadow.extract(info);
        shadow.libraryId = answer.getInt();
        shadow.productId = answer.get();
        shadow.firmwareVersion = new String(answer.array(), answer.position(), answer.remaining());
        return info;
    }

    int read(UUID characteristic) throws ArkException {
        Aids.exchange();
        synchronized (this) {
            BleResult result = check(ble.Read(service(characteristic), characteristic.toString()), BLE_RESULT_READ_DONE);
            return result.data[0] & 0xff;
        }
    }

    void write(UUID characteristic, int value) throws ArkException {
        Aids.exchange();
        synchronized (this) {
            check(ble.Write(service(characteristic), characteristic.toString(), new byte[]{(byte) value}), BLE_RESULT_WRITE_DONE);
        }
    }

    /** Sends a request; returns the answer after its first byte, which repeats the request's. */
    byte[] request(byte... request) throws ArkException {
        Aids.exchange();
        synchronized (this) {
            check(ble.Send2(request), BLE_RESULT_WRITE_DONE);
            byte[] answer = check(ble.Receive2(), BLE_RESULT_READ_DONE).data;
            if (answer[0] != request[0])
                throw new ArkException("unexpected answer from " + ble.Identity());
            return Arrays.copyOfRange(answer, 1, answer.length);
        }
    }

    private static String service(UUID characteristic) {
        return (characteristic.equals(Aid.BATTERY_LEVEL) ? Aid.BATTERY : Aid.SERVICE).toString();
    }

    private BleResult check(BleResult result, BleResult.BleResultEnum expected) throws ArkException {
        if (result.result != expected)
            throw new ArkException(ble.Identity() + ": " + result);
        return result;
    }
}
