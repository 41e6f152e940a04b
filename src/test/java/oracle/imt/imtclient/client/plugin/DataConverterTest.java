/*
 * Checks DataConverter's splitting and joining of delimited strings, its int array conversions and
 * its boolean string round trip.
 */
package oracle.imt.imtclient.client.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataConverterTest
{
	@Test
	public void pageStringsToArraysAndBack()
	{
		String[] names = DataConverter.stringToStringArray("ann^:$b^:c^:$", DataConverter.JS_DELIMITER);
		// Only the full delimiter splits, so "b^:c" stays whole, and a trailing delimiter yields
		// an empty last entry.
		assertArrayEquals(new String[] {"ann", "b^:c", ""}, names);
		assertArrayEquals(new String[] {"", "a", "", "b"},
			DataConverter.stringToStringArray("^:$a^:$^:$b", DataConverter.JS_DELIMITER));
		assertEquals("ann^:$b^:c^:$", DataConverter.stringArrayToString(names, DataConverter.DELIMITER));
		assertArrayEquals(new int[] {12, 3}, DataConverter.stringToIntArray("12,3", ","));
		assertEquals("12,3", DataConverter.intArrayToString(new int[] {12, 3}, ","));
		// Any character but '1' reads as false: "1x1" becomes true, false, true and is written
		// back as "101".
		assertEquals("101", DataConverter.booleanArrayToString(DataConverter.stringToBooleanArray("1x1")));
	}
}
