/*
 * Wraps one Bluetooth LE peripheral for a native layer. It connects over GATT, finds a fixed
 * custom service plus the battery service, reads and subscribes to their characteristics, and only
 * then reports the connected state to a registered delegate keyed by the handle from BleBridge.
 * Blocking calls such as Read, Write, Send, Send2 and Receive2 start an asynchronous GATT step and
 * then wait on a semaphore that the matching callback in mGattCallback releases, or return
 * TIMED_OUT. Send splits a command into small fragments led by a control byte. Send2 and Receive2
 * exchange CRC32C-checked, COBS-encoded frames delimited by zero bytes. A static semaphore
 * serializes connection attempts across all instances, and state changes reach the delegate from
 * short-lived threads.
 */
package ca.soldator.androidble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import ca.soldator.util.COBS;
import ca.soldator.util.CRC32C;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
import static ca.soldator.androidble.BleCommunicationAdaptorState.BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTED;
import static ca.soldator.androidble.BleCommunicationAdaptorState.BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTING;
import static ca.soldator.androidble.BleCommunicationAdaptorState.BLE_COMMUNICATION_ADAPTOR_STATE_DISCONNECTED;
import static ca.soldator.androidble.BleResult.BleResultEnum.BLE_RESULT_ERROR;
import static ca.soldator.androidble.BleResult.BleResultEnum.BLE_RESULT_READ_DONE;
import static ca.soldator.androidble.BleResult.BleResultEnum.BLE_RESULT_TIMED_OUT;
import static ca.soldator.androidble.BleResult.BleResultEnum.BLE_RESULT_WRITE_DONE;

public class BleCommunicationAdaptorImpl {
    /**
     * Standard Client Characteristic Configuration descriptor UUID; processNextNotify writes the
     * enable-notification value to it on each notifying characteristic.
     */
    private static final UUID CCCD               = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String TAG = BleCommunicationAdaptorImpl.class.getSimpleName();
    private Context mContext;
    private BluetoothDevice mDevice;
    private int mRssi;
    private byte[] mManufacturingData;
    /**
     * Adaptor state as reported to the delegate; it is checked by Read, Write, Send2, Receive2 and
     * Disconnect_, and set only inside the report paths.
     */
    private BleCommunicationAdaptorState mState;
    /**
     * Last newState seen by onConnectionStateChange, kept apart from mState; Disconnect_ and the
     * adapter-off receiver test it to decide whether a disconnected report is still due.
     */
    private int mConnectedState;
    private String mErrorDescription;
    private BleCommunicationAdaptorDelegate mDelegate;
    /**
     * Handle obtained from BleBridge in the constructor, passed as the first argument of every
     * delegate callback and released in Delete.
     */
    private long mGlobalRef;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Number of automatic reconnect attempts after a disconnect with status 34 or 133 while
     * connecting; mConnectRetry counts them and is reset on connection, on bonding or when giving
     * up.
     */
    private final int RETRY_COUNT = 1;
    private static final int GATT_MAX_MTU_SIZE = 247;
    /**
     * ATT MTU, starting at the default of 23 and replaced by onMtuChanged on success; Send2 cuts
     * its frame into mMtu - 3 byte chunks, e.g. 20 bytes by default or 244 after a granted 247.
     */
    private int mMtu = 23;
    /**
     * Set just before requestMtu so that onMtuChanged finishes the connection and reports
     * CONNECTED; cleared there.
     */
    private boolean mMtuRequested = false;
    /**
     * Keys are UUID.toString() strings, which are lowercase, so Read and Write lowercase their
     * argument before the lookup; the presence of the SEND2 key selects the v2 protocol in
     * SupportV2 and processNextNotify.
     */
    private Map<String, BluetoothGattCharacteristic> mCharacteristics = new HashMap<String, BluetoothGattCharacteristic>();
    private static final UUID COBLE_SERVICE_UUID  = UUID.fromString("4f85a001-8262-11e5-84a0-0002a5d5c51b");
    private static final UUID VOLUME_UUID        = UUID.fromString("4F85A002-8262-11E5-84A0-0002A5D5C51B");
    private static final UUID AUXATT_UUID        = UUID.fromString("4F85A008-8262-11E5-84A0-0002A5D5C51B");
    private static final UUID MICATT_UUID        = UUID.fromString("4F85A009-8262-11E5-84A0-0002A5D5C51B");
    private static final UUID MEMORY_UUID        = UUID.fromString("4F85A003-8262-11E5-84A0-0002A5D5C51B");
    private static final UUID EVENT_UUID         = UUID.fromString("4F85A004-8262-11E5-84A0-0002A5D5C51B");
    private static final UUID MEMORY_INFO_UUID   = UUID.fromString("4F85A005-8262-11E5-84A0-0002A5D5C51B");
    private static final UUID SEND_UUID          = UUID .fromString("4f85a007-8262-11e5-84a0-0002a5d5c51b");
    private static final UUID RECV_UUID          = UUID.fromString("4f85a006-8262-11e5-84a0-0002a5d5c51b");
    private static final UUID SEND2_UUID         = UUID .fromString("4f85a00a-8262-11e5-84a0-0002a5d5c51b");
    private static final UUID RECV2_UUID         = UUID.fromString("4f85a00b-8262-11e5-84a0-0002a5d5c51b");

    private enum TxState {
        TX_STATE_IDLE,
        TX_STATE_TX
    }
    /**
     * Packets of the current Send or Send2, replaced at the start of each; mTxState stays TX while
     * packets remain to be handed to the stack and goes IDLE when the last one is dequeued.
     */
    private Queue<byte[]> mTxData;
    private TxState mTxState;
    /**
     * Starts with no permits and gets one when the write callback for the last packet arrives,
     * which is what Send and Send2 wait on.
     */
    private Semaphore mSendSemaphore = new Semaphore(0);
    /**
     * Most recently completed raw frame from processNextRead2, decoded by Receive2 when it takes a
     * permit.
     */
    private byte[] mRxData;
    private enum RxState {
        RX_STATE_SYNC,
        RX_STATE_RX
    }
    /**
     * One permit per nonempty frame closed by processNextRead2.
     */
    private Semaphore mReceiveSemaphore = new Semaphore(0);
    private RxState mRxState = RxState.RX_STATE_SYNC;
    /**
     * Frame assembly buffer capped at 1510 bytes; mRxIdx is the count of bytes collected so far.
     */
    private byte[] mRxFrame = new byte[1510];
    private int mRxIdx = 0;

    /**
     * Released by onCharacteristicRead once discovery-time reads are finished and by
     * onCharacteristicWrite for characteristics other than the two send ones.
     */
    private Semaphore mReadCharSemaphore = new Semaphore(0);
    private Semaphore mWriteCharSemaphore = new Semaphore(0);

    private static final UUID BATTERY_SERVICE_UUID  = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_LEVEL_UUID    = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    /**
     * Static with one permit, so it is shared by every adaptor; Connect takes it, and it is given
     * back when a bonded device connects, when bonding completes, or with the final disconnected
     * report.
     */
    private static Semaphore mConnectSemaphore = new Semaphore(1); // synchronize connection
    private int mConnectRetry = 0;
    /**
     * When true, onMtuChanged suppresses one CONNECTED report.
     */
    private boolean mSkipConnectedReport = false;

    /**
     * Starts disconnected, takes a BleBridge handle and registers both broadcast receivers on
     * mContext; they stay registered until Delete, so every constructed adaptor needs exactly one
     * matching Delete.
     */
    public BleCommunicationAdaptorImpl(Context context, BluetoothDevice device, int rssi, byte[] manufacturingData) {
        mContext = context;
        mDevice = device;
        mRssi = rssi;
        mManufacturingData = manufacturingData;
        mState = BLE_COMMUNICATION_ADAPTOR_STATE_DISCONNECTED;
        mConnectedState = BluetoothProfile.STATE_DISCONNECTED;
        mErrorDescription = null;
        mGlobalRef = BleBridge.BleCommunicationAdaptor_NewGlobalRef(this);
        Log.d(TAG, "BleCommunicationAdaptorImpl: " + mGlobalRef + " " + mDevice.getAddress());
        mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        mContext.registerReceiver(mBluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Builds space-separated two-digit lowercase hex for logs; %x on a Byte prints negative values
     * as unsigned, so {1, -85, -1} gives "01 ab ff", and null gives "<null>".
     */
    private static String encodeHex(byte[] bytes) {
        if (bytes == null)
            return "<null>";

        StringBuilder ret = new StringBuilder();
        String format = "%02x";
        for (byte b:bytes) {
            ret.append(String.format(format,b));
            // After the first byte the format gains a leading space, so there is a separator
            // between bytes but none at the start.
            format = " %02x";
        }
        return ret.toString();
    }

    /**
     * Closes any GATT connection, unregisters the receivers and frees the handle without sending
     * any state report; unregisterReceiver throws for a receiver already removed, so a second call
     * fails.
     */
    public void Delete() {
        if (mBluetoothGatt != null)
            mBluetoothGatt.close();

        mContext.unregisterReceiver(mReceiver);
        mContext.unregisterReceiver(mBluetoothReceiver);
        BleBridge.BleCommunicationAdaptor_DeleteGlobalRef(mGlobalRef);
        Log.d(TAG, "Delete: " + mGlobalRef + " " + mDevice.getAddress());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof BleCommunicationAdaptorImpl))
            return false;

        final BleCommunicationAdaptorImpl other = (BleCommunicationAdaptorImpl) o;
        // Two adaptors are equal when their devices have the same address.
        return this.Identity().equals(other.Identity());
    }

    @Override
    public int hashCode() {
        return mDevice.hashCode();
    }

    public long globalRef() {
        return mGlobalRef;
    }

    public String Identity() { return mDevice.getAddress(); }

    public String Name() { return mDevice.getName(); }

    public int Rssi() { return mRssi; }

    public byte[] ManufacturingData() { return mManufacturingData; }

    /**
     * Connect does nothing until a delegate is set, and onCharacteristicChanged and onMtuChanged
     * call it without a null check.
     */
    public void RegisterDelegate(BleCommunicationAdaptorDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Works only in the CONNECTED state; the lookup uses the characteristic UUID string alone,
     * with service used only in messages. It issues a GATT read, waits up to 25 s for
     * onCharacteristicRead and then returns the value cached on the characteristic; an unknown
     * UUID gives CHAR_DISABLED.
     */
    public BleResult Read(String service, String characteristic) {
        if (mState != BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTED)
            return new BleResult(BleResult.BleResultEnum.BLE_RESULT_ERROR, "Read - Not connected");
        if (mCharacteristics.containsKey(characteristic.toLowerCase())) {
            BluetoothGattCharacteristic data = mCharacteristics.get(characteristic.toLowerCase());
            mBluetoothGatt.readCharacteristic(data);
            try {
                // onCharacteristicRead gives this permit only while mCurrReadRequest is null, that
                // is after the discovery-time read chain has ended.
                boolean acquired = mReadCharSemaphore.tryAcquire(25, TimeUnit.SECONDS);
                if (acquired)
                    return new BleResult(BleResult.BleResultEnum.BLE_RESULT_READ_DONE, data.getValue());
                else
                    return new BleResult(BleResult.BleResultEnum.BLE_RESULT_TIMED_OUT);
            } catch (InterruptedException e) {
                return new BleResult(BleResult.BleResultEnum.BLE_RESULT_ERROR, "Read for service: " + service + " characteristic: " + characteristic + " - interrupted");
            }

        } else {
            return new BleResult(BleResult.BleResultEnum.BLE_RESULT_CHAR_DISABLED, "Unknown service: " + service + " characteristic: " + characteristic);
        }
    }

    /**
     * Same flow as Read, but it sets the value before writing and waits up to 25 s on
     * mWriteCharSemaphore, which onCharacteristicWrite releases for any characteristic except SEND
     * and SEND2.
     */
    public BleResult Write(String service, String characteristic, byte[] value) {
        if (mState != BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTED)
            return new BleResult(BleResult.BleResultEnum.BLE_RESULT_ERROR, "Write - Not connected");

        if (mCharacteristics.containsKey(characteristic.toLowerCase())) {
            BluetoothGattCharacteristic data = mCharacteristics.get(characteristic.toLowerCase());
            data.setValue(value);
            mBluetoothGatt.writeCharacteristic(data);
            try {
                boolean acquired = mWriteCharSemaphore.tryAcquire(25, TimeUnit.SECONDS);
                if (acquired)
                    return new BleResult(BleResult.BleResultEnum.BLE_RESULT_WRITE_DONE);
                else {
                    return new BleResult(BleResult.BleResultEnum.BLE_RESULT_TIMED_OUT);
                }
            } catch (InterruptedException e) {
                return new BleResult(BleResult.BleResultEnum.BLE_RESULT_ERROR, "Write for service: " + service + " characteristic: " + characteristic + " - interrupted");
            }
        } else {
            return new BleResult(BleResult.BleResultEnum.BLE_RESULT_CHAR_DISABLED, "Unknown service: " + service + " characteristic: " + characteristic);
        }
    }

    /**
     * Gathers exactly length bytes from repeated reads of RECV, taking from each read only the
     * bytes still needed and dropping the rest. With length 50 and 20-byte reads it copies 20, 20
     * and then 10 of 20. The first result other than READ_DONE is returned as is and the partial
     * data is lost; length 0 returns an empty array without reading.
     */
    public BleResult Receive(int length) {
        byte[] recvData = new byte[length];
        int recvIdx = 0;

        while (recvIdx < length) {
            BleResult res = Read(COBLE_SERVICE_UUID.toString(), RECV_UUID.toString());
            switch(res.result) {
                case BLE_RESULT_READ_DONE:
                    // Despite its name, offset is the number of bytes copied from this read.
                    int offset = Math.min(length - recvIdx, res.data.length);
                    System.arraycopy(res.data, 0, recvData, recvIdx, offset);
                    recvIdx += offset;
                    break;
                default:
                    if (BuildConfig.DEBUG)
                        Log.e(TAG, "Recv error: " + res.result);
                    return res;
            }
        }
        if (BuildConfig.DEBUG)
            Log.d(TAG, "Recv: " + encodeHex(recvData));

        return new BleResult(BLE_RESULT_READ_DONE, recvData);
    }

    /**
     * Called once from Send and then from each onCharacteristicWrite on SEND, handing one queued
     * packet to the stack per call. Dequeuing the last packet switches to IDLE, so the callback
     * for that final write lands in the else branch and releases mSendSemaphore. A rejected write
     * disconnects, and Send then returns TIMED_OUT after its 5 s wait.
     */
    private void SendNext() {
        if (mTxState != TxState.TX_STATE_IDLE) {
            BluetoothGattCharacteristic data = mCharacteristics.get(SEND_UUID.toString());
            data.setValue(mTxData.remove());
            if (mTxData.isEmpty())
                mTxState = TxState.TX_STATE_IDLE;

            if (!mBluetoothGatt.writeCharacteristic(data)) {
                if (BuildConfig.DEBUG)
                    Log.e(TAG, "writeCharacteristic: " + data.getUuid() + " failed for " + mDevice.getAddress());
                Disconnect();
            }
        } else {
            mSendSemaphore.release();
        }
    }

    /**
     * Bits 7 to 3 hold the length masked to 5 bits (0 to 31), bit 1 the end flag and bit 0 the
     * start flag; e.g. length 10 with both flags gives 80 | 2 | 1 = 83 (0x53).
     */
    private byte SendControlByte(int len, boolean amStart, boolean amEnd) {
        int b = (len & 0x1f) << 3 | (amEnd?0x2:0x0) | (amStart?0x1:0x0);
        return (byte)b;
    }

    /**
     * Queues a first packet of control byte, cmd and up to 18 data bytes, then fragments of up to
     * 19 data bytes behind a control byte, and waits up to 5 s for all of them. For 40 data bytes:
     * [ctl len 0 start, cmd, 18 bytes], [ctl len 19, 19 bytes], [ctl len 3 end, 3 bytes], the last
     * control byte being 3 << 3 | 2 = 26.
     */
    public BleResult Send(byte cmd, byte[] data) {
        if (BuildConfig.DEBUG)
            Log.d(TAG,"Send cmd: " + cmd + " data: " + encodeHex(data));

        int sendIndex = 0, sendEnd = 0;

        mTxData = new LinkedList<byte[]>();

        int maxPrefixLength = 18;
        sendEnd = maxPrefixLength < data.length ? maxPrefixLength : data.length;

        byte[] sendData = new byte[sendEnd + 2];
        // The first packet carries the real length and the end flag only when all data fits in it;
        // otherwise its length field is 0. Empty data gives a 2-byte packet with control byte 3
        // (start and end, length 0).
        sendData[0] = SendControlByte(data.length <= maxPrefixLength ? data.length : 0, /* amStart */true, data.length == sendEnd);
        sendData[1] = cmd;
        System.arraycopy(data, 0, sendData, 2, sendEnd);
        mTxData.add(sendData);

        int maxFragmentLength = 19;
        sendIndex = sendEnd;
        while (sendIndex < data.length) {
            // The last fragment is cut short at the end of the data, and only that one gets the
            // end flag.
            sendEnd = sendIndex + maxFragmentLength;
            if (sendEnd >= data.length)
                sendEnd = data.length;

            sendData = new byte[sendEnd - sendIndex + 1];
            sendData[0] = SendControlByte(sendEnd - sendIndex, /* amStart */false, data.length == sendEnd);
            System.arraycopy(data, sendIndex, sendData, 1, sendEnd-sendIndex);

            if (BuildConfig.DEBUG)
                Log.d(TAG,"Fragment Array: " + encodeHex(sendData));
            if (BuildConfig.DEBUG)
                Log.d(TAG,"Index: " + sendIndex);
            if (BuildConfig.DEBUG)
                Log.d(TAG,"End: " + sendEnd);
            mTxData.add(sendData);

            sendIndex = sendEnd;
        }

        // TX must be set before the first SendNext, or it would release the semaphore instead of
        // sending.
        mTxState = TxState.TX_STATE_TX;
        SendNext();
        try {
            boolean acquired = mSendSemaphore.tryAcquire(5, TimeUnit.SECONDS);
            if (acquired)
                return new BleResult(BLE_RESULT_WRITE_DONE);
            else {
                return new BleResult(BLE_RESULT_TIMED_OUT);
            }
        } catch (InterruptedException e) {
            return new BleResult(BLE_RESULT_ERROR, "Send - interrupted");
        }
    }

    /**
     * True when the SEND2 characteristic was found during service discovery.
     */
    public boolean SupportV2() {
        return mCharacteristics.containsKey(SEND2_UUID.toString());
    }

    /**
     * 255 * 4 = 1020 payload bytes for v2; otherwise 1000000, which Send2 never reaches.
     */
    public int Send2MTU() {
        if (SupportV2())
            return 255 * 4;
        else
            return 1000000;
    }

    /**
     * Byte framer fed by RECV2 notifications, which may split or join frames anywhere. In SYNC,
     * bytes are dropped until a zero; in RX, a zero closes the frame, and since the state stays RX
     * that same zero also opens the next one, so "00 a b 00 c 00" yields [a b] and [c].
     * Back-to-back zeros make an empty frame that is ignored, and a frame over 1510 bytes is
     * dropped and framing waits for the next zero.
     */
    private void processNextRead2(byte[] data) {
        for (byte b : data) {
            switch(mRxState) {
                case RX_STATE_SYNC:
                    if (b == 0)
                        mRxState = RxState.RX_STATE_RX;
                    break;
                case RX_STATE_RX:
                    if (b == 0) {
                        // The frame is copied out before the buffer is replaced, so mRxData is not
                        // touched by later bytes.
                        mRxData = Arrays.copyOf(mRxFrame, mRxIdx);
                        mRxFrame = new byte[1510];
                        mRxIdx = 0;
                        if (mRxData.length > 0)
                            mReceiveSemaphore.release();
                    } else if (mRxIdx < mRxFrame.length) {
                        mRxFrame[mRxIdx] = b;
                        mRxIdx++;
                    } else {
                        mRxState = RxState.RX_STATE_SYNC;
                        mRxFrame = new byte[1510];
                        mRxIdx = 0;
                    }
                    break;
            }
        }
    }

    /**
     * Waits up to 10 s for a frame, COBS-decodes it, checks the CRC32C over the decoded bytes and
     * returns them without the last 4, the checksum that Send2 appends on the sending side. A
     * valid 14-byte decoded frame gives a 10-byte payload; a null, empty or failing frame gives
     * ERROR, and its permit is used up either way.
     */
    public BleResult Receive2() {
        if (BuildConfig.DEBUG)
            Log.d(TAG, "Receive2 ThreadID:" + Thread.currentThread().getId() + " Tid:" + Process.myTid());

        if (mState != BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTED)
            return new BleResult(BleResult.BleResultEnum.BLE_RESULT_ERROR, "Receive2 - Not connected");
        try {
            boolean acquired = mReceiveSemaphore.tryAcquire(10, TimeUnit.SECONDS);
            if (acquired) {
                byte[] crcData = COBS.decode(mRxData);
                if (crcData == null || crcData.length <= 0 || !CRC32C.verify(crcData))
                    return new BleResult(BleResult.BleResultEnum.BLE_RESULT_ERROR, "Receive2 - bad received frame");

                return new BleResult(BleResult.BleResultEnum.BLE_RESULT_READ_DONE, Arrays.copyOf(crcData, crcData.length - 4));

            } else {
                if (BuildConfig.DEBUG)
                    Log.d(TAG, "Receive2 ThreadID:" + Thread.currentThread().getId() + " Timed out");
                return new BleResult(BleResult.BleResultEnum.BLE_RESULT_TIMED_OUT);
            }
        } catch (InterruptedException e) {
            return new BleResult(BleResult.BleResultEnum.BLE_RESULT_ERROR, "Receive2 - interrupted");
        }
    }

    /**
     * Same queue-driven loop as SendNext but on SEND2, so each onCharacteristicWrite for SEND2
     * pushes the next chunk and the final callback releases mSendSemaphore.
     */
    private void SendNext2() {
        if (mTxState != TxState.TX_STATE_IDLE) {
            BluetoothGattCharacteristic data = mCharacteristics.get(SEND2_UUID.toString());
            data.setValue(mTxData.remove());
            if (mTxData.isEmpty())
                mTxState = TxState.TX_STATE_IDLE;

            if (!mBluetoothGatt.writeCharacteristic(data)) {
                if (BuildConfig.DEBUG)
                    Log.e(TAG, "writeCharacteristic: " + data.getUuid() + " failed for " + mDevice.getAddress());
                Disconnect();
            }
        } else {
            mSendSemaphore.release();
        }
    }

    /**
     * Rejects calls when not connected or when data exceeds Send2MTU, and resets the receive
     * framer so leftover partial bytes cannot join the reply. The data plus its CRC32C is
     * COBS-encoded, which leaves no zero bytes, framed by one zero on each side and cut into mMtu
     * - 3 byte chunks. With MTU 23 and 36 encoded bytes, the 38-byte array goes out as chunks of
     * 20 and 18, and the call waits up to 25 s.
     */
    public BleResult Send2(byte[] data) {
        if (mState != BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTED)
            return new BleResult(BLE_RESULT_ERROR, "Send - Not connected");

        if (data.length > Send2MTU())
            return new BleResult(BLE_RESULT_ERROR, "Send2 - too long");

        mRxState = RxState.RX_STATE_SYNC;
        mRxFrame = new byte[1510];
        mRxIdx = 0;

        mTxData = new LinkedList<byte[]>();
        // The ATT write header takes 3 bytes of each MTU-sized packet.
        int mtu = mMtu-3;
        byte[] byteArray = COBS.encode(CRC32C.concat(data, CRC32C.crc32c_bytes(data)));
        byte[] array = new byte[byteArray.length+2];
        Arrays.fill(array, (byte) 0); // zero delimiters before and after the frame
        System.arraycopy(byteArray, 0, array, 1, byteArray.length);
        int offset = 0;
        while(offset < array.length) {
            int end = offset + mtu;
            if (end > array.length)
                end = array.length;

            byte[] thisData = Arrays.copyOfRange(array, offset, end);
            mTxData.add(thisData);
            offset = end;
        }

        // As in Send, TX must be set before the first SendNext2 so it dequeues rather than
        // releases.
        mTxState = TxState.TX_STATE_TX;
        SendNext2();
        try {
            boolean acquired = mSendSemaphore.tryAcquire(25, TimeUnit.SECONDS);
            if (acquired)
                return new BleResult(BLE_RESULT_WRITE_DONE);
            else {
                return new BleResult(BLE_RESULT_TIMED_OUT);
            }
        } catch (InterruptedException e) {
            return new BleResult(BLE_RESULT_ERROR, "Send - interrupted");
        }
    }

    /**
     * Returns at once; a worker thread reports CONNECTING, waits up to 15 s for the shared connect
     * permit and then calls ConnectGatt whether or not it got the permit, since the tryAcquire
     * result is not checked.
     */
    public void Connect() {
        if (mDelegate != null) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (BuildConfig.DEBUG)
                        Log.d(TAG, "didUpdateState Connecting ThreadID:" + Thread.currentThread().getId() + " Tid:" + Process.myTid());
                    if (BuildConfig.DEBUG)
                        Log.d(TAG, "didUpdateState Connecting:" + mDevice.getAddress());
                    mState = BleCommunicationAdaptorState.BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTING;
                    mErrorDescription = "";
                    mDelegate.didUpdateState(mGlobalRef, mState, mErrorDescription);

                    // only allow one connection at a time
                    try {
                        mConnectSemaphore.tryAcquire(15, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // proceed with no synchronization
                    }

                    ConnectGatt();
                }
            });

            t.start();
        }
    }

    /**
     * Uses autoConnect false and, from API 23, the LE transport; an existing BluetoothGatt is
     * reused through connect(). The retry path in onConnectionStateChange also calls this after
     * clearing mBluetoothGatt, so a fresh object is created there.
     */
    private void ConnectGatt() {
        if (mBluetoothGatt == null) {
            if(Build.VERSION.SDK_INT>=23) {
                mBluetoothGatt = mDevice.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                mBluetoothGatt = mDevice.connectGatt(mContext, false, mGattCallback);
            }
        } else {
            if (BuildConfig.DEBUG)
                Log.d(TAG, "Gatt exists. Calling connect. " + mDevice.getAddress());
            mBluetoothGatt.connect();
        }
        mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
    }

    /**
     * Reports DISCONNECTING on a thread unless already DISCONNECTED, then sleeps 100 ms before and
     * after gatt.disconnect(), blocking the caller, which may be the GATT callback thread. If the
     * disconnect callback has already set mConnectedState to DISCONNECTED, it closes the GATT
     * object here, reports DISCONNECTED and returns the connect permit; otherwise
     * onConnectionStateChange does those steps.
     */
    private void Disconnect_(BluetoothGatt gatt) {
        if (mDelegate != null && mState != BLE_COMMUNICATION_ADAPTOR_STATE_DISCONNECTED) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (BuildConfig.DEBUG)
                        Log.d(TAG, "didUpdateState Disconnecting ThreadID:" + Thread.currentThread().getId() + " Tid:" + Process.myTid());
                    if (BuildConfig.DEBUG)
                        Log.d(TAG, "didUpdateState Disconnecting:" + mDevice.getAddress());
                    mState = BleCommunicationAdaptorState.BLE_COMMUNICATION_ADAPTOR_STATE_DISCONNECTING;
                    mErrorDescription = "";
                    mDelegate.didUpdateState(mGlobalRef, mState, mErrorDescription);
                }
            });

            t.start();
        }

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (gatt == null) {
            if (BuildConfig.DEBUG)
                Log.e(TAG, "Disconnect called without corresponding Connect for " + mDevice.getAddress());
        } else {
            gatt.disconnect();

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mConnectedState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                mBluetoothGatt = null;

                if (mDelegate != null) {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (BuildConfig.DEBUG)
                                Log.d(TAG, "didUpdateState Disconnected ThreadID:" + Thread.currentThread().getId() + " Tid:" + Process.myTid());
                            if (BuildConfig.DEBUG)
                                Log.d(TAG, "didUpdateState Disconnected:" + mDevice.getAddress());
                            mState = BleCommunicationAdaptorState.BLE_COMMUNICATION_ADAPTOR_STATE_DISCONNECTED;
                            mErrorDescription = "";
                            mDelegate.didUpdateState(mGlobalRef, mState, mErrorDescription);

                            mConnectSemaphore.release();
                        }
                    });

                    t.start();
                }
            }
        }
    }

    /**
     * Public entry point; with no GATT object it only logs, after the DISCONNECTING report and
     * first pause.
     */
    public void Disconnect() {
        Disconnect_(mBluetoothGatt);
    }

    public BleCommunicationAdaptorState GetState() {
        return mState;
    }

    public String GetErrorDescription() {
        return mErrorDescription;
    }

    /**
     * Drives the discovery-time read chain: each onCharacteristicRead with mCurrReadRequest set
     * calls back here, so queued characteristics are read one at a time. An empty queue clears
     * mCurrReadRequest, which switches onCharacteristicRead over to serving Read, and starts the
     * notification chain.
     */
    private void processNextRead() {
        if (mReadCharacteristics.isEmpty()) {
            mCurrReadRequest = null;

            // next once all reads done
            processNextNotify();
        } else {
            mCurrReadRequest = mReadCharacteristics.remove();
            mBluetoothGatt.readCharacteristic(mCurrReadRequest);
        }
    }

    /**
     * Both queues are rebuilt in onServicesDiscovered and drained one element per GATT callback.
     */
    private Queue<BluetoothGattCharacteristic> mNotifyCharacteristics;
    private Queue<BluetoothGattCharacteristic> mReadCharacteristics;
    /**
     * Non-null while a discovery-time read is outstanding.
     */
    private BluetoothGattCharacteristic mCurrReadRequest;

    // Tracks bond state changes for this device.
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BuildConfig.DEBUG)
                Log.d(TAG, "onReceive for: " + device.getAddress() + " received by device: " + mDevice.getAddress() + " Action: " + action);

            if (!device.getAddress().equals(mDevice.getAddress())) {
                if (BuildConfig.DEBUG)
                    Log.d(TAG, "Ignoring intents for: " + device.getAddress() + " received by device: " + mDevice.getAddress());
            } else {
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                    if (previousBondState == BluetoothDevice.BOND_BONDING && bondState == BluetoothDevice.BOND_BONDED) {
                        if (BuildConfig.DEBUG)
                            Log.d(TAG, "Bonding complete for device:" + mDevice.getAddress());
                        mConnectRetry = 0;
                        mConnectSemaphore.release();
                    } else if (bondState == BluetoothDevice.BOND_NONE) {
                        if (BuildConfig.DEBUG)
                            Log.e(TAG, "Bonding failed for device:" + mDevice.getAddress());
                    }
                }
            }
        }
    };

    /**
     * On adapter STATE_OFF the GATT reference is dropped without close, and DISCONNECTED is
     * reported only when the last connection state was CONNECTED; the connect permit is not
     * returned here.
     */
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BuildConfig.DEBUG)
                Log.d(TAG, "onReceive - " + action);

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (BuildConfig.DEBUG)
                    Log.d(TAG, "ACTION_STATE_CHANGED - " + state);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        mBluetoothGatt = null;
                        if (mDelegate != null && mConnectedState == BluetoothProfile.STATE_CONNECTED) {
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (BuildConfig.DEBUG)
                                        Log.d(TAG, "didUpdateState Disconnected ThreadID:" + Thread.currentThread().getId() + " Tid:" + Process.myTid());
                                    if (BuildConfig.DEBUG)
                                        Log.d(TAG, "didUpdateState Disconnected:" + mDevice.getAddress());
                                    mState = BleCommunicationAdaptorState.BLE_COMMUNICATION_ADAPTOR_STATE_DISCONNECTED;
                                    mErrorDescription = "";
                                    mDelegate.didUpdateState(mGlobalRef, mState, mErrorDescription);
                                }
                            });

                            t.start();
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        break;
                }
            }
        }
    };

    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            if (BuildConfig.DEBUG)
                Log.d(TAG, "onConnectionStateChange:" + mDevice.getAddress() + " State: " + newState + " Status: " + status);

            mConnectedState = newState;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // A bonded device frees the connect permit now; an unbonded one keeps it until
                // mReceiver sees bonding complete or a disconnected report releases it.
                if (mDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    mConnectSemaphore.release();
                }

                try {
                    if (BuildConfig.DEBUG)
                        Log.d(TAG, "Sleeping before discoverServices for stability " + mDevice.getAddress());
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (BuildConfig.DEBUG)
                    Log.d(TAG, "discoverServices: " + mDevice.getAddress());
                // If discovery cannot start, the connection is torn down through Disconnect_.
                if (!gatt.discoverServices()) {
                    if (BuildConfig.DEBUG)
                        Log.e(TAG, "Unable to discover services for device:" + mDevice.getAddress());
                    Disconnect_(gatt);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Only status 34 or 133 while still CONNECTING asks for a retry; status 8 while
                // CONNECTED is only logged, and every other status goes straight to the
                // DISCONNECTED report.
                boolean doConnect = false;
                if (status == 8 && mState == BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTED) {
                    if (BuildConfig.DEBUG)
                        Log.d(TAG, "Status 8 disconnect. " + mDevice.getAddress());
                } else if (status == 34 && mState == BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTING) {
                    if (BuildConfig.DEBUG)
                        Log.d(TAG, "Status 34 error. " + mDevice.getAddress());
                    doConnect = true;
                } else if (status == 133 && mState == BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTING) {
                    if (BuildConfig.DEBUG)
                        Log.d(TAG, "Status 133 error. " + mDevice.getAddress());
                    if (mDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        if (BuildConfig.DEBUG)
                            Log.d(TAG, "Not bonded. " + mDevice.getAddress());
                    }
                    doConnect = true;
                }

                // The GATT object is closed and the reference cleared in every disconnect case, so
                // the retry or a later Connect creates a new one.
                gatt.close();
                mBluetoothGatt = null;

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // With RETRY_COUNT 1, a first failure sees mConnectRetry 0, retries and sets it to
                // 1; a second failure reports DISCONNECTED and resets it to 0. During the retry
                // the state stays CONNECTING and the connect permit is kept.
                if (mConnectRetry < RETRY_COUNT && doConnect) {
                    if (BuildConfig.DEBUG)
                        Log.d(TAG, "Retry Connect = " + mConnectRetry + " " + mDevice.getAddress());
                    mConnectRetry++;
                    ConnectGatt();
                } else {
                    if (mConnectRetry != 0 && BuildConfig.DEBUG)
                        Log.d(TAG, "Retry Connect Failed " + mDevice.getAddress());
                    mConnectRetry = 0;

                    if (mDelegate != null) {
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (BuildConfig.DEBUG)
                                    Log.d(TAG, "didUpdateState Disconnected ThreadID:" + Thread.currentThread().getId() + " Tid:" + Process.myTid());
                                if (BuildConfig.DEBUG)
                                    Log.d(TAG, "didUpdateState Disconnected:" + mDevice.getAddress());
                                mState = BleCommunicationAdaptorState.BLE_COMMUNICATION_ADAPTOR_STATE_DISCONNECTED;
                                mErrorDescription = "";
                                mDelegate.didUpdateState(mGlobalRef, mState, mErrorDescription);

                                mConnectSemaphore.release();
                            }
                        });

                        t.start();
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (BuildConfig.DEBUG)
                Log.d(TAG, "onServicesDiscovered ThreadID:" + Thread.currentThread().getId() + " Tid:" + Process.myTid());
            if (BuildConfig.DEBUG)
                Log.d(TAG, "onServicesDiscovered:" + mDevice.getAddress());
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mNotifyCharacteristics = new LinkedList<BluetoothGattCharacteristic>();
                mReadCharacteristics = new LinkedList<BluetoothGattCharacteristic>();

                BluetoothGattService cobleService = gatt.getService(COBLE_SERVICE_UUID);
                if (cobleService == null) {
                    if (BuildConfig.DEBUG)
                        Log.e(TAG, "Can't find service: COBLE_SERVICE_UUID " + mDevice.getAddress());
                    Disconnect_(gatt);
                    return;
                }

                mCharacteristics.put(VOLUME_UUID.toString(), cobleService.getCharacteristic(VOLUME_UUID));
                mCharacteristics.put(AUXATT_UUID.toString(), cobleService.getCharacteristic(AUXATT_UUID));
                mCharacteristics.put(MICATT_UUID.toString(), cobleService.getCharacteristic(MICATT_UUID));
                mCharacteristics.put(MEMORY_UUID.toString(), cobleService.getCharacteristic(MEMORY_UUID));
                mCharacteristics.put(EVENT_UUID.toString(), cobleService.getCharacteristic(EVENT_UUID));
                mCharacteristics.put(MEMORY_INFO_UUID.toString(), cobleService.getCharacteristic(MEMORY_INFO_UUID));
                mCharacteristics.put(SEND_UUID.toString(), cobleService.getCharacteristic(SEND_UUID));
                mCharacteristics.put(RECV_UUID.toString(), cobleService.getCharacteristic(RECV_UUID));
                // The v2 characteristics are added only when present, which is what SupportV2 and
                // processNextNotify test for.
                if (cobleService.getCharacteristic(SEND2_UUID) != null)
                    mCharacteristics.put(SEND2_UUID.toString(), cobleService.getCharacteristic(SEND2_UUID));
                if (cobleService.getCharacteristic(RECV2_UUID) != null)
                    mCharacteristics.put(RECV2_UUID.toString(), cobleService.getCharacteristic(RECV2_UUID));

                if (cobleService.getCharacteristic(SEND2_UUID) != null) {
                    // The write type is set on the same object that the map holds, so later Send2
                    // writes use no-response writes.
                    cobleService.getCharacteristic(SEND2_UUID).setWriteType(WRITE_TYPE_NO_RESPONSE);
                }

                // Readable characteristics except RECV get one read at connect time, since RECV is
                // read on demand by Receive; every notifying characteristic is queued for
                // subscription.
                for (BluetoothGattCharacteristic characteristic : cobleService.getCharacteristics()) {
                    if ((characteristic.getProperties() & PROPERTY_READ) == PROPERTY_READ) {
                        if (!characteristic.getUuid().toString().equals(RECV_UUID.toString()))
                            mReadCharacteristics.add(characteristic);
                    }
                    if ((characteristic.getProperties() & PROPERTY_NOTIFY) == PROPERTY_NOTIFY) {
                        mNotifyCharacteristics.add(characteristic);
                    }
                }

                BluetoothGattService batteryService = gatt.getService(BATTERY_SERVICE_UUID);
                if (batteryService == null) {
                    if (BuildConfig.DEBUG)
                        Log.e(TAG, "Can't find service: BATTERY_SERVICE_UUID " + mDevice.getAddress());
                    Disconnect_(gatt);
                    return;
                }

                BluetoothGattCharacteristic batteryCharacteristic = batteryService.getCharacteristic(BATTERY_LEVEL_UUID);
                if (batteryCharacteristic == null) {
                    if (BuildConfig.DEBUG)
                        Log.e(TAG, "Can't find characteristics for: BATTERY_SERVICE_UUID " + mDevice.getAddress());
                    Disconnect_(gatt);
                    return;
                }
                mCharacteristics.put(BATTERY_LEVEL_UUID.toString(), batteryService.getCharacteristic(BATTERY_LEVEL_UUID));

                // Notifying battery characteristics join the same subscription queue as the custom
                // service's ones.
                for (BluetoothGattCharacteristic characteristic : batteryService.getCharacteristics()) {
                    if ((characteristic.getProperties() & PROPERTY_NOTIFY) == PROPERTY_NOTIFY) {
                        mNotifyCharacteristics.add(characteristic);
                    }
                }

                // Starts the chain: reads, then subscriptions, then the MTU request or the
                // connected report.
                processNextRead();
            } else {
                if (BuildConfig.DEBUG)
                    Log.w(TAG, "Unable to discover services for device: " + mDevice.getAddress() + " status: " + status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (BuildConfig.DEBUG)
                Log.d(TAG, "onDescriptorWrite ThreadID:" + Thread.currentThread().getId() + " Tid:" + Process.myTid());
            if (BuildConfig.DEBUG)
                Log.d(TAG, "onDescriptorWrite: " + mDevice.getAddress() + " " + descriptor.getCharacteristic().getUuid() + ":" + descriptor.getUuid() + " status:" + status);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            processNextNotify();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (characteristic.getUuid().equals(SEND_UUID))
                SendNext();
            else if (characteristic.getUuid().equals(SEND2_UUID))
                SendNext2();
            else
                mWriteCharSemaphore.release();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (BuildConfig.DEBUG)
                Log.d(TAG, "onCharacteristicChanged ThreadID:" + Thread.currentThread().getId() + " Tid:" + Process.myTid());
            if (BuildConfig.DEBUG)
                Log.d(TAG, "onCharacteristicChanged: " + mDevice.getAddress() + " " + characteristic.getUuid() + " value: " + encodeHex(characteristic.getValue()));
            if (characteristic.getUuid().equals(RECV2_UUID))
                processNextRead2(characteristic.getValue());
            else
                mDelegate.didUpdateValueFor(mGlobalRef, "", characteristic.getUuid().toString(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mCurrReadRequest == null)
                mReadCharSemaphore.release();
            else
                processNextRead();
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (BuildConfig.DEBUG)
                Log.d(TAG, "onMtuChanged ThreadID:" + Thread.currentThread().getId() + " Tid:" + Process.myTid());
            if (BuildConfig.DEBUG)
                Log.d(TAG, "onMtuChanged: " + mtu + " status: " + status);

            if (status == BluetoothGatt.GATT_SUCCESS)
                mMtu = mtu;

            if (mMtuRequested) {
                mMtuRequested = false;
                if (BuildConfig.DEBUG)
                    Log.d(TAG, "didUpdateState Connected ThreadID:" + Thread.currentThread().getId() + " Tid:" + Process.myTid());
                if (BuildConfig.DEBUG)
                    Log.d(TAG, "didUpdateState Connected:" + mDevice.getAddress() + " " + mGlobalRef);
                mState = BleCommunicationAdaptorState.BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTED;
                // When mSkipConnectedReport is set, one CONNECTED report is skipped and the flag is cleared.
                if (!mSkipConnectedReport) {
                    mErrorDescription = "";
                    mDelegate.didUpdateState(mGlobalRef, mState, mErrorDescription);
                } else
                    mSkipConnectedReport = false;
                mConnectRetry = 0; // reset for next disconnection
            }
        }
    };

    /**
     * Subscribes one characteristic per call: it enables notifications locally, then writes the
     * CCCD, and onDescriptorWrite calls back here. When the queue is empty a thread either
     * requests an MTU of 247 on API 21+ when SEND2 is present, leaving the CONNECTED report to
     * onMtuChanged, or reports CONNECTED at once.
     */
    private void processNextNotify() {
        if (mNotifyCharacteristics.isEmpty()) {
            // next once all writes and registration done

            if (mDelegate != null) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // with the v2 characteristics the MTU is raised first; the connected state is then reported from onMtuChanged
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mCharacteristics.containsKey(SEND2_UUID.toString())) {
                            mMtuRequested = true;
                            if (BuildConfig.DEBUG)
                                Log.d(TAG, "requestMtu(" + GATT_MAX_MTU_SIZE + ")");
                            mBluetoothGatt.requestMtu(GATT_MAX_MTU_SIZE);
                        } else {
                            if (BuildConfig.DEBUG)
                                Log.d(TAG, "didUpdateState Connected ThreadID:" + Thread.currentThread().getId() + " Tid:" + Process.myTid());
                            if (BuildConfig.DEBUG)
                                Log.d(TAG, "didUpdateState Connected:" + mDevice.getAddress() + " " + mGlobalRef);
                            mState = BleCommunicationAdaptorState.BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTED;
                            mConnectRetry = 0;
                            mErrorDescription = "";
                            mDelegate.didUpdateState(mGlobalRef, mState, mErrorDescription);
                        }
                    }
                });

                t.start();
            }
        } else {
            BluetoothGattCharacteristic characteristic = mNotifyCharacteristics.remove();
            // Enabling locally only routes notifications to onCharacteristicChanged; the
            // descriptor write below is what makes the peripheral send them.
            mBluetoothGatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }
}
