/*
 * Skips the header at the front of a signed file and appends the trailer at its end; ints go
 * through StreamUtils.
 */
package app.signing;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The container around signed content: a leading header, an int holding the bytes up to and
 * including itself, the content, then FileSigner's 16-byte trailer.
 */
public class SignatureIo {
    public static final int TRAILER_MAGIC = 1635010897;
    public static final int TRAILER_LENGTH = 16;

    /**
     * Reads the header, a length-prefixed block, and consumes exactly its bytes. Throws when the
     * length is negative or the stream ends inside it.
     */
    public static void readHeader(InputStream in) throws IOException {
        int length = StreamUtils.readInt(in);
        if (length < 0) {
            throw new IOException("bad header length " + length);
        }
        // The buffer is capped at 4096, so a 10000-byte header is read in chunks of 4096, 4096 and
        // 1808; a length of 0 reads nothing.
        byte[] buf = new byte[Math.min(length, 4096)];
        for (int left = length; left > 0; ) {
            int n = in.read(buf, 0, Math.min(left, buf.length));
            if (n == -1) {
                throw new EOFException("header ends early");
            }
            left -= n;
        }
    }

    /**
     * Appends the trailer: magic, checksum, the full file length (content plus trailer), "SSED".
     */
    public static void writeTrailer(OutputStream out, long checksum, long contentLength) throws IOException {
        StreamUtils.writeInt(out, TRAILER_MAGIC);
        // A CRC32 value fits in 32 bits, so the cast loses nothing.
        StreamUtils.writeInt(out, (int) checksum);
        // Content of 1000 bytes records 1016; the cast keeps only the low 32 bits of the sum.
        StreamUtils.writeInt(out, (int) (contentLength + TRAILER_LENGTH));
        StreamUtils.writeString(out, "SSED");
        out.flush();
    }
}
