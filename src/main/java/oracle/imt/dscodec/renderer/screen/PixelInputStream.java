/*
 * Serves an int pixel array as a sequential stream, reading one image row at a time in row-major
 * order starting at a given offset and advancing by the scan stride per row. readPixels never
 * crosses a row boundary in one call, so callers loop until they have the count they need. An
 * EOFException is thrown once every row has been consumed. Only the unclipped case is handled, and
 * getClippedRegion then reports the full width by height rectangle.
 */
package oracle.imt.dscodec.renderer.screen;

import java.awt.Rectangle;
import java.io.EOFException;
import java.io.IOException;

import oracle.imt.dscodec.renderer.ImageConverter;
import oracle.imt.lib.region.Region;

public class PixelInputStream extends ImageConverter {

    public final static String RCS_ID =
        "$Header: PixelInputStream.java 09-mar-2004.11:18:16 jdoe Exp $";

    private static final int DEBUG_NONE = 0; 
    private static final int DEBUG_FATAL = 1;
    private static final int DEBUG_ERROR = 2;
    private static final int DEBUG_DEBUG = 3;
    private static final int DEBUG_MAXIMUM = 4;

    private static final int DEBUG_LEVEL = DEBUG_FATAL;

    /**
     * One-element buffer reused by readPixel, so reading a single pixel goes through the same row
     * and offset bookkeeping as readPixels.
     */
    private final int[] m_singlePixel = new int[1];

    private final int[] m_pixelsExternal;
    private final int m_offsExternal;
    private final int m_scanExternal;
    private final int m_heightExternal;
    private final int m_widthExternal;
    private final Region m_rgnClipped;

    private int m_curHeight;
    private int m_scanProcessed;
    private int m_offset;
    private int m_offsetX;
    private int m_offsetY;
    private int m_offsetPixels;


    /**
     * Any non-null clip makes the constructor throw IllegalArgumentException.
     */
    public PixelInputStream(int[] pixels, int off,
                            int width, int height, int scan, 
                            Region clip) {
        
        m_rgnClipped = new Region();
        if (clip == null) {
            m_rgnClipped.combine(
                   new Rectangle(0, 0, width, height), Region.OP_OR);
            m_pixelsExternal = pixels;
            m_offsExternal = off;
            m_widthExternal = width;
            m_heightExternal = height;
            m_scanExternal = scan;

            m_offset = 0;
            m_offsetX = 0;
            m_offsetY = 0;
            // Index of the current row's first pixel; it starts at off and grows by scan per
            // finished row.
            m_offsetPixels = m_offsExternal;

            m_canBeRead = true;
        } else {
            throw new IllegalArgumentException("Clipping is not supported yet");
        }
    }

    public Region getClippedRegion() {
        return m_rgnClipped;
    }

    public void done() throws IOException {
        m_canBeRead = false;
    }

    /**
     * Field initializers run before the constructor body, so a constructed stream ends up with
     * this set to true.
     */
    private boolean m_canBeRead = false;
    public int readPixel() throws IOException {
        readPixels(m_singlePixel, 0, 1);
        return m_singlePixel[0];
    }

    /**
     * Returns how many pixels were copied, which may be fewer than len. For example, with width 4,
     * m_offsetX 3 and len 5, only 1 pixel is copied; the next call wraps to column 0 of the next
     * row before copying.
     */
    public int readPixels(int[] b, int off, int len) throws IOException {
        
        // The wrap is done lazily at the start of the next call, so finishing the last row does
        // not raise EOF until a further read is attempted.
        if (m_offsetX >= m_widthExternal) {
            m_offsetX = 0;
            m_offsetY++;
            m_offsetPixels+=m_scanExternal;
        }

        if (m_offsetY >= m_heightExternal) {
            throw new EOFException("Image data are over");
        }
        int toCopy = Math.min(m_widthExternal - m_offsetX, len);

        System.arraycopy(m_pixelsExternal, m_offsetPixels + m_offsetX, 
                            b, off, toCopy);
        m_offsetX += toCopy;
    
        return toCopy;
    }

}
