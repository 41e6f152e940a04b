/*
 * Turns a stream of framed Cube media blocks into drawing and cache calls on an IAppshareRenderer.
 * receiveData strips a reset flag and hands over to receiveDataNoResetFlag. That method reads each
 * block's type byte and lets chooseReader pick raw, one of seven zlib streams whose Inflaters
 * persist across blocks, a compound block gathered across calls, or a sync that resets inflaters.
 * Packets inside a block are dispatched by their first byte to read methods that pull fields and
 * call the renderer. Regions are read twice: once to count scans and pre-size a builder, then
 * again from the bytes captured while counting. Cache packets are re-encoded so the renderer can
 * keep their bytes, and beginRender/endRender bracket each call unless a macro update is open.
 */
package oracle.imt.dscodec.cube;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.Inflater;

import oracle.imt.dscodec.common.Verify;
import oracle.imt.dscodec.image.ImageConverter1;
import oracle.imt.dscodec.image.ImageConverter16;
import oracle.imt.dscodec.image.ImageConverter2;
import oracle.imt.dscodec.image.ImageConverter24;
import oracle.imt.dscodec.image.ImageConverter32;
import oracle.imt.dscodec.image.ImageConverter4;
import oracle.imt.dscodec.image.ImageConverterBase;
import oracle.imt.dscodec.image.ImageConverterRGBSub;
import oracle.imt.dscodec.image.ImageTransparentConverter;
import oracle.imt.dscodec.renderer.CacheException;
import oracle.imt.dscodec.renderer.EncodedObject;
import oracle.imt.dscodec.renderer.EncodedRegion;
import oracle.imt.dscodec.renderer.IAppshareRenderer;
import oracle.imt.dscodec.renderer.IRegionParser;
import oracle.imt.dscodec.renderer.ImageConverter;
import oracle.imt.dscodec.renderer.ImagePaletteConverter;
import oracle.imt.lib.base.Assert;
import oracle.imt.lib.data.IDataConsumer;
import oracle.imt.lib.exception.ChainedIOException;
import oracle.imt.lib.logger.Logger;
import oracle.imt.lib.region.IRegion;
import oracle.imt.lib.region.IRegionBuilder;
import oracle.imt.lib.region.simple.SimpleRegionBuilder;
import oracle.imt.lib.stream.BitStream;
import oracle.imt.lib.stream.BufferedInputStream2;
import oracle.imt.lib.stream.ByteArrayInStream;
import oracle.imt.lib.stream.ByteArrayOutStream;
import oracle.imt.lib.stream.DataInStream;
import oracle.imt.lib.stream.DataOutStream;
import oracle.imt.lib.stream.LimitedInputStream;
import oracle.imt.lib.stream.ZLibInflater;

/**
 * Implements Cube codec. Knows how to parse Cube packets, keeps track of the caches.
*/
public final class CubeParser implements IDataConsumer, IRegionParser {
	/** <code>RCS_ID</code> field ID this file was generated from. */
	public static final String RCS_ID =
		"$Header: CubeParser.java 18-aug-2005.10:23:51 devuser Exp $";

	// Number of full media syncs received after media data was decoded
    private int m_countSyncs;
	
	///
	/// Internal infrastructure
	///
    private static final int ZLIB_BUFFER_SIZE = 0x1000;
    /**
     * One output buffer per zlib stream; index i pairs with m_Inflaters[i], pack mode (i+1)<<4 and
     * sync byte 0xF1+i.
     */
    private final byte[][] m_zlibBuffers = new byte[7][ZLIB_BUFFER_SIZE];
    
	/**
	 * A block type byte splits into a high nibble that selects packing (0x00 raw, 0x10 to 0x70
	 * zlib streams A to G, 0x80 compound) and a low nibble that selects how the block length is
	 * read (1 byte, 2 bytes or 4 bytes here), as decoded in chooseReader.
	 */
	private static final int MEDIA_RAW8 = 0x01;
    private static final int MEDIA_RAW16 = 0x02;
    private static final int MEDIA_RAW32 = 0x03;
    private static final int MEDIA_ZLIBA8 = 0x11;
    private static final int MEDIA_ZLIBA16 = 0x12;
    private static final int MEDIA_ZLIBA32 = 0x13;
    private static final int MEDIA_ZLIBB8 = 0x21;
    private static final int MEDIA_ZLIBB16 = 0x22;
    private static final int MEDIA_ZLIBB32 = 0x23;
    private static final int MEDIA_ZLIBC8 = 0x31;
    private static final int MEDIA_ZLIBC16 = 0x32;
    private static final int MEDIA_ZLIBC32 = 0x33;
    private static final int MEDIA_ZLIBD8 = 0x41;
    private static final int MEDIA_ZLIBD16 = 0x42;
    private static final int MEDIA_ZLIBD32 = 0x43;
    private static final int MEDIA_ZLIBE8 = 0x51;
    private static final int MEDIA_ZLIBE16 = 0x52;
    private static final int MEDIA_ZLIBE32 = 0x53;
    private static final int MEDIA_ZLIBF8 = 0x61;
    private static final int MEDIA_ZLIBF16 = 0x62;
    private static final int MEDIA_ZLIBF32 = 0x63;
    private static final int MEDIA_ZLIBG8 = 0x71;
    private static final int MEDIA_ZLIBG16 = 0x72;
    private static final int MEDIA_ZLIBG32 = 0x73;
    private static final int MEDIA_COMPOUND8  = 0x81;
    private static final int MEDIA_COMPOUND16 = 0x82;
    private static final int MEDIA_COMPOUND32 = 0x83;

    /**
     * Wire values for the cache kind in a drop-cached-item packet; dropCachedItem maps each to the
     * renderer's own CACHE_TYPE constant.
     */
    private static final int CACHE_TYPE_CURSORS 	= 0x01;
    private static final int CACHE_TYPE_PALETTES 	= 0x02;
    private static final int CACHE_TYPE_REGIONS 	= 0x04;
    private static final int CACHE_TYPE_CHARACTERS 	= 0x08;
    private static final int CACHE_TYPE_ALL 		= 0xFF;

    ///
	/// Cube Packet Types (command Types)
	///
	private static final int PACKET_SHARED_SCREEN = 0x01;
    private static final int PACKET_SHARED_SCREEN_AND_REGION = 0x02;
    private static final int PACKET_SHARED_REGION = 0x03;
    private static final int PACKET_MOUSEPOS_ABS = 0x04;
    private static final int PACKET_MOUSEPOS_REL = 0x05;
    private static final int PACKET_MOUSEPOS_HIDE = 0x06;
    private static final int PACKET_DROP_CACHED_ITEM = 0x09;
    private static final int PACKET_CURSOR_IMAGE_MONO = 0x10;
    private static final int PACKET_CURSOR_IMAGE_COLOR = 0x11;
    private static final int PACKET_SET_CURSOR = 0x13;
    /**
     * Packet type values are the first byte of each packet inside a block and are dispatched in
     * the switch of receiveDataNoResetFlag.
     */
    private static final int PACKET_VIEWPORT_RECT = 0x0A;
    private static final int PACKET_SOURCE_BLIT = 0x20;
    private static final int PACKET_PALETTE = 0x30;
    private static final int PACKET_PALETTE_ADDCOLORS = 0x31;
    private static final int PACKET_REGION_DATA = 0x41;
    private static final int PACKET_CHARACTER_DATA = 0x51;
    private static final int PACKET_STRING_UPDATE = 0x52;
    private static final int PACKET_IMAGE_UPDATE_SUSPEND = 0x80;
    private static final int PACKET_IMAGE_UPDATE_SOLID = 0x81;
    private static final int PACKET_IMAGE_UPDATE_RAW16 = 0x82;
    private static final int PACKET_IMAGE_UPDATE_RAW24 = 0x83;
    private static final int PACKET_IMAGE_UPDATE_RAW32 = 0x84;
    private static final int PACKET_IMAGE_UPDATE_RAW1 = 0x85;
    private static final int PACKET_IMAGE_UPDATE_RAW2 = 0x86;
    private static final int PACKET_IMAGE_UPDATE_RAW4 = 0x87;
    private static final int PACKET_IMAGE_UPDATE_RAW8 = 0x88;
    private static final int PACKET_IMAGE_UPDATE_RGBSUB = 0x90;
    private static final int PACKET_IMAGE_UPDATE_JPEGFULL = 0x94;
    private static final int PACKET_IMAGE_UPDATE_JPEGABBR = 0x95;
    private static final int PACKET_IMAGE_UPDATE_TILE16 = 0xE0;

    /// 
    /// Debug level
    ///
    private static final int DEBUG_NONE = 0;
    
    private static final int DEBUG_FATAL = 1;
    
    private static final int DEBUG_ERROR = 2;
    
    private static final int DEBUG_DEBUG = 3;
    
    private static final int DEBUG_MAXIMUM = 4;
	
	private static final int DEBUG_LEVEL = DEBUG_FATAL;

    ///
    /// Region packing types
    ///
    private static final int REGION_SCANLINES = 0;
    
    /**
     * The low two bits of a region's leading packed count select its packing (count % 4), and the
     * rest (count / 4) gives the scanline count or the bitmap width.
     */
    private static final int REGION_BITMAP = 1;
	
    ///
	/// Media Sync packets' control bytes
	///
	private static final int MEDIA_SYNC_ALL = 0xFF;
	/**
	 * Sync bytes share the high nibble 0xF0; 0xF1 to 0xF7 reset only inflater 0 to 6, while
	 * MEDIA_SYNC_ALL resets all seven.
	 */
	private static final int MEDIA_SYNC_ZLIBA = 0xF1;
	private static final int MEDIA_SYNC_ZLIBB = 0xF2;
	private static final int MEDIA_SYNC_ZLIBC = 0xF3;
	private static final int MEDIA_SYNC_ZLIBD = 0xF4;
	private static final int MEDIA_SYNC_ZLIBE = 0xF5;
	private static final int MEDIA_SYNC_ZLIBF = 0xF6;
	private static final int MEDIA_SYNC_ZLIBG = 0xF7;
	
	///
	/// Client status
	///

	private Inflater[] m_Inflaters = new Inflater[] {
		new Inflater(),
		new Inflater(),
		new Inflater(),
		new Inflater(),
		new Inflater(),
		new Inflater(),
		new Inflater()
	};
	
	/**
	 * Bounds reads from the incoming stream to the current block's length; receiveDataNoResetFlag
	 * asks it whether the block is used up.
	 */
	private final LimitedInputStream m_limitator   = new LimitedInputStream(0L, null);
	private final BitStream m_bitReader          = new BitStream();
	/**
	 * Set by chooseReader only for zlib blocks and null otherwise; the packet loop uses this to
	 * decide whether to pull more compressed input.
	 */
	private ZLibInflater m_inflater;
	
	private IAppshareRenderer m_appshare;
	/**
	 * Bytes still unread in the current call's data; chooseReader, fillCompoundBuffer and the
	 * packet loop each subtract what they consume.
	 */
	private int m_nBytesInTheBlock;
	/**
	 * Compound bytes still expected; while it is positive every incoming block byte, type byte
	 * included, is appended to m_compoundBuf instead of being decoded.
	 */
	private int m_compoundToRead;
    /**
     * Raised by fillCompoundBuffer when the last expected compound byte arrives, and cleared once
     * receiveDataNoResetFlag starts decoding the buffer.
     */
    private boolean m_isCompoundBufFull = false;
    
    // Whether no media data was decoded since the last full media sync
	private boolean m_isFullMediaSynched = true;
    
	/**
	 * True after a call whose packets were all uncompressed absolute mouse positions.
	 */
	private boolean m_wasMousePosPkt = false;
    
	/**
	 * Collects a compound block's content across calls until it is complete and can be decoded as
	 * its own byte stream.
	 */
	private ByteArrayOutStream m_compoundBuf = new ByteArrayOutStream();
	
	
	/**
	 * Always throws, so callers never continue past it.
	 */
	private final void onErrorOccured(String str) throws IOException {
        throw new IOException(str);
	}

	/**
	 * Resets the Inflater for one zlib stream, or all of them, so the next compressed block starts
	 * a fresh zlib stream. For MEDIA_SYNC_ALL the sync counter rises only when media was decoded
	 * since the previous full sync; two full syncs back to back with no media between add at most
	 * one. Any other byte throws IOException.
	 */
	private void doSynch(int nCmd) throws IOException {
		switch ( nCmd ) {
		case MEDIA_SYNC_ZLIBA:
            System.out.println("A media synch");
			m_Inflaters[0].reset();
			break;
		case MEDIA_SYNC_ZLIBB:
            System.out.println("B media synch");
			m_Inflaters[1].reset();
			break;
		case MEDIA_SYNC_ZLIBC:
            System.out.println("C media synch");
			m_Inflaters[2].reset();
			break;
		case MEDIA_SYNC_ZLIBD:
            System.out.println("D media synch");
			m_Inflaters[3].reset();
			break;
		case MEDIA_SYNC_ZLIBE:
            System.out.println("E media synch");
			m_Inflaters[4].reset();
			break;
		case MEDIA_SYNC_ZLIBF:
            System.out.println("F media synch");
			m_Inflaters[5].reset();
			break;
		case MEDIA_SYNC_ZLIBG:
            System.out.println("G media synch");
			m_Inflaters[6].reset();
			break;
		case MEDIA_SYNC_ALL:
	    	if ( !m_isFullMediaSynched ) {
	    		m_countSyncs++;
	    	}
            for ( int i=0; i < m_Inflaters.length; i++ )
                m_Inflaters[i].reset();
	    	m_isFullMediaSynched = true;
			break;
		default:
			throw new IOException("Invalid Media Sync modifier (type = 0x"+Integer.toHexString(nCmd)+")");
		}
	}
    
	/**
	 * Shared reader returned by chooseReader; it is re-attached on every call, so a returned
	 * reader stays valid only until the next chooseReader call.
	 */
	private final DataInStream m_tmpReaderStream  = new DataInStream(null);
	
	/**
	 * Decodes one block type byte and returns a reader bounded to that block's payload, or null
	 * when the block was a sync or compound content. For example, type 0x12 reads a 2-byte length
	 * and inflates through stream A (index 0), while 0x03 reads a 4-byte length and passes raw
	 * bytes. nLen is the number of bytes left in the current data after the type byte.
	 */
	private final DataInStream chooseReader(int nType, int nLen, DataInStream ist) throws IOException {
		int nLenMode = 0;
		int nPackMode = 0;
		int nBlockLen = 0;
		
		DataInStream res = null;
	
		// A pending compound block owns this whole block: its type byte is itself content, so it
		// is stored before the remaining nLen bytes.
		if ( m_compoundToRead > 0 ) {
			m_compoundBuf.write(nType);
			m_compoundToRead--;
			fillCompoundBuffer(ist, nLen);
			return null;
		}

		nLenMode = nType & 0x0F;
		nPackMode = nType & 0xF0;
		
		// A sync byte carries no payload. If bytes remain, the next byte is another block type,
		// handled recursively with the counter reduced by one.
		if ( nPackMode == (MEDIA_SYNC_ALL & 0xF0) ) {
			try {
				doSynch(nType);
			} catch (IOException e) {
                throw new IOException("Invalid media synch modifier (type = 0x"+Integer.toHexString(nType)+")");
			}
			if (nLen != 0) {
				return chooseReader(ist.readByte() & 0xFF, --m_nBytesInTheBlock, ist);
			} else
				return res;
		}

		// Mode 0 means the block runs to the end of the current data; modes 1 to 3 read an
		// explicit length and charge its size to m_nBytesInTheBlock.
		switch ( nLenMode ) {
		case 0:
			nBlockLen = nLen;
			break;
		case 1:
			nBlockLen = ist.readUnsignedByte();
			m_nBytesInTheBlock--;
			break;
		case 2:
			nBlockLen = ist.readUnsignedShort();
			m_nBytesInTheBlock -= 2;
			break;
		case 3:
			nBlockLen = ist.readInt();
			m_nBytesInTheBlock -= 4;
			break;
		default:
			throw new IOException("Invalid media block Length modifier (type = 0x"+Integer.toHexString(nType)+")");
		}

		if ( nBlockLen < 0 ) {
			throw new IOException("Invalid media block length " + nBlockLen + " (type = 0x"+Integer.toHexString(nType)+")");
		}

		// Every decoded path reads the block through the limiter, so reading stops after nBlockLen
		// bytes even if the inflater or the caller asks for more.
		m_limitator.attachStream(ist, nBlockLen);
		m_inflater = null;
		
		// Every media path clears m_isFullMediaSynched, so countFullMediaSynched reports -1 until
		// the next full sync.
		switch ( nPackMode ) {
		case 0x00:
			m_tmpReaderStream.attachInput(m_limitator);
			res = m_tmpReaderStream;
			m_isFullMediaSynched = false;
			break;
		case 0x10:
			m_inflater = new ZLibInflater(m_limitator, m_Inflaters[0], m_zlibBuffers[0]);
			m_tmpReaderStream.attachInput(m_inflater);
			res = m_tmpReaderStream;
			m_isFullMediaSynched = false;
			break;
		case 0x20:
			m_inflater = new ZLibInflater(m_limitator, m_Inflaters[1], m_zlibBuffers[1]);
			m_tmpReaderStream.attachInput(m_inflater);
			res = m_tmpReaderStream;
			m_isFullMediaSynched = false;
			break;
		case 0x30:
			m_inflater = new ZLibInflater(m_limitator, m_Inflaters[2], m_zlibBuffers[2]);
			m_tmpReaderStream.attachInput(m_inflater);
			res = m_tmpReaderStream;
			m_isFullMediaSynched = false;
			break;
		case 0x40:
			m_inflater = new ZLibInflater(m_limitator, m_Inflaters[3], m_zlibBuffers[3]);
			m_tmpReaderStream.attachInput(m_inflater);
			res = m_tmpReaderStream;
			m_isFullMediaSynched = false;
			break;
		case 0x50:
			m_inflater = new ZLibInflater(m_limitator, m_Inflaters[4], m_zlibBuffers[4]);
			m_tmpReaderStream.attachInput(m_inflater);
			res = m_tmpReaderStream;
			m_isFullMediaSynched = false;
			break;
		case 0x60:
			m_inflater = new ZLibInflater(m_limitator, m_Inflaters[5], m_zlibBuffers[5]);
			m_tmpReaderStream.attachInput(m_inflater);
			res = m_tmpReaderStream;
			m_isFullMediaSynched = false;
			break;
		case 0x70:
			m_inflater = new ZLibInflater(m_limitator, m_Inflaters[6], m_zlibBuffers[6]);
			m_tmpReaderStream.attachInput(m_inflater);
			res = m_tmpReaderStream;
			m_isFullMediaSynched = false;
			break;
		// Compound: nBlockLen is the total compound content size. The rest of this data is copied
		// now, and later calls keep filling until the size is reached. For example, a 10-byte
		// compound with 6 bytes here leaves 4 expected. The next call's 4-byte data then stores
		// its type byte and 3 more, reaching zero and marking the buffer full.
		case 0x80:
			Verify.verifyEquals("compound buf should be full",0, m_compoundToRead);
			m_compoundBuf.reset();
			m_compoundToRead = nBlockLen;
			fillCompoundBuffer(ist, m_nBytesInTheBlock);
			m_isFullMediaSynched = false;
			break;
		default:
			m_isFullMediaSynched = false;
			throw new IOException("Invalid media block compression modifier (type = 0x"+Integer.toHexString(nType)+" )");
		}
		return res;
	}

    /**
     * Copies len bytes from the stream into m_compoundBuf in chunks of at most 4096 bytes and
     * charges them to both the compound and block counters. A len of zero copies nothing but still
     * marks the buffer full if no compound bytes remain.
     */
    private final void fillCompoundBuffer(DataInStream ist, int len) throws IOException {
        if ( len < 0 ) {
            throw new IOException("Invalid compound block length " + len);
        }
        byte[] tmpBuf = new byte[Math.min(len, ZLIB_BUFFER_SIZE)];
        int left = len;
        while ( left > 0 ) {
            int n = Math.min(left, tmpBuf.length);
            ist.readFully(tmpBuf, 0, n);
            m_compoundBuf.write(tmpBuf, 0, n);
            left -= n;
        }
        m_compoundToRead -= len;
        m_nBytesInTheBlock -= len;
        if ( 0 == m_compoundToRead ) {
            m_isCompoundBufFull = true;
        }
    }

    ///
    /// Methods reading packets
	///
    
    private final void readMouseHide(DataInStream ist) throws IOException {
    	m_appshare.hideMouse();
    }

	/**
	 * Offsets are read as signed bytes, so each axis moves by -128 to 127.
	 */
	private final void readMouseRelPos(DataInStream ist) throws IOException {
        int dx = ist.readByte();
		int dy = ist.readByte();
    	m_appshare.moveMousePos(dx, dy);
	}

    private final void readMouseAbsPos(DataInStream ist) throws IOException {
    	int x = ist.readUnsignedShort();
    	int y = ist.readUnsignedShort();
    	m_appshare.setMousePos(x, y);
    }

	/**
	 * Reads width and height as unsigned shorts and makes the whole screen the bounding area. A
	 * zero width or height only sets the dimensions.
	 */
	private final void readSharedScreen(DataInStream ist) 
		throws IOException
	{
            int w = ist.readUnsignedShort();
            int h = ist.readUnsignedShort();
		
            m_appshare.setDimensions(w,h);

            if ( w > 0 && h > 0 )
                m_appshare.addBoundRectangle(0,0,w,h);
	}
	
	/**
	 * Second pass for a bitmap region. The replayed stream starts again at the packed count, which
	 * is checked against the width, followed by the height and then one bit per pixel in rows.
	 * Runs of set bits become scans [start, end+1). A row gets a scanline only when it has at
	 * least one run, so the builder sizes reserved by generateBitmapBuilder are met. For example,
	 * bits 0110 1 give scans [1,3) and [4,5).
	 */
	private final IRegion internalReadBitmapRegion(IRegionBuilder builder, int width, DataInStream ist) throws IOException {
        Verify.verifyEquals("incorrect width", width, ist.readPackedInt() / 4 );
		final int height = ist.readPackedInt();
		
        builder.startBuild();
		
		m_bitReader.attachStream(ist);
		
        // Per-line scan capacity hint, capped at 20.
        final int initCapacity = width > 20 ? 20 : width;
        for(int y = 0; y < height; y++) {
            
            int scanStart = -1;
            int scanEnd = -1;
            boolean firstScan = true;

            for(int x = 0; x < width; x++) {
                if( 0 != m_bitReader.readBit() ) {
                    if( scanEnd < 0 ) {
                        scanEnd = scanStart = x;
                    } else {
                        scanEnd++;
                    }
                } else {
                    if( scanEnd >= 0 ) {
                        if( firstScan ) {
                            firstScan = false;
                            builder.newScanLine(initCapacity, y, y + 1);
                        }
                        builder.addScan(scanStart, scanEnd + 1);
                        scanEnd = -1;
                    }
                }
            } /* x iterator end */
            // Closes a run that reaches the last pixel of the row, which the loop above only
            // closes on a clear bit.
            if ( scanEnd >= 0 ) {
                if( firstScan ) {
                    builder.newScanLine(initCapacity, y, y + 1);
                }
                builder.addScan(scanStart, scanEnd+1);
            }
        }/* y iterator */
        m_bitReader.flush();
        
        return builder.generateRegion();
	}

    /**
     * First pass for a bitmap region: reads the height and every pixel bit only to count runs and
     * non-empty rows. It then returns a SimpleRegionBuilder reserved to exactly those totals for
     * internalReadBitmapRegion.
     */
    private final IRegionBuilder generateBitmapBuilder(int width, DataInStream ist) throws IOException {
		final int bitmapHeight = ist.readPackedInt();
		Verify.verifyTrue("invalid height for bitmap region", bitmapHeight >= 0);
		m_bitReader.attachStream(ist);
		int nScans = 0;
		int nScanlines = 0;
        boolean empty = true;

		for( int y = 0; y < bitmapHeight; y++ ) {
            int scanEnd = -1;
            empty = true;

			for (int x = 0; x < width; x++) {
				if( 0 != m_bitReader.readBit() ) {
                    if( scanEnd < 0 ) {
                        scanEnd = x;
                    } else {
                        scanEnd++;
                        empty = false;
                    }
                } else {
                    if( scanEnd >= 0 ) {
                        nScans++;
                        empty = false;
                        scanEnd=-1;
                    }
                }
            } /* x iterator end */
            if( scanEnd >= 0 ) {
                nScans++;
                empty = false;
            }
            if( ! empty ) {
                nScanlines++;
            }
        }/* y iterator */
        m_bitReader.flush();
        SimpleRegionBuilder builder = new SimpleRegionBuilder();
        builder.reserveScanLines(nScanlines);
        builder.reserveTotalScans(nScans);
        return builder;
    }

	/**
	 * First pass for a scanline region: for each of nlines it reads a height, then left/width
	 * pairs until a -1 left marker. It counts pairs as scans and lines with at least one pair as
	 * scanlines, and returns a builder reserved to those totals.
	 */
	private static final IRegionBuilder generateScanBuilder(int nlines, DataInStream ist) throws IOException {
		Verify.verifyTrue("invalid number of scanlines", nlines >= 0);

		int nScans = 0;
        int nScanlines = 0;
		boolean empty = true;

		while ( nlines-- > 0 ) 
        {
			/* read the line */
			empty = true;
			final int height = ist.readPackedInt();
			Verify.verifyTrue("invalid region height", height > 0 );
			while ( ist.readPackedInt() != -1 ) // read until the terminator;
            {
                int width = ist.readPackedInt(); 
                Verify.verifyGTE("invalid width in scanline", 0, width);
                
                nScans++;
                if ( empty ) {
                    empty = false;
                    nScanlines++;
                }
			}
		}

        SimpleRegionBuilder builder = new SimpleRegionBuilder();
        builder.reserveScanLines(nScanlines);
        builder.reserveTotalScans(nScans);
        return builder;
    }

    /**
     * Second pass for a scanline region. The leading packed count is read again and must agree
     * with nlines. Each line spans [top, top+height), and tops accumulate from 0. A -1 first value
     * marks a line with no scans, which still advances top.
     */
    private static final IRegion internalScanReadRegion(IRegionBuilder builder, int nlines, DataInStream ist) throws IOException 
	{
        final int count = ist.readPackedInt();
        Assert.assertEquals("incorrect number of lines", nlines, count / 4 );

        builder.startBuild();
        
        int top = 0;
        int bottom = 0;
		while(nlines-- > 0) {
            final int height = ist.readPackedInt(); // read the line
            bottom = top + height;
            int value = ist.readPackedInt();

            if( value != -1 ) // if isn't an empty line
            {
                builder.newScanLine(top, bottom);
                int width = ist.readPackedInt();
                // left offsets are relative to the right edge of the previous scan
                int next_right = 0;
                while( true ) 
                {    
                    final int left = value + next_right;
                    next_right = left + width;
                    builder.addScan(left, next_right);
                    value = ist.readPackedInt(); // read next
                    if( value == -1 ) break;
                    
                    Verify.verifyTrue("Invalid value for a left scan's offset in a region", value >= 0);
                    width = ist.readPackedInt();
                    Verify.verifyTrue("Invalid value for a width of a scan in a region", width > 0);
                }
            }
            top = bottom;
		}

        return builder.generateRegion();
 	}

    
	private final DataInStream m_tmpRegionReader = new DataInStream(null);

	/**
	 * Reads one encoded region from ist and also appends its bytes to out, starting at out's
	 * current length. The first pass counts scans through the ReadWriteStream, and the second pass
	 * replays the bytes stored in out from rgnBegin, so out ends up holding the region exactly as
	 * it was received. For example, count 13 gives 13 % 4 = 1, a bitmap of width 3; count 8 gives
	 * scanline packing with 2 lines.
	 */
	private IRegion internalReadRegion(DataInStream ist, ByteArrayOutStream out) throws IOException {
		
	    final int rgnBegin = out.getDataLen();
	    
        m_tmpRegionReader.attachInput(new ReadWriteStream(ist, out));
        
        DataInStream dist = m_tmpRegionReader;
        
		int count = dist.readPackedInt(); 
		
        IRegion res = null;
        
        switch(count % 4) {
		    case REGION_SCANLINES: {
		    	IRegionBuilder builder = generateScanBuilder(count / 4, dist);
 	            // Flushes so every byte read during counting is in out before the replay window is
 	            // taken.
 	            out.flush();
                
                // Re-read the region bytes captured in the output buffer to build the region.
                dist.attachInput(new ByteArrayInputStream(out.getData(), rgnBegin, out.getDataLen()-rgnBegin));
		    	res = internalScanReadRegion(builder, count / 4, dist);
		    	break;
		    }
		    case REGION_BITMAP: {
                IRegionBuilder builder = generateBitmapBuilder(count / 4, dist);
                out.flush();
                dist.attachInput(new ByteArrayInputStream(out.getData(), rgnBegin, out.getDataLen()-rgnBegin));
		    	res = internalReadBitmapRegion(builder, count / 4, dist);
		    	break;
		    }
		    default:
		        throw new IOException("Unknown region packing algorithm " + (count % 4));
		}
        
        // Detaches the shared reader so it keeps no reference to this region's streams.
        m_tmpRegionReader.attachInput(null);
        
        return res;
	}

	private final static int RGN_BUF_SIZE = 64;
	/**
	 * Reads a region without keeping its encoded bytes beyond this call; the 64-byte buffer grows
	 * as needed.
	 */
	private final IRegion readRegion(DataInStream ist) throws IOException {
		return internalReadRegion(ist, new ByteArrayOutStream(RGN_BUF_SIZE /*  64 bytes */));
	}

    /**
     * Reads a wire cache kind and an id and asks the renderer to drop that entry; unknown kinds
     * throw IOException.
     */
    private final void dropCachedItem(DataInStream ist) throws IOException {
		int type = ist.readUnsignedByte();
		int id = 0;
		
		switch ( type ) {
		case CACHE_TYPE_CURSORS:
			type = IAppshareRenderer.CACHE_TYPE_MOUSE;
			id = m_cacheMouse.readCacheId(ist);
			break;
		case CACHE_TYPE_PALETTES:
			type = IAppshareRenderer.CACHE_TYPE_PALETTE;
			id = m_cachePalette.readCacheId(ist);
			break;
		case CACHE_TYPE_REGIONS:
			type = IAppshareRenderer.CACHE_TYPE_REGION;
			id = m_cacheRegion.readCacheId(ist);
			break;
		case CACHE_TYPE_CHARACTERS:
			type = IAppshareRenderer.CACHE_TYPE_CHAR;
			id = m_cacheChar.readCacheId(ist);
			break;
		case CACHE_TYPE_ALL:
			type = IAppshareRenderer.CACHE_TYPE_ALL;
			id = m_cacheChar.readCacheId(ist);
			break;
		default:
			throw new IOException("Unknown cache type received from the server ("+type+")");
		}
		m_appshare.clearCache(type, id);
    }

    ///
    /// Cache API
    ///

    private final CacheId m_cacheRegion = new CacheId("RegionCache");
    private final CacheId m_cachePalette = new CacheId("PaletteCache");
    private final CacheId m_cacheMouse = new CacheId("CursorCache");
    private final CacheId m_cacheChar = new CacheId("CharCache");

    
	/**
	 * Reads a palette id, a colour count (0 to 255) and that many RGB triples, and packs each as
	 * opaque ARGB. For example, bytes 12 34 56 become 0xFF123456. A full palette packet is
	 * re-encoded with its type, id and count ahead of the triples and replaces the cached palette.
	 * An add-colours packet keeps only the triples and is appended to the existing entry.
	 */
	private final void readPalette(DataInStream ist, int packet_type) throws IOException, CacheException {
        int id = m_cachePalette.readCacheId(ist);
        int idx = 0;
		int count = ist.readUnsignedByte();
		int[] palette = new int[count];
	
        ByteArrayOutStream buf = new ByteArrayOutStream(6 + 3*count);
		DataOutStream writer = m_tmpWriter;

	    writer.attachOutput(buf);
		if ( packet_type == PACKET_PALETTE ) {
	        writer.write(PACKET_PALETTE);
	        CacheId.writeCacheId(id, writer);
	        writer.write(count & 0xFF);
	    }
        
        int r,g,b;
        byte[] ba = new byte[3];
		while (count-- > 0) {
			ist.readFully(ba, 0, 3);
            writer.write(ba, 0, 3);
            r = ba[0]&0xFF;
            g = ba[1]&0xFF;
            b = ba[2]&0xFF;
            palette[idx++] = (0xFF << 24) | (r << 16) | (g << 8) | b;
        }
        // Flushes before detaching so every written byte reaches buf before it is wrapped in an
        // EncodedObject.
        writer.flush();
		m_tmpWriter.attachOutput(null);

		if ( packet_type == PACKET_PALETTE )
	        m_appshare.storePalette2Cache(id, idx, palette, new EncodedObject(buf));
	    else
	        m_appshare.appendPalette2Cache(id, idx, palette, new EncodedObject(buf));
	}

	/**
	 * Reads count regions stored under consecutive ids from the base id. Each one is re-encoded as
	 * its own one-region packet: type, count 1, id, then the region bytes captured by
	 * internalReadRegion. That is the layout parseRegion expects when the renderer later decodes
	 * an EncodedRegion.
	 */
	private final void cacheRegion(DataInStream ist, int packet_type) throws IOException, CacheException {
	    int count = ist.readUnsignedByte();
	    int cacheIDBase = m_cacheRegion.readCacheId(ist);

	    ByteArrayOutStream baOut;
		IRegion rgn;
	    DataOutStream writer = m_tmpWriter;

	    for (int i = 0; i < count; i++) {
	        baOut = new ByteArrayOutStream(RGN_BUF_SIZE);
			writer.attachOutput(baOut);
			writer.writeByte(packet_type);
			writer.writeByte(1);

	        CacheId.writeCacheId(cacheIDBase, writer);

	        rgn = internalReadRegion(ist, baOut);
			writer.flush();
	        m_appshare.storeRegion2Cache(cacheIDBase++, rgn, new EncodedRegion(baOut, this));
	    }
		m_tmpWriter.attachOutput(null);
	}

	private final static int CHAR_BUF_SIZE = 32;
	/**
	 * Same framing as cacheRegion, but stores each region as a character glyph. A count of 0 reads
	 * the base id and stores nothing.
	 */
	private final void readCharacterData(DataInStream ist, int packet_type) throws IOException, CacheException {
	    int count = ist.readUnsignedByte();
	    int cacheIDBase = m_cacheChar.readCacheId(ist);

	    ByteArrayOutStream baOut;
	    DataOutStream writer = m_tmpWriter;
	    
	    for (int i = 0; i < count; i++) {
            baOut = new ByteArrayOutStream(CHAR_BUF_SIZE);
            writer.attachOutput(baOut);
            writer.writeByte(packet_type);
            writer.writeByte(1);

            int currCacheId = cacheIDBase++;
	        CacheId.writeCacheId(currCacheId, writer);

	        IRegion rgn = internalReadRegion(ist, baOut);
            writer.flush();
	        m_appshare.storeCharacter2Cache(currCacheId, rgn, new EncodedRegion(baOut, this));
	    }
        m_tmpWriter.attachOutput(null);
	}

	/**
	 * Reads a text colour, a glyph count, then all x offsets, all y offsets and all glyph cache
	 * ids as three separate runs. The scratch arrays only grow and are reused across calls, so
	 * they can be longer than count; only the first count entries are filled for this packet.
	 */
	private final void readStringUpdate(DataInStream ist, int nPktType) throws IOException, CacheException {
	    final int r = ist.readUnsignedByte();
	    final int g = ist.readUnsignedByte();
	    final int b = ist.readUnsignedByte();
	
	    int count = ist.readUnsignedShort();
	    if (count > m_tmpdx.length) {
	        m_tmpdx = new int[count];
	        m_tmpdy = new int[count];
	        m_tmpCacheId = new int[count];
	    }
        int[] dx = m_tmpdx;
        int[] dy = m_tmpdy;
        int[] cacheId = m_tmpCacheId;

        for (int i = 0 ; i < count; i++) {
	         dx[i] = ist.readPacked2Int();
	    }
	    for (int i = 0; i < count; i++) {
	         dy[i] = ist.readPacked2Int();
	    }
	    for (int i = 0; i < count; i++) {
	         cacheId[i] = m_cacheChar.readCacheId(ist);
	    }
	    m_appshare.drawStringUpdate(new Color(r,g,b), count, dx, dy, cacheId);
	}    

    private int[] m_tmpdx = new int[10];
    private int[] m_tmpdy = new int[10];
    private int[] m_tmpCacheId = new int[10];
    
	/**
	 * The wire carries left, top, right and bottom, and width and height are derived from them.
	 * For example, 10,20,110,70 gives a 100 by 50 rectangle at (10,20).
	 */
	private static final Rectangle readRectangle(DataInStream ist, Rectangle rect) 
			throws IOException 
	{
		if ( null == rect )	rect = new Rectangle();
		rect.x = ist.readUnsignedShort();
        rect.y = ist.readUnsignedShort();
        rect.width = ist.readUnsignedShort() - rect.x;
        rect.height = ist.readUnsignedShort() - rect.y;
		return rect;
	}

	private final void readViewport(DataInStream ist) 
			throws IOException 
	{
		Rectangle rect = readRectangle(ist); 
		m_appshare.setViewport(rect);
	}
	
	private final Rectangle readRectangle(DataInStream ist) 
		throws IOException 
	{
		return readRectangle(ist, null);
	}

	/**
	 * Fills the cached region with one RGB colour; the suspend packet type is also routed here.
	 */
	private final void imageUpdateSolid(DataInStream ist) throws IOException, CacheException {
	    int cacheId = m_cacheRegion.readCacheId(ist);	
	    final int r = ist.readUnsignedByte();
	    final int g = ist.readUnsignedByte();
	    final int b = ist.readUnsignedByte();
	
	    m_appshare.fillArea(cacheId, new Color(r,g,b));
	}
	
	/**
	 * Wire order is region id, then palette id, then the converter's own header read by
	 * readHeader. The converter is attached before the palette id is read, so both read the same
	 * stream.
	 */
	private final void readPalettedImage(ImageConverterBase converter, DataInStream ist) throws IOException, CacheException {
	    int regionId = m_cacheRegion.readCacheId(ist);
		converter.attachStream(ist);
	    int paletteId = m_cachePalette.readCacheId(ist);
	    
	    converter.readHeader();	    
	    m_appshare.drawImageWithPalette(paletteId, regionId, converter);
    }
	
	/**
	 * Same as readPalettedImage but without a palette id; the renderer pulls pixels through the
	 * converter during drawImage.
	 */
	private final void readImage(ImageConverterBase converter, DataInStream ist)	throws IOException, CacheException {
	    int regionId = m_cacheRegion.readCacheId(ist);
	    converter.attachStream(ist);
	    
	    converter.readHeader();	    
	    m_appshare.drawImage(regionId, converter);
    }
	
	private final ImageConverter1 m_image1 = new ImageConverter1();
    /**
     * Each converter is a reused field. It is attached before use, and done is called after the
     * renderer returns so it releases the stream.
     */
    private final void readRaw1Image(DataInStream ist) throws IOException, CacheException {
	    m_image1.attachStream(ist);
	    readPalettedImage(m_image1, ist);
        m_image1.done();
    }
	
	private final ImageConverter2 m_image2 = new ImageConverter2();
	private final void readRaw2Image(DataInStream ist) throws IOException, CacheException {
		m_image2.attachStream(ist);
        readPalettedImage(m_image2, ist);
        m_image2.done();
	}
	
	private final ImageConverter4 m_image4 = new ImageConverter4();
    private final void readRaw4Image(DataInStream ist) throws IOException, CacheException {
		m_image4.attachStream(ist);
        readPalettedImage(m_image4, ist);
        m_image4.done();
    }
	
    private final ImageConverter16 m_image16 = new ImageConverter16();
    private final void readRaw16Image(DataInStream ist) throws IOException, CacheException {
        readImage(m_image16, ist);
        m_image16.done();
    }
	
	private final ImageConverter24 m_image24 = new ImageConverter24();
	private final void readRaw24Image(DataInStream ist)	throws IOException, CacheException {
		readImage(m_image24, ist);
	    m_image24.done();
    }
	
	private final ImageConverter32 m_image32 = new ImageConverter32();
	private final void readRaw32Image(DataInStream ist) throws IOException, CacheException {
        readImage(m_image32, ist);
	    m_image32.done();
    }
	
	private final ImageConverterRGBSub m_imageRGBSub = new ImageConverterRGBSub();
	private final void readImageRGBSub(DataInStream ist, int nPktType) throws IOException, CacheException {
	    readImage(m_imageRGBSub, ist);
	    m_imageRGBSub.done();
    }

	/**
	 * Reads a region id and a position, then passes the stream on so the renderer decodes the JPEG
	 * from it. The packet type picks the full or abbreviated JPEG call.
	 */
	private final void readImageJpeg(DataInStream ist, int nPktType) throws IOException, CacheException {
	    int cacheId = m_cacheRegion.readCacheId(ist);
	    final int x = ist.readUnsignedShort();
	    final int y = ist.readUnsignedShort();
	    if ( nPktType == PACKET_IMAGE_UPDATE_JPEGFULL )
	        m_appshare.drawJpegFull(cacheId, x, y, ist);
        else
            m_appshare.drawJpegAbbr(cacheId, x, y, ist);
	}

	/**
	 * The two tile coordinates are single unsigned bytes, unlike the 16-bit positions elsewhere.
	 */
	private final void readImageTile16(DataInStream ist, int nPktType) 
		throws IOException, CacheException 
	{
		int cacheId = m_cacheRegion.readCacheId(ist);
		final int x = ist.readUnsignedByte();
		final int y = ist.readUnsignedByte();
		m_appshare.tile16Area(cacheId, x, y);
    }

	private final ImageTransparentConverter m_imageTransparent = new ImageTransparentConverter();
	private final ImagePaletteConverter m_imagePalette = new ImagePaletteConverter();

	/**
	 * Decodes a cursor image and keeps its encoded form. The type and id are written directly, and
	 * the remaining header and pixel bytes are copied into baOut as they are read through the
	 * ReadWriteStream. A colour cursor reads a transparent key colour in b, g, r order and uses
	 * 24-bit pixels. A mono cursor uses 2-bit pixels mapped through m_monoCursorPalette.
	 */
	private final void readImageCursor(DataInStream ist, int type)
		throws IOException, CacheException 
	{
	    ByteArrayOutStream baOut = new ByteArrayOutStream(0x1010); // 4112
		DataOutStream writer = new DataOutStream(baOut);
	
	    writer.writeByte(type);
	    int id = m_cacheMouse.readCacheId(ist);
	    CacheId.writeCacheId(id, writer);
	
	    DataInStream dist = new DataInStream(new ReadWriteStream(ist, baOut));

	    int w = dist.readUnsignedByte();
	    int h = dist.readUnsignedByte();
	    int x_hs = dist.readUnsignedByte();
	    int y_hs = dist.readUnsignedByte();
	
	    int b,g,r;
	    ImageConverterBase converter = null;
	    ImageConverter mouse = null;
	    if ( type == PACKET_CURSOR_IMAGE_COLOR ) {
			b = dist.readUnsignedByte();
		    g = dist.readUnsignedByte();
		    r = dist.readUnsignedByte();
	
			converter = m_image24;
			converter.attachStream(dist);

			m_imageTransparent.attachImage(converter, new Color(r, g, b));
			mouse = m_imageTransparent;
	    }
	    else {
	    	converter = m_image2;
	    	converter.attachStream(dist);

	    	m_imagePalette.attachImage(converter, m_monoCursorPalette, 4);
	        mouse = m_imagePalette;
	    }
	    m_appshare.storeMouse2Cache(id, x_hs, y_hs, w, h, mouse, new EncodedObject(baOut));

	    // Converters are released only after storeMouse2Cache, which reads the pixels through
	    // them.
	    converter.done();
	    mouse.done();
    }

	private void readSetCursor(DataInStream ist)
        throws IOException, CacheException 
    {
		int id = m_cacheMouse.readCacheId(ist);
        m_appshare.chooseMouse(id); 
    }

	/**
	 * Offsets are signed 16-bit, so the area can move left or up.
	 */
	private final void readSrcBlt(DataInStream ist)
        throws IOException, CacheException 
    {
		final int x_offs = ist.readShort();
		final int y_offs = ist.readShort();
		int id = m_cacheRegion.readCacheId(ist);
		m_appshare.moveArea(id, x_offs, y_offs);
	}

	// Palette for monochrome cursors: black, transparent, transparent, white
	private final int[] m_monoCursorPalette = new int[] { 0xFF000000, 0, 0, 0xFFFFFFFF };

    /**
     * Returns the number of full syncs that followed media data, or -1 if media has been decoded
     * since the last full sync.
     */
    public final int countFullMediaSynched() { return m_isFullMediaSynched?m_countSyncs:-1; }
	/// 
	/// Constructor & Misc
	/// 
    private boolean m_isMacroUpdate = false;	
	public boolean wasMousePosPkt() { return m_wasMousePosPkt; }
    
	/**
	 * Reads a region into its own buffer, then rebuilds the renderer's bounding area from the
	 * region's rectangles. Both the region and its encoded bytes are handed to the renderer.
	 */
	private final void readSharedRegion(DataInStream ist) throws IOException {
	    ByteArrayOutStream regionPacket = new ByteArrayOutStream(RGN_BUF_SIZE);
		IRegion sharedRegion = internalReadRegion(ist, regionPacket);

		// Set bounding region
		m_appshare.resetBoundRegion();
		Rectangle rect = new Rectangle();
        for (Enumeration enumeration = sharedRegion.enumLeftTop(rect, null); enumeration.hasMoreElements();) {
            rect = (Rectangle)enumeration.nextElement();
            m_appshare.addBoundRectangle(rect.x, rect.y, rect.width, rect.height);
        }
		m_appshare.resetOffBoundRegion();
		
		m_appshare.setSharedRegion(sharedRegion, regionPacket);
	}
	
    /**
     * The first byte of each data unit is a reset flag. A nonzero value discards any partly
     * gathered compound block before decoding. len counts that flag, so one less is passed on, and
     * an empty unit returns 0 without rendering.
     */
    public final int receiveData(int len, DataInStream ist) throws IOException {
        if (len > 0) {
            int resetFlag = ist.readByte();
            if (resetFlag != 0) {
                m_compoundToRead = 0;
                m_compoundBuf.reset();
            }
            return receiveDataNoResetFlag(len - 1, ist);
        }
        return 0;
    }
       
    
    /**
     * Decodes len bytes of blocks. Each block's type byte goes to chooseReader, and the reader it
     * returns is drained packet by packet. A null reader means a sync or compound content. Once
     * the compound buffer is full, ist is replaced by a stream over that buffer and decoding
     * restarts from its first type byte.
     */
    public final int receiveDataNoResetFlag(int len, DataInStream ist) 
    		throws IOException 
	{
		if( ! m_isMacroUpdate ) {
			m_appshare.beginRender();
		}
		
		m_nBytesInTheBlock = len;
        
		int nCubePktsRead = 0;
		int nMousePosPktsRead = 0;
		
		while(m_nBytesInTheBlock > 0) {
			byte readerType = ist.readByte();
			m_nBytesInTheBlock--;
			DataInStream reader = chooseReader(readerType & 0xFF, m_nBytesInTheBlock, ist);
			
			if ( reader == null && m_isCompoundBufFull) {
                // Cleared before decoding so the same buffer is not decoded again.
                m_isCompoundBufFull = false; // once
				len = m_compoundBuf.getDataLen();
                ist = new DataInStream(new ByteArrayInStream(m_compoundBuf.getData(), 0, len));
				m_nBytesInTheBlock = len;
                readerType = ist.readByte();
                m_nBytesInTheBlock--;
                reader = chooseReader(readerType & 0xFF, m_nBytesInTheBlock, ist);
			}
			
			if ( reader == null && m_nBytesInTheBlock == 0) {
				break;
			} 
			else if( null != reader ) {
				int nPktType = 0;
				int last_packet_type = -1;
				// The block's payload is charged to the outer counter up front; the limiter, not
				// this counter, stops reads inside the block.
				m_nBytesInTheBlock -= m_limitator.getLeftLimit();
				m_bufferer.attachStream(reader);
                reader = m_realDataStream;
				
				// Reads packet type bytes until the block is used up. Bytes already buffered are
				// served first. For zlib, specialReadByte returns -1 while the inflater needs
				// input, and fill feeds it until the limiter is exhausted. For raw data, the
				// limiter alone ends the block.
				while( true ) {
					if( m_bufferer.getBufferedCount() != 0 )
						nPktType = reader.read();
					else {
						if ( m_inflater != null ) {
							while( (nPktType=m_inflater.specialReadByte()) == -1 && 
									! m_limitator.isLimitReached() ) 
								{
								m_inflater.fill();
							}
						} 
						else {
							if ( m_limitator.isLimitReached() )
								break;
							nPktType = reader.read();
						}
					}
					
					if( nPktType == -1 ) break;
                    
					nCubePktsRead++;
					
					try {
						switch ( nPktType ) {
						case PACKET_SHARED_SCREEN:
							this.readSharedScreen(reader);
							break;
						case PACKET_SHARED_SCREEN_AND_REGION:
							this.readSharedScreen(reader);
							this.readSharedRegion(reader);
							break;
						case PACKET_SHARED_REGION:
							this.readSharedRegion(reader);
							break;
						case PACKET_MOUSEPOS_ABS:
                            // Only uncompressed absolute positions count toward m_wasMousePosPkt;
                            // a compressed one is logged and still applied.
                            if (m_inflater == null)
                                ++nMousePosPktsRead;
                            else
                                Logger.getLogger(this).warning("compressed mouse packet");
							this.readMouseAbsPos(reader);
							break;
						case PACKET_MOUSEPOS_REL:
							this.readMouseRelPos(reader);
							break;
						case PACKET_MOUSEPOS_HIDE:
							this.readMouseHide(reader);
							break;
						case PACKET_DROP_CACHED_ITEM:
							this.dropCachedItem(reader);
							break;
						case PACKET_CURSOR_IMAGE_MONO:
						case PACKET_CURSOR_IMAGE_COLOR:
							this.readImageCursor(reader, nPktType);
							break;
						case PACKET_SET_CURSOR:
							this.readSetCursor(reader);
							break;
						case PACKET_VIEWPORT_RECT:
							this.readViewport(reader);
							break;
						case PACKET_SOURCE_BLIT:
							this.readSrcBlt(reader);
							break;
						case PACKET_PALETTE:
						case PACKET_PALETTE_ADDCOLORS:
							this.readPalette(reader, nPktType);
							break;
						case PACKET_REGION_DATA:
							this.cacheRegion(reader, nPktType);
							break;
						case PACKET_CHARACTER_DATA:
							this.readCharacterData(reader, nPktType);
							break;
						case PACKET_STRING_UPDATE:
							this.readStringUpdate(reader, nPktType);
							break;
						case PACKET_IMAGE_UPDATE_SUSPEND:
						case PACKET_IMAGE_UPDATE_SOLID:
							this.imageUpdateSolid(reader);
							break;
						case PACKET_IMAGE_UPDATE_RAW1:
							this.readRaw1Image(reader);
							break;
						case PACKET_IMAGE_UPDATE_RAW2:
							this.readRaw2Image(reader);
							break;
						case PACKET_IMAGE_UPDATE_RAW4:
							this.readRaw4Image(reader);
							break;
						case PACKET_IMAGE_UPDATE_RAW16:
							this.readRaw16Image(reader);
							break;
						case PACKET_IMAGE_UPDATE_RAW24:
							this.readRaw24Image(reader);
							break;
						case PACKET_IMAGE_UPDATE_RGBSUB:
							this.readImageRGBSub(reader, nPktType);
							break;
						case PACKET_IMAGE_UPDATE_JPEGFULL:
						case PACKET_IMAGE_UPDATE_JPEGABBR:
							this.readImageJpeg(reader, nPktType);
							break;
						case PACKET_IMAGE_UPDATE_RAW32:
							this.readRaw32Image(reader);
							break;
						case PACKET_IMAGE_UPDATE_TILE16:
							this.readImageTile16(reader, nPktType);
							break;
						default:
							throw new IOException("Unknown packet type 0x"+Integer.toHexString(nPktType));
						}
					} catch (CacheException cache_ex) {
                        Logger.getLogger(this).severe("cube-parser-cache-failure", "Cube Packet Processing Failed", cache_ex);
                        if( ! m_isMacroUpdate )
                            m_appshare.endRender();
                        throw new ChainedIOException(cache_ex.getMessage() == null 
														? "CacheException" : cache_ex.getMessage(), cache_ex);
					} catch (IOException io_ex) {
                        Logger.getLogger(this).severe("cube-parser-failure", "Cube Packet Processing Failed", io_ex);
                        if( ! m_isMacroUpdate )
                            m_appshare.endRender();
                        throw new ChainedIOException(io_ex.getMessage() +
														" Last packet was 0x" + Integer.toHexString(last_packet_type), io_ex);
					}
					// Remembered so an error in the next packet can name the packet that came
					// before it.
					last_packet_type = nPktType;
				}
				continue;
			}
            // Reached when chooseReader returns null with bytes still left; this throws, ending
            // the call.
            onErrorOccured("Cannot choose the reader according type " + Integer.toHexString(readerType));
			ist.skipBytes(len);
			break;
		}

		if( ! m_isMacroUpdate ) {
			m_appshare.endRender();
		}
        
		// For example, three raw absolute mouse packets give true, while adding any other packet,
		// or one compressed mouse packet, gives false.
		m_wasMousePosPkt = nMousePosPktsRead > 0 && 
				nCubePktsRead == nMousePosPktsRead;
		return len;
	}
    
    /* Appshare sink's Data Flow */
	public void beginMacroUpdate() {
		// Opens one render bracket that spans many receiveData calls; while the flag is set those
		// calls skip their own begin and end.
		m_isMacroUpdate = true;
		m_appshare.beginRender();
	}

    /* Appshare sink's Data Flow */
	public void endMacroUpdate() {
		m_isMacroUpdate = false;
		m_appshare.endRender();
	}

	public CubeParser(IAppshareRenderer out) {
		m_appshare = out;
	}
    
    
	
	/**
	 * Shared writer for re-encoding cache packets; each user attaches its own buffer and detaches
	 * it afterwards.
	 */
	private final DataOutStream m_tmpWriter = new DataOutStream(null);
	/**
	 * Read-ahead buffer of 8192 bytes over the current block reader. The packet loop checks its
	 * count before asking the inflater for more.
	 */
	private final BufferedInputStream2 m_bufferer = new BufferedInputStream2(null, 8192);
	private final DataInStream m_realDataStream = new DataInStream(m_bufferer);
	/**
	 * Scratch capture buffer for parseRegion, reset on each call, so the encoded bytes are not
	 * kept between calls.
	 */
	private final ByteArrayOutStream m_tmpRegionBuildOut = new ByteArrayOutStream(RGN_BUF_SIZE);

	/**
	 * Decodes an encoded region in the layout written by cacheRegion or readCharacterData. It
	 * checks the packet type and a count of 1, skips the 3-byte id, and parses the region bytes.
	 */
	public IRegion parseRegion(DataInStream pkt) throws IOException {
		m_tmpRegionBuildOut.reset();
		final int packetType = pkt.read();
		Assert.assertTrue("Not a valid encoded region", 
				packetType == PACKET_REGION_DATA || 
				packetType == PACKET_CHARACTER_DATA);
		final int count = pkt.read();
		Assert.assertEquals("Region count != 1", 1, count);
		readAbsCacheId(pkt);
		return internalReadRegion(pkt, m_tmpRegionBuildOut);
	}
    
	// Reads a 3-byte absolute cache id; the high bit of the first byte must be clear
	private static int readAbsCacheId(DataInStream ist) 
			throws IOException, EOFException
	{
		// For example, bytes 01 02 03 give 0x010203; a first byte with 0x80 set fails the
		// assertion.
		int b1, b2 ,b3;
		b1 = ist.readUnsignedByte();
		Assert.assertTrue("Not an abs cache value", (b1 & 0x80) == 0);
		b2 = ist.readUnsignedByte();
		b3 = ist.readUnsignedByte();
		return b1 << 16 | b2 << 8 | b3;
	}
}
