/*
 * Builds the cursor image for a shared mouse pointer and reports the screen rectangle it covers.
 * setImage copies source pixels into a buffer padded by a transparent margin, outlines opaque
 * shapes with the border color, and backs an AWT image with that buffer; later calls with the same
 * padded size reuse it. getRect places the image so its hot spot sits on the pointer, and is empty
 * while hidden, before a pointer is set, or before any image exists.
 */
package oracle.imt.dscodec.renderer.screen;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

import oracle.imt.lib.screen.IScreen;

class Mouse
{
	/**
	 * Margins in pixels around the source image, so a 16x16 cursor becomes 19x18.
	 */
	private final static int TOP_BORDER = 1;
	private final static int BOTTOM_BORDER = 1;
	private final static int LEFT_BORDER = 2;
	private final static int RIGHT_BORDER = 1;

	private Image m_image;
	private final Point m_hot_point = new Point( 0, 0 );
	/**
	 * (-1,-1) marks no pointer position yet; getRect gives zero-size bounds while either
	 * coordinate is negative.
	 */
	private final Point m_pointer = new Point( -1, -1 );

	private final Rectangle m_area = new Rectangle();
	private final Rectangle m_emptyRect = new Rectangle();

	private int[] m_pixels;
	private int m_imageWidth;
	private int m_imageHeight;
	private MemoryImageSource m_source;
	private boolean m_isShown = false;
	private int m_borderColor;

	public Mouse()
	{
		// Default border is opaque red in ARGB.
		m_borderColor = 0xFFFF0000;
	}

	public final void show()
	{
		m_isShown = true;
	}

	public final void setImage( IScreen screen, int[] data, int sourceOffset, int sourceStride,
		int sourceWidth, int sourceHeight )
	{
		show();

		createMouseImage( data, sourceOffset, sourceStride, sourceWidth, sourceHeight,
						  screen );
	}	// of setImage()

	public final void setHotSpot( int left, int top )
	{
		m_hot_point.move( left, top );
	}

	public final void setBorderColor( Color color )
	{
		m_borderColor = color.getRGB();
	}

	public final void setBorderColor( int color )
	{
		m_borderColor = color;
	}

	public final void hide()
	{
		m_isShown = false;
	}

	public final void setPointer( Point loc )
	{
		m_pointer.move( loc.x, loc.y );
	}

	public final void setPointer( int x, int y )
	{
		m_pointer.move( x, y );
	}

	public final Rectangle getRect()
	{
		if ( !m_isShown )
			return m_emptyRect;

		if (( m_pointer.x < 0 || m_pointer.y < 0 ) || m_image == null )
		{
			m_area.setBounds( 0, 0, 0, 0 );
		}
		else
		{
			// Top-left is pointer minus hot spot: pointer (100,50) with hot spot (3,4) gives
			// (97,46); size is the padded image size.
			m_area.setBounds( m_pointer.x - m_hot_point.x, m_pointer.y - m_hot_point.y,
							  m_imageWidth, m_imageHeight );
		}

		return m_area;
	}	// of getRect()

	public final Image getImage()
	{
		return m_image;
	}

	public final int getWidth()
	{
		return m_imageWidth;
	}

	public final int getHeight()
	{
		return m_imageHeight;
	}

	public final Point getPointer()
	{
		return m_pointer;
	}

	public final int getPointerX()
	{
		return m_pointer.x;
	}

	public final int getPointerY()
	{
		return m_pointer.y;
	}

	public final Point getHotPoint()
	{
		return m_hot_point;
	}

	private final int getColor( int x, int y, int[] pixels, int sourceOffset, int sourceStride,
		int sourceWidth, int sourceHeight, int offsetX, int offsetY )
	{
		x += offsetX;
		y += offsetY;

		// Coordinates outside the source count as transparent 0, so edge pixels need no special
		// case.
		if (( x < 0 ) || ( y < 0 ) || ( x >= sourceWidth ) || ( y >= sourceHeight ))
			return 0;

		return pixels[ sourceOffset + ( y * sourceStride ) + x ];
	}	// of getColor()

	private final void createBorderPixel( int x, int y, int[] pixels, int sourceOffset,
		int sourceStride, int sourceWidth, int sourceHeight, int offsetX, int offsetY )
	{
		if (( getColor( x, y, pixels, sourceOffset, sourceStride, sourceWidth,
						sourceHeight, offsetX, offsetY )& 0xFF000000 ) != 0 )
			return;

		boolean solid = false;
		boolean trans = false;

		// Both i and j must differ from the center, so only the four diagonal neighbours are
		// tested; break leaves only the inner loop.
		for ( int i = x - 1; i < x + 2; ++i )
			for ( int j = y - 1; j < y + 2; ++j )
				if (( i != x ) && ( j != y ))
					if (( getColor( i, j, pixels, sourceOffset, sourceStride, sourceWidth,
									sourceHeight, offsetX, offsetY ) & 0xFF000000 ) == 0 )
					{
						trans = true;
						if ( solid )
							break;
					}
					else
					{
						solid = true;
						if ( trans )
							break;
					}

		// A transparent pixel with both transparent and opaque diagonal neighbours becomes border;
		// x and y here are padded coordinates.
		if ( trans && solid )
			m_pixels[ ( y * m_imageWidth ) + x ] = m_borderColor;
	}	// of createBorderPixel()

	private final void createMouseImage( int[] pixels,
		int sourceOffset, int sourceStride, int sourceWidth,
		int sourceHeight,
		IScreen screen )
	{
		// A size change drops buffer and image so both are rebuilt; an unchanged size keeps them
		// and ends in newPixels.
		if ((( sourceWidth + LEFT_BORDER + RIGHT_BORDER ) != m_imageWidth ) ||
			(( sourceHeight + TOP_BORDER + BOTTOM_BORDER ) != m_imageHeight ))
		{
			m_pixels = null;
			m_image = null;
		}

		m_imageWidth = sourceWidth + LEFT_BORDER + RIGHT_BORDER;
		m_imageHeight = sourceHeight + TOP_BORDER + BOTTOM_BORDER;

		if ( m_pixels == null )
			m_pixels = new int[ m_imageWidth * m_imageHeight ];

		// Margins get 0x00FFFFFF, which has zero alpha and so is transparent.
		for ( int j = 0; j < TOP_BORDER; ++j )
			for ( int i = 0; i < m_imageWidth; ++i )
				m_pixels[ ( j * m_imageWidth ) + i ] = 0x00FFFFFF;

		for ( int j = 0; j < sourceHeight; ++j )
		{
			for ( int i = 0; i < LEFT_BORDER; ++i )
				m_pixels[( ( j + TOP_BORDER ) * m_imageWidth ) + i ] = 0x00FFFFFF;

			System.arraycopy( pixels, sourceOffset + ( ( j * sourceStride ) ),
							  m_pixels, ( ( j + TOP_BORDER ) * m_imageWidth ) + LEFT_BORDER,
							  sourceWidth );

			for ( int i = m_imageWidth - RIGHT_BORDER; i < m_imageWidth; ++i )
				m_pixels[( ( j + TOP_BORDER ) * m_imageWidth ) + i ] = 0x00FFFFFF;
		}	// of for ( ... j ... )

		for ( int j = m_imageHeight - BOTTOM_BORDER; j < m_imageHeight; ++j )
			for ( int i = 0; i < m_imageWidth; ++i )
				m_pixels[ ( j * m_imageWidth ) + i ] = 0x00FFFFFF;

		for ( int j = TOP_BORDER; j < m_imageHeight - BOTTOM_BORDER; ++j )
			for ( int i = LEFT_BORDER; i < m_imageWidth - RIGHT_BORDER; ++i )
			{
				// The negative offsets map padded coordinates to source ones, e.g. padded (2,1)
				// reads source (0,0).
				createBorderPixel( i, j, pixels, sourceOffset, sourceStride, sourceWidth,
								   sourceHeight, -LEFT_BORDER, -TOP_BORDER );
			}	// of for ()

		if ( m_image == null )
		{
			m_source = new MemoryImageSource( m_imageWidth, m_imageHeight, m_pixels, 0, m_imageWidth );
			// An animated source lets newPixels push later changes of m_pixels into the existing
			// image.
			m_source.setAnimated( true );

			m_image = Toolkit.getDefaultToolkit().createImage( m_source );

			try
			{
				if ( screen != null )
				{
					// Waits for the image to load when the screen supplies a MediaTracker; any
					// exception, interruption included, is ignored.
					MediaTracker mt = screen.createMediaTracker();

					if ( mt != null )
					{
						mt.addImage( m_image, 0 );
						mt.waitForID( 0 );
					}
				}	// of if ( screen != null )
			}
			catch ( Exception ex )
			{
			}	// of try/catch
		}
		else
			m_source.newPixels();
	}	// of createMouseImage()
}	// of Mouse class
