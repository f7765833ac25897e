/*
 * Parses one schedule entry of the form [start seconds, end seconds, name] into millisecond times,
 * the name, and H:mm strings. A null entry or one with fewer than three items leaves every field
 * at its default, so the times stay 0 and the strings stay null.
 */
package tv.bririlio.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Класс информации о телепрограме
 */
public class Program {

    long timeStart; // Время начала

    long timeEnd; // Время конца

    String name; // Название програмы

    String startTimeString;

    String endTimeString;

    public void setData(List<Object> entry) {
        if (entry != null) {
            if (entry.size() >= 3) {
                // Seconds are multiplied by 1000 for Date. The first two items must be Numbers and
                // the third a String, or the casts throw.
                timeStart = ((Number) entry.get(0)).longValue() * 1000;
                timeEnd = ((Number) entry.get(1)).longValue() * 1000;
                name = (String) entry.get(2);
                // Formatted in the device's default time zone. For example, 1800 seconds in UTC
                // gives "0:30".
                startTimeString = new SimpleDateFormat("H:mm", Locale.US).format(new Date(timeStart));
                endTimeString = new SimpleDateFormat("H:mm", Locale.US).format(new Date(timeEnd));
            }
        }
    }

    public long getTimeStart() {
        return timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public String getName() {
        return name;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public String getEndTimeString() {
        return endTimeString;
    }
}
