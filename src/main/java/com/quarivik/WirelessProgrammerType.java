/*
 * Lists wireless programmer types, with int codes 0 to 2 equal to their ordinals.
 */
package com.quarivik;

public enum WirelessProgrammerType {

    kPlatformDefault (0),
    kNoahlinkWireless (1),
    kRSL10 (2);

    private int value_;

    WirelessProgrammerType(int value) {
        value_ = value;
    }

}
