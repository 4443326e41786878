/*
 * The project's BLE layer driven as the stand-in SDK drives it, against the simulated aids
 * (stubs/shadows/standin): scan, connect, Read/Write, notifications, Send2/Receive2 frames,
 * disconnect, Bluetooth switched off, a phone without Bluetooth LE, the manager ended while it
 * scans; the app's loop over the SDK's events; and the COBS coding the frames use.
 */
package ca.soldator.androidble;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import ca.soldator.util.COBS;

import com.cyralix.link.Start;
import com.cyralix.link.utils.SDKEventManager;
import com.quarivik.Event;
import com.quarivik.EventHandler;
import com.quarivik.EventType;
import com.quarivik.ProductManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Aid;
import standin.Aids;
import standin.ShadowEvent;

import static ca.soldator.androidble.BleCommunicationAdaptorState.BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTED;
import static ca.soldator.androidble.BleCommunicationAdaptorState.BLE_COMMUNICATION_ADAPTOR_STATE_DISCONNECTED;
import static ca.soldator.androidble.BleResult.BleResultEnum.BLE_RESULT_ERROR;
import static ca.soldator.androidble.BleResult.BleResultEnum.BLE_RESULT_READ_DONE;
import static ca.soldator.androidble.BleResult.BleResultEnum.BLE_RESULT_WRITE_DONE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleLayerTest {
    /**
     * The aid's service and volume characteristic as strings, the form the adaptor's Read and
     * Write take.
     */
    private static final String SERVICE = Aid.SERVICE.toString(), VOLUME = Aid.VOLUME.toString();
    /**
     * One queue, in arrival order, of every state and every notified value the adaptor's delegate
     * reports. await and the notification check take from it, so each report is used once.
     */
    private final BlockingQueue<Object> seen = new LinkedBlockingQueue<>();
    private Aid aid;

    @Before
    public void phone() {
        // Each test starts on a freshly prepared phone (Start.phone, also used by AdjustTest),
        // with the left aid as the one it connects to.
        Start.phone();
        aid = Aids.left();
    }

    @Test
    public void cobs() {
        // Worked example: in 31 00 32 the code byte 2 counts itself and 0x31 up to the zero. The
        // zero becomes the next code 2, which covers the final 0x32, so the encoded bytes contain
        // no zero.
        assertArrayEquals(new byte[]{2, 0x31, 2, 0x32}, COBS.encode(new byte[]{0x31, 0, 0x32}));
        assertArrayEquals(new byte[]{0x31, 0, 0x32}, COBS.decode(new byte[]{2, 0x31, 2, 0x32}));
        // Empty input still gives one block: a lone code byte 1 with no data after it.
        assertArrayEquals(new byte[]{1}, COBS.encode(new byte[0]));
        // A zero inside coded data is not allowed, so decode returns null instead of throwing.
        assertNull(COBS.decode(new byte[]{2, 0x31, 0}));
    }

    @Test
    public void scanFindsEachAidUntilStopped() throws Exception {
        // Scanning goes through the SDK's manager, and the results come back as events on its
        // EventHandler rather than as return values.
        ProductManager manager = ProductManager.getInstance();
        manager.beginScanForWirelessDevices(null, "", null, "", false);
        String left = scanEvent(manager.getEventHandler(), "Cyralix-L");
        // Checks the event's JSON text as it stands, without parsing it: the left aid's address as
        // DeviceID and its advertised manufacturing data string.
        assertTrue(left, left.contains("\"DeviceID\":\"AA:BB:CC:DD:EE:01\"") && left.contains("\"ManufacturingData\":\"6203019901\""));
        assertTrue(scanEvent(manager.getEventHandler(), "Cyralix-R").contains("\"ManufacturingData\":\"6203009A01\""));
        manager.endScanForWirelessDevices(null);
        // The scan has stopped for real only once no LE scan callback is left registered with the
        // shadow adapter.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void readWriteAndNotification() throws Exception {
        // connect returns only after CONNECTED has been reported.
        BleCommunicationAdaptorImpl adaptor = connect();
        assertTrue(adaptor.SupportV2());
        assertEquals(1020, adaptor.Send2MTU());
        // The characteristic is given in upper case here, and the read still finds it.
        BleResult read = adaptor.Read(SERVICE, VOLUME.toUpperCase());
        assertEquals(BLE_RESULT_READ_DONE, read.result);
        // 50 is the aid's volume before anything is written.
        assertEquals(50, read.data[0]);
        assertEquals(BLE_RESULT_WRITE_DONE, adaptor.Write(SERVICE, VOLUME, new byte[]{70}).result);
        // The write must have reached the aid itself, not just have returned WRITE_DONE.
        assertEquals(70, aid.getVolume());
        // A volume press on the aid comes back as a notification; the delegate queues its raw
        // bytes, and poll waits up to one second for them.
        aid.pressVolume(33);
        assertArrayEquals(new byte[]{33}, (byte[]) seen.poll(1, TimeUnit.SECONDS));
    }

    /** A 512-byte answer comes back in several RECV2 pieces, each frame COBS-coded with its CRC32C. */
    @Test
    public void send2Receive2() throws Exception {
        BleCommunicationAdaptorImpl adaptor = connect();
        // WRITE_DONE only says that the request frame went out; the answer is fetched by Receive2.
        assertEquals(BLE_RESULT_WRITE_DONE, adaptor.Send2(new byte[]{4, 0, 0, 2, 0}).result);
        BleResult answer = adaptor.Receive2();
        assertEquals(BLE_RESULT_READ_DONE, answer.result);
        // The pieces are joined into one result, and only its length and first five bytes are
        // checked.
        assertEquals(513, answer.data.length);
        assertArrayEquals(new byte[]{4, 0, 0, 41, 1}, java.util.Arrays.copyOf(answer.data, 5));
    }

    @Test
    public void disconnect() throws Exception {
        BleCommunicationAdaptorImpl adaptor = connect();
        // After the link is down, a Read fails with ERROR instead of waiting.
        adaptor.Disconnect();
        await(BLE_COMMUNICATION_ADAPTOR_STATE_DISCONNECTED);
        assertEquals(BLE_RESULT_ERROR, adaptor.Read(SERVICE, VOLUME).result);
    }

    @Test
    public void bluetoothOff() throws Exception {
        connect();
        // The adapter is switched off in the shadow, and the state-change broadcast is sent by the
        // test itself. Idling the main looper delivers it, so the adaptor's DISCONNECTED report
        // can then be awaited.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        await(BLE_COMMUNICATION_ADAPTOR_STATE_DISCONNECTED);
    }

    /** Without Bluetooth LE the SDK still starts the manager and asks it to scan; nothing is scanned. */
    @Test
    public void noBluetoothLe() throws Exception {
        // Bluetooth LE is removed as a system feature. The scan call must still return without
        // throwing and register no callback.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        ProductManager.getInstance().beginScanForWirelessDevices(null, "", null, "", false);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void deInitEndsTheScan() {
        // Init makes the manager that the private static field singleton holds, and StartScan on
        // it registers exactly one LE callback.
        BleManagerImpl.Init(RuntimeEnvironment.getApplication());
        ReflectionHelpers.<BleManagerImpl>getStaticField(BleManagerImpl.class, "singleton").StartScan();
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        // Ending the manager while it scans has to take that callback off as well.
        BleManagerImpl.DeInit();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    /** The first event, the adapter's state the manager reports on start, is closed once handled. */
    @Test
    @Config(shadows = ClosedEvent.class)
    public void eventLoopClosesEachEvent() throws Exception {
        // The app's loop takes the ProductManager's events. With ClosedEvent in place, each
        // event's JSON is recorded as the loop closes it.
        SDKEventManager.instance().setProductManager(ProductManager.getInstance());
        SDKEventManager.instance().execute();
        // Waits up to five seconds for the first closed event, the adapter-active report.
        assertEquals("{\"Event\":[{\"IsActive\":1}]}", ClosedEvent.closed.poll(5, TimeUnit.SECONDS));
    }

    /** The stand-in's event, which tells when it is closed. */
    @Implements(value = Event.class, isInAndroidSdk = false)
    public static class ClosedEvent extends ShadowEvent {
        /**
         * Static, because the shadow instance is made by Robolectric; it is filled on the loop's
         * thread and read on the test thread, which a blocking queue allows.
         */
        static final BlockingQueue<String> closed = new LinkedBlockingQueue<>();

        @Implementation
        protected void deInit() {
            // The JSON is recorded at the moment the event is closed, so a poll that finds it
            // shows the close happened.
            closed.add(getData());
        }
    }

    /** The left aid's adaptor, made and connected as the stand-in SDK does, its reports kept in seen. */
    private BleCommunicationAdaptorImpl connect() throws InterruptedException {
        // The adaptor is built on the aid's BluetoothDevice with the application context.
        BleCommunicationAdaptorImpl adaptor = new BleCommunicationAdaptorImpl(RuntimeEnvironment.getApplication(), aid.device, 0, new byte[0]);
        // States and values go into the same queue, so their order against each other is kept.
        adaptor.RegisterDelegate(new BleCommunicationAdaptorDelegate() {
            public void didUpdateState(long module, BleCommunicationAdaptorState newState, String desc) {
                seen.add(newState);
            }

            public void didUpdateValueFor(long module, String service, String characteristic, byte[] value) {
                seen.add(value);
            }
        });
        // Connect returns before the link is up; CONNECTED is awaited from the queue.
        adaptor.Connect();
        await(BLE_COMMUNICATION_ADAPTOR_STATE_CONNECTED);
        return adaptor;
    }

    /**
     * Drops every other report until this state arrives, comparing by identity, so the reported
     * object must be that very constant.
     */
    private void await(BleCommunicationAdaptorState state) throws InterruptedException {
        Object reported;
        do {
            // Each wait is up to ten seconds; a null means nothing arrived, and the test fails
            // naming the state it waited for.
            reported = seen.poll(10, TimeUnit.SECONDS);
            assertNotNull(state + " not reported", reported);
        } while (reported != state);
    }

    /**
     * Skips events that are not scans and scan results of other names, until one matches.
     */
    private static String scanEvent(EventHandler handler, String name) throws Exception {
        while (true) {
            // getEvent runs on its own thread so that a blocking call ends in a TimeoutException
            // after five seconds, which fails the test.
            Event event = Executors.newSingleThreadExecutor().submit(handler::getEvent).get(5, TimeUnit.SECONDS);
            if (event.getType() == EventType.kScanEvent && event.getData().contains(name))
                return event.getData();
        }
    }
}
