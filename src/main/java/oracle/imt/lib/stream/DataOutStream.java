package oracle.imt.lib.stream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A DataOutput that writes straight through to the attached stream, with no buffering of its
 * own, so the receiver holds every byte as soon as it is written. Multi-byte values are big-endian
 * as in DataOutputStream; writeLEInt writes little-endian. The stream may be null until
 * attachOutput is called, so one instance can be reused over successive outputs.
 */
public class DataOutStream extends DataOutputStream
{
	public DataOutStream(OutputStream out)
	{
		super(out);
	}

	/** Swaps the stream written to. */
	public final void attachOutput(OutputStream out)
	{
		this.out = out;
	}

	/** Writes an int low byte first. */
	public final void writeLEInt(int v) throws IOException
	{
		// 0x11223344 goes out as 44 33 22 11.
		out.write(v & 0xFF);
		out.write((v >>> 8) & 0xFF);
		out.write((v >>> 16) & 0xFF);
		out.write((v >>> 24) & 0xFF);
		// Writing to out directly skips DataOutputStream's own counting, so written is raised here
		// to keep size() right.
		written += 4;
	}
}
