/*
 * Defines a sink that takes len bytes from a DataInStream and returns a count; the NULL instance
 * discards the bytes by skipping them and reports len.
 */
package oracle.imt.lib.data;

import java.io.IOException;

import oracle.imt.lib.stream.DataInStream;

public interface IDataConsumer
{

	public int receiveData(int len, DataInStream ist) throws IOException;
	
	final public static IDataConsumer NULL = new NullConsumer(); 
	static public class NullConsumer implements IDataConsumer
	{
		public int receiveData(int len, DataInStream ist) throws IOException
		{
			ist.skipBytes(len);
			return len;
		}
	}
}
