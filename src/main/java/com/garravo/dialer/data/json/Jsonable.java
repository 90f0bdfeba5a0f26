/*
 * Contract for types that turn themselves into JsonData, as JsonList and JsonEncoder use.
 */
package com.garravo.dialer.data.json;

import org.json.JSONException;

public interface Jsonable
{
  public JsonData encode() throws JSONException;
}
