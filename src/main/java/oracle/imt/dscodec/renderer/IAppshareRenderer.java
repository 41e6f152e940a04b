package oracle.imt.dscodec.renderer;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import oracle.imt.lib.region.IRegion;
import oracle.imt.lib.stream.ByteArrayOutStream;

public interface IAppshareRenderer
{
	String RCS_ID = "$Header: IAppshareRenderer.java 09-mar-2004.11:18:15 jdoe Exp $";

	/**
	 * Cache type defines, for purposes of clearing the cache
	 */
	int CACHE_TYPE_IMAGE = 0;
	/**
	 * Type codes used by clearCache(type, id); CACHE_TYPE_ALL selects every type.
	 */
	int CACHE_TYPE_MOUSE = 1;
	int CACHE_TYPE_PALETTE = 2;
	int CACHE_TYPE_REGION = 3;
	int CACHE_TYPE_CHAR = 4;

	/**
	 * Kept well apart from the single-type codes 0 to 4.
	 */
	int CACHE_TYPE_ALL = 255;

	/**
	 * Coordinates top-level rendering activity of the current frame
	 */
	void beginRender();

	/**
	 * Repainting consists of: 1) converting regions and character images into
	 * the internal data structures; 2) drawing them; 3) calling whatever event
	 * APIs are appropriate etc.
	 */
	void endRender();

	/**
	 * Associates the image data represented by stream with a numeric ID. The
	 * image data has the given parameters Precondition: None Postcondition:
	 * Caches the image so that it can later be drawn (id > 0), replaces it so
	 * that it may be renderered at the time of the next screen update (id =
	 * number to be replaced), or adds it to the region/character collection in
	 * order to be rendered when that subsystem is activated next
	 * (id < 0, for region and character ids).
	 */
	void storeImg2Cache( int id, int width, int height, byte bitsPerPixel,
		int rmask, int gmask, int bmask, DataInputStream stream )
		throws IOException, CacheException;

	/**
	 * Stores the given region associated with a numeric ID, so that it may
	 * later be used as a clip or fill area
	 * The last parameter is optional, for creation of an encoded
	 * object if desired -- otherwise, null should be passed.
	 */
	void storeRegion2Cache( int id, IRegion rgn, EncodedRegion encoded )
		throws IOException, CacheException;

	/**
	 * Stores a character image associated with data, foreground color (RGB),
	 * character width, and character index
	 * optional encoded object return.
	 */
	void storeCharacter2Cache( int id, IRegion rgn, EncodedRegion encoded )
		throws IOException, CacheException;

	/**
	 * Appends a draw command to the updates structure (if supported) Specifies
	 * to draw and accompanying data to be sent at server-to-client update time
	 * (size of data unknown at this time)
	 */
	void drawStringUpdate( Color fgColor, int length, int[] deltaX, int[] deltaY,
		int[] charIds ) throws IOException, CacheException;

	/**
	 * Stores the given palette using the ID specified
	 * optional encoded return.
	 */
	void storePalette2Cache( int id, int numberOfColors, int[] colors,
		EncodedObject encoded ) throws IOException, CacheException;

	/**
	 * Appends the given palette using the ID specified
	 * optional encoded return.
	 */
	void appendPalette2Cache( int id, int numberOfColors, int[] colors,
		EncodedObject encoded ) throws IOException, CacheException;

	/**
	 * Removes all items from the cache
	 */
	int clearCache();

	/**
	 * Call selectively to clear part of the cache
	 */
	int clearCache( int type, int id );

	/**
	 * Draws the image previously associated with id to the destination, if
	 * possible
	 */
	void drawImage( int id, int x, int y ) throws CacheException, IOException;

	/**
	 * Draws an image represented by the data in the stream, having the given
	 * parameters to the destination
	 */
	void drawImage( int x, int y, int width, int height, byte bitsPerPixel,
		int rmask, int gmask, int bmask, DataInputStream stream )
		throws IOException;

	/**
	 * Draws an image represented by the data in the converter to the
	 * destination
	 */
	void drawImage( int regionId, ImageConverter converter )
		throws IOException, CacheException;

	/**
	 * Draws an image represented by the data in the converter, with a palette
	 * applied to all pixel values
	 */
	void drawImageWithPalette( int paletteId, int regionId, ImageConverter converter )
		throws IOException, CacheException;

	/**
	 * Draws a full-size jpeg containing InStream data
	 */
	void drawJpegFull( int id, int x, int y, InputStream data ) throws IOException,
		EOFException, CacheException;

	/**
	 * Draws an abbreviated Jpeg image from the InStream data
	 */
	void drawJpegAbbr( int id, int x, int y, InputStream data ) throws IOException,
		EOFException, CacheException;

	/**
	 * Fills a rectangular region with a color
	 */
	void fillRectangle( int x, int y, int width, int height, int argb );

	/**
	 * Fills a rectangular region with a color
	 */
	void fillRectangle( int x, int y, int width, int height, Color color );

	/**
	 * Fills a region with a color
	 */
	void fillArea( IRegion rgn, Color color );

	/**
	 * Fills a region with a color
	 */
	void fillArea( IRegion rgn, int argb );

	/**
	 * Fills a region identified by previous region information with color
	 */
	void fillArea( int id, int argb ) throws CacheException;

	/**
	 * Fills a region identified by previous region information with color
	 */
	void fillArea( int id, Color color ) throws CacheException;

	/**
	 * Fills a region in the frame's damage area identified by a region id with
	 * a color
	 */
	void tile16Area( int id, int xOffset, int yOffset )
		throws CacheException;

	/**
	 * Moves an area from a source rectangle to the destination rectangle,
	 * clipping based on the stored clip region.
	 */
	void moveArea( int x, int y, int width, int height, int deltaX,
		int deltaY );

	/**
	 * Moves a region to the dstX,dstY defined by id
	 */
	void moveArea( int id, int deltaX, int deltaY )
		throws CacheException;

	/**
	 * Sets the bounded area to nothing regions must be cleared at the start of
	 * a sync operation
	 */
	void resetBoundRegion();
	
	/**
	 * Sets the offbounder area to nothing regions must be cleared at the start of
	 * a PIKA update operation
	 */
	void resetOffBoundRegion();

	/**
	 * Adds a rectangle to the bounded area
	 */
	void addBoundRectangle( int x, int y, int width, int height );

	/**
	 * Adds a rectangle to the offBounder area
	 */
	void addOffBoundRectangle( int x, int y, int width, int height );

	/**
	 * Sets the disabled area to nothing regions must be cleared at the start of
	 * a sync operation
	 */
	void resetDisabledRegion();

	/**
	 * Adds a rectangle to the disabled area to make it disabled
	 */
	void addDisabledRectangle( int x, int y, int width, int height );

	/**
	 * Sets the dimensions of the shared region itself
	 */
	boolean setDimensions( int width, int height );

	/**
	 * Width last set through setDimensions.
	 */
	int getDimensionsWidth();

	/**
	 * Height last set through setDimensions.
	 */
	int getDimensionsHeight();

	/* for sharing the mouse cursor. */
	void setMousePos( int x, int y );

	/**
	 * Relative move; setMousePos sets an absolute position.
	 */
	void moveMousePos( int deltaX, int deltaY );

	/**
	 * The viewport rectangle may be held by the implementation, so callers should not reuse it.
	 */
	void setViewport( Rectangle viewport );

	/**
	 * Variant without pixel data; it takes the cursor image from another source.
	 */
	void setMouse( int xHotSpot, int yHotSpot, int id, int transparentColor )
		throws CacheException, IOException;

	/**
	 * Supplies the pixel stream directly, with the same masks and bits per pixel as
	 * storeImg2Cache.
	 */
	void setMouse( int xHotSpot, int yHotSpot, int transparentColor, int width, int height,
		byte bitsPerPixel, int rmask, int gmask, int bmask,
		DataInputStream stream ) throws IOException;

	/**
	 * Selects a cursor stored earlier by storeMouse2Cache; an unknown id throws CacheException.
	 */
	void chooseMouse( int id ) throws CacheException;

	/**
	 * Hides the cursor; a later setMouse or chooseMouse shows it again.
	 */
	void hideMouse();

	/**
	 * Register this cached object specifically
	 */
	void storeMouse2Cache( int id, int xHotSpot, int yHotSpot, int width,
		int height, ImageConverter converter, EncodedObject encoded )
		throws CacheException, IOException;

	/** get the mouse handle
	 */
	CachableObject getMouse();

	/**
	 * assume rendering thread is paused
	 * use the stream buffer where possible
	 * The region parsed is used to set virtual offset / dimensions.
	 */
	void setSharedRegion( IRegion region, ByteArrayOutStream regionBuf );
}
