package oracle.imt.dscodec.image;

/** A high-speed implementation for converting 32-Bit data into Java Image Format */
public final class ImageConverter32 extends ImageConverterBase {

    public final static String RCS_ID = "$Header: ImageConverter32.java 09-mar-2004.11:18:15 jdoe Exp $";
    
    /** Constructs a new ImageConverter32 */
    public ImageConverter32(final int r, final int g, final int b) {
        super(32);
    }

    public ImageConverter32()
    {
        super(32);
    }
        
    /** Constructs a new ImageConverter32 */
    public ImageConverter32(final java.io.InputStream ist, 
                            final int r, final int g, final int b) {
        super(32);
        init(32, ist);
    }

    public void readHeader() throws java.io.IOException
    {
        // The header is three 4-byte words that are read and discarded.
        readInt();
        readInt();
        readInt();
    }

    /** Reads the next pixel and converts it to int */
    public final int readPixel() throws java.io.IOException {
        final int res = 0xff000000 | (readByte()&0xff) | ((readByte()&0xff)<<8) |((readByte()&0xff)<<16);
        // The fourth byte of each 4-byte pixel is dropped.
        skipExactBytes(1);
        return res;
    }

    /** Reads the next pixel and converts it to int */
    public final int readPixels(final int[] b, 
                                int off, int len) throws java.io.IOException {
        final int res = len;
        while(len-- > 0) {
            b[off++] = 0xff000000 | (readByte()&0xff) | ((readByte()&0xff)<<8) |((readByte()&0xff)<<16);
            skipExactBytes(1);
        }
        return res;
    }

    private final byte[] m_nextPixel = new byte[3];
    private int m_nReads = 0;
    /** Reads the next pixel and converts it to int */
    public final int read() throws java.io.IOException {
        // index cycles 0,1,2; a new pixel is fetched only at 0 and the cached bytes serve the next
        // two calls.
        final int index = ((m_nReads++) % 3);
        if(index == 0) {
            m_nextPixel[0] = (byte)readByte();
            m_nextPixel[1] = (byte)readByte();
            m_nextPixel[2] = (byte)readByte();
            skipExactBytes(1);
        }
        // The byte sign-extends, so values of 0x80 and above come back negative.
        return m_nextPixel[index];
    }

    /** Reads the next pixel and converts it to int */
    public final int read(final byte[] b, 
                          int off, 
                          int len) throws java.io.IOException {
        // Copies blue, green, red as stored and skips the fourth byte, so each 3 output bytes
        // consume 4 input bytes.
        oracle.imt.dscodec.common.Verify.verifyEquals("len must be a mult of 3", 0, len % 3);
        int nPixels = len / 3;
        while(nPixels-- >0) {
            b[off++] = (byte)readByte();
            b[off++] = (byte)readByte();
            b[off++] = (byte)readByte();
            skipExactBytes(1);
        }
        return len;
    }


}
