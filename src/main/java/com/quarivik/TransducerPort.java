/*
 * Lists transducer ports, with int codes 0 to 5 equal to their ordinals.
 */
package com.quarivik;

public enum TransducerPort {

    kUnknownTransducer (0),
    kMicrophone1 (1),
    kMicrophone2 (2),
    kTelecoil (3),
    kDAI (4),
    kReceiver1 (5);

    private int value_;

    TransducerPort(int value) {
        value_ = value;
    }

}
