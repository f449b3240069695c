/*
 * Plain public-field holder for a duration, a string in_duration, an alarm time and an int type,
 * plus a selection flag.
 */
package com.android.objects;

import com.pelvavex.photosuit.bd.c;

public class DurationModel {

    @c(a = "duration")
   public long duration;

    @c(a = "in_duration")
   public String in_duration;

    @c(a = "alarm_time")
   public long alarm_time;

    @c(a = "type")
   public int type;

    /**
     * The only field with no key annotation; toString prints it but leaves out type.
     */
    public boolean selection;

    @Override
    public String toString() {
        return "DurationModel{" +
                "duration=" + duration +
                ", in_duration='" + in_duration + '\'' +
                ", alarm_time=" + alarm_time +
                ", selection=" + selection +
                '}';
    }
}
