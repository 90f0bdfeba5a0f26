/*
 * Wraps either a named JSONObject, a named JSONArray or an unnamed object to merge, picked by the
 * factory method, and forwards every call to that wrapper. Nesting goes by double dispatch:
 * parent.put(child) calls child.putIntoObject or child.putIntoArray with the parent's own
 * container, so the child decides how it lands. A named object or array is stored under its name
 * in an object parent and appended whole to an array parent; a merged object copies its keys into
 * an object parent, or its values into an array parent. toString gives the wrapped JSON text
 * without the name.
 */
package com.garravo.dialer.data.json;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonData implements JsonDataWrapper
{
  private JsonDataWrapper wrapper;

  /**
   * Private, so each instance comes from a factory method, which always supplies a new wrapper.
   */
  private JsonData( JsonDataWrapper wrapper )
  {
    this.wrapper = wrapper;
  }

  public static JsonData newJsonObject( String entityName )
  {
    return new JsonData( new JsonObjectWrapper( entityName ) );
  }

  public static JsonData newJsonObject( String entityName, JSONObject obj )
  {
    return new JsonData( new JsonObjectWrapper( entityName, obj ) );
  }

  public static JsonData newJsonArray( String entityName )
  {
    return new JsonData( new JsonArrayWrapper( entityName ) );
  }

  public static JsonData newJsonArray( String entityName, JSONArray arr )
  {
    return new JsonData( new JsonArrayWrapper( entityName, arr ) );
  }

  /**
   * The merged form has no name and takes no children; its use is to be put into a parent, which
   * then receives its keys.
   */
  public static JsonData newJsonMergedObject( JSONObject obj )
  {
    return new JsonData( new JsonObjectMergeWrapper( obj ) );
  }

  @Override
  public String getName()
  {
    return wrapper.getName();
  }

  @Override
  public String toString()
  {
    return wrapper.toString();
  }

  @Override
  public JSONObject asObject() throws ClassCastException
  {
    return wrapper.asObject();
  }

  @Override
  public JSONArray asArray() throws ClassCastException
  {
    return wrapper.asArray();
  }

  @Override
  public void put( JsonData holder ) throws JSONException
  {
    wrapper.put(holder);
  }

  @Override
  public void putIntoObject( JSONObject obj ) throws JSONException
  {
    wrapper.putIntoObject(obj);
  }

  @Override
  public void putIntoArray( JSONArray arr ) throws JSONException
  {
    wrapper.putIntoArray(arr);
  }

  /**
   * Example: merging {"a":1,"b":2} into an object parent adds keys a and b next to the parent's
   * own; into an array parent it appends 1 and 2 in the order keys() yields.
   */
  private static class JsonObjectMergeWrapper implements JsonDataWrapper
  {
    private JSONObject object;

    public JsonObjectMergeWrapper( JSONObject obj )
    {
      this.object = obj;
    }
 
    @Override
    public JSONObject asObject() throws ClassCastException
    {
      return object;
    }

    @Override
    public JSONArray asArray() throws ClassCastException
    {
      throw new ClassCastException("not a JSON array but object");
    }

    @Override
    public String getName()
    {
      return null;
    }

    @Override
    public void put( JsonData holder ) throws JSONException
    {
      throw new JSONException("cannot add new data to JSON mergeable object");
    }

    @Override
    public void putIntoObject( JSONObject obj ) throws JSONException
    {
      for ( Iterator<String> iter = object.keys() ; iter.hasNext() ; ) {
        String key = iter.next();
        // JSONObject.put replaces any existing value under the same key, so the merged value wins
        // over the parent's.
        obj.put( key, object.get(key));
      }
    }

    @Override
    public void putIntoArray( JSONArray arr ) throws JSONException
    {
      for ( Iterator<String> iter = object.keys() ; iter.hasNext() ; ) {
        String key = iter.next();
        // Keys are dropped here; only the values are appended.
        arr.put( object.get(key) );
      }
    }

    public String toString()
    {
      return this.object.toString();
    }
  }

  /**
   * A named JSONObject; the name is used only when this is put into an object parent.
   */
  private static class JsonObjectWrapper implements JsonDataWrapper
  {
    private String name;
    private JSONObject object;

    public JsonObjectWrapper( String name )
    {
      this.name = name;
      this.object = new JSONObject();
    }

    public JsonObjectWrapper( String name, JSONObject obj )
    {
      this.name = name;
      this.object = obj;
    }

    @Override
    public JSONObject asObject() throws ClassCastException
    {
      return object;
    }

    @Override
    public JSONArray asArray() throws ClassCastException
    {
      throw new ClassCastException("not a JSON array but object");
    }

    @Override
    public String getName()
    {
      return this.name;
    }

    @Override
    public void put( JsonData holder ) throws JSONException
    {
      // Double dispatch: the child picks how it goes into this object, as one keyed entry or as
      // merged keys.
      holder.putIntoObject(object);
    }

    @Override
    public void putIntoObject( JSONObject obj ) throws JSONException
    {
      // The name becomes the key in the parent, e.g. name "items" gives {"items":{...}}.
      obj.put(getName(), this.object);
    }

    @Override
    public void putIntoArray( JSONArray arr ) throws JSONException
    {
      // In an array the name is dropped and the object is appended as one element.
      arr.put(object);
    }

    public String toString()
    {
      return this.object.toString();
    }
  }

  /**
   * A named JSONArray, the mirror of the object wrapper; here asObject is the accessor that
   * throws.
   */
  private static class JsonArrayWrapper implements JsonDataWrapper
  {
    private String  name;
    private JSONArray array;

    public JsonArrayWrapper( String name )
    {
      this.name = name;
      this.array = new JSONArray();
    }

    public JsonArrayWrapper( String name, JSONArray arr )
    {
      this.name = name;
      this.array = arr;
    }

    @Override
    public JSONObject asObject() throws ClassCastException
    {
      throw new ClassCastException("not a JSON object but array");
    }

    @Override
    public JSONArray asArray() throws ClassCastException
    {
      return array;
    }

    @Override
    public String getName()
    {
      return this.name;
    }

    @Override
    public void put( JsonData holder ) throws JSONException
    {
      // Children land in the array: named objects and arrays as single elements, merged objects as
      // their values.
      holder.putIntoArray(array);
    }

    @Override
    public void putIntoObject( JSONObject obj ) throws JSONException
    {
      // E.g. name "list" gives {"list":[...]} in the parent.
      obj.put(getName(), array);
    }

    @Override
    public void putIntoArray( JSONArray arr ) throws JSONException
    {
      // Appends the whole array as one nested element, not its items one by one.
      arr.put(this.array);
    }
 
    public String toString()
    {
        return this.array.toString();
    }
  }
}
