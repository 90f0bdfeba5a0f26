package com.garravo.dialer.data.tools;

import android.content.Context;

import com.garravo.dialer.utils.L;

/**
 * Analytics event builder; with no analytics library the event is only logged.
 */
public class MixpanelHelper {

    private final StringBuilder properties = new StringBuilder();

    public static MixpanelHelper with(Context context) {
        return new MixpanelHelper();
    }

    public MixpanelHelper set(String key, String value) {
        properties.append(' ').append(key).append('=').append(value);
        return this;
    }

    public void submit(String event) {
        L.INFO("analytics event " + event + ":" + properties);
    }
}
