/*
 * Keeps an ARGB int buffer, grown in steps of a width and height granularity, together with an
 * animated MemoryImageSource and Image built over it. allocImage or allocNewImage must be called
 * first: it sets the working window and picks a mode, and the mode fixes the row stride that
 * getScan reports. fillSync, moveSync and tile16 edit the buffer only in the modes that use the
 * full buffer width. syncMemory and syncImage copy outside pixels in, and drawImage or update turn
 * the buffer into an Image. In the reuse mode the changed rectangle is pushed into the shared
 * animated image. In the other modes a fresh image is wrapped around the window, and flushInternal
 * later releases it.
 */
package oracle.imt.dscodec.renderer.screen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class VImage {
    private int m_width;
    private int m_height;

    /**
     * Size of the window set by the last allocation; m_x and m_y are its origin inside the buffer.
     */
    private int m_w;
    private int m_h;

    private int m_x;
    private int m_y;

    /**
     * Granularity steps used by granulate when the buffer must grow; they must be positive or the
     * division fails.
     */
    private int m_dw;
    private int m_dh;

    /**
     * Rows use a stride of m_width, and one extra row of m_width ints sits past the m_height rows.
     */
    private int[] m_data;
    private Image m_image;
    private Image m_resImage;
    private MemoryImageSource m_mis;

/* Image Status Values */
    private static final int IMG_MUST_REUSE = 0;
    private static final int IMG_NO_REUSE = 1;
    private static final int IMG_CREATE_NEW = 2;
    private static final int IMG_KEEP_PIC = 3;

/* Debugging Levels */
    private static final int DEBUG_NONE = 0; 
    private static final int DEBUG_FATAL = 1;
    private static final int DEBUG_ERROR = 2;
    private static final int DEBUG_DEBUG = 3;
    private static final int DEBUG_MAXIMUM = 4;

    private static final int DEBUG_LEVEL = DEBUG_FATAL;

/* Current status of image */

    private int m_imageStatus = IMG_KEEP_PIC;

/* Do not keep image */
    private boolean m_never_keep_pic  = false;

/* 
 * Minimum square for IMG_MUST_REUSE mode 
 */
    private int m_minimumSquare;

    /**
     * Index of the window origin when rows use the full buffer width; for example, width 640 with
     * x 10 and y 2 gives 1290.
     */
    public final int getDataOffset() {
        return m_y * m_width + m_x;
    }

    public final int[] getData() {
        return m_data;
    }

    public final int getHeight() {
        return m_height;
    }

    public final int getWidth() {
        return m_width;
    }

    /**
     * The two reuse modes address pixels at the full buffer width, while the no-reuse and
     * new-image modes lay out the window rows tightly at width m_w.
     */
    public final int getScan() {
        return (m_imageStatus == IMG_MUST_REUSE || 
                m_imageStatus == IMG_KEEP_PIC  ? m_width : m_w);
    }

    public final Image getImage() {
        return m_resImage;
    }

    /**
     * In the reuse mode the shared image is refreshed for just this rectangle and drawn from the
     * same coordinates. Otherwise a w by h image is wrapped around the data starting at this
     * rectangle, so the source coordinates start at 0. The closing flushInternal releases that
     * fresh image right after drawing, except in the new-image mode, where getImage can still
     * return it.
     */
    public final void drawImage(Graphics g, int x, int y, int w, int h) {
        int x1;
        int y1;

        if (m_imageStatus == IMG_MUST_REUSE) {
            m_mis.newPixels(x, y, w, h);
            m_resImage = m_image;
            x1 = x;
            y1 = y;
        } else {
            m_resImage = Toolkit.getDefaultToolkit().createImage(
                            new MemoryImageSource(w, h, m_data, 
                                y * getScan() + x, getScan()));
            x1 = 0;
            y1 = 0;
        } 
        g.drawImage(m_resImage, x, y, x + w, y + h, x1, y1, x1 + w, y1 + h, 
                    null);
        flushInternal();
    }

    /**
     * Only prepares m_resImage for getImage and draws nothing. Outside the reuse mode the whole
     * m_w by m_h window at getDataOffset is wrapped, and the rectangle arguments are not used.
     */
    public final void update(int x, int y, int w, int h) {

        if (m_imageStatus == IMG_MUST_REUSE) {
            m_mis.newPixels(x, y, w, h);
            m_resImage = m_image;
        } else {
            if (m_imageStatus == IMG_KEEP_PIC) {
                m_resImage = Toolkit.getDefaultToolkit().createImage(
                                new MemoryImageSource(m_w, m_h, m_data,
                                                     getDataOffset(), 
                                                     getScan()));
            } else {
                m_resImage = Toolkit.getDefaultToolkit().createImage(
                                new MemoryImageSource(m_w, m_h, m_data,
                                                      getDataOffset(), 
                                                      getScan()));
            }
        } 
    }

    /**
     * Rounds x up to a multiple of dx; for example, 100 with dx 16 gives 96 + 16 = 112, while 96
     * stays 96.
     */
    private static final int granulate(int x, int dx) {
        return dx * (x / dx) + (x % dx > 0 ? dx : 0);
    }

    /**
     * Each dimension only ever grows. A new buffer is allocated and no old pixel data is carried
     * over.
     */
    private final void createImage(int w, int h) {
        if (m_width < w) {
            m_width = granulate(w, m_dw);
        }
        if (m_height < h) {
            m_height = granulate(h, m_dh);
        }

        System.out.println("Creating new Image width=" + m_width + " height=" + m_height);
        
        m_data = new int[m_width * m_height + m_width];
        m_mis = new MemoryImageSource(m_width, m_height, m_data, 0, m_width);
        m_mis.setAnimated(true);
        // With full-buffer updates off, newPixels sends only the rectangle it is given to the
        // image consumers.
        m_mis.setFullBufferUpdates(false);
        m_image = Toolkit.getDefaultToolkit().createImage(m_mis);
    }


    /**
     * Places the window at the buffer origin. A window that covers the whole buffer, or has an
     * area above m_minimumSquare, uses the shared animated image; any smaller one gets the
     * no-reuse mode. With the four-argument constructor the minimum is 0, so any positive area
     * selects reuse.
     */
    public final void allocImage(int w, int h) {
        m_x = 0;
        m_y = 0;
        m_w = w;
        m_h = h;
        
        if (w > m_width || h > m_height) {
            createImage(w, h);
        }

        // This runs before the mode changes, so the previous result image is judged by the
        // previous mode.
        flushInternal();

/* Determinate the image mode */
        if ((m_w == m_width && m_h == m_height) ||
            m_w * m_h > m_minimumSquare) {
            m_imageStatus = IMG_MUST_REUSE;
        } else {
            m_imageStatus = IMG_NO_REUSE;
        }
    }

    /**
     * Flushes and drops the last separately built result image. It never touches the shared
     * m_image, and it leaves images kept in the new-image mode alone.
     */
    private final void flushInternal() {
        if (m_imageStatus != IMG_CREATE_NEW && m_resImage != null) {
            if (m_resImage != m_image) {
                m_resImage.flush();
                m_resImage = null;
            }
        }
    }

    /**
     * Like the two-argument form, but the window sits at (x, y), and the buffer grows to cover x +
     * w by y + h. A small window keeps full-width addressing unless m_never_keep_pic is set.
     */
    public final void allocImage(int x, int y, int w, int h) {

        m_x = x;
        m_y = y;
        m_w = w;
        m_h = h;

        if (w + x > m_width || h + y > m_height) {
            createImage(w + x, h + y);
        }
        flushInternal();

/* Determinate the image status */
        if ((m_w == m_width && m_h == m_height) ||
            m_w * m_h > m_minimumSquare) {
            m_imageStatus = IMG_MUST_REUSE;
        } else {
            m_imageStatus = m_never_keep_pic ? IMG_NO_REUSE : IMG_KEEP_PIC;
        }
    }

    /**
     * Leaves m_x and m_y as they were. In the new-image mode getScan is m_w, and fillSync,
     * moveSync and tile16 return without doing anything.
     */
    public final void allocNewImage(int w, int h) {
        m_w = w;
        m_h = h;

        if (w > m_width || h > m_height) {
            createImage(w, h);
        }

        flushInternal();
        m_imageStatus = IMG_CREATE_NEW;
    }

/*
 * Creates Virtual Image Model Object with Instance Image And given dThreshold 
 * @param w - screen Width
 * @param h - screen Heigt
 * @param dw - Width Granularity
 * @param dh - Heigt Granularity
 * @param minimumSquare - Minimum Square for Image Reuse
 */
    public VImage(int w, int h, int dw, int dh, int minimumSquare) {
        m_dw = dw;
        m_dh = dh;
        m_minimumSquare = minimumSquare;
        createImage(w, h);
    }

/*
 * Creates Virtual Image Model Object with Instance Image
 * @param w - screen Width
 * @param h - screen Heigt
 * @param dw - Width Granularity
 * @param dh - Heigt Granularity
 */
    public VImage(int w, int h, int dw, int dh) {
        m_dw = dw;
        m_dh = dh;
        createImage(w, h);
    }

    /**
     * Moves a w by h block by (dx, dy), addressing the buffer from index 0 at getScan stride.
     * arraycopy already handles overlap within one row, so only the row order needs care.
     */
    public final void moveSync(final int x, final int y, final int w, 
                               final int h, final int dx, final int dy) {
        if (m_imageStatus != IMG_KEEP_PIC && m_imageStatus != IMG_MUST_REUSE) {
            return;
        }

        final int[] data = getData();
        final int offs = 0;
        final int scan = getScan();

/*
 * Check for overlapping
 */ 
        if (dy > 0) { /* Reverse for up-to-down */
            // When moving down, the bottom rows go first so that no source row is overwritten
            // before it is read; for example, y 0, h 3 and dy 1 copy rows 2, 1, 0 into rows 3, 2,
            // 1.
            for (int i = (y + h - 1); i >= y; i--) {
                System.arraycopy(data, offs + i * scan + x, 
                                 data, offs + (i + dy) * scan + x + dx, w);
            }
            return;
        }

        for (int i = y; i < y + h; i++) {
            System.arraycopy(data, offs + i * scan + x, 
                             data, offs + (i + dy) * scan + x + dx, w);
        }

    }

    /**
     * Fills the first row pixel by pixel, then copies that row into each following row with
     * arraycopy.
     */
    public final void fillSync(final int x, final int y, final int w, 
                               final int h, final Color c) {
        if (m_imageStatus != IMG_KEEP_PIC && m_imageStatus != IMG_MUST_REUSE) {
            return;
        }
        final int[] data = getData();
        final int scan = getScan();
        final int argb = c.getRGB();

        final int firstLine = y * scan + x;
        int offs_l = firstLine;

/* Fill the first line, then copy it to the remaining lines */
        for (int j = 0; j < w; j++) {
            data[offs_l + j] = argb;
        }

        offs_l += scan;
        for (int i = 1; i < h; i++) {
            System.arraycopy(data, firstLine, data, offs_l, w);
            offs_l += scan;
        }
    }

    /**
     * Copies h rows of w pixels from an outside array at its own stride into the buffer at (x, y)
     * using the current stride. An index error is printed and swallowed, so rows copied before it
     * stay in place.
     */
    public final void syncMemory(int[] data, int scan, int offs, 
        int x, int y, int w, int h) {
        try {

            int local_scan = getScan();
            int local_offs = x + y * local_scan;
            for (int i = 0; i < h; i++) {
                System.arraycopy(data, offs, m_data, local_offs, w);
                offs+=scan;
                local_offs+=local_scan;
            }
        } catch (ArrayIndexOutOfBoundsException aiob_ex) {
            aiob_ex.printStackTrace();
        }
    }

    /**
     * PixelGrabber writes the w by h region of img at (im_x, im_y) straight into m_data at (x, y).
     * grabPixels blocks until the grab ends. An interrupt is swallowed, and the result of the grab
     * is not checked.
     */
    public final void syncImage(int x, int y, int w, int h, 
        int im_x, int im_y, Image img) {
        
        PixelGrabber gr = new PixelGrabber(img, im_x, im_y, w, h,
                                           m_data, x + y * getScan(), 
                                           getScan());
        try {
            gr.grabPixels();
        } catch (InterruptedException iex) {
        }
    }

    private final void checkRect(int x, int y, int w, int h) {
    }

    /**
     * Fills the rectangle by repeating the 16 by 16 tile found in the buffer at (xt*16, yt*16).
     * The horizontal phase follows absolute x modulo 16, while the vertical phase starts at row y.
     * For example, with x 5 the first pixel takes tile column 5.
     */
    public final void tile16(final int x, final int y, final int w, final int h, 
                             final int xt, final int yt) {
        final int xs = xt * 16;
        final int ys = yt * 16;

        if (m_imageStatus != IMG_KEEP_PIC && m_imageStatus != IMG_MUST_REUSE) {
            return;
        }

        final int[] data = getData();
        final int scan = getScan();

/*
 *      Shift to source
 */
        int offsSource = xs + ys * scan;

/*
 *      Shift to destination
 */
        int firstLine = y * scan;
        int yDestOffs = firstLine;

/** 
 *      Compute Max Height
 */
        final int height1 = Math.min(h, 16);
        for (int j = 0; j < height1; j++) {
/**
 *              Compute Y Offset Of Source
 */
                final int ySourceOffs = offsSource + (j & 0x0f) * scan;
/** 
 * Compute Width For First Repeat Blit 
 */
                final int width1 = Math.min(w, 16);
                for (int i = x; i < x + width1; i++) {
                    data[yDestOffs + i] = data[ySourceOffs + (i & 0x0f)];
                }
/**
 *                Use Fast System.arraycopy to fill rest of full Window
 */

                final int xBase = yDestOffs + x;
                int step = 16;

                // Every pass copies from the row start to offset i, a multiple of 16, so the
                // 16-pixel period stays in phase, and the copy length doubles each time. For w
                // 100, the filled run grows to 32, 48, 96 and then 100.
                for (int i = width1; i < w;) {
                    int toCopy;
                    if (i + step > w) {
                        toCopy = w - i;
                    } else {
                        toCopy = step;
                    }
                    System.arraycopy(data, xBase, data, xBase + i, toCopy);
                    i = step;
                    step <<= 1;
                }
/** 
 *      Go to the Next line
 */
            yDestOffs += scan;
        }
/** 
 *      Repeat the first lines for the remaining height
 */
        firstLine += x;
        yDestOffs += x;

        // Each further row repeats one of the first 16 rows; row 20, for example, copies row 4.
        for (int j = height1; j < h; j++) {
            System.arraycopy(data, firstLine + (j & 0x0f) * scan, 
                             data, yDestOffs, w);
            yDestOffs += scan;
        }
    }
}
