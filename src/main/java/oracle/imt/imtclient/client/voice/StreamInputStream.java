package oracle.imt.imtclient.client.voice;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Background thread fills a circular PCM buffer from the frame stream while read() drains it; both
 * sides share the buffer indices under this object's monitor.
 */
public class StreamInputStream extends InputStream implements Runnable
{
	private GSMDecoder   m_decoder         = new GSMDecoder();
	private DataInputStream m_stream;											// Stream to read from
	private Thread       m_thread;												// Thread for filling buffers
	private boolean      m_wait_run        = false;
	private boolean      m_wait_read       = false;
	private double		 m_volume          = 1;									// Volume adjustment
	private byte[]       m_buffer          = new byte[16384];					// Circular PCM buffer
	private int          m_in;													// Buffer input index
	private int          m_out;													// Buffer output index
	private int          m_initial_size    = 400;									// Size of initial fill
	
	private boolean		m_isStreamClosed = false;
	int m_currentSequenceNumber;
	private VoicePlugin  m_vp; 

	public StreamInputStream(DataInputStream stream,VoicePlugin vpParam)
	{
		m_stream = stream;
		m_thread = new Thread(this,"StreamInputStream");
		m_vp  =       vpParam;
		m_thread.start();

		if ( m_vp.m_debug )
		{
			System.out.println("Voice Plugin -> StreamInputStream 2/10/05:02");
		}
	}

	private void mywait()
	{
		try {
			wait();
		}
		catch (InterruptedException ex) {
			// close() interrupts the fill thread to end its wait
			if (!m_isStreamClosed) ex.printStackTrace();
		}
	}

	/**
     * Set the volume adjustment for samples returned by access to the audio
     * samples. The volume adjustment factor is a ratio and is in the range
     * 0.0 to 4.0.
	 *
	 * @param volume volume adjustment factor in the range 0.0 to 4.0
	 */
	protected void setVolume(double volume) {
		if (volume >= 0.0 && volume < 4.0) {
			m_volume = volume;
		}
	}

	/**
	 * Delay jump solution
	 * Resynchronizes the time offset between server and client timers
	 * with the current sequence number.
	 */
    protected void catchUp() 
    {
        long real_time = System.currentTimeMillis();
		
		// Chooses the offset that makes the current frame's computed delay zero. With real time
		// 5000, start 1000 and a sequence gap of 100, the offset is 5000 - 1000 - 2000 = 2000.
		m_vp.m_timeOffset =   real_time
	                           - m_vp.m_startTime 
	                           - ((m_currentSequenceNumber-m_vp.m_firstSequenceNumber)*20);
		
    }
    
	/**
	 * Convert a linear sample to ulaw.
	 * @param sample sample (linear) to convert to ulaw
	 */
	public byte linear_to_ulaw(int sample) 
	{  
		
		// Volume is applied before clipping, so amplified samples saturate at uCLIP.
		sample = (int)Math.round(sample*m_volume);
		
		int uBIAS = 132;            /* Bias for linear code. */
		int uCLIP = 32635;
		byte ulawbyte;
		final int[] exp_lut = {
			    0,0,1,1,2,2,2,2,3,3,3,3,3,3,3,3,
			    4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,
			    5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,
			    5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,
			    6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,
			    6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,
			    6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,
			    6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,
			    7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,
			    7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,
			    7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,
			    7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,
			    7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,
			    7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,
			    7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,
			    7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7
			};

    
	// Takes the sign of the sample, which the volume may have taken beyond 16 bits.
	int sign = (sample < 0) ? 0x80 : 0;
	if (sign != 0) sample = -sample;
	if (sample > uCLIP) sample = uCLIP;
	sample += uBIAS;
	int exponent = exp_lut[( sample >> 7 ) & 0xFF];
	int mantissa = (sample >> (exponent + 3)) & 0x0F;
	ulawbyte = (byte)~(sign | (exponent << 4) | mantissa);

	return(ulawbyte);
	}

	private static final int[] exp2 = {
		   0,
		   132,
		   396,
		   924,
		   1980,
		   4092,
		   8316,
		   16764
	};


	public static int ulawToLinear(byte ulawbyte)
	{
	   int sign, exponent, mantissa, sample;
	   
	   ulawbyte = (byte) ~ulawbyte;
	   sign = (ulawbyte & 0x80);
	   exponent = (ulawbyte >> 4) & 0x07;
	   mantissa = ulawbyte & 0x0F;
	   sample = exp2[exponent] + (mantissa << ( exponent + 3 ));
	   if (sign != 0) sample = -sample;

	   return(sample);
	}

	
	/**
	 * Receive one frame from the stream.
	 */
	private int receive_frame()
	{
		// Status is logged every m_logFrequency packets, skipping the very first.
		if (m_vp.m_pktsReceived%m_vp.m_logFrequency == 0 && m_vp.m_pktsReceived != 0)
			m_vp.logStatus();
					

		int payload_type;					// Payload type of received frame
		byte[] input;						// Array to read input data
		long real_time;						// Current time in milliseconds
		long packet_time;					// Time packet played by server
		
		// Read next frame
		
		try {
			// Read header
			m_stream.skipBytes(1);
			payload_type = m_stream.readByte();
			// Keeps the low three bits of the header byte, the same as b & 0x07: 0x03 gives 3,
			// 0x80 gives 0.
			payload_type = ((payload_type<<1 | 0xFFF0) & 0x000F)>>1;
			
			// Determine length of payload
			int length = -1;
			// Lengths include the 12 header bytes (1 skipped, 1 type, 2 sequence, 8 skipped),
			// which are subtracted again when sizing the payload: 160 bytes for type 0, 33 for
			// type 3.
			if (payload_type == 0)
				length = 160+12;
			else if (payload_type == 3)
				length = 33+12;
			else {
				System.out.println("Voice Plugin--> Unsupported payload type = " + payload_type);
				return -1;
			}

			// Read sequence number, counted on from the last one across the 16-bit wrap
			m_currentSequenceNumber = m_vp.m_lastSequenceNumber + (short)(m_stream.readShort() - m_vp.m_lastSequenceNumber);
			
			// Skip timestamp
			m_stream.skipBytes(8);

			// Read the payload
			input = new byte[length-12];				// Now 20ms@8bits/sample PCMU
			// Loops until the whole payload is read, because read() may return fewer bytes than
			// asked; a non-positive count ends the thread.
			for (int ptr = 0; ptr != input.length;) {
				int rlen = m_stream.read(input, ptr, input.length-ptr);
				if (rlen <= 0) {
					System.out.println("Voice Plugin--> Couldnt read payload");
					return -1;
				}
				ptr += rlen;
			}
		}
		catch (IOException ex) {
			// Closing the stream ends a blocked read this way
			if (m_isStreamClosed) return -1;
			System.out.println("Voice Plugin--> IO Exception reading payload");
			ex.printStackTrace();
			return -1;
		}
		
		// Metrics for delay monitoring 
		real_time = System.currentTimeMillis();
		
		if ( m_vp.m_pktsReceived == 0 )
		{
			m_vp.m_startTime          = real_time; 
			m_vp.m_timeOffset         = 0;
			// The first packet fixes the reference point that all later delays are measured from.
			m_vp.m_firstSequenceNumber= m_currentSequenceNumber;
		}
		else
		{
			// A gap above 1 adds the missing sequence numbers to the lost-packet count.
			if (m_currentSequenceNumber-m_vp.m_lastSequenceNumber > 1) 
				m_vp.m_pktsNotReceived = m_vp.m_pktsNotReceived + m_currentSequenceNumber-m_vp.m_lastSequenceNumber-1;
		}
			
		m_vp.m_lastSequenceNumber = m_currentSequenceNumber;

		m_vp.m_pktsReceived = m_vp.m_pktsReceived + 1;
		
		// Each sequence step counts as 20 ms. With start 1000, offset 0 and a sequence gap of 50,
		// the packet is due at 2000; arriving at 4100 gives a delay of 2100.
		packet_time = m_vp.m_startTime
								+ m_vp.m_timeOffset
						        + ((m_vp.m_lastSequenceNumber-m_vp.m_firstSequenceNumber)*20);  
		
		
		
		m_vp.m_currentDelay = real_time-packet_time;
		
		// A late frame is dropped but 0 is returned, so run() keeps receiving; only negative
		// results stop the thread.
		if (!m_vp.getDelayedFramesPlayable() && m_vp.m_currentDelay > 2000 )
		{
			m_vp.m_pktsSkippedClient+=1;
			return 0;
		}

		// increment the number of packets that we will play
		m_vp.m_pktsPlayed += 1;

		synchronized (this) {
			// ulaw payload: convert to linear or copy as is
			if (payload_type == 0)
			{
				if (VoicePlugin.m_useJavaSound == true )
				{
	                for (int i=0; i<input.length; i++) 
	                {
	                	int sample;
	                	
	                    sample = ulawToLinear(input[i]);

	                	// Each sample is stored as 16-bit little endian, low byte first; the byte
	                	// casts keep only 8 bits.
	                	int lsb = (sample & 0x0FFFF);
	                	int msb = ((sample>>8) & 0xFFFF);					
	                	
	                	m_buffer[m_in++] = (byte)lsb;
	            		if (m_in >= m_buffer.length) m_in = 0;
	            		m_buffer[m_in++] = (byte)msb;
	            		if (m_in >= m_buffer.length) m_in = 0;
	                }					
	

					return 0;
				}
				else
				{

					for (int i=0; i<input.length; i++) {
						m_buffer[m_in++] = input[i];
					
						if (m_in >= m_buffer.length) m_in = 0;
					}
			
					return 0;
					
				}
			}
			
			// GSM payload
			if (payload_type == 3)
			{
				int[] output;
				try {
					output = m_decoder.decode(input);
				}
				catch (InvalidGSMFrameException e) {
					System.out.println("invalid GSM frame received");
					return 0;
				}
				
				
				if (VoicePlugin.m_useJavaSound == true )
				{
	                for (int i=0; i<output.length; i++) {
	                            int sample = output[i];
	                    	
	                            // Same little-endian 16-bit layout as the ulaw path.
	                            m_buffer[m_in++] =  (byte)(sample&0xFFFF);
	                        	if (m_in >= m_buffer.length) m_in = 0;
	                        	m_buffer[m_in++] =  (byte)((sample>>8)&0xFFFF);
	                        	if (m_in >= m_buffer.length) m_in = 0;
	                	
	                }
	
					return 0;
				}
				else
				{
					for (int i=0; i<output.length; i++) {
						// Without Java Sound the buffer holds one ulaw byte per sample, so GSM
						// output is re-encoded.
						m_buffer[m_in++] = linear_to_ulaw(output[i]);
						
						if (m_in >= m_buffer.length) m_in = 0;
					}
	
					return 0;
					
				}
			}
			
			System.out.println("unsupported payload type rcvd.");
			return -1;
		}
	}

	public void run() {
		while(!m_isStreamClosed) {
			
			// Wait for room for a frame (320 bytes as 16-bit samples)
			synchronized (this) {
				while (!m_isStreamClosed && buffer_space_available() < 320) {
					m_wait_run = true;
					mywait();
					m_wait_run = false;
				}
			}
			
			// Receive the next frame
			if (receive_frame() < 0) {
				// Wakes a blocked reader so it can re-check the thread and closed state instead of
				// waiting forever.
				synchronized(this) {
					notifyAll();
				}
				return;
			}
			
			// Data in buffer, wake up readers
			synchronized (this) {
				if (m_wait_read)
					notifyAll();
			}
		}
	}

	public synchronized int read(byte[] b, int off, int len) throws IOException {
		
		if(m_isStreamClosed)
			return -1;
			
		while(true) {
			
			// Check available data
			if (available() >= m_initial_size)
				break;
			
			// Abort if reader thread has gone away
			if (!m_thread.isAlive())
				throw new IOException("audio stream already closed");

			// Wait for data
			m_wait_read = true;
			// An interrupt only ends this wait; the loop re-checks the available data and closed
			// state.
			mywait();
			m_wait_read = false;
			
			if(m_isStreamClosed)
				return -1;
		}

		// After the first fill, reads return whatever is buffered; available() restores 400
		// whenever the buffer runs empty.
		m_initial_size = 0;
		
		// Copy data from buffer
		int rlen = 0;
		// Copies at most len bytes and stops when the buffer is empty.
		while (m_in != m_out && len-- > 0) {
			b[off+rlen++] = m_buffer[m_out++];
			if (m_out >= m_buffer.length) m_out = 0;
		}

		// Room made, wake up the writer
		if (m_wait_run)
			notifyAll();

		return rlen;
	}

	public synchronized int available() throws IOException {
		if (m_in == m_out) {
			// An empty buffer re-arms the pre-buffering threshold, as a side effect of calling
			// available().
			m_initial_size = 400;				// Set initial size
			return 0;
		}
		
		if (m_in > m_out)
			return m_in-m_out;

		// Wrapped case: for length 16384, m_in 100 and m_out 16000 give 484 bytes.
		return m_in+m_buffer.length-m_out;
	}

	private synchronized int buffer_space_available() {
		int n;
		try {
			// One slot is always left unused, so m_in == m_out can only mean empty.
			n = m_buffer.length-available()-1;
		}
		catch (IOException ex) {
			ex.printStackTrace();
			n = 0;
		}
		return n;
	}

	public void close() throws IOException {
		
		if(!m_isStreamClosed) {
			
			m_isStreamClosed = true;
			Thread thread = m_thread;
			try {
				if (m_thread != null) {
					m_thread.interrupt();
					m_thread = null;
				}
				if (m_stream != null) {
					m_stream.close();
					// The closed stream ends the fill thread; it is done with the stream after that
					if (thread != null)
						try { thread.join(); } catch (InterruptedException ex) { ex.printStackTrace(); }
					m_stream = null;
				}
			}
			finally {
				synchronized (this) {
					notifyAll();
				}
			}
		}
	}

	public int read() throws IOException {
		byte[] b = new byte[1];
		// A return of 0 bytes is also reported as end of stream.
		return (read(b, 0, 1) <= 0) ? -1 : b[0] & 0xFF;
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	/**
	 * The buffer cannot be skipped, so any skip request fails.
	 */
	public long skip(long n) throws IOException {
		throw new IOException("unsupported operation");
	}

	public void mark(int readlimit) {
	}

	public void reset() {
	}

	public boolean markSupported() {
		return false;
	}
}
