/*
 * Wraps a millisecond epoch time and measures its age against the current clock in whole units.
 * Each unit is derived by integer division from the next finer one. The class also compares
 * calendar days in the default time zone and encodes the raw value as JSON.
 */
package com.garravo.dialer.data.tools;

import android.text.format.DateFormat;

import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.Jsonable;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimeStamp implements Jsonable {
    /**
     * Milliseconds since the epoch, the same scale as System.currentTimeMillis.
     */
    public final long timestamp;
    
    public TimeStamp() {
        this.timestamp = System.currentTimeMillis();
    }
    
    public TimeStamp(
        long timestamp) {
        this.timestamp = timestamp;
    }
    
    public static Calendar getCalendarFor(
        long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        return cal;
    }
    
    /**
     * Division truncates toward zero, so 13 days ago gives 1 week. Future times give zero or
     * negative counts.
     */
    public long weeksFromNow() {
        return daysFromNow() / 7;
    }
    
    public long daysFromNow() {
        return hoursFromNow() / 24;
    }
    
    public long hoursFromNow() {
        return minutesFromNow() / 60;
    }
    
    public long minutesFromNow() {
        return secondsFromNow() / 60;
    }
    
    public long secondsFromNow() {
        // For example, a timestamp 90,500 ms in the past gives 90 seconds, 1 minute and 0 hours.
        return (System.currentTimeMillis() - timestamp) / 1000;
    }
    
    public boolean isInFuture() {
        // Because of truncation, a time less than one second ahead gives 0 and does not count as
        // future.
        return secondsFromNow() < 0;
    }
    
    /**
     * Compares year, month and day of month in the default time zone, so the time of day is
     * ignored.
     */
    public boolean isSameDate(TimeStamp other) {
        Calendar thisCal = toCalendar();
        Calendar otherCal = other.toCalendar();
        
        return ((thisCal.get(Calendar.YEAR)) == (otherCal.get(Calendar.YEAR)) &&
            (thisCal.get(Calendar.MONTH)) == (otherCal.get(Calendar.MONTH)) &&
                (thisCal.get(Calendar.DAY_OF_MONTH)) == (otherCal.get(Calendar.DAY_OF_MONTH))
            );
    }
    
    public String toString(
        String frmt) {
        return DateFormat.format(frmt, toCalendar()).toString();
    }
    
    public Calendar toCalendar() {
        return getCalendarFor(timestamp);
    }
    
    @Override
    public JsonData encode() throws JSONException{
        JSONObject json = new JSONObject();
        
        // "timestamp" is the only key written.
        json.put("timestamp", timestamp);
        
        return JsonData.newJsonMergedObject(json);
    }
}
