/*
 * Static helpers over org.json: parse text to an object or array, read typed values with a
 * fallback for missing or null keys, and load or store JsonData files. loadFile reads the whole
 * file, decodes it as UTF-8, names the result after the file, and returns null after logging any
 * failure. storeFile writes the JSON text and reports success as a boolean.
 */
package com.garravo.dialer.data.json;

import com.garravo.dialer.data.io.FileDescriptor;
import com.garravo.dialer.utils.L;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonTools
{
	private static final int BUFF_SIZE = 8192;

	public static JSONArray toJSONArray( String json ) throws JSONException
	{
		// The cast throws ClassCastException, not JSONException, when the text holds another kind
		// of value such as an object.
		return (JSONArray)new JSONTokener( json ).nextValue();
	}

	public static JSONObject toJSONObject( String json ) throws JSONException
	{
		return (JSONObject)new JSONTokener( json ).nextValue();
	}

	public static String getJsonString( JSONObject obj, String key, String defvalue )
		throws JSONException
	{
		return ( obj.has(key) && !obj.isNull(key) ) ? obj.getString(key) : defvalue;
	}

	public static boolean getJsonBool( JSONObject obj, String key, boolean defvalue )
		throws JSONException
	{
		return ( obj.has(key) && !obj.isNull(key) ) ? obj.getBoolean(key) : defvalue;
	}

	public static int getJsonInt( JSONObject obj, String key, int defvalue )
		throws JSONException
	{
		// For example {"n":null} with default 5 gives 5, while {"n":"x"} makes getInt throw
		// JSONException.
		return ( obj.has(key) && !obj.isNull(key) ) ? obj.getInt(key) : defvalue;
	}

	public static long getJsonLong( JSONObject obj, String key, long defvalue )
		throws JSONException
	{
		return ( obj.has(key) && !obj.isNull(key) ) ? obj.getLong(key) : defvalue;
	}

	public static JSONObject getJSONObject( JSONObject obj, String key )
		throws JSONException
	{
		// Returns null, not an empty object, when the key is absent or null, so callers must check
		// before use.
		return ( obj.has(key) && !obj.isNull(key) ) ? obj.getJSONObject(key) : null;
	}

	public static JSONArray getJSONArray( JSONObject obj, String key )
		throws JSONException
	{
		return ( obj.has(key) && !obj.isNull(key) ) ? obj.getJSONArray(key) : null;
	}

	public static JsonData loadFile( FileDescriptor fdescr )
	{
		BufferedInputStream fin = null;
		try {
			fin = new BufferedInputStream(new FileInputStream(fdescr.getFile()));
			ByteArrayOutputStream buff = new ByteArrayOutputStream();
			int rcv = 0;
			byte[] bdata = new byte[BUFF_SIZE];
			while ((rcv = fin.read(bdata)) > 0) {
				// Bytes are read in chunks of up to BUFF_SIZE (8192) and decoded as UTF-8 once, at
				// the end, so a character split across two chunks stays whole.
				buff.write(bdata, 0, rcv);
			}
			// The file name, not the full path, becomes the name of the returned data.
			return JsonDecoder.decode( fdescr.name, buff.toString("UTF-8") );
		} catch ( Throwable io ) {
			// Catching Throwable means a missing file, a parse error or a failed cast all end as a
			// logged null return.
			L.EXCEPTION( io, "failed to load file " + fdescr );
		}
		finally {
			if ( fin != null ) try { fin.close(); } catch ( IOException ignored ) { }
		}
		return null;
	}

	public static boolean storeFile( String path, JsonData object )
	{
		FileOutputStream fout = null;
		try {
			File fobj = new File(path);
			// An existing file at the path is replaced, not appended to.
			fout = new FileOutputStream( fobj );
			// getBytes() with no argument encodes in the platform default charset.
			fout.write( object.toString().getBytes() );
			return true;
		} catch ( Throwable io ) {
			L.EXCEPTION( io, "failed to save file " + path );
		}
		finally {
			if ( fout != null ) try { fout.close(); } catch ( IOException ignored ) { }
		}
		return false;
	}
}
