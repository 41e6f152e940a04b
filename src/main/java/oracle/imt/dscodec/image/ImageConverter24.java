package oracle.imt.dscodec.image;

/** A high-speed implementation for converting 24-Bit data into Java Image Format */
public final class ImageConverter24 extends ImageConverterBase {

    public final static String RCS_ID = "$Header: ImageConverter24.java 09-mar-2004.11:18:15 jdoe Exp $";
    
    /** Constructs a new ImageConverter24 */
    public ImageConverter24() {
        super(24);
    }

    public ImageConverter24(final java.io.InputStream ist) {
        super(24);
        init(24, ist);
    }
        

    /** Reads the next pixel and converts it to int */
    public final int readPixel() throws java.io.IOException {
        // Stream byte order is blue, green, red; blue goes to the lowest byte and alpha is forced
        // opaque.
        return 0xff000000 | (readByte()&0xff) | ((readByte()&0xff)<<8) |((readByte()&0xff)<<16);
    }

    /** Reads the next pixel and converts it to int */
    public final int readPixels(final int[] b, 
                                int off, int len) throws java.io.IOException {
        final int res = len;
        while(len-- > 0)
            b[off++] = 0xff000000 | (readByte()&0xff) | ((readByte()&0xff)<<8) |((readByte()&0xff)<<16);
        return res;
    }


    /** Reads the next pixel and converts it to int */
    public final int read() throws java.io.IOException {
        // Unlike the packed converters, each call passes one raw byte through, since 24-bit data
        // already matches the byte-triple output.
        return readByte();
    }

    /** Reads the next pixel and converts it to int */
    public final int read(final byte[] b, 
                          final int off, 
                          final int len) throws java.io.IOException {
        // Delegates directly to the stream, so fewer than len bytes, or -1, may be returned.
        return m_in.read(b, off, len);
    }


}
