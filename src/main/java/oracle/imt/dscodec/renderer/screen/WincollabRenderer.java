package oracle.imt.dscodec.renderer.screen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.imt.dscodec.renderer.CachableObject;
import oracle.imt.dscodec.renderer.CacheException;
import oracle.imt.dscodec.renderer.EncodedObject;
import oracle.imt.dscodec.renderer.EncodedRegion;
import oracle.imt.dscodec.renderer.IAppshareRenderer;
import oracle.imt.dscodec.renderer.ImageConverter;
import oracle.imt.dscodec.renderer.ImagePaletteConverter;
import oracle.imt.lib.base.DynamicArray;
import oracle.imt.lib.enviroment.BuildMode;
import oracle.imt.lib.logger.Logger;
import oracle.imt.lib.region.IRegion;
import oracle.imt.lib.region.IScanLineReader;
import oracle.imt.lib.region.Region;
import oracle.imt.lib.screen.IDrawer;
import oracle.imt.lib.screen.IScreen;
import oracle.imt.lib.stream.ByteArrayOutStream;

/**
 * wincollab Screen class.
 * <p>
 *
 */

public class WincollabRenderer implements IAppshareRenderer, IDrawer
{
  private static final int DEBUG_NONE    = 0;
  private static final int DEBUG_FATAL   = 1;
  private static final int DEBUG_ERROR   = 2;
  private static final int DEBUG_DEBUG   = 3;
  private static final int DEBUG_MAXIMUM = 4;
  
  /* Must be a value from 0 (errors) to 4 (maximum debug information) */
  private static final int DEBUG_LEVEL = DEBUG_FATAL;
  
  /**
   * Largest gap in pixels, on either axis, between the picture and pointer update rectangles for
   * join2Areas to repaint them as one rectangle.
   */
  private static final int MINIMAL_X_DISTANCE = 50;
  private static final int MINIMAL_Y_DISTANCE = 50;
  
  private static final int MINIMUM_REUSED_SIZE = 64 * 1024;
  
  /**
   * Opaque ARGB colours. BG_DISABLED is the fill of the disabled pattern, and BG_OUTOFBOUNDS is
   * painted over screen area outside the shared image.
   */
  private static final int BG_DISABLED    = 0xFFCCCCCC;
  private static final int BG_OUTOFBOUNDS = 0xFFFFFFFF;
  
  /**
   * Both pattern images are built once, when the class loads, through the default Toolkit.
   */
  private static final Image m_imgDisabled = makeBackgroundImage(BG_DISABLED);
  
  private static final Image m_imgOutOfBounds = makeBackgroundImage(BG_OUTOFBOUNDS);
  
  // Background image
  private Image m_bgImage;
  
  // Spacing and color of the background pattern lines
  private static final int BG_LINESPACE = 6;
  /**
   * Colour of the grid drawn by fillBackgroundImage every BG_LINESPACE pixels.
   */
  private static final int BG_LINE      = 0xFFAAAAAA;
  
  /** The host screen */
  private final IScreen m_screen;
  
  /**
   * One cache per object class, indexed by the CACHE_TYPE_* constants. The numbers are only
   * initial capacities. A stored object is disposed when it is replaced or removed.
   */
  private final Hashtable[] m_caches = new Hashtable[]{
    new Hashtable(256)
      , new Hashtable(32)
      , new Hashtable(256)
      , new Hashtable(4096)
      , new Hashtable(4096)
    };
  
  // area of screen filled with image
  private final DynamicArray[] m_boundRegion    = new DynamicArray[]{
    new DynamicArray(), new DynamicArray()
  };
  
  // area of screen outside the shared image
  private final DynamicArray[] m_offboundRegion = new DynamicArray[]{
    new DynamicArray(), new DynamicArray()
  };
  
  // area of screen shown as disabled
  private final DynamicArray[] m_disabledRegion = new DynamicArray[]{
    new DynamicArray(), new DynamicArray()
  };
  /**
   * Each region keeps two rectangle lists. Slot [0] is the list the paint path reads, and slot [1]
   * is the list a render fills. The reset methods move [1] to the other slot and clear it, and
   * endRender publishes [1] as the new [0], so painting never reads a half-built list.
   */
  private final int[] m_boundArray    = new int[2];
  private final int[] m_disabledArray = new int[2];
  private final int[] m_offboundArray = new int[2];
  
  // object representing screen to draw
  private Image m_image;
  
  /**
   * Guards m_image and m_currImage while they are drawn into, read or replaced.
   */
  private final Object m_lock2screen = new Object();
  
  private final VImage m_currImage                 = new VImage(128, 128, 1, 1, MINIMUM_REUSED_SIZE);
  private final boolean m_hasDimensions;
  private final JpegReader m_readerJpeg            = new JpegReader();
  private final VImage m_mouseBuffer               = new VImage(1, 1, 1, 1, MINIMUM_REUSED_SIZE);
  /**
   * Slot [0] collects picture changes and slot [1] collects pointer changes since beginRender.
   * Both are guarded by m_lockRenderingFlag.
   */
  private final Rectangle[] m_updateRegion         = new Rectangle[2];
  private final Rectangle m_tmpRectangle           = new Rectangle();
  private final Object m_lockRenderingFlag         = new Object();
  /**
   * Set between beginRender and endRender. While it is set, draw() only queues its clip.
   */
  private volatile boolean m_beingRendering        = false;
  /**
   * Set when a paint request arrived during rendering. endRender then takes the path that joins
   * the picture and pointer rectangles.
   */
  private volatile boolean m_forceRefresh          = false;
  private int m_width                              = 128;
  private int m_height                             = 128;
  private Mouse m_mouse                            = new Mouse();
  private Rectangle m_viewport                     = null;
  private boolean m_mouseHidden                    = false;
  /**
   * Pixel buffer reused across JPEG draws. It only grows.
   */
  private int[] m_JpegBuffer                       = new int[4096];
  private ByteArrayOutStream m_sharedRegion;
  /**
   * The first resetBoundRegion repaints the whole screen instead of only the old bound rectangles.
   */
  private boolean m_firstUpdate                    = true;
  
  /**
   * Creation.
   *
   * @param screen  IScreen
   */
  public WincollabRenderer(IScreen screen, Image bgImage_p, boolean hasDimensions_p)
  {
    super();
    m_screen = screen;
    m_bgImage = bgImage_p;
    m_hasDimensions = hasDimensions_p;
  }
  
  /**
   * Enum cache items.
   *
   * @param cacheClass_p  int
   *
   * @return Enumeration
   */
  public Enumeration getCacheItems(int cacheClass_p)
  {
    // Only these four caches can be enumerated. The image cache and any other class raise
    // IllegalArgumentException.
    switch (cacheClass_p)
    {
      case CACHE_TYPE_MOUSE:
        return m_caches[CACHE_TYPE_MOUSE].elements();
      case CACHE_TYPE_PALETTE:
        return m_caches[CACHE_TYPE_PALETTE].elements();
      case CACHE_TYPE_REGION:
        return m_caches[CACHE_TYPE_REGION].elements();
      case CACHE_TYPE_CHAR:
        return m_caches[CACHE_TYPE_CHAR].elements();
      default:
        throw new IllegalArgumentException("no such cache");
    }
  }
  
  /**
   * Returns viewport.
   *
   * @return Rectangle
   */
  public Rectangle getViewport()
  {
    return m_viewport;
  }
  
  /**
   * Returns shared region.
   *
   * @return ByteArrayOutStream
   */
  public ByteArrayOutStream getSharedRegion()
  {
    return m_sharedRegion;
  }
  
  /** @return screen image wrapped up into ImageConverter interface */
  public ImageConverter getScreenData()
  {
    return new PixelInputStream(m_currImage.getData(), m_currImage.getDataOffset(), m_currImage.getWidth(), m_currImage.getHeight(), m_currImage.getScan(), null);
  }
  
  /** Prepare for asynchronous rendering. */
  public final void beginRender()
  {
    synchronized (m_lockRenderingFlag)
    {
      // Fresh rectangles drop whatever was queued before this render.
      m_updateRegion[0] = new Rectangle();
      m_updateRegion[1] = new Rectangle();
      // The build slots start as the published ones, so a render that calls no reset method keeps
      // the current regions.
      m_boundArray[1] = m_boundArray[0];
      m_offboundArray[1] = m_offboundArray[0];
      m_disabledArray[1] = m_disabledArray[0];
      m_beingRendering = true;
    }
  }
  
  /** Asynchronous rendering done. */
  public final void endRender()
  {
    // Lock order is the screen lock, then the rendering flag lock. Code that takes both must keep
    // this order.
    synchronized (m_screen.getScreenLockObject())
    {
      synchronized (m_lockRenderingFlag)
      {
        // Clear the flag and publish the new region slots before painting, so drawExtClip reads
        // the lists built during this render.
        m_beingRendering = false;
        m_boundArray[0] = m_boundArray[1];
        m_offboundArray[0] = m_offboundArray[1];
        m_disabledArray[0] = m_disabledArray[1];
        boolean pic_changed = !m_updateRegion[0].isEmpty();
        Graphics g = null;
        boolean mouse_moved = !m_updateRegion[1].isEmpty();
        if (pic_changed || mouse_moved)
        {
          // A paint arrived during rendering, and its clip was already added to the picture
          // rectangle.
          if (m_forceRefresh)
          {
            m_forceRefresh = false;
            if (pic_changed)
            {
              // join2Areas may merge the pointer rectangle into the picture one. num is how many
              // of the two rectangles to repaint.
              int num = join2Areas(m_updateRegion);
              g = m_screen.doUpdate(this, m_updateRegion, num, 20);
              Rectangle rect = null;
              if (g != null && ((rect = g.getClipBounds()) != null))
              {
                drawExtClip(g, rect);
                m_screen.doneUpdate(g);
              }
            }
            else if (mouse_moved)
            {
              g = m_screen.doUpdate(this, m_updateRegion[1], 40);
              if (g != null)
              {
                drawExtClip(g, m_updateRegion[1]);
                m_screen.doneUpdate(g);
              }
              g = m_screen.doUpdate(this, m_updateRegion[1], 0);
              if (g != null)
              {
                drawExtClip(g, m_updateRegion[1]);
                m_screen.doneUpdate(g);
              }
            }
          }
          else
          {
            if (mouse_moved)
            {
              g = m_screen.doUpdate(this, m_updateRegion[1], 40);
              if (g != null)
              {
                drawExtClip(g, m_updateRegion[1]);
                m_screen.doneUpdate(g);
              }
              g = m_screen.doUpdate(this, m_updateRegion[1], 0);
              if (g != null)
              {
                drawExtClip(g, m_updateRegion[1]);
                m_screen.doneUpdate(g);
              }
            }
            if (pic_changed)
            {
              g = m_screen.doUpdate(this, m_updateRegion[0], 0);
              if (g != null)
              {
                drawExtClip(g, m_updateRegion[0]);
                m_screen.doneUpdate(g);
              }
            }
          }
        }
        
      }
    }
  }
  
  /**
   * Caches image data.
   *
   * @param key_p     int
   * @param w_p       int
   * @param h_p       int
   * @param bpp_p     byte
   * @param rMask_p   int
   * @param gMask_p   int
   * @param bMask_p   int
   * @param ist_p     DataInputStream
   *
   * @exception IOException   if problem occured during image reading.
   */
  public void storeImg2Cache(int key_p, int w_p, int h_p, byte bpp_p, int rMask_p, int gMask_p, int bMask_p, DataInputStream ist_p) throws IOException,
                                                                                                                                                                                            CacheException
  {
    putObject2Cache(m_caches[CACHE_TYPE_IMAGE], new Integer(key_p), new P3CImageObject(w_p, h_p, bpp_p, rMask_p, gMask_p, bMask_p, ist_p));
  }
  
  /**
   * Caches region.
   *
   * @param id_p     int
   * @param rgn_p    IRegion
   * @param encRgn_p EncodedRegion
   *
   * @exception IOException   if problem occured during region data reading.
   */
  public final void storeRegion2Cache(int id_p, IRegion rgn_p, EncodedRegion encRgn_p) throws IOException,
                                                                                                                                               CacheException
  {
    RegionObject ro = new RegionObject(rgn_p);
    ro.byteRep        = encRgn_p;
    ro.timeStamp      = System.currentTimeMillis();
    ro.cacheType      = CACHE_TYPE_REGION;
    ro.cacheId        = id_p;
    putObject2Cache(m_caches[CACHE_TYPE_REGION], new Integer(id_p), ro);
  }
  
  /**
   * Caches character image data.
   *
   * @param id_p      int
   * @param rgn_p     IRegion
   * @param encRgn_p  EncodedRegion
   *
   * @exception IOException   if problem occured
   */
  public void storeCharacter2Cache(int id_p, IRegion rgn_p, EncodedRegion encRgn_p) throws IOException,
                                                                                                                                                   CacheException
  {
    RegionObject ro = new RegionObject(rgn_p);
    ro.byteRep        = encRgn_p;
    ro.timeStamp      = System.currentTimeMillis();
    ro.cacheType      = CACHE_TYPE_CHAR;
    ro.cacheId        = id_p;
    putObject2Cache(m_caches[CACHE_TYPE_CHAR], new Integer(id_p), ro);
  }
  
  /**
   * Draw String update.
   *
   * @param color_p     Color
   * @param charNum_p   int
   * @param deltaX_p    int []
   * @param deltaY_p    int []
   * @param characters_p    int []
   *
   * @exception IOException   if problem occured.
   * @exception CacheException   if cache problem occured
   */
  public void drawStringUpdate(Color color_p, int charNum_p, int[] deltaX_p, int[] deltaY_p, int[] characters_p) throws IOException,
                                                                                                                                                                                                       CacheException
  {
    // Positions are relative. Each delta is added to the pen position, and after a glyph is drawn
    // its width is added too, so a delta is the gap after the previous glyph. Example: x deltas
    // {10, 2} with an 8-wide first glyph draw glyphs at x 10 and 20.
    int xMin = Integer.MAX_VALUE;
    int xMax = Integer.MIN_VALUE;
    int yMin = Integer.MAX_VALUE;
    int yMax = Integer.MIN_VALUE;
    int lastX = 0;
    int lastY = 0;
    if(BuildMode.m_accm != null)
    {
      BuildMode.m_accm.add2Value("AppshareRenderer: Characters Drawn", charNum_p);
    }
    synchronized (m_lock2screen)
    {
      Graphics g = m_image.getGraphics();
      try
      {
        // The arrays must hold at least charNum_p entries. lastY is the glyph's bottom edge. A
        // missing glyph id raises CacheException: earlier glyphs stay drawn, and the Graphics is
        // still disposed.
        for (int i = 0; i < charNum_p; i++)
        {
          lastX += deltaX_p[i];
          lastY += deltaY_p[i];
          IRegion rgn = retrieveComponent(characters_p[i]);
          fillArea(g, lastX, lastY - rgn.getBounds().height, rgn, color_p);
          lastX += rgn.getBounds().width;
        }
      }
      finally
      {
        g.dispose();
      }
    }
  }
  
  /**
   * Caches color palette data.
   *
   * @param id_p     int
   * @param num_p    int
   * @param colors_p int[]
   * @param buf_p    EncodedObject
   *
   * @exception IOException   if problem occured during pallete reading.
   */
  public final void storePalette2Cache(int id_p, int num_p, int[] colors_p, EncodedObject buf_p) throws IOException,
                                                                                                                                                  CacheException
  {
    PaletteObject po = new PaletteObject(colors_p, num_p);
    po.byteRep         = buf_p;
    po.timeStamp       = System.currentTimeMillis();
    po.cacheType       = CACHE_TYPE_PALETTE;
    po.cacheId         = id_p;
    putObject2Cache(m_caches[CACHE_TYPE_PALETTE], new Integer(id_p), po);
  }
  
  /**
   * Appends data to color palette data.
   *
   * @param id_p     int
   * @param num_p    int
   * @param colors_p int[]
   * @param buf_p    EncodedObject
   *
   * @exception IOException   if problem occured during pallete reading.
   */
  public final void appendPalette2Cache(int id_p, int num_p, int[] colors_p, EncodedObject buf_p) throws IOException,
                                                                                                                                                   CacheException
  {
    PaletteObject pal = retrievePalette(id_p);
    // Grow with 10 spare entries. Example: 250 stored plus 10 appended needs 260, so an array of
    // 270 is made.
    if (pal.m_colors.length < (num_p + pal.m_num))
    {
      int[] tmpArray = new int[num_p + pal.m_num + 10];
      System.arraycopy(pal.m_colors, 0, tmpArray, 0, pal.m_num);
      pal.m_colors = tmpArray;
    }
    System.arraycopy(colors_p, 0, pal.m_colors, pal.m_num, num_p);
    pal.m_num += num_p;
    int numBytes = buf_p.getLength();
    // Byte 4 of the stored encoding holds the colour count, and the cast keeps only its low 8
    // bits. The new encoded colours are then appended to it.
    pal.byteRep.getData()[4] = (byte)pal.m_num;
    pal.byteRep.getOutStream().write(buf_p.getData(), 0, numBytes);
    pal.timeStamp = System.currentTimeMillis();
  }
  
  /** Wincollab object destroy. */
  public void close()
  {
    // Disposes every cached object. m_image and m_currImage are kept.
    clearCache();
    m_bgImage = null;
  }
  
  /**
   * Clears all caches.
   *
   * @return int  number of deleted objects
   */
  public final int clearCache()
  {
    int res = 0;
    for (int i = 0; i < m_caches.length; i++)
    {
      res += clearCache(m_caches[i]);
    }  
    return res;
  }
  
  /**
   * Clears cache for a specified number.
   *
   * @param cache_class_p int
   * @param cache_id_p    int
   *
   * @return int  number of deleted objects
   */
  public final int clearCache(int cache_class_p, int cache_id_p)
  {
    // CACHE_TYPE_ALL clears every cache. An unknown class or an absent id returns 0 and changes
    // nothing. The result is 1 only when an object was removed and disposed.
    if (cache_class_p == CACHE_TYPE_ALL)
      
    {
      return clearCache();
    }
    if (cache_class_p < 0 || cache_class_p >= m_caches.length)
    {
      return 0;
    }
    return onRemoveObjectFromCache(m_caches[cache_class_p].remove(new Integer(cache_id_p))) == null
      ? 0 : 1;
  }
  
  /**
   * draw image from cache.
   *
   * @param cacheId_p    int
   * @param x_p           int
   * @param y_p           int
   */
  public final void drawImage(int cacheId_p, int x_p, int y_p)
    throws CacheException, IOException
  {
    // The cached object must be a P3CImageObject. Anything else raises CacheException.
    Object cacheItem = getObjectFromCache(m_caches[CACHE_TYPE_IMAGE], new Integer(cacheId_p));
    if (cacheItem instanceof P3CImageObject)
    {
      P3CImageObject image = (P3CImageObject)cacheItem;
      drawImage(x_p, y_p, image.m_width, image.m_height, (byte)image.m_bpp, image.m_rmask, image.m_gmask, image.m_bmask, image.m_stream);
    }
    else
    {
      throw new CacheException("Invalid object in cache with id=" + cacheId_p + " object=" + cacheItem);
    }
  }
  
  /**
   * Draws image.
   * It uses optimized algorithm to interpret different image formats,
   * that is able to draw image directly from input stream.
   *
   * @param x_p           start x coordinate of image
   * @param y_p           start y coordinate destination image point
   * @param w_p           image width
   * @param h_p           image height
   * @param bpp_p         image bits per pixel (may be 15,16,24 or 32)
   * @param rMask_p       red channel mask
   * @param gMask_p       green channel mask
   * @param bMask_p       blue channel mask
   * @param ist_p         input stream with image data
   *
   * @exception IOException   when I/O error occurred
   */
  public final void drawImage(int x_p, int y_p, int w_p, int h_p, byte bpp_p, int rMask_p, int gMask_p,
                              int bMask_p, DataInputStream ist_p) throws IOException
  {
    // Pixels are decoded into m_currImage first, then copied onto m_image under the screen lock,
    // so both copies hold the same picture.
    m_currImage.allocImage(x_p, y_p, w_p, h_p);
    fillBitmap(m_currImage.getData(), m_currImage.getDataOffset(), m_currImage.getScan(), ist_p, bpp_p, w_p, h_p, null, rMask_p,
               gMask_p, bMask_p);
    m_currImage.update(x_p, y_p, w_p, h_p);
    synchronized (m_lock2screen)
    {
      Graphics g = m_image.getGraphics();
      m_currImage.drawImage(g, x_p, y_p, w_p, h_p);
      g.dispose();
    }
    add2Update(0, x_p, y_p, w_p, h_p);
  }
  
  /**
   * Draws image.
   *
   * @param rgn_p        IRegion
   * @param x_p          int
   * @param y_p          int
   * @param readerJpeg_p JpegReader
   */
  private final void drawJpeg(IRegion rgn_p, int x_p, int y_p, JpegReader readerJpeg_p)
  {
    // Without an image or a MediaTracker the call draws nothing and queues no update.
    Image img = readerJpeg_p.buildImage(Toolkit.getDefaultToolkit());
    try
    {
      MediaTracker tracker;
      if ((img != null) && ((tracker = m_screen.createMediaTracker()) != null))
      {
        tracker.addImage(img, 0);
        // Wait for full decoding, because getWidth and getHeight return -1 while the size is still
        // unknown.
        tracker.waitForAll();
        int imgWidth = img.getWidth(null);
        int imgHeight = img.getHeight(null);
        int img_len = imgWidth * imgHeight;
        synchronized (m_lock2screen)
        {
          Rectangle rect = new Rectangle();
          Enumeration enumeration = rgn_p.enumLeftTop(rect, null);
          Graphics g = m_image.getGraphics();
          if (m_JpegBuffer.length < img_len)
          {
            // Grow with 1024 spare ints. The buffer is never shrunk.
            m_JpegBuffer = new int[img_len + 1024];
          }
          PixelGrabber gr = new PixelGrabber(img, 0, 0, imgWidth, imgHeight, m_JpegBuffer, 0, imgWidth);
          try
          {
            // On interrupt the Graphics is disposed and the outer catch logs it. No update is
            // queued.
            gr.grabPixels();
          }
          catch (InterruptedException e)
          {
            g.dispose();
            throw e;
          }
          // With fewer than 20 rectangles each one is copied to m_image in turn. Larger regions
          // are only synced into m_currImage, then drawn once over the whole image bounds.
          boolean drawEveryImage = (rgn_p.estimateRectangles() < 20);
          do
          {
            if (!enumeration.hasMoreElements())
            {
              if (!drawEveryImage)
              {
                m_currImage.drawImage(g, x_p, y_p, imgWidth, imgHeight);
              }
              g.dispose();
              break;
            }
            rect = (Rectangle)enumeration.nextElement();
            // Translate the rectangle into image coordinates and trim the part above or left of
            // the image. Example: rect.x 90 with x_p 100 gives sx1 -10, so w shrinks by 10 and sx1
            // becomes 0.
            int sx1 = rect.x - x_p;
            int sy1 = rect.y - y_p;
            int h = rect.height;
            int w = rect.width;
            if (sy1 < 0)
            {
              h += sy1;
              sy1 = 0;
            }
            if (sx1 < 0)
            {
              w += sx1;
              sx1 = 0;
            }
            if (w <= 0 || h <= 0)
            {
              continue;
            }
            // Rectangles starting beyond the image are skipped, and the rest are cut at its right
            // and bottom edges.
            if (sx1 > imgWidth || sy1 > imgHeight)
            {
              continue;
            }
            if (sx1 + w > imgWidth)
            {
              w = imgWidth - sx1;
            }
            if (sy1 + h > imgHeight)
            {
              h = imgHeight - sy1;
            }
            m_currImage.syncMemory(m_JpegBuffer, imgWidth, sx1 + sy1 * imgWidth, rect.x, rect.y, w, h);
            if (drawEveryImage)
            {
              m_currImage.drawImage(g, rect.x, rect.y, rect.width, rect.height);
            }
          }
          while (true);
        }
        // The update covers the whole image, not only the region.
        add2Update(0, x_p, y_p, img.getWidth(null), img.getHeight(null));
        img.flush();
      }
    }
    catch (InterruptedException int_ex)
    {
      Logger.getLogger(this).info("ds-renderer-jpeg-build-interrupted", int_ex);
    }
  }
  
  /**
   * Draws image from region using image converting.
   *
   * @param cacheRgnID_p   int
   * @param converter_p  ImageConverter
   *
   * @exception IOException   if I/O error occured
   * @exception CacheException   if cache problem occured
   */
  public final void drawImage(int cacheRgnID_p, ImageConverter converter_p)
    throws IOException, CacheException
  {
    // Region pixels are read from the converter into m_currImage in scan-line order before
    // anything is copied to the screen image.
    IRegion rgn = retrieveRegion(cacheRgnID_p);
    Rectangle bounds = rgn.getBounds();
    synchronized (m_lock2screen)
    {
      readImage(rgn, converter_p);
      Graphics g = m_image.getGraphics();
      // Below 15 rectangles each one is copied. Otherwise the whole bounds are copied in one call.
      if (rgn.estimateRectangles() < 15)
      {
        Rectangle rect = new Rectangle();
        Enumeration enumeration = rgn.enumLeftTop(rect, null);
        while (enumeration.hasMoreElements())
        {
          rect = (Rectangle)enumeration.nextElement();
          m_currImage.drawImage(g, rect.x, rect.y, rect.width, rect.height);
        }
      }
      else
      {
        m_currImage.drawImage(g, bounds.x, bounds.y, bounds.width, bounds.height);
      }
      g.dispose();
    }
    add2Update(0, bounds.x, bounds.y, bounds.width, bounds.height);
  }
  
  /**
   * Draws image from rectangle. It uses a specified palette to convert
   * pixels to rgb values.
   *
   * @param paletteID_p int
   * @param cacheRgnID_p int
   * @param converter_p  ImageConverter
   *
   * @exception IOException   if problem occured during reading of image
   * @exception CacheException   if cache problem occured
   */
  public final void drawImageWithPalette(int paletteID_p, int cacheRgnID_p, ImageConverter converter_p)
    throws IOException, CacheException
  {
    PaletteObject palette = retrievePalette(paletteID_p);
    drawImage(cacheRgnID_p, new ImagePaletteConverter(converter_p, palette.m_colors, palette.m_num));
  }
  
  /**
   * Draws jpeg image.
   *
   * @param x_p         x coordinate of leftop corner of image
   * @param y_p         y coordinate of leftop corner of image
   * @param cacheRgnID_p   id of cached region
   * @param st_p        stream with jpeg image data
   *
   * @exception IOException   if I/O error occured
   * @exception EOFException
   * @exception CacheException
   */
  public void drawJpegFull(int cacheRgnID_p, int x_p, int y_p, InputStream st_p) throws IOException,
                                                                                       EOFException,
                                                                                       CacheException
                 
  {
    IRegion rgn = retrieveRegion(cacheRgnID_p);
    m_readerJpeg.readJpeg(st_p);
    drawJpeg(rgn, x_p, y_p, m_readerJpeg);
  }
  
  /**
   * Draws fast jpeg image. Not supported; always throws IOException.
   *
   * @param x_p         start x coordinate
   * @param y_p         start y coordinate
   * @param cacheRgnID_p   number of cached region
   * @param st_p        compressed values
   *
   * @exception IOException   always
   * @exception EOFException
   * @exception CacheException
   */
  public void drawJpegAbbr(int cacheRgnID_p, int x_p, int y_p, InputStream st_p) throws IOException,
                                                                                              EOFException,
                                                                                              CacheException
  {
    throw new IOException("drawJpegAbbr() is not supported");
  }
  
  /**
   * Draws rectangle with specified rgb color.
   *
   * @param x_p   coordinates of left top corner of rectangle
   * @param y_p
   * @param w_p   width of rectangle
   * @param h_p   height of rectangle
   * @param rgb_p fill color
   */
  public final void fillRectangle(int x_p, int y_p, int w_p, int h_p, int rgb_p)
  {
    // The int is taken as 0xRRGGBB, and new Color(int) ignores its top byte.
    fillRectangle(x_p, y_p, w_p, h_p, new Color(rgb_p));
  }
  
  /**
   * Draws rectangle with specified color.
   *
   * @param x_p   coordinates of left top corner of rectangle
   * @param y_p
   * @param w_p   width of rectangle
   * @param h_p   height of rectangle
   * @param c_p   fill color
   */
  public final void fillRectangle(int x_p, int y_p, int w_p, int h_p, Color c_p)
  {
    synchronized (m_lock2screen)
    {
      Graphics g = m_image.getGraphics();
      fillRectangle(g, x_p, y_p, w_p, h_p, c_p);
      g.dispose();
    }
  }
  
  /**
   * Fills specified region with specified color.
   *
   * @param rgn_p    IRegion
   * @param c_p      Color
   */
  public final void fillArea(IRegion rgn_p, Color c_p)
  {
    Rectangle rect = new Rectangle();
    Enumeration rects = rgn_p.enumLeftTop(rect, null);
    synchronized (m_lock2screen)
    {
      Graphics g = m_image.getGraphics();
      while (rects.hasMoreElements())
      {
        rect = (Rectangle)rects.nextElement();
        fillRectangle(g, rect.x, rect.y, rect.width, rect.height, c_p);
      }
      g.dispose();
    }
  }
  
  /**
   * Fills specified region with specified color.
   *
   * @param rgn_p    IRegion
   * @param rgb_p    int
   */
  public final void fillArea(IRegion rgn_p, int rgb_p)
  {
    fillArea(rgn_p, new Color(rgb_p));
  }
  
  /**
   * Fills specifed area with specified color.
   *
   * @param cacheIdRgn_p int
   * @param rgb_p   int
   *
   * @exception CacheException   if cache problem occured
   */
  public final void fillArea(int cacheIdRgn_p, int rgb_p) throws CacheException
  {
    fillArea(retrieveRegion(cacheIdRgn_p), rgb_p);
  }
  
  /**
   * Fills specifed region with specified color.
   *
   * @param cacheIdRgn_p int
   * @param c_p      Color
   *
   * @exception CacheException   if cache problem occured
   */
  public final void fillArea(int cacheIdRgn_p, Color c_p) throws CacheException
  {
    fillArea(retrieveRegion(cacheIdRgn_p), c_p);
  }
  
  /**
   * Fills area with 16*16 tile.
   *
   * @param cacheIdRgn_p   number of region to fill with tile
   * @param x_p      x index of tile
   * @param y_p      y index of tile
   *
   * @exception CacheException   if cache problem occured
   */
  public final void tile16Area(int cacheIdRgn_p, int x_p, int y_p) throws CacheException
  {
    Rectangle rect = new Rectangle();
    IRegion rgn = retrieveRegion(cacheIdRgn_p);
    Enumeration rects = rgn.enumLeftTop(rect, null);
    synchronized (m_lock2screen)
    {
      Graphics g = m_image.getGraphics();
      while (rects.hasMoreElements())
      {
        rect = (Rectangle)rects.nextElement();
        tile16Area(g, rect.x, rect.y, rect.width, rect.height, x_p, y_p);
      }
      g.dispose();
    }
  }
  
  /**
   * Moves specified area by given offset.
   *
   * @param x_p   start x coordinate of area to move
   * @param y_p   start y coordinate of area to move
   * @param w_p   width of moved area
   * @param h_p   height of moved area
   * @param dx_p  x offset of new location
   * @param dy_p  y offset of new location
   */
  public final void moveArea(int x_p, int y_p, int w_p, int h_p, int dx_p, int dy_p)
  {
    synchronized (m_lock2screen)
    {
      Graphics g = m_image.getGraphics();
      moveArea(g, x_p, y_p, w_p, h_p, dx_p, dy_p);
      g.dispose();
    }
  }
  
  /**
   * Moves area by cacheIdRgn_p.
   *
   * @param cacheIdRgn_p   number of cached region which is moved
   * @param dx_p   x offset of new location
   * @param dy_p   y offset of new location
   *
   * @exception CacheException   if cache problem occured
   */
  public final void moveArea(int cacheIdRgn_p, int dx_p, int dy_p) throws CacheException
  {
    IRegion rgn = retrieveRegion(cacheIdRgn_p);
    Rectangle rect = new Rectangle();
    Enumeration rects = null;
    // Rectangles are visited starting at the side the area moves towards, so each one is copied
    // before a later copy overwrites its source. Example: a move to the right enumerates from the
    // right edge.
    if (dx_p > 0 && dy_p >= 0)
      
    {
      rects = rgn.enumRightBottom(rect, null);
    }
    else if (dx_p > 0 && dy_p < 0)
    {
      rects = rgn.enumRightTop(rect, null);
    }
    else if (dx_p <= 0 && dy_p > 0)
    {
      rects = rgn.enumLeftBottom(rect, null);
    }
    else
      
    {
      rects = rgn.enumLeftTop(rect, null);
    }
    synchronized (m_lock2screen)
    {
      Graphics g = m_image.getGraphics();
      while (rects.hasMoreElements())
      {
        rect = (Rectangle)rects.nextElement();
        moveArea(g, rect.x, rect.y, rect.width, rect.height, dx_p, dy_p);
      }
      g.dispose();
    }
  }
  
  /** Clears the area-by-bound */
  public final void resetBoundRegion()
  {
    // Start a new bound list in the spare slot. The old list is queued for repaint, so area that
    // leaves the bound region is redrawn. The very first call repaints everything instead.
    m_boundArray[1] = (m_boundArray[0] + 1) % m_boundRegion.length;
    if (isFirstUpdate())
    {
      updateAll();
      m_firstUpdate = false;
    }
    else
    {
      add2Update(0, m_boundRegion[m_boundArray[0]]);
    }
    m_boundRegion[m_boundArray[1]].clear();
  }
  
  /** Clears the area-off-bound */
  public final void resetOffBoundRegion()
  {
    // Off-bound rectangles are the screen minus the new bound list, so this must run after this
    // update's bound rectangles were added.
    m_offboundArray[1] = (m_offboundArray[0] + 1) % m_offboundRegion.length;
    m_offboundRegion[m_offboundArray[1]].clear();
    Region offBoundRegion = new Region();
    offBoundRegion.combine(new Rectangle(0, 0, m_width, m_height), Region.OP_OR);
    for (int i = 0; i < m_boundRegion[m_boundArray[1]].size(); i++)
    {
      Rectangle rect = (Rectangle)m_boundRegion[m_boundArray[1]].elementAt(i);
      offBoundRegion.combine(rect, Region.OP_DIFF);
    }
    Rectangle rect = new Rectangle();
    Enumeration enumeration = offBoundRegion.enumLeftTop(rect, null);
    while (enumeration.hasMoreElements())
    {
      rect = (Rectangle)enumeration.nextElement();
      addOffBoundRectangle(rect.x, rect.y, rect.width, rect.height);
    }
  }
  
  /** adds rectangle to the area-by-bound */
  public final void addBoundRectangle(int x_p, int y_p, int w_p, int h_p)
  {
    // The new bound area is queued for repaint. Off-bound additions queue nothing.
    m_boundRegion[m_boundArray[1]].add(new Rectangle(x_p, y_p, w_p, h_p));
    add2Update(0, x_p, y_p, w_p, h_p);
  }
  
  /** adds rectangle to the area-off-bound */
  public final void addOffBoundRectangle(int x_p, int y_p, int w_p, int h_p)
  {
    m_offboundRegion[m_offboundArray[1]].add(new Rectangle(x_p, y_p, w_p, h_p));
  }
  
  public final void resetDisabledRegion()
  {
    // Unlike resetBoundRegion, the old disabled area is not queued for repaint.
    m_disabledArray[1] = (m_disabledArray[0] + 1) % m_disabledRegion.length;
    m_disabledRegion[m_disabledArray[1]].clear();
  }
  
  public final void addDisabledRectangle(int x_p, int y_p, int w_p, int h_p)
  {
    m_disabledRegion[m_disabledArray[1]].add(new Rectangle(x_p, y_p, w_p, h_p));
    add2Update(0, x_p, y_p, w_p, h_p);
  }
  
  /**
   * Sets the rendering size, allocated buffers and refreshes the window.
   *
   * @param width_p   desired width
   * @param height_p  desired height
   *
   * @return true if size was changed, and false otherwise
   */
  public final boolean setDimensions(int width_p, int height_p)
  {
    // The same size returns false without touching the images. m_image is created only below, so
    // it stays unset until a size other than the current one is set.
    if (width_p == m_width && height_p == m_height)
    {
      return false;
    }
    synchronized (m_lock2screen)
    {
      System.out.println("Set dimensions: " + width_p + " x " + height_p);
      // Non-positive sizes fall back to 1280 x 1024.
      if (width_p <= 0 || height_p <= 0)
      {
        width_p = 1280;
        height_p = 1024;
      }
      m_width = width_p;
      m_height = height_p;
      // Recreating the image drops its previous content. A null result is only printed.
      m_image = m_screen.createImage(m_width, m_height);
      if(m_image == null)
      {
        System.out.println("!!!!!! Warning: Null image in wincollab.setDimensions");
      }
      // m_currImage is resized as well, so both copies keep the same size.
      m_currImage.allocImage(m_width, m_height);
      m_screen.dimensionsChanged(this);
    }
    return true;
  }
  
  /**
   * Determines if this renderer has dimensions.
   *
   * @return true if this renderer has dimensions, otherwise false.
   */
  public boolean hasDimensions() {
     return m_hasDimensions;
  }
  
  /** @return current rendering width */
  public final int getDimensionsWidth()
  {
    return m_width;
  }
  
  /** @return current rendering height */
  public final int getDimensionsHeight()
  {
    return m_height;
  }
  
  /**
   * Sets mouse pointer to position.
   *
   * @param x_p   mouse x coordinate
   * @param y_p   mouse y coordinate
   */
  public final void setMousePos(int x_p, int y_p)
  {
    // The old pointer area is queued before the move and the new one after, so endRender erases
    // the old pointer and draws the new one. Only positive coordinates are reported, so 0 on
    // either axis is not.
    synchronized (m_mouse)
    {
      Rectangle rect = m_mouse.getRect();
      add2Update(1, rect.x, rect.y, rect.width, rect.height);
      m_mouse.setPointer(x_p, y_p);
      if (x_p > 0 && y_p > 0)
      {
        m_screen.lastUserInput(this, x_p, y_p);
      }
      rect = m_mouse.getRect();
      add2Update(1, rect.x, rect.y, rect.width, rect.height);
    }
  }
  
  /**
   * Moves mouse pointer by specified distance.
   *
   * @param dx_p  x component of movement distance
   * @param dy_p  y component of movement distance
   */
  public final void moveMousePos(int dx_p, int dy_p)
  {
    synchronized (m_mouse)
    {
      Rectangle rect = m_mouse.getRect();
      add2Update(1, rect.x, rect.y, rect.width, rect.height);
      int x = m_mouse.getPointerX() + dx_p;
      int y = m_mouse.getPointerY() + dy_p;
      m_mouse.setPointer(x, y);
      // Only positions strictly inside the rendering size are reported.
      if (x > 0 && y > 0 && x < m_width && y < m_height)
      {
        m_screen.lastUserInput(this, x, y);
      }
      rect = m_mouse.getRect();
      add2Update(1, rect.x, rect.y, rect.width, rect.height);
    }
  }
  
  /**
   * Sets viewport that defines visible part of host screen.
   */
  public void setViewport(Rectangle viewport_p)
  {
    m_viewport = viewport_p;
  }
  
  /**
   * Sets specified mouse from cache. Not supported; always throws IOException.
   *
   * @param xHotSpot_p  x hot spot of pointer image
   * @param yHotSpot_p  y hot spot of pointer image
   * @param cacheId_p   id of mouse pointer image
   * @param rgb_p       color for transparent pixels
   *
   * @exception CacheException   if cache problem occured
   * @exception IOException    always
   */
  public final void setMouse(int xHotSpot_p, int yHotSpot_p, int cacheId_p, int rgb_p)
    throws CacheException, IOException
  {
    throw new IOException("setMouse() is not supported");
  }
  
  /**
   * Sets mouse from input stream.
   *
   * @param xHotSpot_p  x hot spot of pointer image
   * @param yHotSpot_p  y hot spot of pointer image
   * @param rgb_p       color for transparent pixels
   * @param w_p         image width
   * @param h_p         image height
   * @param bpp_p       bits per pixel in image data
   * @param rMask_p     red channel mask
   * @param gMask_p     green channel mask
   * @param bMask_p     blue channel mask
   * @param ist_p       input stream with image data
   *
   * @exception IOException   if I/O error occured
   */
  public final void setMouse(int xHotSpot_p, int yHotSpot_p, int rgb_p, int w_p, int h_p, byte bpp_p, int rMask_p,
                             int gMask_p, int bMask_p, DataInputStream ist_p) throws IOException
  {
    // The transparent colour is converted for bpp_p, and matching pixels get alpha 0. An
    // unsupported depth raises IOException before the pointer changes.
    m_mouseBuffer.allocImage(w_p, h_p);
    fillBitmap(m_mouseBuffer.getData(), m_mouseBuffer.getDataOffset(), m_mouseBuffer.getScan(), ist_p, bpp_p, w_p, h_p,
               deRGB(rgb_p, bpp_p), rMask_p, gMask_p, bMask_p);
    synchronized (m_mouse)
    {
      Rectangle rect = m_mouse.getRect();
      add2Update(1, rect.x, rect.y, rect.width, rect.height);
      m_mouse.setImage(m_screen, m_mouseBuffer.getData(), m_mouseBuffer.getDataOffset(), m_mouseBuffer.getScan(), w_p,
                       h_p);
      m_mouse.setHotSpot(xHotSpot_p, yHotSpot_p);
      rect = m_mouse.getRect();
      add2Update(1, rect.x, rect.y, rect.width, rect.height);
    }
  }
  
  /**
   * Sets specified mouse image to current.
   *
   * @param cacheId_p        number of cached mouse
   *
   * @exception CacheException   if cache problem occured
   */
  public final void chooseMouse(int cacheId_p) throws CacheException
  {
    // The cached object must be a MouseObject. Anything else raises CacheException.
    Object cacheItem = getObjectFromCache(m_caches[CACHE_TYPE_MOUSE], new Integer(cacheId_p));
    if (cacheItem instanceof MouseObject)
    {
      MouseObject mouse = (MouseObject)cacheItem;
      synchronized (m_mouse)
      {
        Rectangle rect = m_mouse.getRect();
        add2Update(1, rect.x, rect.y, rect.width, rect.height);
        m_mouse.setImage(m_screen, mouse.getData(), mouse.getOffs(), mouse.getScan(), mouse.getWidth(), mouse.getHeight());
        m_mouse.setHotSpot(mouse.getXHotSpot(), mouse.getYHotSpot());
        rect = m_mouse.getRect();
        add2Update(1, rect.x, rect.y, rect.width, rect.height);
      }
    }
    else
    {
      throw new CacheException("Invalid object in cache with id=" + cacheId_p + " object=" + cacheItem);
    }
  }
  
  /**
   * Hides mouse pointer from screen.
   *
   */
  public final void hideMouse()
  {
    // Only the old pointer area is queued, so it is erased on the next endRender.
    synchronized (m_mouse)
    {
      Rectangle rect = m_mouse.getRect();
      add2Update(1, rect.x, rect.y, rect.width, rect.height);
      m_mouse.hide();
    }
  }
  
  /**
   * Stores mouse data to cache.
   *
   * @param id_p        mouse number
   * @param xHotSpot_p  x hot spot of image
   * @param yHotSpot_p  y hot spot of image
   * @param width_p     image width
   * @param height_p    image height
   * @param converter_p converter that extracts image data
   * @param buf_p       encoded representation of mouse
   *
   * @exception CacheException   if cache problem occured
   */
  public final void storeMouse2Cache(int id_p, int xHotSpot_p, int yHotSpot_p, int width_p, int height_p, ImageConverter converter_p,
                                     EncodedObject buf_p) throws CacheException,
                                                                 IOException
  {
    MouseObject mouse = new MouseObject(width_p, height_p, xHotSpot_p, yHotSpot_p);
    mouse.byteRep = buf_p;
    int len   = width_p * height_p;
    
    int off   = mouse.getOffs();
    int scan  = mouse.getScan();
    int w     = mouse.getWidth();
    
    // When rows are padded (scan wider than width), pixels are read row by row at the scan stride.
    // Otherwise one read of width*height is made. Example: width 30 and scan 32 read 30 pixels,
    // then step 32.
    if (scan != w)
    {
      for (int i = 0; i < height_p; i++, off += scan)
      {
        converter_p.readPixels(mouse.getData(), off, w);
      }
    }
    else
    {
      converter_p.readPixels(mouse.getData(), off, len);
    }
    mouse.cacheId     = id_p;
    mouse.timeStamp   = System.currentTimeMillis();
    putObject2Cache(m_caches[CACHE_TYPE_MOUSE], new Integer(id_p), mouse);
  }
  
  /**
   * Returns current mouse image.
   *
   * @return CachableObject
   */
  public CachableObject getMouse()
  {
    int w = m_mouse.getWidth();
    int h = m_mouse.getHeight();
    Point hotSpot = m_mouse.getHotPoint();
    MouseObject mouseObject = new MouseObject(w, h, hotSpot.x, hotSpot.y);
    int x = m_mouse.getPointerX();
    int y = m_mouse.getPointerY();
    mouseObject.setPointer(x, y);
    return mouseObject;
  }
  
  /**
   * Sets shared region. It set up the stream that holds shared region.
   *
   * @param rgn_p         region that will be shared
   * @param ba            stream for store shared region
   *
   */
  public void setSharedRegion(IRegion rgn_p, ByteArrayOutStream ba)
  {
    m_sharedRegion = ba;
  }
  
  /**
   * This method will be called by java AWT machine on a painting process.
   */
  public void draw(Graphics g)
  {
    if (m_screen == null)
    {
      return;
    }
    // No clip means nothing to repaint. During a render the clip is queued for endRender instead,
    // so a paint never shows a half-updated picture.
    Rectangle g_rect = g.getClipBounds();
    if (g_rect == null)
    {
      return;
    }
    synchronized (m_lockRenderingFlag)
    {
      if (m_beingRendering)
      {
        add2Update(0, g_rect.x, g_rect.y, g_rect.width, g_rect.height);
        m_forceRefresh = true;
        return;
      }
    }
    drawExtClip(g, g_rect);
  }
  
  /**
   * Returns the current rendering width.
   */
  public int getWidth() {
  	return m_width;
  }
  
  /**
   * Returns the current rendering height.
   */
  public int getHeight() {
  	return m_height;
  }
  
  /** @return <code>true</code> if screen requires its first update. */
  private final boolean isFirstUpdate()
  {
    return m_firstUpdate;
  }
  
  /** Fills specified area. */
  private final void fillRectangle(Graphics g, int x_p, int y_p, int w_p, int h_p, Color c_p)
  {
    // Drawn into m_image and mirrored into m_currImage, so later reads of m_currImage match the
    // screen.
    g.setColor(c_p);
    g.fillRect(x_p, y_p, w_p, h_p);
    add2Update(0, x_p, y_p, w_p, h_p);
    m_currImage.fillSync(x_p, y_p, w_p, h_p, c_p);
  }
  
  /** Fills specified area. */
  private static final void fillRectangle(Graphics g, Rectangle r_p, Image img_p, int img_width_p, int img_height_p)
  {
    // Tiles are aligned to the screen origin: the source offset is the coordinate modulo the image
    // size, so neighbouring rectangles join without a seam. Example: with a 60-pixel image and r.x
    // 70, the first piece starts at source x 10 and is 50 wide.
    for (int y = r_p.y; y < r_p.y + r_p.height;)
    {
      int yOffset = y % img_height_p;
      int height = img_height_p - yOffset;
      if (y + height > r_p.y + r_p.height)
      {
        height = r_p.y + r_p.height - y;
      }
      for (int x = r_p.x; x < r_p.x + r_p.width;)
      {
        int xOffset = x % img_width_p;
        int width = img_width_p - xOffset;
        if (x + width > r_p.x + r_p.width)
        {
          width = r_p.x + r_p.width - x;
        }
        g.drawImage(img_p, x, y, x + width, y + height, xOffset, yOffset, xOffset + width, yOffset + height, null);
        x += width;
      }
      y += height;
    }
  }
  
  /**
   * @param g
   * @param xStart
   * @param yStart
   * @param rgn_p
   * @param c_p
   */
  private final void fillArea(Graphics g, int xStart, int yStart, IRegion rgn_p, Color c_p)
  {
    Rectangle rect = new Rectangle();
    Enumeration rects = rgn_p.enumLeftTop(rect, null);
    while (rects.hasMoreElements())
    {
      try
      {
        rect = (Rectangle)rects.nextElement();
        fillRectangle(g, xStart + rect.x, yStart + rect.y, rect.width, rect.height, c_p);
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
      }
    }
  }
  
  /** Tiles specified area with 16x16 pxs tile. */
  private final void tile16Area(Graphics g, int x, int y, int w, int h, int xt, int yt) throws CacheException
  {
    // Tile (xt, yt) is the 16 x 16 block at (xt*16, yt*16) of the screen image. copyArea takes the
    // destination minus the source as its offset.
    int xs = xt * 16;
    int ys = yt * 16;
    
    // x1Aligned rounds x up to a multiple of 16, and x2Aligned rounds x+w down. Example: x 5 gives
    // 16, x 16 stays 16, and x 0 gives 0.
    int x1Aligned = (((x - 1) & ~0xF) + 16);
    int y1Aligned = (((y - 1) & ~0xF) + 16);
    
    int x2Aligned = ((x + w) & ~0xF);
    int y2Aligned = ((y + h) & ~0xF);
    
    if (x1Aligned != x || y1Aligned != y || x2Aligned != (x + w) || y2Aligned != (y + h))
    {
      if (DEBUG_LEVEL >= DEBUG_FATAL) System.out.println("Case of not aligned tile16 op");
    }
    
    // A partial top band copies the matching lower rows of the tile. Example: y 20 gives a 12-row
    // band taken from tile row 4.
    if (y != y1Aligned)
    {
      int tileHeight = y1Aligned - y;
      
      int yOrigin = ys + (y - (y & ~0xF));
      
      for (int i = x1Aligned; i < x2Aligned; i += 16)
      {
        g.copyArea(xs, yOrigin, 16, tileHeight, i - xs, y - yOrigin);
      }
    }
    
    int tileHeight = 16;
    
    for (int j = y1Aligned; j < y2Aligned; j += tileHeight)
    {
      for (int i = x1Aligned; i < x2Aligned; i += 16)
      {
        g.copyArea(xs, ys, 16, tileHeight, i - xs, j - ys);
      }
    }
    // m_currImage is tiled the same way, and the whole rectangle is queued.
    m_currImage.tile16(x, y, w, h, xt, yt);
    add2Update(0, x, y, w, h);
  }
  
  /** Moves specified area. */
  private final void moveArea(Graphics g, int x_p, int y_p, int w_p, int h_p, int dx_p, int dy_p)
  {
    // m_currImage is moved before m_image. Only the destination is queued for repaint.
    m_currImage.moveSync(x_p, y_p, w_p, h_p, dx_p, dy_p);
    g.copyArea(x_p, y_p, w_p, h_p, dx_p, dy_p);
    add2Update(0, x_p + dx_p, y_p + dy_p, w_p, h_p);
  }
  
  /**
   * Returns how many rectangles of updateRegion to repaint. When both are non-empty and the gap on
   * either axis is at most MINIMAL_X_DISTANCE or MINIMAL_Y_DISTANCE, the pointer rectangle is
   * merged into the picture one and cleared. Example: picture at x 100 and pointer at x 0 with
   * width 60 leave a gap of 40, so they merge. Otherwise 2 is returned when the pointer changed,
   * else 1.
   */
  private final int join2Areas(Rectangle[] updateRegion)
  {
    boolean pic_changed0 = !updateRegion[0].isEmpty();
    boolean pic_changed1 = !updateRegion[1].isEmpty();
    if (pic_changed0 &&
        pic_changed1 &&
        ((updateRegion[0].x > updateRegion[1].x &&
         updateRegion[0].x - updateRegion[1].x - m_updateRegion[1].width <= MINIMAL_X_DISTANCE) ||
         (updateRegion[1].x > updateRegion[0].x &&
         updateRegion[1].x - updateRegion[0].x - m_updateRegion[0].width <= MINIMAL_X_DISTANCE) ||
         (updateRegion[0].y > updateRegion[1].y &&
         updateRegion[0].y - updateRegion[1].y - m_updateRegion[1].height <= MINIMAL_Y_DISTANCE) ||
         (updateRegion[1].y > updateRegion[0].y &&
         updateRegion[1].y - updateRegion[0].y - m_updateRegion[0].height <= MINIMAL_Y_DISTANCE)))
    {
      m_updateRegion[0].add(m_updateRegion[1]);
      m_updateRegion[1].setBounds(0, 0, 0, 0);
      return 1;
    }
    else if (pic_changed1)
    {
      return 2;
    }
    return 1;
  }
  
  private static final void fillBitmap(int[] ndata_p, int offs_p, int scan_p, DataInputStream in_p, byte format_p,
                                       int w_p, int h_p, Color c_p, int rMask_p, int gMask_p, int bMask_p) throws IOException
  {
    // A 16-bit stream with green mask 992 (0x03E0, the green bits the 15-bit branch extracts) is
    // read as 15-bit.
    if ((format_p == 16) && (gMask_p == 992))
    {
      format_p = 15;
    }
    switch (format_p)
    {
      case 15:
      case 16:
      {
        // Rows are padded to 4 bytes, so an odd width adds 2 bytes. Example: width 3 is 6 bytes
        // plus 2.
        int npad = (w_p % 2) * 2;
        for (int j = 0; j < h_p; j++)
        {
          for (int i = 0; i < w_p; i++)
          {
            // Little-endian 16-bit pixel.
            int b16 = (in_p.readByte() & 0xFF) |
                      ((in_p.readByte() & 0xFF) << 8);
            
            if (format_p == 16)
            {
              // Each 5- or 6-bit field goes to the top of its 8-bit channel with the low bits
              // zero. Example: 0xFFFF becomes 0xFFF8FCF8.
              ndata_p[offs_p + scan_p * j + i] = 0xFF000000 |
                                                 ((b16 & 0xF800) << 8) |
                                                 ((b16 & 0x07E0) << 5) |
                                                 ((b16 & 0x001F) << 3);
            }
            else
            {
              ndata_p[offs_p + scan_p * j + i] = 0xFF000000 |
                                                 ((b16 & 0x7C00) << 9) |
                                                 ((b16 & 0x03E0) << 6) |
                                                 ((b16 & 0x001F) << 3);
            }
            // A pixel equal to the transparent colour becomes 0x00FFFFFF, which has alpha 0.
            if (c_p != null && ndata_p[offs_p + scan_p * j + i] == c_p.getRGB())
            {
              ndata_p[offs_p + scan_p * j + i] = 0x00FFFFFF;
            }
          }
          in_p.skipBytes(npad);
        }
        return;
      }
      case 24:
      {
        // 24-bit rows are padded to 4 bytes. Example: width 5 is 15 bytes plus 1.
        int npad = 4 - (w_p * 3) % 4;
        if (npad == 4)
        {
          npad = 0;
        }
        for (int j = 0; j < h_p; j++)
        {
          for (int i = 0; i < w_p; i++)
          {
            // Bytes arrive as blue, green, red, and alpha is forced opaque.
            ndata_p[offs_p + scan_p * j + i] = 0xFF000000 |
                                               (in_p.readByte() & 0xFF) |
                                               ((in_p.readByte() & 0xFF) << 8) |
                                               ((in_p.readByte() & 0xFF) << 16);
            if (c_p != null && ndata_p[offs_p + scan_p * j + i] == c_p.getRGB())
            {
              ndata_p[offs_p + scan_p * j + i] = 0x00FFFFFF;
            }
          }
          in_p.skipBytes(npad);
        }
        return;
      }
      case 32:
      {
        for (int j = 0; j < h_p; j++)
        {
          for (int i = 0; i < w_p; i++)
          {
            ndata_p[offs_p + scan_p * j + i] = 0xFF000000 |
                                               (in_p.readByte() & 0xFF) |
                                               ((in_p.readByte() & 0xFF) << 8) |
                                               ((in_p.readByte() & 0xFF) << 16);
            // The fourth byte is ignored. 32-bit rows need no padding.
            in_p.skipBytes(1);
            if (c_p != null && ndata_p[offs_p + scan_p * j + i] == c_p.getRGB())
            {
              ndata_p[offs_p + scan_p * j + i] = 0x00FFFFFF;
            }
          }
        }
        return;
      }
      default:
      {
        // Other depths raise IOException. Pixels go to offs + scan*row + column, so scan may
        // exceed the width.
        throw new IOException("unsupported image format");
      }
    }
  }
  
  /** Adds rectangle area to the update rectangle. */
  private final void add2Update(int num_p, int x_p, int y_p, int w_p, int h_p)
  {
    // Zero height is always skipped. Zero width is skipped only when hasDimensions() is true.
    if((hasDimensions() && w_p == 0) || h_p == 0)
    {
      return;
    }
    // Shared with the paint thread, which adds its clip while an update is being rendered.
    synchronized (m_lockRenderingFlag)
    {
      // An empty rectangle is replaced rather than joined, because Rectangle.add would also take
      // in the empty rectangle's corner and stretch the area to 0,0.
      if (m_updateRegion[num_p].isEmpty())
      {
        m_updateRegion[num_p].setBounds(x_p, y_p, w_p, h_p);
      }
      else
      {
        m_tmpRectangle.setBounds(x_p, y_p, w_p, h_p);
        m_updateRegion[num_p].add(m_tmpRectangle);
      }
    }
  }
  
  /** Adds rectangle area to the update rectangle. */
  private final void add2Update(int num_p, DynamicArray array_p)
  {
    // Every listed rectangle is joined, with no size check.
    synchronized (m_lockRenderingFlag)
    {
      for (int i = 0; i < array_p.size(); i++)
      {
        if (m_updateRegion[num_p].isEmpty())
        {
          m_updateRegion[num_p].setBounds((Rectangle)array_p.elementAt(i));
        }
        else
        {
          m_updateRegion[num_p].add((Rectangle)array_p.elementAt(i));
        }
      }
    }
  }
  
  /** Sets the update rectangle to the shared space size. */
  private final void updateAll()
  {
    synchronized (m_lockRenderingFlag)
    {
      m_updateRegion[0].setBounds(0, 0, m_width, m_height);
    }
  }
  
  /** Clears the update rectangle. */
  private final void clearUpdate()
  {
    m_updateRegion[0].setBounds(0, 0, 0, 0);
    m_updateRegion[1].setBounds(0, 0, 0, 0);
  }
  
  /** Handles the BMP write padding. */
  private final void writePadding(int width_p, OutputStream ost_p) throws IOException
  {
  }
  
  /** handles the BMP raw pixel data stream writing. */
  private final void writeRawPixel(int pixel_p, OutputStream ost_p) throws IOException
  {
    ost_p.write(pixel_p & 0xFF);
    ost_p.write((pixel_p & 0x0000FF00) >> 8);
    ost_p.write((pixel_p & 0x00FF0000) >> 16);
    ost_p.write(0);
  }
  
  /**
   * Returns specified color palette.
   *
   * @param id_p   number of cached pallete
   *
   * @return color palette
   *
   * @exception CacheException   if cache problem occured
   */
  private final PaletteObject retrievePalette(int id_p) throws CacheException
  {
    Object cacheItem = getObjectFromCache(m_caches[CACHE_TYPE_PALETTE], new Integer(id_p));
    if (cacheItem instanceof PaletteObject)
    {
      return (PaletteObject)cacheItem;
    }
    throw new CacheException("Cannot find palette at ID=" + id_p + " found object=" + cacheItem);
  }
  
  /**
   * Return required region.
   *
   * @param id_p      id of cached region
   *
   * @return IRegion
   *
   * @exception CacheException   if cache problem occured
   */
  private final IRegion retrieveRegion(int id_p) throws CacheException
  {
    Object cacheItem = getObjectFromCache(m_caches[CACHE_TYPE_REGION], new Integer(id_p));
    if (cacheItem instanceof RegionObject)
    {
      RegionObject robj = (RegionObject)cacheItem;
      return robj.getValue();
    }
    else
    {
      throw new CacheException("Invalid object in cache with id=" + id_p + " object=" + cacheItem);
    }
  }
  
  /**
   * @param id_p      id of cached character region
   *
   * @return IRegion
   *
   * @exception CacheException   if cache problem occured
   */
  private final IRegion retrieveComponent(int id_p) throws CacheException
  {
    Object cacheItem = getObjectFromCache(m_caches[CACHE_TYPE_CHAR], new Integer(id_p));
    if (cacheItem instanceof RegionObject)
    {
      return ((RegionObject)cacheItem).getValue();
    }
    else
    {
      throw new CacheException("Invalid object in cache with id=" + id_p + " object=" + cacheItem);
    }
  }
  
  /**
   * Returns the object from cache with given id.
   *
   * @param cache_p   Hashtable
   * @param id_p        Object
   *
   * @return Object
   */
  private final Object getObjectFromCache(Hashtable cache_p, Object id_p) throws CacheException
  {
    // A missing id and an object that is not a CachableObject both raise CacheException. The
    // message gives the id in decimal and hex.
    Object cacheItem = cache_p.get(id_p);
    if (cacheItem == null)
    {
      int nId = 0;
      if (id_p instanceof Integer)
        
      {
        nId = ((Integer)id_p).intValue();
      }
      throw new CacheException("Cache ID = " + id_p + "(0x" + Integer.toHexString(nId) + ") wasn't found in the cache.");
    }
    if (!(cacheItem instanceof CachableObject))
    {
      int nId = 0;
      if (id_p instanceof Integer)
        
      {
        nId = ((Integer)id_p).intValue();
      }
      throw new CacheException("Cache ID = " + id_p + "(0x" + Integer.toHexString(nId) + ") is not a CachableObject.");
    }
    return cacheItem;
  }
  
  /** Insert object into cache of given class with given id. */
  private final void putObject2Cache(Hashtable cache_p, Object id_p, CachableObject obj_p) throws CacheException
  {
    // An object replaced under the same id is disposed.
    Object old = cache_p.put(id_p, obj_p);
    onRemoveObjectFromCache(old);
  }
  
  /** Notify about removing object from cache. */
  private final Object onRemoveObjectFromCache(Object object_p)
  {
    // Null is allowed and returned, so callers can tell whether anything was removed.
    CachableObject obj = (CachableObject)object_p;
    if (obj != null)
      
    {
      obj.dispose();
    }
    return obj;
  }
  
  /** Clears all objects from cache. */
  private final int clearCache(Hashtable cache_p)
  {
    // Every object is disposed before the count is taken and the table cleared.
    for (Enumeration enumeration = cache_p.elements(); enumeration.hasMoreElements();)
    {
      onRemoveObjectFromCache(enumeration.nextElement());
    }
    int i = cache_p.size();
    cache_p.clear();
    return i;
  }
  
  /**
   * Put specified rgn to specified image using image converter. This method supports
   * optimization that enstablish some corespondence between a region
   * and image that are read from converter stream.
   *
   * @param rgn_p         IRegion
   * @param converter_p   ImageConverter
   *
   * @exception IOException   when I/O error occurred
   */
  private final void readImage(IRegion rgn_p, ImageConverter converter_p) throws IOException
  {
    Rectangle bounds = rgn_p.getBounds();
    int scan_size = m_currImage.getScan();
    int yBase = bounds.y;
    int xBase = bounds.x;
    // off works out to dataOffset + top*scan, column 0 of the band's first row. Span x values are
    // absolute and are added per span. Example: scan 1024 and top 10 give dataOffset + 10240.
    int veryOffset = (yBase * m_currImage.getScan() + xBase) + m_currImage.getDataOffset();
    for (Enumeration enumeration = rgn_p.enumScanLines(); enumeration.hasMoreElements();)
    {
      IScanLineReader reader = (IScanLineReader)enumeration.nextElement();
      int off = veryOffset + (reader.getTop() - yBase) * scan_size;
      off -= xBase;
      // When the first span is exactly one row stride, the band's rows are contiguous and read in
      // one call of width*height pixels.
      if (reader.getScanRight(0) - reader.getScanLeft(0) == scan_size)
        
      {
        converter_p.readPixels(m_currImage.getData(), off, (reader.getScanRight(0) - reader.getScanLeft(0)) * reader.getHeight());
      }
      else
        
      {
        // Otherwise each row reads its spans, then steps one stride.
        for (int y = 0; y < reader.getHeight(); y++)
        {
          int current = 0;
          for (int scanNum = reader.getScansNumber(); current < scanNum; current++)
          {
            int x1 = reader.getScanLeft(current);
            int length = reader.getScanRight(current) - x1;
            converter_p.readPixels(m_currImage.getData(), off + x1, length);
          }
          off += scan_size;
        }
      }
    }
  }
  
  /** Draws to external context. */
  private final void drawExtClip(Graphics g, Rectangle g_rect)
  {
    // The pointer is drawn after the picture, clipped to the paint clip and the screen. sx and sy
    // are the position within the pointer image.
    drawExtClipWOMouse(g, g_rect);
    if (m_mouse != null && m_mouse.getRect() != null)
    {
      synchronized (m_mouse)
      {
        Rectangle mouseRect = m_mouse.getRect();
        Rectangle intRect = mouseRect.intersection(g_rect);
        Rectangle aRect = intRect.intersection(new Rectangle(0, 0, m_width, m_height));
        Image im = null;
        if (intRect.width > 0 && (im = m_mouse.getImage()) != null)
        {
          int sx = aRect.x - mouseRect.x;
          int sy = aRect.y - mouseRect.y;
          g.drawImage(im, aRect.x, aRect.y, aRect.x + aRect.width, aRect.y + aRect.height, sx, sy, sx + aRect.width, sy + aRect.height, null);
        }
      }
    }
  }
  
  /** Draws rectangle area to the external graphic context. */
  private final void drawExtClipWOMouse(Graphics g, Rectangle g_rect)
  {
    {  
      // Layers are painted back to front, each clipped to g_rect: off-bound white, the disabled
      // pattern, the background image, then the shared picture over the bound rectangles. All
      // region lists are read from the published slot [0].
      for (int i = 0; i < m_offboundRegion[m_offboundArray[0]].size(); i++)
      {
        Rectangle rect = (Rectangle)m_offboundRegion[m_offboundArray[0]].elementAt(i);
        Rectangle drawRect = rect.intersection(g_rect);
        if (drawRect.width > 0 && drawRect.height > 0)
        {
          g.setColor(deRGB(BG_OUTOFBOUNDS, (byte)32));
          g.fillRect(drawRect.x, drawRect.y, drawRect.width, drawRect.height);
        }
      }
    }
    
    for (int i = 0; i < m_disabledRegion[m_disabledArray[0]].size(); i++)
    {
      Rectangle rect = (Rectangle)m_disabledRegion[m_disabledArray[0]].elementAt(i);
      Rectangle drawRect = rect.intersection(g_rect);
      if (drawRect.width > 0 && drawRect.height > 0)
      {
        fillRectangle(g, drawRect, m_imgDisabled, m_imgDisabled.getWidth(null), m_imgDisabled.getHeight(null));
      }
    }
    if (m_bgImage != null)
    {
      // The background image is centred on the renderer. When it is larger on an axis, it is
      // centred on the physical screen instead.
      int xImg = (m_width - m_bgImage.getWidth(null)) / 2;
      int yImg = (m_height - m_bgImage.getHeight(null)) / 2;
      if (xImg < 0 || yImg < 0)
      {
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        xImg = (screenDim.width - m_bgImage.getWidth(null)) / 2;
        yImg = (screenDim.height - m_bgImage.getHeight(null)) / 2;
      }
      g.drawImage(m_bgImage, xImg, yImg, null);
    }
    // m_image is read under the screen lock because setDimensions may replace it and the drawing
    // methods write to it.
    synchronized (m_lock2screen)
    {
      for (int i = 0; i < m_boundRegion[m_boundArray[0]].size(); i++)
      {
        Rectangle aRect = (Rectangle)m_boundRegion[m_boundArray[0]].elementAt(i);
        aRect = aRect.intersection(g_rect);
        if (aRect.width > 0)
        {
          g.drawImage(m_image, aRect.x, aRect.y, aRect.x + aRect.width, aRect.y + aRect.height, aRect.x, aRect.y,
                      aRect.x + aRect.width, aRect.y + aRect.height, null);
        }
      }
    }
  }
  
  /**
   * Returns the color object corresponding to specified pixel value.
   *
   * @param rgb_p       pixel value
   * @param bpp_p       bits per pixel
   *
   * @return corresponding color
   */
  private static final Color deRGB(int rgb_p, byte bpp_p)
  {
    // 15- and 16-bit values expand as in fillBitmap. 24 and 32 keep the low 24 bits. Other depths
    // return null.
    Color c = null;
    switch (bpp_p)
    {
      case 15:
        c = new Color(((rgb_p & 0x7C00) << 9) | ((rgb_p & 0x03E0) << 6) | ((rgb_p & 0x001F) << 3));
        break;
      case 16:
        c = new Color(((rgb_p & 0xF800) << 8) | ((rgb_p & 0x07E0) << 5) | ((rgb_p & 0x001F) << 3));
        break;
      case 32:
      case 24:
        c = new Color(
          0xFF000000 | (rgb_p & 0x000000FF) | (((rgb_p >> 8) & 0x000000FF) << 8) | (((rgb_p >> 16) & 0x000000FF) << 16));
        break;
    }
    return c;
  }
  
  private static final Image makeBackgroundImage(int c)
  {
    // 60 x 60, a multiple of BG_LINESPACE, so tiled copies continue the grid.
    int width = 10 * BG_LINESPACE;
    int height = 10 * BG_LINESPACE;
    int[] data = new int[width * height];
    Rectangle rect = new Rectangle(0, 0, width, height);
    fillBackgroundImage(data, 0, width, rect, c);
    return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, data, 0, width));
  }
  
  private static final void fillBackgroundImage(int[] data_p, int offs_p, int scan_p, Rectangle rect_p, int c)
  {
    for (int j = 0; j < rect_p.height; j++)
    {
      for (int i = 0; i < rect_p.width; i++)
      {
        // Pixels on a multiple of BG_LINESPACE on either axis, and the four pixels diagonally next
        // to each grid crossing, get the line colour. All others get c.
        if ((rect_p.x + i) % BG_LINESPACE != 0 &&
            (rect_p.y + j) % BG_LINESPACE != 0 &&
  
            !((rect_p.x + i) % BG_LINESPACE == BG_LINESPACE - 1 && (rect_p.y + j) % BG_LINESPACE == BG_LINESPACE - 1) &&
            !((rect_p.x + i) % BG_LINESPACE == BG_LINESPACE - 1 && (rect_p.y + j) % BG_LINESPACE == 1) &&
            !((rect_p.x + i) % BG_LINESPACE == 1 && (rect_p.y + j) % BG_LINESPACE == BG_LINESPACE - 1) &&
            !((rect_p.x + i) % BG_LINESPACE == 1 && (rect_p.y + j) % BG_LINESPACE == 1)
          )
        {
          data_p[offs_p + scan_p * j + i] = c;
        }
        else
        {
          data_p[offs_p + scan_p * j + i] = BG_LINE;
        }
      }
    }
  }
  
  private void checkMousePosition(int x_p, int y_p)
  {
    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
    int screenWidth = screenDim.width;
    int screenHeight = screenDim.height;
    
    if(m_width > screenWidth && m_height > screenHeight)
    {
      Point offset    = m_screen.getScrollOffset();
      Rectangle screenRect  = new Rectangle(offset.x, offset.y, screenWidth, screenHeight);

      if(!screenRect.contains(x_p, y_p))
      {
        int dx = x_p - screenWidth/2;
        if(dx < 0)
          
        {
          dx = 0;
        }
        else
          
        {
          if(dx > m_width - screenWidth)
            
          {
            dx = m_width - screenWidth;
          }
        }

        int dy = y_p - screenHeight/2;
        if(dy < 0)
          
        {
          dy = 0;
        }
        else
          
        {
          if(dy > m_height - screenHeight)
            
          {
            dy = m_height - screenHeight;
          }
        }
        m_screen.scroll(dx - offset.x, dy - offset.y);
      }
    }
  }
}
