/*
 * Drives the process-wide environment through the IMT_HOME system property, a conf/imtinit.conf
 * file under that home, and reload, then checks the report that main prints to standard output and
 * the errors raised for a missing or conflicting setting. Because the environment and system
 * properties are global, each test restores System.out and clears the properties it set in finally
 * blocks, so nothing leaks into later tests.
 */
package oracle.imt.lib.enviroment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImtEnvironmentTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void reportFromInitFile() throws Exception
	{
		File home = m_tmp.getRoot();
		// The environment is expected to find its settings at conf/imtinit.conf under the home
		// folder.
		File conf = new File(m_tmp.newFolder("conf"), "imtinit.conf");
		String db = "oracle.imt.database.hostname=db1\noracle.imt.database.port=1521\n"
			+ "oracle.imt.database.sid=orcl\noracle.imt.schema.name=rec\noracle.imt.schema.password=pw\n";
		Files.write(conf.toPath(), ("oracle.imt.instancename=inst1\n" + db).getBytes("ISO-8859-1"));
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setProperty(ImtEnvironment.IMT_HOME, home.getPath());
		// Autoflush sends everything main prints into buf before buf is read.
		System.setOut(new PrintStream(buf, true));
		try
		{
			// reload drops an environment cached by an earlier caller
			ImtEnvironment.getInstance();
			ImtEnvironment.reload();
			ImtEnvironment.main(new String[0]);

			// The rewritten file lacks the instance name, so the reload or the main after it must
			// throw; fail() catches the case where neither does.
			Files.write(conf.toPath(), db.getBytes("ISO-8859-1"));
			ImtEnvironment.reload();
			ImtEnvironment.main(new String[0]);
			fail();
		}
		catch (InvalidEnvironmentException expected)
		{
			assertEquals("oracle.imt.instancename was not provided", expected.getMessage());
		}
		finally
		{
			System.setOut(stdout);
			System.clearProperty(ImtEnvironment.IMT_HOME);
		}
		String report = buf.toString();
		assertTrue(report.contains("Instance Name: inst1"));
		assertTrue(report.contains("IMT_HOME: " + home.getPath()));
		assertTrue(report.contains("Database host: db1\nDatabase port: 1521\nDatabase SID: orcl\n"
			+ "Database schema: rec\nDatabase password (may be obfuscated): pw\n"));
		// The report also holds a connect descriptor built from the host, port and SID.
		assertTrue(report.contains("(HOST = db1)(PORT = 1521)))(CONNECT_DATA = (SID = orcl)))"));
	}

	@Test
	public void reloadAndUpdateWithoutAHeldEnvironment() throws Exception
	{
		File conf = m_tmp.newFile("other.conf");
		Files.write(conf.toPath(), "oracle.imt.instancename=inst2\n".getBytes("ISO-8859-1"));
		// Reloading with a path reads that file, with no IMT_HOME set.
		ImtEnvironment env = ImtEnvironment.reload(conf.getPath());
		assertEquals("inst2", env.getInstanceName());
		// No database settings: the file is rewritten without a password.
		assertTrue(env.updateDbInfoFile(null, null));
		// Reloading the rewritten file must still give the same instance name.
		assertEquals("inst2", ImtEnvironment.reload(conf.getPath()).getInstanceName());

		// A failed reload leaves no global environment; the next one loads it again.
		System.setProperty("oracle.imt.database.tnsalias", "imt");
		try
		{
			ImtEnvironment.reload();
			fail();
		}
		catch (InvalidEnvironmentException expected)
		{
		}
		finally
		{
			System.clearProperty("oracle.imt.database.tnsalias");
		}
		// With the property cleared, a plain reload succeeds again.
		assertTrue(ImtEnvironment.reload().isCurrent());
	}
}
