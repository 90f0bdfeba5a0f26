/*
 * Describes a file by integer id, directory path and name, plus bit flags that mark states such as
 * processed or not found. The File object is created on the first getFile unless one was set
 * before. Equality and hash use only the id, so two descriptors with the same id but different
 * paths are equal.
 */
package com.garravo.dialer.data.io;

import com.garravo.dialer.data.tools.BitFlags;

import java.io.File;
import java.net.MalformedURLException;

public class FileDescriptor
{
	public static final int FSTAT_PROCESSED = 1;
	public static final int FSTAT_NOTFOUND = 2;

	private BitFlags flags;
	private File file;

	public final String name;
	public final String path;
	public final int    id;

	public FileDescriptor( int id, String fullpath ) throws MalformedURLException
	{
		this.flags = new BitFlags();
		this.id = id;

		int pos;
		try {
			// Splits at the last '/', e.g. "/a/b.json" gives path "/a" and name "b.json", which
			// fullPath rejoins; with no '/' lastIndexOf gives -1, and a null string fails too, so
			// substring throws and the catch turns it into MalformedURLException.
			pos = fullpath.lastIndexOf('/');
			this.path = fullpath.substring(0, pos);
			this.name = fullpath.substring(pos+1, fullpath.length());
		}
		catch ( Throwable e ) {
			throw new MalformedURLException();
		}
	}

	public FileDescriptor( int id, String path, String filename )
	{
		this.flags = new BitFlags();
		this.id = id;
		this.path = path;
		this.name = filename;
	}

	public String fullPath()
	{
    return path + File.separator + name;
	}

	public File getFile()
	{
		if ( file == null ) {
			file = new File(fullPath());
		}
		return file;
	}

	public void setFile( File f )
	{
		this.file = f;
	}

	public boolean isFlagSet( int flag )
	{
		return flags.isFlagSet(flag);
	}

	public void setFlag( int key )
	{
		flags.setFlag(key);
	}

	@Override
	public boolean equals( Object o )
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		FileDescriptor that = (FileDescriptor)o;
		if (this.id != that.id) return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		return this.id;
	}

	@Override
	public String toString()
	{
		StringBuilder buff = new StringBuilder();
		buff.append("FileDescriptor[")
				.append("id=").append(id).append(",")
				.append("flags=").append(flags).append(",")
				.append("uri=").append(fullPath()).append("]");
		return buff.toString();
	}
}
