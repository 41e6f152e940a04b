package oracle.imt.dscodec.renderer;

import oracle.imt.lib.base.IObjectStatistics;

/**
 * All cachable objects (e.g. images, shared regions, etc.) need to be derived from this class
 * It provides facilities for statistics, cleanup, and garbage collection hints.
 */
public abstract class CachableObject
{
	/**
	 * Version-control header string; no code here reads it.
	 */
	public static final String RCS_ID = "$Header: CachableObject.java 09-mar-2004.11:18:15 jdoe Exp $";

	// allows dispose routine to free resources
	public void dispose()
	{
	}

	public abstract void provideInternalStats( IObjectStatistics stats );

	/**
	 * One of the CACHE_TYPE_* values from IAppshareRenderer, which a selective clear matches on.
	 */
	public int cacheType;
	public int cacheId;
	public int nAccesses;
	public long timeStamp;
	/**
	 * Optional encoded byte form of the object.
	 */
	public EncodedObject byteRep;
}
