/*
 * Holds a display length as one number, one unit and an exact flag. Each builder call sets part of
 * that state and returns the same object, so calls chain, and a later unit call replaces both the
 * earlier value and its unit. none() resets all three to zero exact seconds.
 */
package com.garravo.dialer.data.tools;

/**
 * A call's length for display: a value in one unit (hours, minutes or seconds), exact or
 * "more than". Built fluently, e.g. new Duration().exact().minutes(5).
 */
public class Duration {
    /**
     * Unit codes tested by inHours and inMinutes; a value that is in neither unit is in seconds.
     */
    private static final int SECONDS = 0;
    private static final int MINUTES = 1;
    private static final int HOURS = 2;

    private long duration = 0;
    private boolean exact = true;
    private int unit = SECONDS;

    public Duration none() {
        duration = 0;
        exact = true;
        unit = SECONDS;
        return this;
    }

    public Duration exact() {
        exact = true;
        return this;
    }

    public Duration moreThan() {
        exact = false;
        return this;
    }

    public Duration hours(long hours) {
        duration = hours;
        unit = HOURS;
        return this;
    }

    public Duration minutes(long minutes) {
        duration = minutes;
        unit = MINUTES;
        return this;
    }

    public Duration seconds(long seconds) {
        duration = seconds;
        unit = SECONDS;
        return this;
    }

    public long duration() {
        return duration;
    }

    public boolean isExact() {
        return exact;
    }

    public boolean inHours() {
        return unit == HOURS;
    }

    public boolean inMinutes() {
        return unit == MINUTES;
    }
}
