package oracle.imt.dscodec.renderer;

import java.io.IOException;

import oracle.imt.lib.region.IRegion;
import oracle.imt.lib.stream.DataInStream;

/**
 * Interface to implement for creating regions from a byte stream
 */
public interface IRegionParser
{
	/**
	 * Reads a region from the current stream position; a truncated stream gives IOException.
	 */
	IRegion parseRegion( DataInStream stream ) throws IOException;
}
