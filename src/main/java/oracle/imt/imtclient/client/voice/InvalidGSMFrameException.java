package oracle.imt.imtclient.client.voice;

/**
 * Thrown by GSMDecoder for a frame that is not a valid 33-byte GSM 06.10 frame.
 */
public class InvalidGSMFrameException extends Exception
{
}
