package com.garravo.dialer.data.io;

import com.garravo.dialer.data.json.JsonData;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Streams JSON text by hand, using state to decide when a separating comma is needed.
 */
public class JsonDataWriter extends OutputStreamWriter
{

	private static final int IN_LIMBO = 0x01;
	private static final int ENTITY_START = 0x02;
	private static final int ENTITY_NEXT = 0x04;

	private int state;

	/**
	 * Output is always encoded as UTF-8.
	 */
	public JsonDataWriter( OutputStream out ) throws UnsupportedEncodingException
	{
		super(out, "UTF-8");
		this.state = IN_LIMBO;
	}

	public JsonDataWriter writeJsonData( JsonData data )


			throws IOException
	{
		// A comma is written only when the previous call left the state at ENTITY_NEXT.
		if (state == ENTITY_NEXT) {
			write(",", 0, 1);
		}
		String serialized = data.toString();
		write(serialized, 0, serialized.length());
		state = ENTITY_NEXT;
		return this;
	}

	/**
	 * The name is written verbatim, so any quotes must already be in it. The next entity gets a
	 * leading comma.
	 */
	public JsonDataWriter data( String name, JsonData data )

			throws IOException
	{
		if (state == ENTITY_NEXT) {
			write(",", 0, 1);
		}
		String serialized = data.toString();
		write(name, 0, name.length());
		write(":", 0, 1);
		write(serialized, 0, serialized.length());
		state = ENTITY_NEXT;
		return this;
	}

	/**
	 * ENTITY_START makes sure the first member written after '{' gets no leading comma.
	 */
	public JsonDataWriter beginObject()
			throws IOException
	{
		if (state == ENTITY_NEXT) {
			write(",", 0, 1);
		}

		write("{", 0, 1);
		state = ENTITY_START;
		return this;
	}

	/**
	 * No check is made that the close matches an open; the closed object is an entity, so the
	 * next one gets a leading comma.
	 */
	public JsonDataWriter endObject()
			throws IOException
	{
		write("}", 0, 1);
		state = ENTITY_NEXT;
		return this;
	}

	public JsonDataWriter beginArray()
			throws IOException
	{
		if (state == ENTITY_NEXT) {
			write(",", 0, 1);
		}
		write("[", 0, 1);
		state = ENTITY_START;
		return this;
	}

	public JsonDataWriter endArray()
			throws IOException
	{
		write("]", 0, 1);
		state = ENTITY_NEXT;
		return this;
	}

	/**
	 * Writes "name:" verbatim and sets ENTITY_START, so the value that follows gets no comma.
	 */
	public JsonDataWriter name( String name )
			throws IOException
	{
		if (state == ENTITY_NEXT) {
			write(",", 0, 1);
		}
		write(name, 0, name.length());
		write(":", 0, 1);
		state = ENTITY_START;
		return this;
	}
}
