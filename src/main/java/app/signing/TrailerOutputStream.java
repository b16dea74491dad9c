/*
 * Wraps a stream to total what passes through; release is one-way, and later bytes go uncounted.
 */
package app.signing;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

/**
 * Counts the bytes written through it and keeps their CRC32. release() ends the counting.
 */
public class TrailerOutputStream extends FilterOutputStream implements Releasable {
    private final CRC32 checksum = new CRC32();
    private long byteCount;
    private boolean released;

    public TrailerOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        if (!released) {
            checksum.update(b);
            byteCount++;
        }
    }

    /**
     * Overriding this also covers write(byte[]), which FilterOutputStream routes here, and writes
     * the array in one call rather than byte by byte.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Counting follows the write, so bytes from a write that throws are never counted.
        out.write(b, off, len);
        if (!released) {
            checksum.update(b, off, len);
            byteCount += len;
        }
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
