/*
 * Contract for writing to a JsonDataWriter; it may throw IOException or JSONException.
 */
package com.garravo.dialer.data.io;

import java.io.IOException;

import org.json.JSONException;

public interface JsonWritable
{
    void write( JsonDataWriter writer ) throws IOException, JSONException;
}
