/*
 * Stand-in for one hearing aid on the air: it advertises, accepts a GATT connection with the services
 * and characteristics BleCommunicationAdaptorImpl needs, and keeps its own state (volume, current
 * memory, battery, mute, memories, system memory, manufacturer data, data log), which the stand-in
 * SDK reads and writes over GATT: volume, memory, memory count and battery as characteristics, the
 * rest as requests framed by BleCommunicationAdaptorImpl.Send2 (COBS and CRC32C) and answered the
 * same way on RECV2, from the aid's own thread. Requests, all defined by the stand-in:
 *   DETECT                      -> DETECT libraryId(4) productId(1) firmware(UTF-8)
 *   READ space                  -> READ space value(4)...
 *   WRITE space value(4)...     -> WRITE
 *   MDA offset(2) length(2)     -> MDA bytes
 *   MUTE on(1)                  -> MUTE
 *   LOG                         -> LOG time(4) x 8, the long-term log: periods spent in memories 0..7
 *   TONE name(UTF-8)            -> TONE, the aid plays that acoustic indicator
 * (space = ParameterSpace ordinal; numbers big-endian). Tests press its buttons (pressVolume,
 * pressMemory) and set its battery; each change is notified over GATT as the real aid would.
 */
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import ca.soldator.util.COBS;
import ca.soldator.util.CRC32C;

import com.quarivik.ParameterSpace;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
import static org.robolectric.Shadows.shadowOf;

public class Aid {
    public static final UUID SERVICE = uuid("a001"), VOLUME = uuid("a002"), MEMORY = uuid("a003"),
            EVENT = uuid("a004"), MEMORY_INFO = uuid("a005"), RECV = uuid("a006"), SEND = uuid("a007"),
            AUXATT = uuid("a008"), MICATT = uuid("a009"), SEND2 = uuid("a00a"), RECV2 = uuid("a00b"),
            BATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"),
            BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final byte DETECT = 1, READ = 2, WRITE = 3, MDA = 4, MUTE = 5, LOG = 6, TONE = 7;
    static final String FIRMWARE = "1.0.3";
    static final int PRODUCT_NUMBER = 110483;

    public final String mac;
    public final BluetoothDevice device;
    final byte side;
    final int rssi;
    private final Lib lib;
    private final ScheduledExecutorService air;
    private int volume = 50, memory, battery = 90;
    private boolean muted;
    private String tone;
    /** Switched off, it neither advertises nor answers a connection. */
    private volatile boolean on = true;
    /** Memories 0..n-1, then the system memory. */
    private final int[][] spaces;
    private final byte[] mda = new byte[512];
    private final int[] log = new int[8];
    private volatile BluetoothGatt gatt;
    private final Map<UUID, BluetoothGattCharacteristic> chars = new ConcurrentHashMap<>();
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();

    Aid(String mac, String name, int side, int rssi, Lib lib, ScheduledExecutorService air) {
        this.mac = mac;
        this.side = (byte) side;
        this.rssi = rssi;
        this.lib = lib;
        this.air = air;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        Lib.Product product = lib.products.get(0);
        spaces = new int[product.memories + 1][];
        for (int i = 0; i < spaces.length; i++)
            spaces[i] = defaults(i < product.memories ? product.memory : product.system);
        ByteBuffer.wrap(mda).put(new byte[]{0, 0, 41, 1, 29, 1, 1}).putInt(PRODUCT_NUMBER)
                .put(Arrays.copyOf("CX-HA01".getBytes(), 16)).put(new byte[]{this.side, 2, 0, 0, 0, 0})
                .put(new byte[]{8, 2, 1, 1, 0x3f, 0x3f, 0x40, 0});
    }

    private static UUID uuid(String id) {
        return UUID.fromString("4f85" + id + "-8262-11e5-84a0-0002a5d5c51b");
    }

    private static int[] defaults(List<Lib.Param> params) {
        int[] values = new int[params.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = params.get(i).value;
        return values;
    }

    /** 06 FF 62 03 side checksum flag: manufacturer data with the maker's company id 0x0362. */
    byte[] advertisement() {
        int sum = 0x62 + 0x03 + side;
        return new byte[]{6, (byte) 0xff, 0x62, 0x03, side, (byte) ((255 - sum) & 0xff), 1};
    }

    /** Linked while its current GATT connection is up and Bluetooth is on. */
    boolean linked() {
        BluetoothGatt g = gatt;
        return g != null && shadowOf(g).isConnected() && !shadowOf(g).isClosed()
                && BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /** A new connection: its GATT database, then the link comes up from the aid's side. */
    private void accept(BluetoothGatt g) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int rw = PROPERTY_READ | PROPERTY_WRITE;
        add(service, VOLUME, rw | PROPERTY_NOTIFY);
        add(service, MEMORY, rw | PROPERTY_NOTIFY);
        add(service, EVENT, PROPERTY_READ | PROPERTY_NOTIFY);
        add(service, MEMORY_INFO, PROPERTY_READ);
        add(service, RECV, PROPERTY_READ);
        add(service, SEND, PROPERTY_WRITE);
        add(service, AUXATT, rw);
        add(service, MICATT, rw);
        add(service, SEND2, PROPERTY_WRITE_NO_RESPONSE);
        add(service, RECV2, PROPERTY_NOTIFY);
        BluetoothGattService battery = new BluetoothGattService(BATTERY, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        add(battery, BATTERY_LEVEL, PROPERTY_READ | PROPERTY_NOTIFY);
        shadowOf(g).addDiscoverableService(service);
        shadowOf(g).addDiscoverableService(battery);
        gatt = g;
        synchronized (frame) {
            frame.reset();
        }
        new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            if (on)
                shadowOf(g).notifyConnection(mac);
            else // no answer: Android gives up with status 133
                shadowOf(g).getGattCallback().onConnectionStateChange(g, 133, BluetoothGatt.STATE_DISCONNECTED);
        }).start();
    }

    private void add(BluetoothGattService service, UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.setValue(new byte[]{0});
        if ((properties & PROPERTY_NOTIFY) != 0)
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        chars.put(uuid, c);
    }

    /** A read of one of its characteristics: the value comes from its state. */
    synchronized void read(BluetoothGattCharacteristic c) {
        UUID u = c.getUuid();
        if (u.equals(VOLUME))
            c.setValue(new byte[]{(byte) volume});
        else if (u.equals(MEMORY))
            c.setValue(new byte[]{(byte) memory});
        else if (u.equals(MEMORY_INFO))
            c.setValue(new byte[]{(byte) (spaces.length - 1)});
        else if (u.equals(BATTERY_LEVEL))
            c.setValue(new byte[]{(byte) battery});
    }

    /** A write to one of its characteristics. SEND2 bytes collect into zero-delimited frames. */
    void written(UUID u, byte[] value) {
        synchronized (this) {
            if (u.equals(VOLUME))
                volume = value[0] & 0xff;
            else if (u.equals(MEMORY))
                memory = value[0] & 0xff;
        }
        if (!u.equals(SEND2))
            return;
        synchronized (frame) {
            for (byte b : value) {
                if (b != 0) {
                    frame.write(b);
                } else if (frame.size() > 0) {
                    byte[] data = COBS.decode(frame.toByteArray());
                    frame.reset();
                    if (data != null && CRC32C.verify(data)) {
                        byte[] answer = answer(Arrays.copyOf(data, data.length - 4));
                        air.execute(() -> send(answer));
                    }
                }
            }
        }
    }

    private synchronized byte[] answer(byte[] request) {
        ByteBuffer in = ByteBuffer.wrap(request, 1, request.length - 1);
        ByteBuffer out = ByteBuffer.allocate(1020).put(request[0]);
        switch (request[0]) {
            case DETECT:
                out.putInt(lib.id).put((byte) 0).put(FIRMWARE.getBytes());
                break;
            case READ:
                out.put(request[1]);
                for (int v : spaces[slot(in.get())])
                    out.putInt(v);
                break;
            case WRITE:
                int slot = slot(in.get());
                int[] values = new int[in.remaining() / 4];
                for (int i = 0; i < values.length; i++)
                    values[i] = in.getInt();
                spaces[slot] = values;
                break;
            case MDA:
                int offset = in.getShort() & 0xffff;
                out.put(mda, offset, in.getShort() & 0xffff);
                break;
            case MUTE:
                muted = in.get() != 0;
                break;
            case LOG:
                for (int t : log)
                    out.putInt(t);
                break;
            case TONE:
                tone = new String(request, 1, request.length - 1);
                break;
        }
        return Arrays.copyOf(out.array(), out.position());
    }

    /** Active memory: the current one; system memories: the one system memory. */
    private int slot(byte space) {
        if (space == ParameterSpace.kActiveMemory.ordinal())
            return memory;
        if (space == ParameterSpace.kSystemNvmMemory.ordinal() || space == ParameterSpace.kSystemActiveMemory.ordinal())
            return spaces.length - 1;
        return space - ParameterSpace.kNvmMemory0.ordinal();
    }

    /** An answer: 00 COBS(answer + CRC32C) 00, notified on RECV2 in pieces of the MTU's payload. */
    private void send(byte[] answer) {
        byte[] body = COBS.encode(CRC32C.concat(answer, CRC32C.crc32c_bytes(answer)));
        byte[] all = new byte[body.length + 2];
        System.arraycopy(body, 0, all, 1, body.length);
        for (int i = 0; i < all.length; i += 244)
            notify(RECV2, Arrays.copyOfRange(all, i, Math.min(all.length, i + 244)));
    }

    /** A notification to the connected phone, if linked. */
    private void notify(UUID uuid, byte[] value) {
        BluetoothGatt g = gatt;
        if (!linked())
            return;
        BluetoothGattCharacteristic c = chars.get(uuid);
        c.setValue(value);
        shadowOf(g).getGattCallback().onCharacteristicChanged(g, c);
    }

    // What the wearer and the tests can do, and what they can see.

    /** Its power switch. Switched off, it drops its link: the phone sees a supervision timeout (8). */
    public void switchOn(boolean on) {
        this.on = on;
        BluetoothGatt g = gatt;
        if (!on && linked())
            air.execute(() -> shadowOf(g).getGattCallback().onConnectionStateChange(g, 8, BluetoothGatt.STATE_DISCONNECTED));
    }

    boolean isOn() {
        return on;
    }

    /** The link drops, as when the aid goes out of the phone's reach. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(mac);
    }

    /** The wearer turns the volume (0..100) on the aid. */
    public void pressVolume(int volume) {
        synchronized (this) {
            this.volume = volume;
        }
        notify(VOLUME, new byte[]{(byte) volume});
    }

    /** The wearer switches the aid to memory 0..7. */
    public void pressMemory(int memory) {
        synchronized (this) {
            this.memory = memory;
        }
        notify(MEMORY, new byte[]{(byte) memory});
    }

    public void setBattery(int percent) {
        synchronized (this) {
            battery = percent;
        }
        notify(BATTERY_LEVEL, new byte[]{(byte) percent});
    }

    /** The aid is worn for this many data-log periods in its current memory. */
    public synchronized void wear(int periods) {
        log[memory] += periods;
    }

    public synchronized int getVolume() {
        return volume;
    }

    public synchronized int getMemory() {
        return memory;
    }

    public synchronized int getBattery() {
        return battery;
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    /** The acoustic indicator it played last, or null. */
    public synchronized String getTone() {
        return tone;
    }

    /** The value of a parameter in one of its memories, by id. */
    public synchronized int parameter(ParameterSpace space, String id) {
        Lib.Product product = lib.products.get(0);
        int slot = slot((byte) space.ordinal());
        List<Lib.Param> params = slot < product.memories ? product.memory : product.system;
        for (int i = 0; i < params.size(); i++)
            if (params.get(i).id.equals(id))
                return spaces[slot][i];
        throw new IllegalArgumentException(id);
    }
}
