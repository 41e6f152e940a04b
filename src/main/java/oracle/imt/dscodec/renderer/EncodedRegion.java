/*
 * Pairs a region's encoded bytes with the parser that can turn them back into an IRegion.
 */
package oracle.imt.dscodec.renderer;

import java.io.IOException;

import oracle.imt.lib.region.IRegion;
import oracle.imt.lib.stream.ByteArrayOutStream;

/**
 * A class which combines a rebuild capability with an EncodedObject.
 */
public final class EncodedRegion extends EncodedObject
{

	public EncodedRegion( ByteArrayOutStream buf, IRegionParser parser )
	{
		super( buf );
		m_parser = parser;
	}

	public final IRegion rebuildRegion() throws IOException
	{
		// Each call parses from the start of the stored bytes through a new stream from
		// getAsAStream.
		return m_parser.parseRegion( getAsAStream() );
	}

	private final IRegionParser m_parser;
}
