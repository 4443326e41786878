/*
 * Stand-in for the pair of hearing aids the app is made for: the left aid "Cyralix-L" at
 * AA:BB:CC:DD:EE:01 (side code 01) and the right aid "Cyralix-R" at AA:BB:CC:DD:EE:02 (side code 00;
 * codes that differ in bit 0 alone mark the two aids of one pair),
 * both programmed with the app's library cyralix.library, product 0. While not linked they advertise twice a second to
 * every LE scan callback registered with the Bluetooth adapter. Tests and the start reach them here.
 * As on a phone, where the air is slower than a frame, an exchange that the app begins on another thread
 * than its main one while a screen it has just started is not yet laid out is answered after that layout.
 */
package standin;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class Aids {
    private static Aid left, right;
    /** The aids' own thread: advertising and answers. */
    private static ScheduledExecutorService air;
    /** A screen the app has just started is not yet laid out. */
    private static boolean screenStarting;

    public static Aid left() {
        Sdk.setUp();
        return left;
    }

    public static Aid right() {
        Sdk.setUp();
        return right;
    }

    /** The aid with this address, or null. */
    static Aid at(String mac) {
        return left != null && left.mac.equals(mac) ? left : right != null && right.mac.equals(mac) ? right : null;
    }

    /** The start tells when the app starts a screen (true) and when it has laid it out (false). */
    public static synchronized void screenStarting(boolean starting) {
        screenStarting = starting;
        Aids.class.notifyAll();
    }

    /** Called before each exchange with an aid: one begun off the main thread waits for the new screen's layout. */
    static synchronized void exchange() {
        while (screenStarting && !Looper.getMainLooper().isCurrentThread()) {
            try {
                Aids.class.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    static void setUp() {
        Lib lib;
        try {
            lib = Lib.load(Lib.NAME);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        air = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "standin-aids");
            t.setDaemon(true);
            return t;
        });
        left = new Aid("AA:BB:CC:DD:EE:01", "Cyralix-L", 1, -50, lib, air);
        right = new Aid("AA:BB:CC:DD:EE:02", "Cyralix-R", 0, -55, lib, air);
        air.scheduleWithFixedDelay(Aids::advertise, 200, 500, TimeUnit.MILLISECONDS);
    }

    static void tearDown() {
        air.shutdownNow();
        left = right = null;
    }

    private static void advertise() {
        for (Aid aid : new Aid[]{left, right}) {
            if (aid == null || aid.linked() || !aid.isOn())
                continue;
            for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()))
                callback.onLeScan(aid.device, aid.rssi, aid.advertisement());
        }
    }
}
