/*
 * Converts strings to and from escaped form. decode turns '+' into a space and turns a signal char
 * plus two hex digits into one byte, then reads the collected bytes in a chosen charset. jsEncode
 * keeps ASCII letters and digits and writes every other character as signal-prefixed uppercase hex
 * of its bytes in a chosen charset. The shorter overloads fill in '%' and either "8859_1" or
 * UTF-8, and turn an unsupported charset into a null result. The only shared state is the set of
 * unescaped characters, built once at class load.
 */
package oracle.imt.lib.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.BitSet;

public class URLEncoderDecoder
{
	public static final String			RCS_ID			= "$Header: URLEncoderDecoder.java 09-mar-2004.17:06:32 devuser Exp $";

	/**
	 * Bits are set only for a-z, A-Z and 0-9; any other index, including those above 255, reads as
	 * clear, so jsEncode escapes that char.
	 */
	private static BitSet				s_dontNeedEncoding;

	static {
		s_dontNeedEncoding = new BitSet(256);
		int i;
		for (i = 'a'; i <= 'z'; i++)
			s_dontNeedEncoding.set(i);

		for (i = 'A'; i <= 'Z'; i++)
			s_dontNeedEncoding.set(i);

		for (i = '0'; i <= '9'; i++)
			s_dontNeedEncoding.set(i);
	}

	/**
	 * Subtracting this from a lowercase hex digit 'a'..'f' from Character.forDigit gives its
	 * uppercase form.
	 */
	private static final int			CASE_DIFF		= ('a' - 'A');

	public static String encode(String originalString)
	{
		// Null in gives null out; the one-argument JDK encoder uses the platform default charset.
		if (originalString == null)
			return null;
		else
			return URLEncoder.encode(originalString);
	}

	public static String decode(String urlEncodedString)
	{
		return decode(urlEncodedString, '%');
	}

	public static String decode(String urlEncodedString, char encodingSignal)
	{
		try {
			return decode(urlEncodedString, "8859_1", encodingSignal);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String decodeUTF8(String urlEncodedString)
	{
		return decodeUTF8(urlEncodedString, '%');
	}

	public static String decodeUTF8(String urlEncodedString, char encodingSignal)
	{
		try {
			return decode(urlEncodedString, "UTF-8", encodingSignal);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String decode(String urlEncodedString, String encoding)
		throws UnsupportedEncodingException
	{
		return decode(urlEncodedString, encoding, '%');
	}

	public static String decode(
		String urlEncodedString,
		String encoding,
		char encodingSignal)
		throws UnsupportedEncodingException
	{
		if (urlEncodedString == null) {
			return null;
		}

		ByteArrayOutputStream baOut = new ByteArrayOutputStream();
		// Unescaped chars are written as their low 8 bits, so they are taken as single bytes; e.g.
		// "a%C3%A9+b" yields bytes 61 C3 A9 20 62, which UTF-8 reads as "aé b".
		for (int i = 0; i < urlEncodedString.length(); i++) {
			char c = urlEncodedString.charAt(i);

			if (c == '+') {
				baOut.write(' ');
			} else if (c == encodingSignal) {
				try {
					// With fewer than two chars after the signal, substring throws, and parseInt
					// rejects non-hex digits; either case makes the whole result null rather than
					// a partial string.
					baOut.write(
						Integer.parseInt(
							urlEncodedString.substring(i + 1, i + 3),
							16));
					// Skips both hex digits; the loop increment then moves past the second.
					i += 2;
				} catch (NumberFormatException | IndexOutOfBoundsException e) {
					// malformed or truncated escape sequence
					return null;
				}
			} else {
				baOut.write(c);
			}
		}

		// The charset name is resolved only here, after the whole input has been scanned.
		return baOut.toString(encoding);
	}

	public static String jsEncodeUTF8(String s)
	{
		return jsEncodeUTF8(s, '%');
	}

	public static String jsEncodeUTF8(String s, char encodingSignal)
	{
		try {
			return jsEncode(s, "UTF-8", encodingSignal);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String jsEncode(String s)
	{
		return jsEncode(s, '%');
	}

	public static String jsEncode(String s, char encodeSignal)
	{
		try {
			return jsEncode(s, "8859_1", encodeSignal);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String jsEncode(String s, String encoding)
		throws UnsupportedEncodingException
	{
		return jsEncode(s, encoding, '%');
	}

	public static String jsEncode(
		String s,
		String encoding,
		char encodeSignal)
		throws UnsupportedEncodingException
	{
		final int MAX_BYTES_PER_CHAR = 10; // safe upper limit for expanding chars

		// s must not be null, since its length is read before anything else.
		ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
		ByteArrayOutputStream buf =
			new ByteArrayOutputStream(MAX_BYTES_PER_CHAR);
		OutputStreamWriter writer = null;
		// The writer encodes into buf, and each escaped char is written and flushed on its own, so
		// buf holds the bytes produced for that char.
		writer = new OutputStreamWriter(buf, encoding);

		for (int i = 0; i < s.length(); i++) {
			int c = s.charAt(i);
			// c is a char value from 0 to 65535; the lookup is false for everything outside the
			// letters and digits.
			if (s_dontNeedEncoding.get(c)) {
				out.write(c);
			} else {
				// convert to external encoding before hex conversion
				try {
					writer.write(c);
					writer.flush();
				} catch (IOException e) {
					// If writing fails, the partial bytes are dropped and that char is left out of
					// the output.
					buf.reset();
					continue;
				}
				byte[] ba = buf.toByteArray();
				// Example: 'é' in UTF-8 is C3 A9; (0xC3>>4)&0xF is 12, giving 'c' and then 'C',
				// and the low nibble is 3, so the output is "%C3%A9". The mask keeps nibbles
				// non-negative for bytes that are negative as Java bytes.
				for (int j = 0; j < ba.length; j++) {
					out.write(encodeSignal);
					char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
					// converting to use uppercase letter as part of
					// the hex value if ch is a letter.
					if (Character.isLetter(ch)) {
						ch -= CASE_DIFF;
					}
					out.write(ch);
					ch = Character.forDigit(ba[j] & 0xF, 16);
					if (Character.isLetter(ch)) {
						ch -= CASE_DIFF;
					}
					out.write(ch);
				}
				// Cleared so the next char's bytes do not pile onto this one's.
				buf.reset();
			}
		}
		return out.toString();
	}

}
