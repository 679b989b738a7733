/*
 * Writes a three-chapter Chinese book in GBK and in UTF-8, and a three-chapter English book, to
 * temporary files, and checks TxtBook together with TextPaginator on each. The helper opens a
 * book, starts the background paginator and polls until the book reports that it is complete. The
 * tests then compare the chapter titles found, walk every page to rebuild the whole text, and
 * check that a position in chapter 2 is found again, by a book reopened from saved state and deep
 * inside a long English paragraph.
 */
package com.galvirio.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvirio.reader.core.model.Token;
import com.galvirio.reader.core.text.TextPaginator;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J11: a local TXT book in GBK or UTF-8 is decoded, split into chapters, paged and reopened. */
@RunWith(RobolectricTestRunner.class)
public class TxtBookTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String[] TITLES = {"第一章 山", "第二章 水", "第三章 风"};

    /**
     * Each chapter is its title line followed by 80 numbered lines, so every line is distinct and
     * a wrong page offset shows up as mismatched text.
     */
    private static String bookText() {
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < TITLES.length; c++) {
            sb.append(TITLES[c]).append('\n');
            for (int p = 0; p < 80; p++) {
                sb.append("山高水长，风清月明，正文").append(c + 1).append("-").append(p).append("。\n");
            }
        }
        return sb.toString();
    }

    /** Opens the book and waits until the background paginator has found its chapters. */
    private static TxtBook paginated(File file, int id, String label) throws Exception {
        TxtBook book = new TxtBook(id, file.getPath());
        assertTrue(book.load());
        // The book is passed both as the source and as the last argument, and 0 as the third, as
        // given; the paginator works on a background thread, hence the polling below.
        new TextPaginator(RuntimeEnvironment.getApplication(), book)
                .start(file.getPath(), book.getEncoding(), 0, id, book);
        // Polls at most 200 times at 50 ms, about ten seconds, before the assertion fails with the
        // charset as its label.
        for (int i = 0; i < 200 && !book.isComplete(); i++) Thread.sleep(50);
        assertTrue(label, book.isComplete());
        return book;
    }

    @Test
    public void gbkAndUtf8BooksAreSplitPagedAndReopenedAtTheSameText() throws Exception {
        String text = bookText();
        int id = 40;
        // Each charset gets a fresh folder, and ++id gives 41 and then 42, so the second pass
        // cannot pick up state saved by the first.
        for (String charset : new String[] {"GBK", "UTF-8"}) {
            File file = new File(tmp.newFolder(), "book.txt");
            Files.write(file.toPath(), text.getBytes(charset));
            // chapters found by the background paginator, in order
            TxtBook book = paginated(file, ++id, charset);
            List lines = book.close().lines;
            assertEquals(TITLES.length, lines.size());
            for (int c = 0; c < TITLES.length; c++) {
                assertEquals(TITLES[c], ((String) lines.get(c)).trim());
            }

            // pages follow each other and together give back the whole text
            StringBuilder all = new StringBuilder();
            int pages = 0;
            // Starting at ratio 0, each page's lineIndex must equal the number of characters
            // gathered so far, so pages neither overlap nor leave gaps.
            for (Token page = book.getPageByRatio(0); page != null; page = book.getNextPage(page)) {
                assertEquals(all.length(), page.lineIndex);
                all.append((String) page.value);
                pages++;
            }
            assertTrue(pages > 1);
            // The joined pages must equal the original text exactly, which also confirms that the
            // charset was decoded correctly.
            assertEquals(charset, text, all.toString());

            // a position in chapter 2 is found again by a reopened book from its saved state
            int chapter2 = text.indexOf(TITLES[1]);
            // 200 characters past the start of chapter 2 lies inside its body; the 12 characters
            // from there are the text the page must show.
            int inChapter = 200;
            String expected = text.substring(chapter2 + inChapter, chapter2 + inChapter + 12);
            book.saveState();
            TxtBook reopened = new TxtBook(id, file.getPath());
            // restore must succeed from the saved state alone, without running the paginator
            // again.
            assertTrue(reopened.restore());
            assertEquals(TITLES[1], reopened.textAt(1, chapter2 + inChapter).trim());
            Token at = reopened.getPageByOffset(1, inChapter);
            assertEquals(1, at.getChapterIndex());
            // columnIndex marks where the requested offset falls inside the page text, since a
            // page can begin before that offset.
            assertTrue(((String) at.value).substring(at.columnIndex).startsWith(expected));
        }
    }

    // J11/J15: English chapter titles are found, and a place deep in a long paragraph is shown from that place
    @Test
    public void englishTitlesAndAPlaceInALongParagraph() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            sb.append("Chapter ").append(c).append("\nIt begins.\n");
            // Words are added until the text reaches 9000, 18000 and 27000 characters, so each
            // chapter body is one paragraph of several thousand characters with no line break
            // inside it.
            for (int w = 0; sb.length() < c * 9000; w++) sb.append("word").append(w).append(' ');
            sb.append("\nIt ends.\n");
        }
        String text = sb.toString();
        File file = new File(tmp.newFolder(), "english.txt");
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        TxtBook book = paginated(file, 50, "UTF-8");
        List lines = book.close().lines;
        // The list is printed on failure, so extra or missing titles can be seen.
        assertEquals(lines.toString(), 3, lines.size());
        assertEquals("Chapter 2", ((String) lines.get(1)).trim());

        int chapter2 = text.indexOf("Chapter 2");
        // Offset 6000 into chapter 2 lies deep inside its long paragraph; the page must show text
        // from exactly that place, not from the paragraph's start.
        Token at = book.getPageByOffset(1, 6000);
        assertTrue(((String) at.value).substring(at.columnIndex)
                .startsWith(text.substring(chapter2 + 6000, chapter2 + 6012)));
    }
}
