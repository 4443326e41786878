package com.cyralix.link.utils.EventsHandlers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Name-keyed publish/subscribe bus. Every receiver registered under a name gets every event posted
 * under it, on the main thread, because receivers touch views while events are posted from the SDK
 * event loop's background thread.
 */
public class EventBus {
    private static final String TAG = EventBus.class.getSimpleName();
    private static final HashMap<String, List<EventReceiver<?>>> receivers = new HashMap<>();

    /**
     * Registering the same receiver twice under one name keeps a single entry.
     */
    public static synchronized <T> void registerReceiver(EventReceiver<T> receiver, String name) {
        List<EventReceiver<?>> list = receivers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            receivers.put(name, list);
        }
        if (!list.contains(receiver))
            list.add(receiver);
    }

    /**
     * Removes the receiver from every name it is registered under.
     */
    public static synchronized void unregisterReceiver(EventReceiver<?> receiver) {
        for (List<EventReceiver<?>> list : receivers.values())
            list.remove(receiver);
    }

    /**
     * Delivers at once on the main thread; from any other thread the delivery is posted to it.
     */
    public static void postEvent(final String name, final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(name, event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(name, event);
                }
            });
        }
    }

    /**
     * Works on a copy of the list, so a receiver may unregister while an event is delivered.
     */
    @SuppressWarnings("unchecked")
    private static void deliver(String name, Object event) {
        List<EventReceiver<?>> copy;
        synchronized (EventBus.class) {
            List<EventReceiver<?>> list = receivers.get(name);
            if (list == null)
                return;
            copy = new ArrayList<>(list);
        }
        for (EventReceiver<?> receiver : copy) {
            try {
                ((EventReceiver<Object>) receiver).onEvent(name, event);
            } catch (JSONException e) {
                Log.e(TAG, "onEvent " + name + ": " + e.getMessage());
            }
        }
    }
}
