/*
 * Checks EncodingDetector.detectEncoding on files written to a temporary folder: the same Chinese
 * text encoded as UTF-8, as GBK, and as UTF-16LE preceded by a byte order mark, plus a file
 * holding a single byte. Each case is told apart only from the bytes in the file.
 */
package com.galvirio.reader.core.text;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: the charset of a local TXT book is told from its first bytes. */
@RunWith(RobolectricTestRunner.class)
public class EncodingDetectorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call creates a new file, so the cases share no data.
     */
    private String write(byte[] data) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    @Test
    public void tellsUtf8FromGbkAndByteOrderMarks() throws Exception {
        String text = "第一章 开始\n从前有座山，山里有座庙。\n";
        assertEquals("utf-8", EncodingDetector.detectEncoding(write(text.getBytes("UTF-8"))));
        // GBK bytes are expected to be reported under the name GB2312.
        assertEquals("GB2312", EncodingDetector.detectEncoding(write(text.getBytes("GBK"))));
        // getBytes with UTF-16LE writes no byte order mark, so the two mark bytes are put in front
        // by hand with concat.
        assertEquals("utf-16le", EncodingDetector.detectEncoding(write(concat(new byte[] {-1, -2}, text.getBytes("UTF-16LE")))));
        // A file of a single byte gives null rather than a default charset.
        assertEquals(null, EncodingDetector.detectEncoding(write(new byte[] {65})));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // The result holds a followed by b.
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
