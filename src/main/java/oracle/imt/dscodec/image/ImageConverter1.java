package oracle.imt.dscodec.image;

/** A high-speed implementation for converting 1-bit data into ImageFrame */
public final class ImageConverter1 extends ImageConverterBase {

    public final static String RCS_ID = "$Header: ImageConverter1.java 09-mar-2004.11:18:15 jdoe Exp $";
    
    /** Constructs a new ImageConverter1 */
    public ImageConverter1(final java.io.InputStream ist) {
        super(1);
        init(1, ist);
    }

    public ImageConverter1()
    {
        super(1);
    }
        
    protected void onInit()
    {
    }

    /** Reads the next pixel and converts it to int */
    public final int readPixel() throws java.io.IOException {
        return readBit();
    }
        
    /** Reads the next pixel and converts it to int */
    public final int readPixels(final int[] b, 
                                int off, int len) throws java.io.IOException {
        // Returns len as requested; an early end of stream surfaces as EOFException from readBit
        // rather than a short count.
        final int res = len;
        while(len-- > 0)
            b[off++] = readBit();
        
        return res;
    }

    private int m_bytesRead;

    /** Reads the next pixel and converts it to int */
    public final int read() throws java.io.IOException {
        // Only every third call consumes a pixel, with the other two returning 0, so three calls
        // yield one byte triple whose first byte holds the 1-bit value.
        return ((m_bytesRead++) % 3) == 0 ? readBit() : 0;
    }


}
