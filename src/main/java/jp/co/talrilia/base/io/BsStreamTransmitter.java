/*
 * Copies bytes from an input stream to an output stream through a buffer and can stop after a byte
 * limit. Subclasses get two protected hooks, one to alter the data and one to follow progress.
 */
package jp.co.talrilia.base.io;

import java.io.InputStream;
import java.io.OutputStream;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.log.BsLoggableObject;

public class BsStreamTransmitter extends BsLoggableObject
{
	
	private int bufferSize = BsJavaConstants.BINARY_BYTE_1K * 10;
	public int getBufferSize(){ return bufferSize; };
	/**
	 * A new size takes effect on the next transmit call, which allocates its buffer at the start.
	 */
	public void setBufferSize(int bufferSize){ this.bufferSize = bufferSize; };
	
	public long transmit(final InputStream is, final OutputStream os, long maxLength) throws Exception
	{
		byte[] bytes = new byte[bufferSize];
		
		long totalLength = 0;
		long offerLength = bytes.length;
		while (true)
		{
			// A positive maxLength caps each read at the bytes still allowed. With buffer size B
			// and maxLength 2.5B, the reads request B, B, then 0.5B. The loop then stops at the
			// limit without reading further, so the input stays positioned right after the copied
			// bytes.
			if (maxLength >0)
			{
				offerLength = maxLength - totalLength;
				if (offerLength > bytes.length)
				{
					offerLength = bytes.length;
				}
			}
			
			if (offerLength > Integer.MAX_VALUE)
			{
				throw new Exception("offerLength=" + offerLength);
			}
			
			int readLength = is.read(bytes, 0, (int)offerLength);
			
			if (readLength < 0)
			{
				break;
			}
			
			// Subclasses may transform the data here; the returned array is written out and is
			// also used as the buffer for the next read.
			bytes = read(bytes , readLength);
			
			os.write(bytes, 0, readLength);
			
			os.flush();
			
			totalLength += readLength;
			
			// Progress hook that receives the running byte total after each write.
			transferd(totalLength);
			
			if ( totalLength == maxLength)
			{
				break;
			}
		}
		return totalLength;
	}
	
	public long transmit(final InputStream is, final OutputStream os) throws Exception
	{
		return this.transmit(is, os, -1);
	}
	
	protected byte[] read(byte[] bytes ,int length)
	{
		return bytes;
	}
	
	protected void transferd(long totalLength) throws Exception
	{
	}
	
}
