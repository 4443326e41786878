/*
 * Stand-in for the vendor's native hearing-aid SDK (com.quarivik, library SDJava), which can't be had:
 * the state its Robolectric shadows share. Its event queue is what EventHandler.getEvent hands out; its
 * handles are those BleBridge's natives hand out. The state belongs to one application: Robolectric
 * keeps statics between tests, so setUp starts afresh (event queue, handles, BLE manager, aids) when
 * the application differs from the one it was set up for.
 */
package standin;

import android.app.Application;

import ca.soldator.androidble.BleCommunicationAdaptorImpl;
import ca.soldator.androidble.BleManagerDelegateImpl;
import ca.soldator.androidble.BleManagerImpl;

import com.quarivik.Event;
import com.quarivik.EventType;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;

public class Sdk {
    static volatile BlockingQueue<Event> events = new LinkedBlockingQueue<>();
    /** Objects behind the handles BleBridge's natives gave out. */
    static final Map<Long, Object> refs = new ConcurrentHashMap<>();
    private static final AtomicLong nextRef = new AtomicLong(1);
    private static Application application;
    private static boolean bleStarted;

    /** Queues an event of the given type with its JSON text for the app's event loop. */
    public static void post(EventType type, String json) {
        Event event = Shadow.newInstanceOf(Event.class);
        ShadowEvent shadow = Shadow.extract(event);
        shadow.type = type;
        shadow.data = json;
        events.add(event);
    }

    /** Queues {"Event":[{"DeviceID":mac},{key:value}]}. */
    static void post(EventType type, String mac, String key, int value) {
        post(type, "{\"Event\":[{\"DeviceID\":\"" + mac + "\"},{\"" + key + "\":" + value + "}]}");
    }

    static long ref(Object o) {
        long ref = nextRef.getAndIncrement();
        refs.put(ref, o);
        return ref;
    }

    /**
     * Starts afresh for a new application. The old event queue gets an event without a type, which
     * ends the app's old event loop (ShadowEventHandler), so its thread is free again. The old BLE
     * manager is not ended with BleManagerImpl.DeInit: its receiver went with the old application
     * (unregistering it throws); startBle's Init replaces it.
     */
    static synchronized void setUp() {
        Application now = RuntimeEnvironment.getApplication();
        if (now == application)
            return;
        if (application != null) {
            Aids.tearDown();
            if (bleStarted) // its scan callback stays with the adapter, which outlives the application
                ((BleManagerImpl) refs.get(BleManagerImpl.GetInstance())).StopScan();
            events.add(Shadow.newInstanceOf(Event.class));
        }
        application = now;
        bleStarted = false;
        events = new LinkedBlockingQueue<>();
        refs.clear();
        ReflectionHelpers.setStaticField(BleCommunicationAdaptorImpl.class, "mConnectSemaphore", new Semaphore(1));
        Aids.setUp();
    }

    /** What ProductManager.getInstance does first: the BLE manager on the application, with a delegate. */
    static synchronized void startBle() {
        setUp();
        if (bleStarted)
            return;
        BleManagerImpl.Init(application);
        ((BleManagerImpl) refs.get(BleManagerImpl.GetInstance())).RegisterDelegate(new BleManagerDelegateImpl(0, 0, 0, 0));
        bleStarted = true;
    }
}
