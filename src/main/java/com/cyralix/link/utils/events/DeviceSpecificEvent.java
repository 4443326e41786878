package com.cyralix.link.utils.events;

/**
 * Base of the events that concern one hearing aid; address is its Bluetooth MAC ("DeviceID").
 */
public class DeviceSpecificEvent {
    public String address;

    public DeviceSpecificEvent(String address) {
        this.address = address;
    }
}
