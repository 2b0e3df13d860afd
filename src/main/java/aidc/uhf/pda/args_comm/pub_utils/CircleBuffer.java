/*
 * A fixed-size byte ring buffer: write copies bytes in at writep, peek copies bytes out from readp
 * without consuming them, and read and readValid consume by advancing readp through incReadPos.
 * Both positions wrap modulo the array length. One slot is always kept free, so the usable
 * capacity is size - 1 and readp == writep means empty.
 */
package aidc.uhf.pda.args_comm.pub_utils;

public class CircleBuffer 
{
	String name;
	byte[] data;
	int readp;
	int writep;
	
	public CircleBuffer(String mname, int size)
	{
		name = mname;
		data = new byte[size];
		readp = 0;
		writep = 0;
	}
	
	public int getLenAvailable()
	{
		// Example with size 8: readp 6 and writep 2 give 8 - (6 - 2) = 4 bytes, at indices 6, 7, 0
		// and 1.
		if (writep >= readp)
			return writep - readp;
		else
			return data.length - (readp - writep);
	}
	
	public int getLenUnused()
	{
		// one slot stays free so that a full buffer is not mistaken for an empty one
		if (readp > writep)
			return readp - writep - 1;
		else
			return data.length - (writep - readp) - 1;
	}
	
	public void reset()
	{
		readp = 0;
		writep = 0;
	}
	
	public void incReadPos(int offset)
	{
		readp += offset;
		readp %= data.length;
	}
	
	public int write(byte[] buffer, int offset, int length)
	{
		// A write is all or nothing: if it does not fit, nothing is copied and 0 is returned.
		if (length > getLenUnused())
			return 0;
		
		int left = data.length - writep;
		if (length > left)
		{
			//分两次写
			System.arraycopy(buffer, offset, data, writep, left);
			System.arraycopy(buffer, offset + left, data, 0, length - left);
			writep = length - left;
		}
		else
		{
			System.arraycopy(buffer, offset, data, writep, length);
			writep += length;
		}
		
		// Reached when a write ends exactly at the array end.
		if (writep == data.length)
			writep = 0;
		
		return length;
	}
	
	public int peek(byte[] buffer, int offset, int length)
	{
		// Returns -1 if the destination is too small, and 0 if fewer than length bytes are
		// buffered; it never copies a partial amount.
		if (buffer == null || buffer.length < offset + length)
			return -1;
		
		if (length > getLenAvailable())
			return 0;
		
		int left = data.length - readp;
		if (length > left)
		{
			System.arraycopy(data, readp, buffer, offset, left);
			System.arraycopy(data, 0, buffer, offset + left, length - left);
		}
		else
		{
			System.arraycopy(data, readp, buffer, offset, length);
		}
		
		return length;
	}
	
	public int read(byte[] buffer, int offset, int length)
	{
		int ret = peek(buffer, offset, length);
		if (ret > 0)
			incReadPos(length);
		return ret;
	}
	
	/**
	 * Unlike read, this takes whatever is buffered up to length and returns that count, or 0 when
	 * the buffer is empty.
	 */
	public int readValid(byte[] buffer, int offset, int length)
	{
		if (buffer == null || buffer.length < offset + length)
			return -1;
		
		int len = getLenAvailable();
		if (len == 0)
			return 0;
		if (len > length)
			len = length;
		
		int ret = peek(buffer, offset, len);
		if (ret > 0)
			incReadPos(len);
		return ret;
	}
}
