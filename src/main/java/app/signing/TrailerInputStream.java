/*
 * Wraps a stream so the bytes read through it can be checked against a trailer. skip() is
 * inherited and passes straight to the wrapped stream, so skipped bytes are not counted.
 */
package app.signing;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Counts the bytes read through it and keeps their CRC32. release() ends the counting.
 */
public class TrailerInputStream extends FilterInputStream implements Releasable {
    private final CRC32 checksum = new CRC32();
    private long byteCount;
    private boolean released;

    public TrailerInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        // End of stream (-1) is not counted.
        if (b != -1 && !released) {
            checksum.update(b);
            byteCount++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        // A read of 0 or -1 adds nothing. For example, reading 100 bytes, calling release(), then
        // reading 16 more leaves byteCount at 100.
        if (n > 0 && !released) {
            checksum.update(b, off, n);
            byteCount += n;
        }
        return n;
    }

    public long getChecksum() {
        return checksum.getValue();
    }

    public long getByteCount() {
        return byteCount;
    }

    @Override
    public void release() {
        released = true;
    }
}
