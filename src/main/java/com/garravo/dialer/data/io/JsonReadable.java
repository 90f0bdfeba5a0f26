/*
 * Contract for reading from a JsonDataReader; it may throw IOException or JSONException.
 */
package com.garravo.dialer.data.io;

import java.io.IOException;

import org.json.JSONException;

public interface JsonReadable
{
    void read( JsonDataReader reader ) throws IOException, JSONException;
}
