/*
 * Wraps an InputStream, which callers assign to in, and counts consumed bytes in offset while
 * reading little-endian shorts, chars and ints.
 */
package com.app.epub.reader.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class CountingDataReader {
	public InputStream in;
	public long offset = 0;

	public final byte readByte() throws IOException {
		int ch = in.read();
		// offset grows even when the read hits end of stream and throws.
		offset++;
		if (ch < 0)
			throw new EOFException();
		return (byte) (ch);
	}

	/**
	 * Repeats in.skip until n bytes are skipped or a call returns 0, and returns the total
	 * actually skipped.
	 */
	public final int skip(long n) throws IOException {
		int total = 0;
		int cur = 0;
		while ((total < n) && ((cur = (int) in.skip(n - total)) > 0)) {
			offset += cur;
			total += cur;
		}
		return total;
	}

	public final int readInto(byte[] b) throws IOException {
		// offset grows by the requested length, not by the count in.read returns.
		offset += b.length;
		return in.read(b, 0, b.length);
	}

	public final int readInto(byte[] b, int count) throws IOException {
		offset += count;
		return in.read(b, 0, count);
	}

	/**
	 * 读指定字符串，每个字符占两个字节
	 * 
	 * @param len
	 *            字节长度
	 * @return 读到的字符串
	 */
	public final String readString(int len) {
		// A negative length yields an empty string. len / 2 chars are read, so len 5 reads 2 chars
		// (4 bytes), and a char whose read fails is printed and left out.
		if (len < 0) {
			len = 0;
		}
		StringBuffer sb = new StringBuffer(len);
		for (int i = 0; i < (len / 2); i++) {
			try {
				sb.append(readChar());
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return sb.toString();
	}

	public final short readShort() throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		offset += 2;
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		// Low byte first: bytes 0x34 then 0x12 give 0x1234.
		return (short) ((ch1 << 0) + (ch2 << 8));
	}

	public final char readChar() throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		offset += 2;
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		return (char) ((ch1 << 0) + (ch2 << 8));
	}

	public final int readInt() throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();
		offset += 4;
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		return ((ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24));
	}

	public final void close() throws IOException {
		in.close();
		// Resets offset so a reused reader counts from zero after in is replaced.
		offset = 0;
	}
}
