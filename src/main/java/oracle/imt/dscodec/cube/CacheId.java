package oracle.imt.dscodec.cube;

import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

import oracle.imt.lib.stream.DataInStream;

/**
 * Cache ids are coded on the stream either as a one-byte signed delta from the previous id or as a
 * 3-byte absolute value; the decoder keeps the running id between calls.
 */
public final class CacheId {

   /*--------------------------------------------------------------
    * CVS & ClearCase IDs
    *------------------------------------------------------------*/
    
    public static final String RCS_ID =
        "$Header: CacheId.java 09-mar-2004.11:18:14 devuser Exp $";

    
   /*--------------------------------------------------------------
    * Debug
    *------------------------------------------------------------*/
    
    private static final int DEBUG_NONE    = 0;
    private static final int DEBUG_FATAL   = 1;
    private static final int DEBUG_ERROR   = 2;
    private static final int DEBUG_DEBUG   = 3;
    private static final int DEBUG_MAXIMUM = 4;

    private static final int DEBUG_LEVEL = DEBUG_FATAL;

    private String m_name;

    public CacheId(String name) {
    }

    private static final void check(boolean status, String message)
    {
    }

   /*--------------------------------------------------------------
    * Public API
    *------------------------------------------------------------*/
    
    /**
     * The current cache id, as decoded from the stream.
     */
    private int m_cacheId = -1;
    
    /**
     * Reset the cache id
     */
    public void reset() {
        m_cacheId = -1;
    }

    /**
     * Read and return cache id from <code>ist</code>
     * @param ist the input data stream
     * @return the last decoded cache id
     */
    public int readCacheId(DataInStream ist) throws IOException, EOFException {

        int iDelta;
        // The top bit of the first byte picks the form: set means a relative delta in this byte
        // alone, clear means this byte is the high byte of a 3-byte absolute id.
        int b1 = ist.readUnsignedByte();

        iDelta = 0;
        if ((b1 & 0x80) != 0) {
            // Bit 6 is the sign and bits 0-5 the magnitude, so one byte moves the id by at most 63
            // either way; 0xC5 gives -5 and 0x85 gives +5.
            iDelta = ((b1 & 0x40) != 0) ? 
                -(b1 & 0x3F) : (b1 & 0x3F);
            // A delta read right after construction or reset() is applied to -1.
            m_cacheId += iDelta;
        } else {
            int b2 = ist.readUnsignedByte();
            int b3 = ist.readUnsignedByte();

            // Since b1 has its top bit clear, absolute ids fit in 23 bits; 0x01,0x02,0x03 decodes
            // to 66051.
            m_cacheId =
                (b1 << 16) |
                (b2 << 8) |
                b3;
        }
        
        return m_cacheId;
    }
    
    /**
     * Write cache id <code>cacheId</code> to <code>out</code>
     * @param cacheId the cache id to write on the stream
     * @param out the output stream
     */
    public static void writeCacheId(int cacheId, DataOutput out)
        throws IOException
    {
        // Always writes the 3-byte absolute form, so bits above 23 are lost; a value with bit 23
        // set would be read back as a one-byte delta.
        out.writeByte((cacheId & 0xFF0000) >> 16);
        out.writeByte((cacheId & 0x00FF00) >> 8);
        out.writeByte((cacheId & 0x0000FF));
    }
}
