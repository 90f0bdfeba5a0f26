/*
 * Turns a Jsonable into JsonData, or encodes it and puts it into a given parent, which is
 * returned.
 */
package com.garravo.dialer.data.json;

import org.json.JSONException;

public final class JsonEncoder
{

	public static JsonData encode( Jsonable c ) throws JSONException
  {
    return c.encode();
  }

  public static JsonData encode( JsonData parent, Jsonable c )
    throws JSONException
  {
    parent.put( c.encode() );
    return parent;
  }
}
