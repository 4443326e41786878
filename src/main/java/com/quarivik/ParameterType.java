/*
 * Lists parameter value types, each carrying an int code equal to its ordinal, 0 through 6.
 */
package com.quarivik;

public enum ParameterType {

    kUnknownType (0),
    kInteger (1),
    kDouble (2),
    kBoolean (3),
    kIndexedList (4),
    kIndexedTextList (5),
    kByte (6);

    private int value_;

    ParameterType(int value) {
        value_ = value;
    }

}
