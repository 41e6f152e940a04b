package oracle.imt.imtclient.client.voice;

/**
 * Decodes 33-byte GSM 06.10 frames into 160 signed 16-bit samples. The work is done by the
 * tritonus decoder, which keeps the state carried from one frame to the next.
 */
public class GSMDecoder
{
	private org.tritonus.lowlevel.gsm.GSMDecoder m_decoder = new org.tritonus.lowlevel.gsm.GSMDecoder();
	private byte[] m_pcm = new byte[320];									// Big-endian samples

	public int[] decode(byte[] frame) throws InvalidGSMFrameException
	{
		// Shorter frames are rejected here, before the decoder reads them.
		if (frame.length < 33)
			throw new InvalidGSMFrameException();
		try {
			m_decoder.decode(frame, 0, m_pcm, 0, true);
		}
		catch (org.tritonus.lowlevel.gsm.InvalidGSMFrameException e) {
			throw new InvalidGSMFrameException();
		}
		int[] samples = new int[160];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (m_pcm[2*i] << 8) | (m_pcm[2*i+1] & 0xFF);
		return samples;
	}
}
