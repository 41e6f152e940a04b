/*
 * Checks that a passing Verify check returns quietly and that a failed one throws
 * VerificationFailedError, whose message names the value, then the expected and actual numbers.
 */
package oracle.imt.dscodec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class VerifyTest
{
	@Test
	public void failedCheckThrows()
	{
		Verify.verifyGTE("width", 0, 0);
		try
		{
			Verify.verifyEquals("depth", 8, 16);
			fail();
		}
		catch (VerificationFailedError expected)
		{
			assertEquals("depth expected:<8> but was:<16>", expected.getMessage());
		}
	}
}
