package oracle.imt.dscodec.image;

/**
 * A high-speed implementation for converting 2-bit data into ImageFrame
 */
public final class ImageConverter2 extends ImageConverterBase {

    public final static String RCS_ID = "$Header: ImageConverter2.java 09-mar-2004.11:18:15 jdoe Exp $";
    
    /** Constructs a new ImageConverter2 */
    public ImageConverter2(final java.io.InputStream ist) {
        super(2);
        init(2, ist);
    }

    public ImageConverter2()
    {
        super(2);
    }
        
    protected void onInit()
    {
    }

    /** Reads the next pixel and converts it to int */
    public final int readPixel() throws java.io.IOException {
        return read2Bit();
    }
        
    /** Reads the next pixel and converts it to int */
    public final int readPixels(final int[] b, 
                                int off, int len) throws java.io.IOException {
        final int res = len;
        while(len-- > 0)
            b[off++] = read2Bit();
        
        return res;
    }

    private int m_bytesRead;

    /** Reads the next pixel and converts it to int */
    public final int read() throws java.io.IOException {
        // Same three-call pattern as the 1-bit converter: one 2-bit value every third call, zeros
        // between.
        return ((m_bytesRead++) % 3) == 0 ? read2Bit() : 0;
    }


}
