/*
 * Decodes 2-byte pixels into opaque 0xAARRGGBB ints, as RGB 5-6-5 or, when the green mask equals
 * 0x03e0, as RGB 5-5-5. m_format holds 16 or 15 and selects the bit layout. A constructor's
 * green-mask argument or readHeader sets it, and readHeader must run before any pixels when the
 * mask comes from the stream. readPixel and readPixels decode the same way, and read(byte[])
 * reuses readPixel to emit blue, green and red bytes.
 */
package oracle.imt.dscodec.image;

/** A high-speed implementation for converting 16-Bit data into Java Image Format */
public final class ImageConverter16 extends ImageConverterBase {

    public final static String RCS_ID = "$Header: ImageConverter16.java 09-mar-2004.11:18:15 jdoe Exp $";

    private int m_format = 16;  
    /** Constructs a new ImageConverter16 */
    public ImageConverter16(final int r, final int g, final int b) {
        super(16);
        // Only the green mask decides the format; the red and blue masks are ignored.
        if(g == 0x03e0) m_format = 15;
    }

    public ImageConverter16()
    {
        super(16);
    }
        
    /** Constructs a new ImageConverter16 */
    public ImageConverter16(final java.io.InputStream ist, 
                            final int r, final int g, final int b) {
        super(16);
        init(16, ist);
        if(g == 0x03e0) m_format = 15;
    }

    public void readHeader() throws java.io.IOException
    {
        // The header holds three big-endian masks, red, green and blue; only the middle one is
        // kept.
        readUnsignedShort();
        int g = readUnsignedShort();
        readUnsignedShort();
        m_format = (g == 0x03e0) ? 15 : 16;
    }

    /** Reads the next pixel and converts it to int */
    public final int readPixel() throws java.io.IOException {
        // Pixels are little-endian: bytes 0x1f, 0xf8 give 0xf81f.
        final int b16 = (readByte()&0xff) | ((readByte()&0xff)<<8);
        int res = 0;
        if(m_format == 16) {
            // Each channel's bits land at the top of its byte with the low bits left zero, so
            // 0xffff gives 0xfff8fcf8.
            res = 0xff000000 | 
                (b16 & 0xf800) << 8 | (b16 & 0x07e0) << 5 | (b16 & 0x001f) << 3;
        } else {
            // In the 5-5-5 layout bit 15 is ignored, so 0x7fff gives 0xfff8f8f8.
            res = 0xff000000 | 
                (b16 & 0x7c00) << 9 | (b16 & 0x03e0) << 6 | (b16 & 0x001f) << 3;
        }
        return res;
    }

    /** Reads the next pixel and converts it to int */
    public final int readPixels(final int[] b, 
                                int off, int len) throws java.io.IOException {
        final int res = len;
        // The format test sits outside the loop, and each branch repeats readPixel's arithmetic.
        if(m_format == 16) {
            while(len-- > 0) {
                final int b16 = (readByte()&0xff) | ((readByte()&0xff)<<8);
                b[off++] = 0xff000000 | 
                    (b16 & 0xf800) << 8 | (b16 & 0x07e0) << 5 | (b16 & 0x001f) << 3;
            }
            return res;
        } else {
            while(len-- > 0) {
                final int b16 = (readByte()&0xff) | ((readByte()&0xff)<<8);
                b[off++] = 0xff000000 |
                    (b16 & 0x7c00) << 9 | (b16 & 0x03e0) << 6 | (b16 & 0x001f) << 3;
            }
            return res;
        }
    }

    /** Reads the next pixel and converts it to int */
    public final int read(final byte[] b, 
                          int off, 
                          int len) throws java.io.IOException {
        // Every 3 output bytes use one 2-byte input pixel, so len 6 reads 4 input bytes; alpha is
        // dropped.
        oracle.imt.dscodec.common.Verify.verifyEquals("len must be a mult of 3", 0, len % 3);
        final int nPixels = len / 3;
        for(int p = 0;p < nPixels;++p) {
            final int pixel = readPixel();
            b[off++] = (byte)(pixel & 0xff);    //blue
            b[off++] = (byte)((pixel >> 8)&0xff);    //green
            b[off++] = (byte)((pixel >> 16)&0xff); //red
        }
        return len;
    }


}
