/*
 * Guesses a text file's charset from its first 1024 bytes. detectEncoding checks for byte order
 * marks first. It then tries isUtf8, isGb2312 and isBig5 in that order and falls back to GBK.
 * isUtf8 walks the bytes through the static offset, and verify advances that same offset while it
 * checks continuation bytes, so the two share one position across calls.
 */
package com.galvirio.reader.core.text;

import java.io.FileInputStream;

public final class EncodingDetector {

    /**
     * Read position in the byte array; isUtf8 resets it to 0, and both isUtf8 and verify move it
     * forward.
     */
    private static int offset = 0;

    public static String detectEncoding(String path) {
        String encoding = null;
        // Returns null when fewer than 3 bytes can be read or the file cannot be opened; the error
        // is printed.
        try (FileInputStream fis = new FileInputStream(path)) {
            // Bytes past the end of a short file stay 0, and every check below ignores zero bytes,
            // so they do not affect the result.
            byte[] head = new byte[1024];
            if (fis.read(head) >= 3) {
                // -1, -2 and -17, -69, -65 are the signed forms of the UTF-16 little-endian,
                // UTF-16 big-endian and UTF-8 byte order marks FF FE, FE FF and EF BB BF.
                if (head[0] == -1 && head[1] == -2) {
                    encoding = "utf-16le";
                } else if (head[0] == -2 && head[1] == -1) {
                    encoding = "utf-16be";
                } else if (head[0] == -17 && head[1] == -69 && head[2] == -65) {
                    encoding = "utf-8";
                } else {
                    // Without a mark the heuristics run in a fixed order, so text that passes both
                    // the UTF-8 and the GB2312 test is reported as utf-8.
                    if (isUtf8(head)) {
                        encoding = "utf-8";
                    } else if (isGb2312(head)) {
                        encoding = "GB2312";
                    } else if (isBig5(head)) {
                        encoding = "Big5";
                    } else {
                        encoding = "GBK";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encoding;
    }

    /**
     * Checks the continuation bytes following a UTF-8 lead byte, advancing offset.
     *
     * @param n
     *            the number of continuation bytes expected
     * @param top
     *            the bit prefix of the lead byte
     * @param bytes
     *            the data being checked
     * @return false if a byte is neither a continuation byte nor starts with top
     */
    private static boolean verify(int n, String top, byte[] bytes) {
        int count = 0;
        String temp = null;
        boolean boo = true;
        // Stops after n continuation bytes or at the end of the array, so a sequence cut off by
        // the 1024-byte limit still passes.
        while (count < n && offset < bytes.length) {
            // toBinaryString of a negative byte is a 32-digit sign-extended string, so more than 8
            // digits means the high bit is set, and the last 8 digits are the byte's bits; an
            // ASCII byte returns false at once.
            temp = Integer.toBinaryString(bytes[offset]);
            if (temp.length() > 8) {
                temp = temp.substring(temp.length() - 8);
                // The lead byte, where offset still points on entry, matches top and is passed
                // over without being counted.
                if (temp.startsWith(top)) {
                } else if (temp.startsWith("10")) {
                    count++;
                } else {
                    boo = false;
                    break;
                }
                offset++;
            } else {
                return false;
            }
        }
        return boo;
    }

    private static boolean isGb2312(byte[] bytes) {
        int count1 = 0, count2 = 0, ch1 = 0, value1 = 0, value2 = 0;
        String temp = null;
        int len = bytes.length;
        // Bytes are read as two-byte units: a high byte also consumes the next byte through i++,
        // whether or not the pair is valid.
        for (int i = 0, n = 0; i < len; i++) {
            // toHexString gives 8 digits for a negative byte and one or two for a non-negative
            // one; the last two are kept, and bytes below 0x10 are skipped.
            temp = Integer.toHexString(bytes[i]);
            if (temp.length() >= 2) {
                temp = temp.substring(temp.length() - 2, temp.length());
            } else {
                continue;
            }
            n = 0xFF & Integer.parseInt(temp, 16);
            // Bytes below 0x80 are ASCII and are neither counted nor paired.
            if (n >> 7 == 0) {
            } else if (i < len - 1) {
                // GB2312 lead byte 0xB0-0xF7 followed by a trail byte 0xA0-0xFE
                if (n >= 176 && n <= 247) {
                    temp = Integer.toHexString(bytes[i + 1]);
                    if (temp.length() >= 2) {
                        temp = temp.substring(temp.length() - 2, temp.length());
                    } else {
                        continue;
                    }
                    value1 = 0xFF & Integer.parseInt(temp, 16);
                    if (value1 >= 160 && value1 <= 254) {
                        count1++;
                        i++;
                        continue;
                    }
                }
                // A high byte that did not form a valid pair counts against GB2312, but only above
                // 176, so unpaired bytes 0x80 to 0xB0 are not counted.
                if (n > 176) {
                    count2++;
                }
                i++;
            } else {
                // A high byte in the last position ends the scan.
                break;
            }
        }
        ch1 = count1 + count2;
        // Needs more than 10 high-byte units and over 95 percent valid pairs: 20 pairs and no
        // strays give 100 and pass, while 20 pairs and one stray give 2000 / 21 = 95 and fail.
        value2 = ch1 > 10 ? count1 * 100 / ch1 : 0;
        return value2 > 95 ? true : false;
    }

    private static boolean isBig5(byte[] bytes) {
        int count1 = 0, count2 = 0, ch1 = 0, value1 = 0, value2 = 0;
        String temp = null;
        int len = bytes.length;
        for (int i = 0, n = 0; i < len; i++) {
            temp = Integer.toHexString(bytes[i]);
            if (temp.length() >= 2) {
                temp = temp.substring(temp.length() - 2, temp.length());
            } else {
                continue;
            }
            n = 0xFF & Integer.parseInt(temp, 16);
            if (n >> 7 == 0) {
            } else if (i < len - 1) {
                // Big5 lead bytes 0x81-0xFE take a trail byte of 0x40-0x7E or 0xA1-0xFE, and the
                // scoring is the same as in isGb2312.
                if (n >= 129 && n <= 254) {
                    temp = Integer.toHexString(bytes[i + 1]);
                    if (temp.length() >= 2) {
                        temp = temp.substring(temp.length() - 2, temp.length());
                    } else {
                        continue;
                    }
                    value1 = 0xFF & Integer.parseInt(temp, 16);
                    if ((value1 >= 64 && value1 <= 126) || (value1 >= 161 && value1 <= 254)) {
                        count1++;
                        i++;
                        continue;
                    }
                }
                // Every unpaired high byte except 0x80 counts against Big5.
                if (n >= 129) {
                    count2++;
                }
                i++;
            } else {
                break;
            }
        }
        ch1 = count1 + count2;
        value2 = ch1 > 10 ? count1 * 100 / ch1 : 0;
        return value2 > 95 ? true : false;
    }

    private static boolean isUtf8(byte[] bytes) {
        // Restarts the shared position for this buffer; len caps the scan at 1024 bytes.
        offset = 0;
        int len = 1024;
        boolean utf8 = true, chinese = false;
        String temp = null;
        int count1 = 0;
        while (offset < len && offset < bytes.length) {
            temp = Integer.toBinaryString(bytes[offset]);
            if (temp.length() > 8) {
                temp = temp.substring(temp.length() - 8);
                // Continuation bytes outside a checked sequence are only counted, and the scan
                // fails once that count reaches 1024.
                if (temp.startsWith("10")) {
                    count1++;
                    if (count1 >= len) {
                        utf8 = false;
                        break;
                    }
                } else if (temp.startsWith("1110")) {
                    if (false == verify(2, "1110", bytes)) {
                        utf8 = false;
                        break;
                    }
                } else if (temp.startsWith("110")) {
                    if (false == verify(1, "110", bytes)) {
                        utf8 = false;
                        break;
                    }
                } else if (temp.startsWith("11110")) {
                    if (false == verify(3, "11110", bytes)) {
                        utf8 = false;
                        break;
                    }
                } else if (temp.startsWith("111110")) {
                    if (false == verify(4, "111110", bytes)) {
                        utf8 = false;
                        break;
                    }
                } else if (temp.startsWith("1111110")) {
                    if (false == verify(5, "1111110", bytes)) {
                        utf8 = false;
                        break;
                    }
                } else if (temp.startsWith("11111110")) {
                    if (false == verify(6, "11111110", bytes)) {
                        utf8 = false;
                        break;
                    }
                }
                // Any high-bit byte that did not fail marks the text as non-ASCII, including a
                // byte with no recognised prefix.
                chinese = true;
            }
            offset++;
        }
        if (chinese) {// pure ASCII is not reported as utf-8
            return utf8;
        } else {
            return false;
        }
    }
}
