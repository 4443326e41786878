package com.cyralix.link.utils.events;

/**
 * Connection state of one aid: 0 disconnecting, 1 disconnected, 2 connecting, 3 connected, 4 error.
 */
public class ConnectionStateChangeEvent extends DeviceSpecificEvent {
    public int connectionStatus;

    public ConnectionStateChangeEvent(String address, int connectionStatus) {
        super(address);
        this.connectionStatus = connectionStatus;
    }
}
