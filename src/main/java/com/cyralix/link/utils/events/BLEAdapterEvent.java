package com.cyralix.link.utils.events;

/**
 * The phone's Bluetooth adapter became active (1) or inactive (0).
 */
public class BLEAdapterEvent {
    public int isActive;

    public BLEAdapterEvent(int isActive) {
        this.isActive = isActive;
    }
}
