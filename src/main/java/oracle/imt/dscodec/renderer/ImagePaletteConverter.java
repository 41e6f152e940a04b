/*
 * Maps palette indices read from another ImageConverter to colors in a palette array, so a
 * paletted image can be read as RGB pixels or as blue, green, red byte triples. Either the
 * three-argument constructor or attachImage must supply source and palette before any read; the
 * empty constructor lets one instance be reused through attachImage.
 */
package oracle.imt.dscodec.renderer;

import java.io.IOException;

/**
 * A converter converts palette pixels to RGB pixels.
 */
public final class ImagePaletteConverter extends ImageConverter
{
	public static final String RCS_ID = "$Header: ImagePaletteConverter.java 09-mar-2004.11:18:16 jdoe Exp $";

	private static final int DEBUG_NONE = 0;
	private static final int DEBUG_FATAL = 1;
	private static final int DEBUG_ERROR = 2;
	private static final int DEBUG_DEBUG = 3;
	private static final int DEBUG_MAXIMUM = 4;

	// Set the level of debug output to see.

	private static final int DEBUG_LEVEL = DEBUG_FATAL;

	/**
	 * numColors is not stored; the range check in lookup uses palette.length instead.
	 */
	public ImagePaletteConverter(ImageConverter cvr, int[] palette, int numColors)
	{
		m_input = cvr;
		m_palette = palette;
	}

	public ImagePaletteConverter()
	{
	}

	public ImagePaletteConverter attachImage(ImageConverter cvr, int[] palette, int numColors)
	{
		m_input = cvr;
		m_palette = palette ;
		return this;
	}
	
	/**
	 * Looks up the next palette index in the palette.
	 */
	public final int readPixel() throws IOException
	{
		int pos = m_input.readPixel();
		return lookup( pos );
	}

	private int lookup( int pos ) throws IOException
	{
		// An index below zero or at or past the palette length raises IOException rather than an
		// array error.
		if ( pos < 0 || pos >= m_palette.length )
			throw new IOException( "palette index out of range: " + pos );
		return m_palette[ pos ];
	}

	/**
	 * @return int num read
	 */
	public final int readPixels( int[] b, int off, int len ) throws IOException
	{
		// Reads exactly len indices, one readPixel each, so the returned count always equals len.
		int res = len;
		while( len-- > 0 )
		{
			int pos = m_input.readPixel();
			b[ off++ ] = lookup( pos );
		}
		return res;
	}

	public final int read(byte[] b, int off, int len) throws IOException
	{
		int nPixels = len / 3;
		while ( 0 < nPixels-- )
		{
			int pixel = readPixel();
			b[ off++ ] = ( byte ) ( pixel & 0xFF ); 	// blue byte (argb, little endian)
			b[ off++ ] = ( byte ) ( ( pixel >> 8 ) & 0xFF ); 	// green
			b[ off++ ] = ( byte ) ( ( pixel >> 16 ) & 0xFF );	// red
		}

		return len;
	}
	
	public void done() throws IOException
	{
	}

	private ImageConverter m_input;
	private int[] m_palette;
}
