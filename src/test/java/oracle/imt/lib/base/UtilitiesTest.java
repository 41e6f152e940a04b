/*
 * Checks the base utilities by their results: URL encoding and decoding, splitting a name=value
 * string into an NVPair, and the messages the assertion helpers raise.
 */
package oracle.imt.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class UtilitiesTest
{
	@Test
	public void encodingPairsAndAssertions() throws Exception
	{
		// A space becomes %20, not "+", and é becomes its two UTF-8 bytes %C3%A9.
		assertEquals("a%20b%2F%C3%A9", URLEncoderDecoder.jsEncodeUTF8("a b/\u00e9"));
		// On decoding, "+" stands for a space.
		assertEquals("a b/\u00e9", URLEncoderDecoder.decodeUTF8("a+b%2F%C3%A9"));
		assertEquals("x&y=1", URLEncoderDecoder.decode(URLEncoderDecoder.encode("x&y=1")));
		// A truncated escape gives null rather than an exception.
		assertNull(URLEncoderDecoder.decode("bad%4"));

		// Only the first '=' splits, so later ones stay in the value.
		NVPair pair = new NVPair("meeting=12=a");
		assertEquals("meeting", pair.getName());
		assertEquals("12=a", pair.getValue());
		assertEquals(pair, new NVPair("meeting", "12=a"));
		assertEquals("meeting:12=a", pair.toString(':'));
		try
		{
			new NVPair("no separator");
			fail();
		}
		catch (NVPairFormatException expected)
		{
		}

		// Passes because the second argument, 7, is greater than the first, 5.
		Assert.assertGT(5, 7);
		try
		{
			Assert.assertGT("too small", 5, 5);
			fail();
		}
		catch (AssertionFailedError expected)
		{
			assertEquals("too small expected:actual >[5] but actual==[5]", expected.getMessage());
		}
		try
		{
			Assert.checkArgNotNull(null, "type");
			fail();
		}
		catch (IllegalArgumentException expected)
		{
			assertEquals("type cannot be null", expected.getMessage());
		}
	}
}
