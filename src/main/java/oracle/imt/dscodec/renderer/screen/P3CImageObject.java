/*
 * Cache entry holding an image's size, bit depth, color masks and the stream its pixel data is
 * read from.
 */
package oracle.imt.dscodec.renderer.screen;

import java.io.DataInputStream;

import oracle.imt.dscodec.renderer.CachableObject;
import oracle.imt.lib.base.IObjectStatistics;

class P3CImageObject extends CachableObject
{
	public void provideInternalStats( IObjectStatistics stats )
	{
		// Statistics see only the stream, not the numeric fields.
		stats.addObject( m_stream );
	}

	public P3CImageObject( int width, int height, int bitsPerPixel, 
							int rmask, int gmask, int bmask, DataInputStream stream)
	{
		m_width = width;
		m_height = height;
		m_bpp = bitsPerPixel;
		m_rmask = rmask;
		m_gmask = gmask;
		m_bmask = bmask;
		m_stream = stream;
	}

	int m_width;
	int m_height;
	int m_bpp;
	int m_rmask;
	int m_gmask;
	int m_bmask;
	DataInputStream m_stream;
}
