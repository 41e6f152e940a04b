/*
 * Checks that every registered error number has a message in the English resource bundle, and that
 * registering a number a second time is rejected.
 */
package oracle.imt.lib.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.imt.lib.base.AssertionFailedError;
import org.junit.Test;

public class ErrorMapTest
{
	/**
	 * The static field reuses APP_ERROR_BASE, which the expected message shows is 3000 and already
	 * assigned, so initialising this class throws.
	 */
	static abstract class ReusedNumber extends ErrorMap
	{
		static final ErrorTuple AGAIN = create(APP_ERROR_BASE);
	}

	@Test
	public void everyErrorHasAMessage() throws Exception
	{
		// Null means no error number lacks a message.
		assertNull(ErrorMap.reportMissingErrorMessages());
		ResourceBundle bundle = ResourceBundle.getBundle("oracle.imt.resource.lib.error.ImtErrorMessages", Locale.ENGLISH);
		assertEquals("Server stopped.", bundle.getString("IMT-5004"));
		assertEquals("Sample typed client error.", bundle.getString(ClientErrors.SAMPLE_CLIENT_TYPED_ERROR.toString()));
		try
		{
			// Reading the field triggers class initialisation, which is where create throws.
			Object again = ReusedNumber.AGAIN;
			fail();
		}
		catch (AssertionFailedError expected)
		{
			assertEquals("Error number 3000 has already been assigned.", expected.getMessage());
		}
	}
}
