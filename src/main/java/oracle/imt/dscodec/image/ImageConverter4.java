package oracle.imt.dscodec.image;

/** A high-speed implementation for converting 4-bit data into ImageFrame */
public final class ImageConverter4 extends ImageConverterBase {

    public final static String RCS_ID = "$Header: ImageConverter4.java 09-mar-2004.11:18:15 jdoe Exp $";
    
    /** Constructs a new ImageConverter4 */
    public ImageConverter4(final java.io.InputStream ist) {
        super(4);
        init(4, ist);
    }

    public ImageConverter4()
    {
        super(4);
    }
        
    protected void onInit()
    {
    }

    /** Reads the next pixel and converts it to int */
    public final int readPixel() throws java.io.IOException {
        // readBits takes the high nibble of each byte first.
        return readBits(4);
    }
        
    /** Reads the next pixel and converts it to int */
    public final int readPixels(final int[] b, 
                                int off, int len) throws java.io.IOException {
        final int res = len;
        while(len-->0)
            b[off++] = readBits(4);
        
        return res;
    }

    private int m_bytesRead;

    /** Reads the next pixel and converts it to int */
    public final int read() throws java.io.IOException {
        // Same three-call pattern as the 1-bit converter: one 4-bit value every third call.
        return ((m_bytesRead++) % 3) == 0 ? readBits(4) : 0;
    }


}
