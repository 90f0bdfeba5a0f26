/*
 * Parses a JSON string into a named JsonData, choosing object or array by the first non-blank
 * character; null or any other leading character raises JSONException.
 */
package com.garravo.dialer.data.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonDecoder
{
  public static JsonData decode( String name, String s )
    throws JSONException
  {
    if ( s == null ) {
      throw new JSONException( "null JSON string" );
    }
    s = s.trim();
    if ( s.startsWith("{") ) {
      // Only the first value is read by the tokener, so any text after the closing brace is not
      // examined.
      JSONObject obj = (JSONObject)new JSONTokener(s).nextValue();
      return JsonData.newJsonObject( name, obj );
    }
    else if ( s.startsWith("[") ) {
      JSONArray arr = (JSONArray) new JSONTokener(s).nextValue();
      return JsonData.newJsonArray( name, arr );
    }
    else {
      throw new JSONException( "invalid JSON string format while parsing " + name + ": " + s );
    }
  }
}
