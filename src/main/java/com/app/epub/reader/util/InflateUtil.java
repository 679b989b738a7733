/*
 * Decompresses zlib data through Inflater in 1024-byte chunks. It returns an empty array if setup
 * fails and the input itself if inflating throws. It stops once the stream finishes or a call
 * yields no output.
 */
package com.app.epub.reader.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;

/**
 * 解压压缩数据
 */
public final class InflateUtil {
	public static byte[] inflate(byte[] data) {
		byte[] output = new byte[0];

		Inflater decompresser;
		ByteArrayOutputStream o;
		try {
			decompresser = new Inflater();
			decompresser.reset();
			decompresser.setInput(data);

			o = new ByteArrayOutputStream(data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return output;
		}
		try {
			byte[] buf = new byte[1024];
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				o.write(buf, 0, i);
				if (i == 0)
					break; // 输出长度为0则结束
			}
			output = o.toByteArray();
		} catch (Exception e) {
			output = data;
			e.printStackTrace();
		} finally {
			try {
				o.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			decompresser.end();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}
}
