package com.cyralix.link.utils.events;

/**
 * Battery level of one aid, in percent.
 */
public class BatteryChangeEvent extends DeviceSpecificEvent {
    public int level;

    public BatteryChangeEvent(String address, int level) {
        super(address);
        this.level = level;
    }
}
