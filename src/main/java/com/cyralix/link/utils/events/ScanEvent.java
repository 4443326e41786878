package com.cyralix.link.utils.events;

/**
 * One scan result; data is the SDK event JSON as it arrived.
 */
public class ScanEvent {
    public String data;

    public ScanEvent(String data) {
        this.data = data;
    }
}
