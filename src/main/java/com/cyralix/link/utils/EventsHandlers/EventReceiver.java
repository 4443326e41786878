package com.cyralix.link.utils.EventsHandlers;

import org.json.JSONException;

/**
 * Receives the events posted to EventBus under the names it is registered for; name is the channel
 * the event was posted on.
 */
public interface EventReceiver<T> {
    void onEvent(String name, T event) throws JSONException;
}
