/*
 * Records packets into a capture file named sessionId.N.cube in a fixed directory, using the first
 * N from 0 whose file does not yet exist. parserInit opens the file and writes a 64-byte header
 * holding a start time, a placeholder end time and a zero packet count. writePacket then appends
 * each packet as a 64-byte header carrying its little-endian length, followed by its bytes.
 * closeAndKeepFile patches the end time and packet count into the header, while closeAndDeleteFile
 * removes the file. m_state gates all of this: packets are dropped unless a file is open, and only
 * the first close after an open does any work.
 */
package oracle.imt.dscodec.cube;

import java.io.BufferedOutputStream;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import oracle.imt.lib.logger.IReportable;
import oracle.imt.lib.logger.IStructuredOutput;
import oracle.imt.lib.logger.Logger;
import oracle.imt.lib.stream.DataOutStream;

public class DSPTWriter {
    /**
     * Header layout is a 4-byte magic and a 4-byte tag, then two 8-byte times, so the end time
     * starts at byte 16 and the packet count at byte 24.
     */
    private static final int END_TIME_OFFSET = 4 + 4 + 8;
    private static final int PKT_COUNT_OFFSET = 4 + 4 + 8 + 8;

    private static final int WORKING = 0;
    private static final int CLOSED = 1;

    private DataOutStream m_out;
    private File m_file;
    private final File m_dir;
    private final String m_sessionId;
    private int m_nPkts;
    /**
     * Copy buffer; a packet longer than 4096 bytes is copied over several reads.
     */
    private byte[] m_buf = new byte[4096];
    private int m_state = CLOSED;

    /**
     * Shared source of zero bytes, sized for the largest padding written (11 words, 44 bytes).
     */
    private static byte[] ZEROS = new byte[11*4];

public DSPTWriter(File dir, String sessionId) {
    m_sessionId = sessionId;
    m_dir = dir;
}
    private void createOutput(File dir, String sessionId) throws IOException {
        int num = 0;

        File file = new File(dir, sessionId + "." + num + ".cube");
        // For example, if sessionId.0.cube and sessionId.1.cube exist, the new file is
        // sessionId.2.cube.
        while (file.exists())
            file = new File(dir, sessionId + "." + (++num) + ".cube");
        m_file = file;

        m_out = new DataOutStream(new BufferedOutputStream(new FileOutputStream(m_file), 32768));
        m_state = WORKING;
    }

    private void writeHeader() throws IOException {
        m_out.write(new byte[] {'D', 'S', 'P', 'T'}); // magic
        m_out.write(new byte[] {'c', 'u', 'b', 'e'}); // format tag
        m_out.writeLong(System.currentTimeMillis()); // start time
        m_out.writeLong(System.currentTimeMillis()); // end time, updated on close
        m_out.writeLEInt(0); // packet count, updated on close
        // Brings the file header to 64 bytes: 4 + 4 + 8 + 8 + 4 + 36.
        m_out.write(ZEROS, 0, 9 * 4); // zeros padding
    }

    public void writePacket(InputStream in, int length) throws IOException {
        // Before parserInit, after any close, or after a failed open, packets are silently
        // ignored.
        if (m_state != WORKING)
            return;

        // Each packet header is 64 bytes: the length, 44 zero bytes, a zero int and 12 more zero
        // bytes.
        writeLEInt(m_out, length); // packet length
        m_out.write(ZEROS, 0, 11 * 4); // zero padding
        m_out.writeLEInt(0);
        m_out.write(ZEROS, 0, 3 * 4); // zero padding

        int toRead = length;
        while (toRead > 0) {
            // A stream shorter than length ends in an EOFException; the packet is not counted.
            int read = in.read(m_buf, 0, Math.min(m_buf.length, toRead));
            if (read < 0)
                throw new EOFException("packet ends " + toRead + " bytes short of " + length);
            toRead -= read;
            m_out.write(m_buf, 0, read);
        }
        // Counted only once all length bytes have been copied.
        m_nPkts++;
    }

    public void parserError() {
        closeAndKeepFile();
        m_state = CLOSED;
    }

    public void parserReset() {
        closeAndDeleteFile();
    }

    /**
     * Must run before writePacket; it resets the packet count, and on failure the state stays
     * CLOSED so later packets are dropped.
     */
    public void parserInit() {
        try {
            m_nPkts = 0;
            createOutput(m_dir, m_sessionId);
            writeHeader();
        } catch (IOException io_ex) {
            m_state = CLOSED;
            Logger.getLogger(this).warning("dspt-writer-create-file-failed", null, io_ex, new IReportable() {
                public void reportState(IStructuredOutput out) {
                    out.addField("file", m_file.getAbsolutePath());
                }
            });
        }
    }

    public void closeAndKeepFile() {
        if (m_state == CLOSED)
            return;
        // Set before any I/O, so a close that fails is not retried by a later close call.
        m_state = CLOSED;

        try {
            // The buffered stream is flushed and closed first so every byte is on disk before the
            // header is patched in place through a second handle.
            try {
                m_out.flush();
            } finally {
                m_out.close();
            }
            RandomAccessFile file = new RandomAccessFile(m_file, "rw");
            file.seek(END_TIME_OFFSET);
            file.writeLong(System.currentTimeMillis());
            file.seek(PKT_COUNT_OFFSET);
            // The count goes through the local little-endian helper, because
            // RandomAccessFile.writeInt would write it big-endian.
            writeLEInt(file, m_nPkts);
            file.close();
            Logger.getLogger(this).info("dspt-writer-file-written", null, new IReportable() {
                public void reportState(IStructuredOutput out) {
                    out.addField("file", m_file.getAbsolutePath());
                }
            });
        } catch (IOException io_ex) {
            Logger.getLogger(this).warning("dspt-writer-close-failure", "close and keep", io_ex, new IReportable() {
                public void reportState(IStructuredOutput out) {
                    out.addField("file", m_file.getAbsolutePath());
                }
            });
        }
    }

    public void closeAndDeleteFile() {
        if (m_state == CLOSED)
            return;
        m_state = CLOSED;

        try {
            m_out.close();
            // A file that no longer exists counts as success; only a failed delete of an existing
            // file is logged.
            if (m_file.exists() && !m_file.delete()) {
                throw new IOException("delete failed");
            }
        } catch (IOException io_ex) {
            Logger.getLogger(this).warning("dspt-writer-close-failure", "close and delete", io_ex, new IReportable() {
                public void reportState(IStructuredOutput out) {
                    out.addField("file", m_file.getAbsolutePath());
                }
            });
        }
    }

    /**
     * Writes the low byte first, so 0x12345678 becomes 78 56 34 12; DataOutput.write(int) keeps
     * only the low eight bits, so the sign-extending shift of the top byte still yields that byte.
     */
    private static void writeLEInt(DataOutput out, int i) throws IOException {
        out.write(i & 0xFF);
        out.write((i & 0xFF00) >> 8);
        out.write((i & 0xFF0000) >> 16);
        out.write((i & 0xFF000000) >> 24);
    }
}
