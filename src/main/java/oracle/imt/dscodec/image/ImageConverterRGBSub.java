/*
 * Decodes a delta-coded RGB stream. Each pixel adjusts running red, green and blue values by
 * signed deltas, and each value is then widened to 8 bits using per-channel shift counts.
 * readHeader must be called first, since it zeroes the running colour and reads the shifts. All
 * decode paths share that state, so readPixel, readPixels and read(byte[]) continue one sequence.
 * read(byte[]) writes blue, green and red bytes, while the others return opaque 0xAARRGGBB ints.
 */
package oracle.imt.dscodec.image;

public final class ImageConverterRGBSub extends ImageConverterBase {

    public final static String RCS_ID = "$Header: ImageConverterRGBSub.java 09-mar-2004.11:18:15 jdoe Exp $";
    
        
    public ImageConverterRGBSub() {
        // -1 is passed as bpp because pixels here have no fixed width.
        super(-1);
    }

    /** Resets the colour state and reads the shift values and border flag */
    public void readHeader() throws java.io.IOException
    {
        m_r = 0;
        m_g = 0;
        m_b = 0;
        // The header is four bytes: the red, green and blue shift counts, then a border flag.
        readExactBytes(m_readBuffer, 0, 4);
        m_nShiftR = m_readBuffer[0]&0xff;
        m_nShiftG = m_readBuffer[1]&0xff;
        m_nShiftB = m_readBuffer[2]&0xff;
        m_border  = m_readBuffer[3]&0xff;
        if(m_border != 0)
            throw new IllegalArgumentException("Bordered RGBsub are nopt supported yet");
    }

    /** Reads the next pixel and converts it to int */
    public final int readPixel() throws java.io.IOException {
        // Goes through readPixels with a one-slot buffer, so the running colour advances the same
        // way.
        if(readPixels(m_buffer, 0, 1) != 1)
            throw new java.io.IOException("Reading error");
        return m_buffer[0];
    }

    /** Reads the next pixel and converts it to int */
    public final int readPixels(final int[] b, 
                                int off, int len) throws java.io.IOException {
        final int res = len;
        while(len-- > 0) {
            // In the mode byte, bits 2, 1 and 0 give the red, green and blue signs, and bit 7
            // picks the delta form.
            final int bMod = readByte();
            final int signRed   = ((bMod & 0x4) != 0 ? -1 : 1);
            final int signGreen = ((bMod & 0x2) != 0 ? -1 : 1);
            final int signBlue  = ((bMod & 0x1) != 0 ? -1 : 1);
            int deltaRed, deltaGreen, deltaBlue;
            // Short form: red delta from bit 6 (0..1), green from bits 4-5 (0..3), blue from bit 3
            // (0..1). For example, 0x44 gives a red delta of 1 with a negative sign, and green and
            // blue deltas of 0.
            if((bMod & 0x80) != 0x80) {
                deltaRed   = (bMod >> 6) & 0x01;
                deltaGreen = (bMod >> 4) & 0x03;
                deltaBlue  = (bMod >> 3) & 0x01;
            } else {
                // Long form: three more bytes give unsigned deltas of 0..255.
                readExactBytes(m_readBuffer, 0, 3);
                deltaRed   = m_readBuffer[0]&0xff;
                deltaGreen = m_readBuffer[1]&0xff;
                deltaBlue  = m_readBuffer[2]&0xff;
            }
            // Running values wrap modulo 256: m_r of 0 with the 0x44 byte becomes (0-1)&0xff =
            // 255.
            m_r = (m_r+signRed * deltaRed) & 0xff;
            m_g = (m_g+signGreen * deltaGreen) & 0xff;
            m_b = (m_b+signBlue * deltaBlue) & 0xff;
                
            // Widens a value by shifting it up and filling the low bits from its own top bits.
            // With shift 3, 0x1f gives 0xf8|0x07 = 0xff and 0x10 gives 0x84; with shift 0 the
            // value is unchanged.
            final int rr = ((m_r << m_nShiftR) | (m_r >> (8 - 2*m_nShiftR))) & 0xff;
            final int gg = ((m_g << m_nShiftG) | (m_g >> (8 - 2*m_nShiftG))) & 0xff;
            final int bb = ((m_b << m_nShiftB) | (m_b >> (8 - 2*m_nShiftB))) & 0xff;
            b[off++] = 0xff000000 | (rr << 16) | (gg << 8) | (bb);
        }
        return res;
    }

    /** Reads the next pixels as blue, green, red bytes */
    public final int read(final byte[] b, 
                          int off, int len) throws java.io.IOException {
        // Same decoding as readPixels; only the output layout differs.
        oracle.imt.dscodec.common.Verify.verifyEquals("len must be mult of 3", 0, len % 3);
        int nPixels = len / 3;
        while(nPixels-- > 0) {
            final int bMod = readByte();
            final int signRed   = ((bMod & 0x4) != 0 ? -1 : 1);
            final int signGreen = ((bMod & 0x2) != 0 ? -1 : 1);
            final int signBlue  = ((bMod & 0x1) != 0 ? -1 : 1);
            int deltaRed, deltaGreen, deltaBlue;
            if((bMod & 0x80) != 0x80) {
                deltaRed   = (bMod >> 6) & 0x01;
                deltaGreen = (bMod >> 4) & 0x03;
                deltaBlue  = (bMod >> 3) & 0x01;
            } else {
                readExactBytes(m_readBuffer, 0, 3);
                deltaRed   = m_readBuffer[0]&0xff;
                deltaGreen = m_readBuffer[1]&0xff;
                deltaBlue  = m_readBuffer[2]&0xff;
            }
            m_r = (m_r+signRed * deltaRed) & 0xff;
            m_g = (m_g+signGreen * deltaGreen) & 0xff;
            m_b = (m_b+signBlue * deltaBlue) & 0xff;
                
            final int rr = ((m_r << m_nShiftR) | (m_r >> (8 - 2*m_nShiftR))) & 0xff;
            final int gg = ((m_g << m_nShiftG) | (m_g >> (8 - 2*m_nShiftG))) & 0xff;
            final int bb = ((m_b << m_nShiftB) | (m_b >> (8 - 2*m_nShiftB))) & 0xff;

            // Blue first, then green, then red, with no alpha byte.
            b[off++] = (byte)bb;
            b[off++] = (byte)gg;
            b[off++] = (byte)rr;
        }
        return len;
    }


    private int m_nShiftR, m_nShiftG, m_nShiftB;
    private int m_r, m_g, m_b;
    private int m_border;
    /**
     * Single-slot target for readPixel.
     */
    private int[] m_buffer = new int[1];
    /**
     * Holds the 4-byte header and, later, the 3 long-form delta bytes.
     */
    private byte[] m_readBuffer = new byte[4];

    //
    // Debugging levels
    //
    private final static int DEBUG_NONE    = 0;
    private final static int DEBUG_FATAL   = 1;
    private final static int DEBUG_ERROR   = 2;
    private final static int DEBUG_DEBUG   = 3;
    private final static int DEBUG_MAXIMUM = 4;
    private final static int DEBUG_LEVEL = DEBUG_FATAL;


}
