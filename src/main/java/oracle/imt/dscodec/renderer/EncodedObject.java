package oracle.imt.dscodec.renderer;

import java.io.ByteArrayInputStream;

import oracle.imt.lib.stream.ByteArrayOutStream;
import oracle.imt.lib.stream.DataInStream;

/**
 * Byte representation of rendered data for caching
 */
public class EncodedObject
{

	/**
	 * strongly ensure that an object is constructed
	 * with an existing encoding so that
	 * m_data is never null
	 */
	public EncodedObject( ByteArrayOutStream baOut )
	{
		// Not copied; later writes to baOut show through this object.
		m_data = baOut;
	}

	final public ByteArrayOutStream getOutStream()
	{
		return m_data;
	}

	final public byte[] getData()
	{
		return m_data.getData();
	}

	final public int getLength()
	{
		return m_data.getDataLen();
	}

	/**
	 * recycling issue: (1) don't recycle internal array; (2) create
	 * 1-at-a-time
	 */
	public DataInStream getAsAStream()
	{
		DataInStream dstream = new DataInStream( null );
		// Each call builds a new stream over the whole backing array from getData(), so readers
		// never share a position.
		dstream.attachInput( new ByteArrayInputStream( m_data.getData() ) );
		return dstream;
	}

	private ByteArrayOutStream m_data;

}
