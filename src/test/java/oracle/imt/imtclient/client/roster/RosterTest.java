/*
 * Builds two roster packets by hand for client 7, first an add and then a change, and passes each
 * to Roster.handlePacket. After each packet the test checks what getChangedClientProperties and
 * getChangedClientPermissions report for that client.
 */
package oracle.imt.imtclient.client.roster;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class RosterTest
{
	@Test
	public void changedClientPropertiesAndPermissionsAreReported() throws IOException
	{
		Roster roster = new Roster(null);
		roster.handlePacket(client(1, "Ann", 1));
		assertEquals("Ann", roster.getChangedClientProperties(7).get(new Integer(3)));
		// An added client reports its name as property 3, but none of its permissions count as
		// changed.
		assertEquals(0, roster.getChangedClientPermissions(7).size());

		roster.handlePacket(client(2, "Bob", 2));
		assertEquals("Bob", roster.getChangedClientProperties(7).get(new Integer(3)));
		// The change packet raises permission 0 from 1 to 2, so only now does it show as changed.
		assertEquals(new Integer(2), roster.getChangedClientPermissions(7).get(new Integer(0)));
		// The meeting property 0 written at the start of each packet reads back as 1.
		assertEquals(new Integer(1), roster.getProperty(0));
	}

	/** A roster packet: meeting mode 1, and client 7 added (flags 1) or changed (2). */
	private static DataInputStream client(int flags, String name, int permission) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The layout runs as a leading byte, one meeting property (id 0, variant 1), one client
		// entry (flags, id 7), one property (id 3, the name) and one permission (id 0, an int).
		out.writeByte(0);
		out.writeShort(1);
		out.writeShort(0);
		Roster.writeVariant(new Integer(1), out);
		out.writeShort(1);
		out.writeByte(flags);
		out.writeInt(7);
		out.writeShort(1);
		out.writeShort(3);
		Roster.writeVariant(name, out);
		out.writeShort(1);
		out.writeShort(0);
		out.writeInt(permission);
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}
}
