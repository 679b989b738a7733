/*
 * Byte-wise XOR keyed by a string's UTF-8 bytes. Encode and decode run the same routine, and
 * either returns null if converting the key throws.
 */
package com.norrobex.image;

public final class XorCodec {
	public static byte[] xorEncode(byte data[], String key) {
		byte encrypt[] = null;
		byte keyBytes[];
		try {
			keyBytes = key.getBytes("utf-8");
					encrypt = xorWithKey(data, keyBytes);
		} catch (Exception exception) {
		}

		return encrypt;
	}

	private static byte[] xorWithKey(byte data[], byte key[]) {
		byte atemp[] = data;
		// Each pass XORs every byte with one key byte, so the result equals XOR with all the key
		// bytes combined.
		for (int i = 0; i < key.length; i++) {
			data = atemp;
			int j = key[i];
			atemp = new byte[data.length];
			int k = 0;
			while (k < data.length) {
				atemp[k] = (byte) (data[k] ^ j);
				k++;
			}
		}
		return atemp;
	}

	public static byte[] xorDecode(byte data[], String key) {
		byte decrypt[] = null;
		byte keyBytes[];
		try {
			keyBytes = key.getBytes("utf-8");
					decrypt = xorWithKey(data, keyBytes);
		} catch (Exception exception) {
		}
		return decrypt;
	}
}
