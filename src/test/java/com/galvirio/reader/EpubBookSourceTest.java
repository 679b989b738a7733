/*
 * Builds a small EPUB in a temporary folder and checks that EpubBookSource reads it. The zip holds
 * a container pointing at OEBPS/content.opf, a manifest whose item order differs from the spine,
 * an NCX with chapter titles, a stylesheet, two chapters, and a cover page in a subfolder that
 * names its image by a relative path. The test then checks the chapter titles, the chapter count
 * and the cover, and that paging on from the first page of chapter 0 reaches the text of chapter
 * 1.
 */
package com.galvirio.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvirio.reader.core.model.Token;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: an EPUB's chapters come in spine order, titled from the NCX, with their body text, and its cover page gives the cover. */
@RunWith(RobolectricTestRunner.class)
public class EpubBookSourceTest {

    /**
     * Gives each test a fresh folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each entry is written as UTF-8 and closed before the next one is opened, as ZipOutputStream
     * requires.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    /**
     * The title appears both in the head and as an h1, and the paragraph carries a class that the
     * stylesheet styles, so a chapter holds more markup than its body text.
     */
    private static String chapter(String title, String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + "</title>"
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\"/></head>"
                + "<body><h1>" + title + "</h1><p class=\"first\">" + body + "</p></body></html>";
    }

    @Test
    public void chaptersFollowTheSpineWithTheirTitlesAndText() throws Exception {
        File file = new File(tmp.newFolder(), "book.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // The mimetype entry comes first in the archive, as the EPUB container format expects.
        put(zip, "mimetype", "application/epub+zip");
        // Only the container names the OPF path; every other file is found relative to OEBPS.
        put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?>"
                + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>");
        // the manifest lists chapter 2 first; the spine decides the reading order
        put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>山水</dc:title></metadata>"
                + "<manifest><item id=\"c2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"css\" href=\"style.css\" media-type=\"text/css\"/>"
                + "<item id=\"cover\" href=\"Text/cover.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"cover-image\" href=\"Images/cover.png\" media-type=\"image/png\"/>"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest>"
                + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        // The second navPoint's src carries a #top fragment, so titles must be matched to spine
        // items by file name alone.
        put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>第一章 山</text></navLabel><content src=\"ch1.xhtml\"/></navPoint>"
                + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>第二章 水</text></navLabel><content src=\"ch2.xhtml#top\"/></navPoint>"
                + "</navMap></ncx>");
        // A real stylesheet is present, so the chapters' link elements point at a file that
        // exists.
        put(zip, "OEBPS/style.css", "p.first { text-indent: 2em; color: #333333; }");
        put(zip, "OEBPS/ch1.xhtml", chapter("第一章 山", "山高月小，水落石出。"));
        put(zip, "OEBPS/ch2.xhtml", chapter("第二章 水", "清泉石上流。"));
        // the cover page sits in its own folder and names its picture relative to itself
        put(zip, "OEBPS/Text/cover.xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><img src=\"../Images/cover.png\"/></body></html>");
        // The cover is a real 30 by 40 PNG written straight into the entry, so it can be decoded
        // into a cover image.
        zip.putNextEntry(new ZipEntry("OEBPS/Images/cover.png"));
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", zip);
        zip.closeEntry();
        // Closing the zip writes its central directory; until then the file cannot be read as an
        // archive.
        zip.close();

        EpubBookSource book = new EpubBookSource(7, file.getPath());
        assertTrue(book.load());
        // Index 0 must be ch1 even though the manifest lists c2 first, which shows the order comes
        // from the spine.
        assertEquals("第一章 山", book.textAt(0, 0));
        assertEquals("第二章 水", book.textAt(1, 0));
        // Two lines, one for each spine item; the CSS, cover page and NCX are not counted as
        // chapters.
        assertEquals(2, book.close().lines.size());
        // The cover can only be found by resolving ../Images/cover.png against Text/cover.xhtml.
        assertNotNull("cover", book.getCover());

        // First page of chapter 0; its value is the page text as a String, which the assertion
        // message also prints.
        Token first = book.getChapterPage(0, 0);
        assertEquals(0, first.getChapterIndex());
        assertTrue((String) first.value, ((String) first.value).contains("山高月小，水落石出。"));
        // Pages of chapter 0 are skipped until the chapter index changes, so the test does not
        // depend on how many pages chapter 0 takes; if paging ran out first, second would be null
        // and the next line would throw.
        Token second = book.getNextPage(first);
        while (second != null && second.getChapterIndex() == 0) {
            second = book.getNextPage(second);
        }
        assertEquals(1, second.getChapterIndex());
        assertTrue((String) second.value, ((String) second.value).contains("清泉石上流。"));
    }
}
