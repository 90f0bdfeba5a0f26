/*
 * A linked list of Jsonable items that encodes as a JSON array named by getName, each item encoded
 * and put into it in list order; an empty list gives [].
 */
package com.garravo.dialer.data.json;

import java.util.LinkedList;

import org.json.JSONException;

public abstract class JsonList<T extends Jsonable>
	extends LinkedList<T>
  implements Jsonable
{

	@Override
  public JsonData encode() throws JSONException
	{
		JsonData json = JsonData.newJsonArray(getName());
		for ( T t : this ) {
			JsonEncoder.encode(json, t);
		}
		return json;
	}

	public abstract String getName();
}
