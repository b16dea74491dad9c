/*
 * Exercises FileSigner on small container files written to a temporary folder. It also tests the
 * StreamUtils writers and readers, PostHelper's boolean result for different server replies, and
 * ServiceManagerHelper's lookup of system services, all under Robolectric. container() builds an
 * unsigned input. flipLastContentByte() changes one content byte, so isSigned must fail until
 * updateSignature or signFile rewrites the 16-byte trailer. Outcomes are checked against
 * FileSigner's status constants rather than exceptions.
 */
package app.signing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FileSignerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A container: length-prefixed header, the int counting the bytes so far, then the content. */
    private String container(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StreamUtils.writeLengthPrefixed(bytes, "header".getBytes());
        // The int is 14: the 4-byte length prefix, plus the 6 bytes of "header", plus this int's
        // own 4 bytes. That is the offset where the content starts.
        StreamUtils.writeInt(bytes, 4 + 6 + 4);
        StreamUtils.writeString(bytes, content);
        File file = dir.newFile(name);
        Files.write(file.toPath(), bytes.toByteArray());
        return file.getPath();
    }

    private static void flipLastContentByte(String path) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(path, "rw")) {
            // Every file passed here carries the 16-byte trailer, so length - 17 is the last
            // content byte. XOR with 1 toggles its lowest bit, which changes the content but keeps
            // the length.
            raf.seek(raf.length() - 17);
            int b = raf.read();
            raf.seek(raf.length() - 17);
            raf.write(b ^ 1);
        }
    }

    @Test
    public void signsVerifiesRefusesAChangeAndResigns() throws Exception {
        String in = container("in.bin", "some content to protect");
        String out = new File(dir.getRoot(), "out.bin").getPath();
        assertEquals(FileSigner.STATUS_OK, FileSigner.signFile(in, out));
        assertTrue(FileSigner.isSigned(out));
        // Signing an unsigned input appends exactly 16 bytes.
        assertEquals(new File(in).length() + 16, new File(out).length());

        flipLastContentByte(out);
        assertFalse(FileSigner.isSigned(out));
        // updateSignature rewrites the trailer in place, so the altered content verifies again.
        assertEquals(FileSigner.STATUS_OK, FileSigner.updateSignature(out));
        assertTrue(FileSigner.isSigned(out));
    }

    @Test
    public void signedInputIsReportedAndSamePathIsSignedInPlace() throws Exception {
        String in = container("in.bin", "content");
        // The output path is the input path padded with spaces. Once trimmed it names the input,
        // so the file is signed in place.
        assertEquals(FileSigner.STATUS_OK, FileSigner.signFile(in, " " + in + " "));
        assertTrue(FileSigner.isSigned(in));
        // An input that already verifies gives STATUS_ALREADY_SIGNED, even with a different output
        // path.
        assertEquals(FileSigner.STATUS_ALREADY_SIGNED,
                FileSigner.signFile(in, new File(dir.getRoot(), "o.bin").getPath()));
    }

    @Test
    public void staleTrailerIsRewrittenSoTheCopyVerifies() throws Exception {
        String in = container("in.bin", "content with a stale trailer");
        // This gives the unsigned container a trailer. Flipping a content byte afterwards leaves
        // that trailer stale.
        FileSigner.updateSignature(in);
        flipLastContentByte(in);
        assertFalse(FileSigner.isSigned(in));
        String out = new File(dir.getRoot(), "out.bin").getPath();
        assertEquals(FileSigner.STATUS_OK, FileSigner.signFile(in, out));
        // Equal lengths show that signFile replaced the stale trailer rather than appending a
        // second one.
        assertEquals(new File(in).length(), new File(out).length());
        assertTrue(FileSigner.isSigned(out));
    }

    @Test
    public void inputWithoutAValidHeaderFails() throws Exception {
        File bad = dir.newFile("bad.bin");
        // Read as a big-endian length like the one container() writes, the first four bytes claim
        // 0x7f000000 header bytes, while only three bytes follow.
        Files.write(bad.toPath(), new byte[] {0x7f, 0, 0, 0, 'x', 'y', 'z'});
        assertEquals(FileSigner.STATUS_FAILED, FileSigner.signFile(bad.getPath(), bad.getPath() + ".out"));
        assertEquals(FileSigner.STATUS_FAILED, FileSigner.updateSignature(bad.getPath()));
        // A blank input path also yields STATUS_FAILED rather than an exception.
        assertEquals(FileSigner.STATUS_FAILED, FileSigner.signFile(" ", bad.getPath()));
        assertFalse(FileSigner.isSigned(bad.getPath()));
    }

    @Test
    public void streamUtilsReadsBackWhatItWrites() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.writeInt(out, -2);
        StreamUtils.writeLong(out, 0x0102030405060708L);
        StreamUtils.writeBoolean(out, true);
        // Only the low byte of 0x1ff is written, and it reads back as 0xff.
        StreamUtils.writeByte(out, 0x1ff);
        StreamUtils.writeLengthPrefixed(out, new byte[] {9, 8});
        StreamUtils.writeLine(out, "line");
        StreamUtils.writeString(out, "SSED");
        byte[] bytes = out.toByteArray();
        // writeInt is big-endian two's complement, so -2 becomes ff ff ff fe.
        assertArrayEquals(new byte[] {-1, -1, -1, -2}, java.util.Arrays.copyOf(bytes, 4));
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        assertEquals(-2, StreamUtils.readInt(in));
        assertEquals(0x0102030405060708L, StreamUtils.readLong(in));
        assertTrue(StreamUtils.readBoolean(in));
        assertEquals(0xff, StreamUtils.readUnsignedByte(in));
        assertArrayEquals(new byte[] {9, 8}, StreamUtils.readLengthPrefixed(in));
        // readLine keeps the newline that writeLine appended.
        assertEquals("line\n", StreamUtils.readLine(in));
        assertEquals("SSED", StreamUtils.readFixedString(in, 4));
        // readInt after the end of the stream yields 0 rather than throwing.
        assertEquals(0, StreamUtils.readInt(in));
    }

    @Test
    public void streamUtilsReadsValuesThatArriveAByteAtATime() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.writeInt(out, 7);
        StreamUtils.writeLong(out, 0x0102030405060708L);
        StreamUtils.writeLengthPrefixed(out, new byte[] {9, 8});
        InputStream in = new FilterInputStream(new ByteArrayInputStream(out.toByteArray())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Each array read hands over at most one byte, so the readers must loop until a
                // value is complete instead of trusting a single read.
                return super.read(b, off, Math.min(len, 1));
            }
        };
        assertEquals(7, StreamUtils.readInt(in));
        assertEquals(0x0102030405060708L, StreamUtils.readLong(in));
        assertArrayEquals(new byte[] {9, 8}, StreamUtils.readLengthPrefixed(in));
    }

    @Test
    public void postHelperIsTrueOnlyFor200() throws Exception {
        SdkServer server = new SdkServer();
        try {
            // postData is true for a 200 reply, and the server records the posted body.
            assertTrue(PostHelper.postData(RuntimeEnvironment.getApplication(), "note",
                    server.url() + "/feedback", null, 0));
            assertEquals(List.of("note"), server.posted("/feedback"));
            // A path the server does not serve makes postBytes return false.
            assertFalse(PostHelper.postBytes(RuntimeEnvironment.getApplication(), server.url() + "/missing",
                    new byte[1], Map.of("X-Test", "1"), null, 0));
        } finally {
            server.stop();
        }
        // Once the server is stopped, the connection failure also gives false rather than an
        // exception.
        assertFalse(PostHelper.postData(RuntimeEnvironment.getApplication(), "x", server.url() + "/feedback", null, 0));
    }

    @Test
    public void serviceManagerHelperReachesSystemServices() {
        // Under Robolectric, the power binder is turned into an IPowerManager through the named
        // Stub class. An unknown Stub class gives null, for a named service and for a plain Binder
        // alike.
        Object power = ServiceManagerHelper.getServiceSafe("power", "android.os.IPowerManager$Stub");
        assertNotNull(power);
        assertTrue(power instanceof android.os.IPowerManager);
        assertNull(ServiceManagerHelper.getServiceSafe("power", "no.such.Stub"));
        assertNull(ServiceManagerHelper.getInterfaceSafe(new Binder(), "no.such.Stub"));
    }
}
