/*
 * An InputStreamReader on the platform default charset, with no added behavior.
 */
package com.garravo.dialer.data.io;

import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonDataReader extends InputStreamReader
{

	public JsonDataReader( InputStream in )
	{
		super(in);
	}
}
