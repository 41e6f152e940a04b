package oracle.imt.dscodec.image;

import java.awt.Color;

import oracle.imt.dscodec.renderer.ImageConverter;

/**
 * The <code>ImageTransparentConverter</code> class presents 
 * the <code>ImageConverter</code> interface to convert image
 * data into frames.
 */
public class ImageTransparentConverter extends ImageConverter
{
    public final static String RCS_ID = "$Header: ImageTransparentConverter.java 09-mar-2004.11:18:15 jdoe Exp $";
    
    /**
     * Constructs a new <code>ImageTransparentConverter</code> object
     * that converts the specified image into ImageFrames.
     */
    public ImageTransparentConverter(final ImageConverter cvr, final Color transp) {
        m_input = cvr;
        // Only RGB is compared, and alpha is ignored.
        m_rgb = transp.getRGB() & 0xffffff;
    }

    /** Call attachImage before reading */
    public ImageTransparentConverter()
    {
    }

    /** Attaches new image */
    public void attachImage(final ImageConverter cvr, final Color transp)
    {
        m_input = cvr;
        m_rgb = transp.getRGB() & 0xffffff;
    }
    
    /**
     * Converts next pixels into rgb value.
     */
    public final int readPixel() throws java.io.IOException {
        final int res = m_input.readPixel();
        // A match returns the RGB with alpha 0, which makes the pixel fully transparent; every
        // other pixel keeps its alpha.
        return ((res & 0xffffff) == m_rgb ? m_rgb : res);
    }
    
    /**
     * Converts next pixels into rgb value.
     */
    public final int readPixels(final int[] b, 
                                int off, int len) throws java.io.IOException {
        final int res = len;
        while(len-- > 0) {
            // Reads pixel by pixel through the wrapped converter rather than its bulk readPixels.
            final int val = m_input.readPixel();
            b[off++] = ((val & 0xffffff) == m_rgb ? m_rgb : val);
        }
        return res;
    }

    public void done() throws java.io.IOException
    {
    }

    private ImageConverter m_input;
    private int m_rgb;
}
