/*
 * Plain public-field holder for one event: an int id, a long event_id, a name, a date, duration
 * fields, an alarm time and an active flag, each annotated with its key.
 */
package com.android.objects;

import com.pelvavex.photosuit.bd.c;

public class EventModel {
    @c(a = "id")
    public int id;

    @c(a = "event_id")
    public long event_id;

    @c(a = "event_name")
    public String event_name;

    @c(a = "date")
    public long date;

    @c(a = "duration")
    public long duration;

    @c(a = "in_duration")
    public String in_duration;

    @c(a = "alarm_time")
    public long alarm_time;

    @c(a = "is_active")
    public boolean is_active;

    @Override
    public String toString() {
        // Prints every field in declaration order and wraps the two string fields in single
        // quotes, so a null name prints as event_name='null'.
        return "EventModel{" +
                "id=" + id +
                ", event_id=" + event_id +
                ", event_name='" + event_name + '\'' +
                ", date=" + date +
                ", duration=" + duration +
                ", in_duration='" + in_duration + '\'' +
                ", alarm_time=" + alarm_time +
                ", is_active=" + is_active +
                '}';
    }
}
