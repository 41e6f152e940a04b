/*
 * Shared reading layer for the pixel converters. It owns the input stream, the bits-per-pixel
 * value and a one-byte bit buffer, and offers exact byte reads, skips, big-endian integers and
 * MSB-first bit reads that throw EOFException when the stream runs out. init installs a stream and
 * clears the bit buffer, then calls onInit so subclasses can reset their own state. It is reached
 * from the stream constructor, attachStream and done. Subclasses supply readPixel and readPixels
 * and may override readHeader, which is empty here, to consume header bytes.
 */
package oracle.imt.dscodec.image;

import java.io.InputStream;

import oracle.imt.dscodec.renderer.ImageConverter;
import oracle.imt.lib.stream.LimitedInputStream;

/** The ImageConverter provides conversion into the default Java Image Format. */
public abstract class ImageConverterBase extends ImageConverter {

    public final static String RCS_ID = "$Header: ImageConverterBase.java 09-mar-2004.11:18:15 jdoe Exp $";
    
    /**
     * Current input; init replaces it and done detaches it.
     */
    protected InputStream m_in;
    private int m_bpp;
    /**
     * m_bits holds the last byte read for bit access and m_nbits how many of its low bits are
     * still unread; readBit and readBits share them.
     */
    protected int m_bits, m_nbits;


    //
    // Debugging levels
    //
    private final static int DEBUG_NONE    = 0;
    private final static int DEBUG_FATAL   = 1;
    private final static int DEBUG_ERROR   = 2;
    private final static int DEBUG_DEBUG   = 3;
    private final static int DEBUG_MAXIMUM = 4;
    private final static int DEBUG_LEVEL = DEBUG_FATAL;
        
    private LimitedInputStream m_limiter;
    /**
     * Records whether init took the buffered-stream path.
     */
    private boolean m_doBuffer = false;

    public ImageConverterBase(final int bpp) 
    {
        m_bpp = bpp;
    }

    /**
     * init sets m_bpp here. It also calls the overridable calcGetInputDataLength and onInit, which
     * run before any subclass field initializers.
     */
    public ImageConverterBase(final int bpp, final InputStream ist)
    {
        init(bpp, ist);
    }

    public final int getBpp()
    {
        return m_bpp;
    }

    public void readHeader() throws java.io.IOException
    {
    }

    public abstract int readPixel() throws java.io.IOException;

    public abstract int readPixels(final int[] b, 
                                   final int off,
                                   final int len) throws java.io.IOException;

    public void close() throws java.io.IOException
    {
        // Closes whichever stream is attached at the time.
        m_in.close();
    }

    /** Attaches new stream */
    public final void attachStream(final java.io.InputStream ist)
    {
        // Keeps the current bpp and resets the bit buffer, so bits left over from the old stream
        // do not carry into the new one.
        init(getBpp(), ist);
    }

    /** Verifies the input; currently always accepts it */
    public final boolean verifyStream()
    { 
        return true;
    }


    /** Asserts at the end of the stream and detaches it */
    public final void done() throws java.io.IOException {
        oracle.imt.lib.base.Assert.assertTrue("End of images has not been reaached", verifyStream());
        // With the default calcGetInputDataLength, attaching null leaves m_in null.
        attachStream(null);
    }

    protected final void readExactBytes(final byte[] b, final int off, final int len) 
        throws java.io.EOFException, java.io.IOException
    {
        int res ;
        int toread = len, offset = off;
        // InputStream.read may return fewer bytes than asked, so the loop runs until len bytes are
        // in; -1 before then throws.
        while(toread > 0) {
            if( (res = m_in.read(b, offset, toread)) < 0)
                throw new java.io.EOFException("The stream is over");
            offset += res;
            toread -= res;
        }
    }

    protected final void skipExactBytes(final int len)
        throws java.io.EOFException, java.io.IOException
    {
        long res;
        int toskip = len;
        while(toskip > 0) {
            // skip may cover fewer bytes than asked, so the loop subtracts only what was actually
            // skipped.
            if((res = m_in.skip(toskip)) < 0)
                throw new java.io.EOFException("The strean is over");
            if(res == 0) {
                // skip() may return 0 at end of stream; probe with read()
                if(m_in.read() < 0)
                    throw new java.io.EOFException("The strean is over");
                // The probing read consumed one byte, which counts as skipped.
                res = 1;
            }
            toskip -= res;
        }
    }
    

    protected final int readByte() throws java.io.EOFException, java.io.IOException {
        final int res = m_in.read();
        if(res < 0)
            throw new java.io.EOFException("The stream is over");
        // The value is 0..255, never negative.
        return res;
    }

    protected final int readInt() throws java.io.EOFException, java.io.IOException {
        final int ch1 = m_in.read();
        final int ch2 = m_in.read();
        final int ch3 = m_in.read();
        final int ch4 = m_in.read();
        // Any -1 makes the OR negative, so one test covers all four bytes.
        if((ch1 | ch2 | ch3 | ch4) < 0)
            throw new java.io.EOFException();
        // Big-endian: bytes 0x00 0x00 0x03 0xe0 give 0x3e0.
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4);
    }
    protected final int readUnsignedShort() throws java.io.EOFException, java.io.IOException {
        final int ch1 = m_in.read();
        final int ch2 = m_in.read();
        if((ch1 | ch2) < 0)
            throw new java.io.EOFException();
        // Big-endian: bytes 0x03, 0xe0 give 0x03e0.
        return (ch1 << 8) + (ch2);
    }

    protected final int readBit() throws java.io.EOFException, java.io.IOException {
        // A new byte is fetched only once all 8 bits of the previous one are used.
        if(m_nbits <= 0) {
            m_bits = m_in.read();
            if(m_bits == -1)
                throw new java.io.EOFException("Stream Has Finished");
            m_nbits = 8;
        }
        m_nbits--;
        // Bits come out most significant first, so 0xA0 yields 1, 0, 1, 0, 0, 0, 0, 0.
        return (m_bits >>> m_nbits) & 0x01;
    }
        
    protected final void flushBits() throws java.io.IOException
    {
        // Drops any unread bits so the next bit read starts on a fresh byte.
        m_nbits = 0;
    }

    protected final int read2Bit() throws java.io.EOFException, java.io.IOException {
        // Java evaluates the left operand first, so the first bit read becomes the high bit.
        return (readBit()<<1) | readBit();
    }

    protected final int readBits(final int n) throws java.io.IOException
    {
        int res = 0;
        for(int i = n;i-->0;) {
            if(m_nbits <= 0) {
                m_bits = m_in.read();
                if(m_bits == -1)
                    throw new java.io.EOFException("Stream Has Finished");
                m_nbits = 8;
            }
            m_nbits--;
            // Uses the same MSB-first order and shared buffer as readBit, so single-bit and
            // multi-bit reads can be mixed. readBits(4) on 0xA5 gives 0xA, then 0x5.
            res = (res << 1) | ((m_bits >> m_nbits) & 0x01);
        }
        return res;
    }

    protected int calcGetInputDataLength()
    {
        // A positive result makes init use createBufferedStream; -1 keeps the stream as passed.
        return -1;
    }

    protected final void init(final int bpp,
                              final java.io.InputStream ist)
    {
        m_bpp = bpp;

        int inputDataLen = -1;
        m_bits = 0;
        m_nbits = 0;
        if((inputDataLen = calcGetInputDataLength()) > 0) {
            m_in = createBufferedStream(inputDataLen, ist);
            m_doBuffer = true;
        } else {
            m_doBuffer = false;
            m_in = ist;
        }
        // Runs last, after m_in and the bit buffer are set.
        onInit();
    }

    protected final static int uint_align(final int x) {
        // Rounds up to a multiple of 4: 5 gives 8, and 8 stays 8.
        return (x+3) & ~0x3;
    }

    protected void onInit()
    {
    }

    private final InputStream createBufferedStream(final long limit, final InputStream is)
    {
        // Returns the given stream itself; limit is not used here.
        return is;
    }
}
