/*
 * Holds one row of program use time: the program type and name, plus hour, minute and percent as
 * strings. Lombok @Data supplies the accessors, and toString gives a brace-wrapped form for
 * logging.
 */
package com.cyralix.link.home.analytics;

import lombok.Data;

@Data
public class UseTime {
    private int type;
    private String programName;
    private String hour;
    private String minute;
    private String percent;

    @Override
    public String toString() {
        return "{" +
                "type:" + type +
                ", programName:" + programName +
                ", hour:" + hour +
                ", minute:" + minute +
                ", percent:" + percent +
                '}';
    }
}
