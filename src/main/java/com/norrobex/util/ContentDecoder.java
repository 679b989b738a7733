/*
 * Passes null through as null and hands any other array to InflateUtil.inflate.
 */
package com.norrobex.util;

import com.app.epub.reader.util.InflateUtil;

/**
 * Unpacks the JSON payloads of the protocol's 200xx controls, which the server packs with zlib
 * (java.util.zip.Deflater).
 */
public final class ContentDecoder {

	private ContentDecoder() {
	}

	public static byte[] decode(byte[] data) {
		return data == null ? null : InflateUtil.inflate(data);
	}
}
