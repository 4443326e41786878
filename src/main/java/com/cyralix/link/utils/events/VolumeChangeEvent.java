package com.cyralix.link.utils.events;

/**
 * Volume of one aid as reported by the device, 0 to 100.
 */
public class VolumeChangeEvent extends DeviceSpecificEvent {
    public byte volume;

    public VolumeChangeEvent(String address, byte volume) {
        super(address);
        this.volume = volume;
    }
}
