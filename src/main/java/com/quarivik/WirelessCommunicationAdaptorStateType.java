/*
 * Lists wireless adaptor connection states, each with an int code from 0 to 4 matching its
 * ordinal.
 */
package com.quarivik;

public enum WirelessCommunicationAdaptorStateType {

    kDisconnecting (0),
    kDisconnected (1),
    kConnecting (2),
    kConnected (3),
    kErrorState (4);

    private int value_;

    WirelessCommunicationAdaptorStateType(int value) {
        value_ = value;
    }

}
