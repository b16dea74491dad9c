/*
 * Reads and writes primitive values on raw streams in big-endian order, strings as one byte per
 * char, and byte arrays prefixed by their int length. The int and long methods share one pooled
 * 8-byte array. obtainBuffer hands it out and leaves the pool empty, recycleBuffer puts an 8-byte
 * array back, and a caller that finds the pool empty gets a fresh array.
 */
package app.signing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

	public static byte[] sBuffer = new byte[8];

	public static String readFixedString(InputStream in, int count)
			throws IOException {
		StringBuilder chars = new StringBuilder(count);
		for (int i = 0; i < count; i++) {
			// Past end of stream each char is U+00FF, since -1 masked with 0xFF is 255.
			chars.append((char) (in.read() & 0xFF));
		}
		return chars.toString();
	}

	public static void writeLong(OutputStream out, long longValue)
			throws IOException {
		final byte[] buffer = obtainBuffer();
		buffer[0] = (byte) ((longValue >>> 56) & 0xff);
		buffer[1] = (byte) ((longValue >>> 48) & 0xff);
		buffer[2] = (byte) ((longValue >>> 40) & 0xff);
		buffer[3] = (byte) ((longValue >>> 32) & 0xff);
		buffer[4] = (byte) ((longValue >>> 24) & 0xff);
		buffer[5] = (byte) ((longValue >>> 16) & 0xff);
		buffer[6] = (byte) ((longValue >>> 8) & 0xff);
		buffer[7] = (byte) ((longValue >>> 0) & 0xff);
		out.write(buffer, 0, 8);
		recycleBuffer(buffer);
	}

	public static void writeLine(OutputStream out, CharSequence str)
			throws IOException {
		int length = str.length();
		for (int i = 0; i < length; i++) {
			// write(int) keeps only the low 8 bits, so chars above U+00FF lose their high byte:
			// U+0100 is written as 0x00.
			out.write(str.charAt(i));
		}
		out.write('\n');
	}

	public static void writeLengthPrefixed(OutputStream out, byte[] value)
			throws IOException {
		writeInt(out, value.length);
		out.write(value);
	}

	/**
	 * Only 8-byte arrays are pooled.
	 */
	public static synchronized void recycleBuffer(byte[] buffer) {
		if ((buffer != null) && buffer.length == 8) {
			sBuffer = buffer;
		}
	}

	public static synchronized byte[] obtainBuffer() {
		byte[] buffer = sBuffer;
		sBuffer = null;
		if (buffer != null) {
			return buffer;
		}
		return new byte[8];
	}

	public static void writeInt(OutputStream out, int integerValue)
			throws IOException {
		final byte[] buffer = obtainBuffer();
		buffer[0] = (byte) ((integerValue >>> 24) & 0xFF);
		buffer[1] = (byte) ((integerValue >>> 16) & 0xFF);
		buffer[2] = (byte) ((integerValue >>> 8) & 0xFF);
		buffer[3] = (byte) ((integerValue >>> 0) & 0xFF);
		out.write(buffer, 0, 4);
		recycleBuffer(buffer);
	}

	/**
	 * Uses the same one-byte-per-char encoding as writeLine, without the trailing newline.
	 */
	public static void writeString(OutputStream out, CharSequence str)
			throws IOException {
		int length = str.length();
		for (int i = 0; i < length; i++) {
			out.write(str.charAt(i));
		}
	}

	/**
	 * Reads until the array is full; if the stream ends first, the rest stays zero.
	 */
	public static byte[] readLengthPrefixed(InputStream in) throws IOException {
		// A negative length throws NegativeArraySizeException. A stream that ends before the
		// length makes readInt return 0, giving an empty array.
		byte[] value = new byte[readInt(in)];
		readFully(in, value, value.length);
		return value;
	}

	/**
	 * Reads until count bytes are in, however many read calls that takes, or the stream ends.
	 * Returns the count read.
	 */
	private static int readFully(InputStream in, byte[] buffer, int count) throws IOException {
		int total = 0;
		while (total < count) {
			int read = in.read(buffer, total, count - total);
			if (read == -1) {
				break;
			}
			total += read;
		}
		return total;
	}

	/**
	 * Big-endian. Returns 0 when the stream ends before 4 bytes.
	 */
	public static int readInt(InputStream in) throws IOException {
		final byte[] buffer = obtainBuffer();
		int i = 0;
		if (readFully(in, buffer, 4) == 4) {
			int value = 0;
			for (; i < 4; i++) {
				// Each step shifts in the next byte, masked so it is not sign-extended: bytes 00
				// 00 01 2C give 300.
				value = (value << 8) | (buffer[i] & 0xFF);
			}
			i = value;
		}
		recycleBuffer(buffer);
		return i;
	}

	/**
	 * Keeps the trailing newline in the result. At end of stream it returns what was read, or an
	 * empty string if nothing was.
	 */
	public static String readLine(InputStream in) throws IOException {
		int c;
		StringBuilder builder = new StringBuilder(16);
		do {
			c = in.read();
			if (c == -1) {
				break;
			}
			builder.append((char) (c & 0xFF));
		} while ('\n' != c);
		return builder.toString();
	}

	public static long readLong(InputStream in) throws IOException {
		final byte[] buffer = obtainBuffer();
		long lv = 0;
		// As with readInt, a stream that ends before 8 bytes gives 0.
		if (readFully(in, buffer, 8) == 8) {
			for (int i = 0; i < 8; i++) {
				lv = (lv << 8) | (buffer[i] & 0xFF);
			}
		}
		recycleBuffer(buffer);
		return lv;
	}

	public static void writeByte(OutputStream out, int value)
			throws IOException {
		out.write(value & 0xFF);
	}

	/**
	 * Writes 4 bytes, not 1. readBoolean treats only the value 1 as true, so any other int,
	 * including 2, reads as false.
	 */
	public static void writeBoolean(OutputStream out, boolean value)
			throws IOException {
		writeInt(out, value ? 1 : 0);
	}

	public static boolean readBoolean(InputStream in) throws IOException {
		return (readInt(in) == 1);
	}

	/**
	 * Returns 255, not -1, at end of stream, because -1 masked with 0xFF is 255.
	 */
	public static int readUnsignedByte(InputStream in) throws IOException {
		return in.read() & 0xFF;
	}
}
