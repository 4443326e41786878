package com.cyralix.link.utils.events;

/**
 * Current memory of one aid, as the app's 0-based memory index 0 to 7.
 */
public class MemoryChangeEvent extends DeviceSpecificEvent {
    public byte currentMemory;

    public MemoryChangeEvent(String address, byte currentMemory) {
        super(address);
        this.currentMemory = currentMemory;
    }
}
