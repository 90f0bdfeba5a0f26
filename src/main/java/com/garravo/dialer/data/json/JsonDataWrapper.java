/*
 * Package-private contract behind JsonData: accessors for the name and container, and the three
 * put methods through which a parent and a child nest by double dispatch.
 */
package com.garravo.dialer.data.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

interface JsonDataWrapper
{
  public String getName();
  public JSONObject asObject() throws ClassCastException;
  public JSONArray asArray() throws ClassCastException;

  public void put( JsonData holder ) throws JSONException;
  public void putIntoObject( JSONObject obj ) throws JSONException;
  public void putIntoArray( JSONArray arr ) throws JSONException;
}
