/*
 * Adds and maintains a trailer at the end of files: a magic int, a checksum int, a length int and
 * a four-character "SSED" tag, with the ints read back big-endian. signFile copies a file to a new
 * path and gives the copy a trailer, or hands over to updateSignature when both paths are the
 * same. updateSignature either recomputes the checksum and length slots of an existing trailer or
 * appends a new one. isSigned accepts a file only if readTailChecksum finds well-formed trailer
 * fields and verifyChecksum recomputes the same checksum, using the counts kept by
 * TrailerInputStream and TrailerOutputStream.
 */
package app.signing;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileSigner {

    /**
     * Returns STATUS_FAILED for a blank path or any I/O error, and STATUS_ALREADY_SIGNED when the
     * input already passes isSigned. Otherwise it returns the result of an in-place update, or
     * STATUS_OK after copying. Paths are compared after trimming, so " a.bin" and "a.bin" count as
     * the same file.
     */
    public static int signFile(String inPath, String outPath) {
        if (isBlank(inPath) || isBlank(outPath)) {
            return STATUS_FAILED;
        }
        // The full check runs first, so a file whose trailer is present but whose checksum or
        // length no longer matches falls through and has its values recomputed.
        if (isSigned(inPath)) {
            return STATUS_ALREADY_SIGNED;
        }
        if (inPath.trim().equals(outPath.trim())) {
            return updateSignature(inPath);
        }

        TrailerInputStream in = null;
        TrailerOutputStream out;
        File source;
        RandomAccessFile checksumAccess = null;

        try {
            source = new File(inPath);
            in = new TrailerInputStream(new BufferedInputStream(new FileInputStream(source)));
            out = new TrailerOutputStream(new BufferedOutputStream(new FileOutputStream(new File(outPath))));
        } catch (Exception e) {
            e.printStackTrace();
            // Only the input can be open here; if the output fails to open, the input is closed
            // before returning.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            return STATUS_FAILED;
        }

        TrailerInputStream replay;
        try {
            // The header is read only to check the input. The stream is then closed and the file
            // reopened, so the copy starts at byte 0 and includes the header.
            SignatureIo.readHeader(in);
            in.close();
            replay = new TrailerInputStream(new BufferedInputStream(new FileInputStream(source)));
            // copyStream flushes but does not close, so out stays open for the trailer or the
            // close below.
            copyStream(replay, out);
            checksumAccess = new RandomAccessFile(inPath, "r");
            // Seeks to the input's own trailer: the magic is read first, then the 8 bytes of
            // checksum and length are skipped to reach the tag.
            checksumAccess.seek(checksumAccess.length() - SignatureIo.TRAILER_LENGTH);
            boolean markedSigned = hasMagic(checksumAccess);
            checksumAccess.skipBytes(8);
            String tag = readTag(checksumAccess);

            // Reached only when isSigned failed, for example when the content changed after
            // signing, so the stale trailer was copied along with the body.
            if (markedSigned && tag.equals("SSED")) {
                // the copied tail is already present, only its two values are rewritten
                out.close();
                // The checksum covers the copy up to its trailer, as isSigned recomputes it.
                Pair<Integer, Integer> values = readTailValues(new File(outPath));
                checksumAccess.close();
                // Twelve bytes before the end is the checksum slot right after the magic; the
                // length slot follows it.
                checksumAccess = new RandomAccessFile(outPath, "rw");
                checksumAccess.seek(checksumAccess.length() - 12L);
                checksumAccess.writeInt(values.first);
                checksumAccess.writeInt(values.second);
            } else {
                // The values cover every byte written through out, which is the whole copied
                // input.
                SignatureIo.writeTrailer(out, out.getChecksum(), out.getByteCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (checksumAccess != null) {
                try {
                    checksumAccess.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            return STATUS_FAILED;
        }

        try {
            checksumAccess.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // release runs before close, matching what readTailValues and appendSignature do with
        // their input streams.
        out.release();
        closeQuietly(replay);
        closeQuietly(out);
        return STATUS_OK;
    }

    /**
     * Each byte becomes the char with the same code, 0 to 255. Past end of file, read returns -1,
     * which masks to 255, so each missing byte becomes U+00FF rather than ending the string early.
     */
    public static String readFixedString(RandomAccessFile raf, int length) throws IOException {
        StringBuilder sb = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            sb.append((char) (raf.read() & 255));
            i++;
        }
        return sb.toString();
    }

    /**
     * The count returned by read is ignored, so any byte not read stays 0. Decoding uses the
     * platform default charset, unlike readFixedString.
     */
    public static String readTag(RandomAccessFile raf) throws IOException {
        byte[] tagBytes = new byte[4];
        raf.read(tagBytes);
        return new String(tagBytes);
    }

    /**
     * Consumes 4 bytes as a big-endian int. RandomAccessFile.readInt throws EOFException if fewer
     * remain, so callers seek to the trailer first.
     */
    public static boolean hasMagic(RandomAccessFile raf) throws IOException {
        return raf.readInt() == SignatureIo.TRAILER_MAGIC;
    }

    /**
     * A missing path has length 0, so the length test alone rejects it. A file needs more than
     * TRAILER_LENGTH bytes. Any failure reading the tail gives false rather than an exception.
     */
    public static boolean isSigned(String path) {
        File file = new File(path);
        int len = (int) file.length();
        if (!file.exists() || !file.isFile() || len <= SignatureIo.TRAILER_LENGTH) {
            return false;
        }
        int checksum = 0;

        try {
            checksum = readTailChecksum(file);
        } catch (Exception e) {
            return false;
        }

        return verifyChecksum(file, checksum);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and leaves both streams open for the
     * caller.
     */
    public static void copyStream(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[1024];
        while (true) {
            int len = in.read(buf);
            if (len == -1) {
                break;
            }

            out.write(buf, 0, len);
        }
        out.flush();
    }

    /**
     * In-place variant. If magic and tag are present, the checksum and length slots are
     * recomputed; otherwise the header is checked and a new trailer is appended. Any exception
     * gives STATUS_FAILED. This includes a file shorter than the trailer, where the negative seek
     * throws.
     */
    public static int updateSignature(String path) {
        File file = new File(path);
        boolean signed = false;

        try {
            signed = hasSignature(file);
        } catch (IOException e) {
            return STATUS_FAILED;
        }

        if (signed) {
            try {
                Pair<Integer, Integer> values = readTailValues(file);
                writeTail(file, values.first, values.second);
                return STATUS_OK;
            } catch (Exception e) {
                return STATUS_FAILED;
            }
        }

        try {
            verifyHeader(file);
            appendSignature(file);
            return STATUS_OK;
        } catch (Exception e) {
            return STATUS_FAILED;
        }
    }

    /**
     * The int after the header must equal the bytes consumed so far, that int included. Example: a 1000-byte file with a 40-byte header
     * hashes 944 more bytes.
     */
    public static boolean verifyChecksum(File file, int storedChecksum) {
        boolean matches = false;
        TrailerInputStream hash;

        try {
            FileInputStream in = new FileInputStream(file);
            BufferedInputStream buf = new BufferedInputStream(in, 8192);
            hash = new TrailerInputStream(buf);
        } catch (Exception e) {
            return false;
        }

        try {
            SignatureIo.readHeader(hash);
            int headerLength = StreamUtils.readInt(hash);
            if ((int) hash.getByteCount() != headerLength) {
                return false;
            }

            // read the rest of the file up to its 16-byte tail
            int remaining = (int) file.length() - headerLength - SignatureIo.TRAILER_LENGTH;
            byte[] block = new byte[4096];
            // Each pass subtracts what read actually returned, since a read may return fewer bytes
            // than asked. The last pass asks only for the remainder, so trailer bytes are never
            // hashed.
            for (int readLen = remaining; readLen > 0; readLen -= readLen > 4096 ? hash.read(block, 0, 4096) : hash.read(block, 0, readLen)) {
            }

            // Only the low 32 bits of the stream checksum are compared with the stored int.
            if ((int) hash.getChecksum() == storedChecksum) {
                matches = true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                hash.close();
            } catch (Exception e) {
            }
        }

        return matches;
    }

    /**
     * Checks the fields in order magic, checksum, length, tag, and returns the checksum. The
     * length slot must equal the whole file size, trailer included, so a 1000-byte signed file
     * must store 1000. Each mismatch throws, and the handle is closed either way.
     */
    public static int readTailChecksum(File file) throws Exception {
        RandomAccessFile access = null;
        int checksum;
        int trailerOffset = (int) (file.length() - SignatureIo.TRAILER_LENGTH);

        try {
            access = new RandomAccessFile(file, "r");
            access.seek(trailerOffset);
            if (!hasMagic(access)) {
                throw new Exception("bad file tail " + file);
            }

            checksum = access.readInt();
            int storedLength = access.readInt();
            if (file.length() != storedLength) {
                throw new Exception("bad file tail " + file);
            }

            if (!readFixedString(access, 4).equals("SSED")) {
                throw new Exception("bad file tail " + file);
            }
        } finally {
            if (access != null) {
                try {
                    access.close();
                } catch (IOException e) {
                }
            }
        }

        return checksum;
    }

    /**
     * Rewrites the checksum and length slots. The magic and the tag are left as found.
     */
    public static void writeTail(File file, int checksum, int length) throws IOException {
        RandomAccessFile access = null;

        try {
            access = new RandomAccessFile(file, "rw");
            access.seek(file.length() - 12L);
            access.writeInt(checksum);
            access.writeInt(length);
        } finally {
            if (access != null) {
                access.close();
            }
        }
    }

    /**
     * Recomputes what the trailer should hold by hashing from byte 0 up to the trailer, the same
     * span verifyChecksum covers. The returned length adds the trailer back: for a 1000-byte file
     * with a 40-byte header, 984 bytes are counted and 1000 is returned. A header-length mismatch
     * throws.
     */
    public static Pair<Integer, Integer> readTailValues(File file) throws Exception {
        TrailerInputStream in = null;
        int checksum;
        long length;

        try {
            in = new TrailerInputStream(new BufferedInputStream(new FileInputStream(file)));
            SignatureIo.readHeader(in);
            int headerLength = StreamUtils.readInt(in);

            if (headerLength != (int) in.getByteCount()) {
                throw new Exception();
            }

            // read the rest of the file up to its 16-byte tail
            int remaining = (int) file.length() - headerLength - SignatureIo.TRAILER_LENGTH;
            byte[] block = new byte[4096];
            for (int readLen = remaining; readLen > 0; readLen -= readLen > 4096 ? in.read(block, 0, 4096) : in.read(block, 0, readLen)) {
            }

            checksum = (int) in.getChecksum();
            length = in.getByteCount();
        } finally {
            if (in != null) {
                in.release();
            }

            closeQuietly(in);
        }

        return new Pair<>(checksum, (int) length + SignatureIo.TRAILER_LENGTH);
    }

    /**
     * Checks only the magic and the tag; unlike readTailChecksum, the length slot and checksum are
     * not verified.
     */
    public static boolean hasSignature(File file) throws IOException {
        RandomAccessFile random = null;

        try {
            random = new RandomAccessFile(file, "r");
            random.seek(file.length() - SignatureIo.TRAILER_LENGTH);
            boolean magic = hasMagic(random);
            random.skipBytes(8);
            String tag = readTag(random);
            if (!magic || !"SSED".equals(tag)) {
                return false;
            }
        } finally {
            if (random != null) {
                random.close();
            }

        }

        return true;
    }

    /**
     * Whatever SignatureIo.readHeader throws on this file propagates, so updateSignature returns
     * STATUS_FAILED instead of appending.
     */
    public static void verifyHeader(File file) throws Exception {
        InputStream in = null;

        try {
            in = new BufferedInputStream(new FileInputStream(file));
            SignatureIo.readHeader(in);
        } finally {
            closeQuietly(in);
        }

    }

    /**
     * Hashes the entire current file, then reopens it in append mode so the trailer lands after
     * the existing bytes without truncating them. The input is read to the end before the output
     * opens, so the trailer is not part of its own checksum.
     */
    public static void appendSignature(File file) throws IOException {
        TrailerInputStream input = null;
        FileOutputStream output = null;

        try {
            input = new TrailerInputStream(new BufferedInputStream(new FileInputStream(file)));
            int remaining = (int) file.length();
            byte[] b = new byte[4096];

            for (int len = remaining; len > 0; len -= len > 4096 ? input.read(b, 0, 4096) : input.read(b, 0, len)) {
            }

            // Values are cut to 32 bits and sign-extended back to long: a checksum of 0xFFFFFFFF
            // becomes -1L.
            long checksum = (long) ((int) input.getChecksum());
            long length = (long) ((int) input.getByteCount());
            output = new FileOutputStream(file, true);
            SignatureIo.writeTrailer(output, checksum, length);
        } finally {
            if (input != null) {
                input.release();
            }

            closeQuietly(input);
            closeQuietly(output);
        }

    }

    /**
     * Accepts null and swallows every Throwable, so cleanup in finally blocks does not replace an
     * exception already thrown.
     */
    public static void closeQuietly(Closeable v) {
        try {
            if (v != null) {
                v.close();
            }
        } catch (Throwable t) {
        }

    }

    /**
     * trim strips every char up to U+0020, so a string of spaces, tabs or newlines counts as
     * blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Result codes returned by signFile and updateSignature.
     */
    public static final int STATUS_OK = 1;
    public static final int STATUS_WARNING = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_ALREADY_SIGNED = 4;
}
