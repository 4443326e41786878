/*
 * Lists transducer model kinds, each with an int code from 0 to 5 that matches its ordinal.
 */
package com.quarivik;

public enum TransducerModelType {

    kUnknownModelType (0),
    kMicrophoneSensitivityModel (1),
    kTelecoilSensitivityModel (2),
    kDAISensitivityModel (3),
    kReceiverSensitivityModel (4),
    kReceiverSaturationModel (5);

    private int value_;

    TransducerModelType(int value) {
        value_ = value;
    }

}
