/*
 * Abstract base for an open book of one file format. Subclasses supply loading, saved state,
 * paging through Token objects and drawing. This class keeps the id, format code and path, and
 * creates a working directory for each book. detectFormat maps a file extension to a code, and
 * create turns that code into the matching subclass. BookManager then calls restore, or load
 * followed by saveState, before pages are asked for. The state file from getStateFilePath lives
 * inside the book's directory.
 */
package com.galvirio.reader;

import android.graphics.Bitmap;

import com.galvirio.reader.core.model.PageState;
import com.galvirio.reader.core.model.Span;
import com.galvirio.reader.core.model.Token;
import com.zalratec.app.common.StoragePaths;

import java.io.File;

public abstract class Book implements PageCallback {
    public int id;
    public int format;
    public String path;

    int progress = -1;
    String label = "";
    /**
     * Root under the app storage directory for all per-book working directories, set once by the
     * static block.
     */
    protected final static String booksDir;

    static {
        booksDir = StoragePaths.getAppDirectory() + "/books";
    }

    public Book(int id, int format, String path) {
        this.id = id;
        this.format = format;
        this.path = path;
        // A null path skips the directory. Otherwise the directory is made when absent, so the
        // state file from getStateFilePath has a place to be written.
        if (path != null) {
            File file = new File(getBookDir(id, path));
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Compares the text from the last dot onward, lowercased, so "Novel.TXT" gives ".txt" and then
     * 2. A null path, a name with no dot or any unlisted extension leaves -1.
     */
    public static int detectFormat(String path) {
        int format = -1;
        if (path != null) {
            int point = path.lastIndexOf('.');
            if (point >= 0) {
                String s = path.substring(point);
                if (s != null && s.length() > 0) {
                    s = s.toLowerCase();
                    if (s.equals(".epub")) {
                        format = 1;
                    } else if (s.equals(".txt")) {
                        format = 2;
                    } else if (s.equals(".umd")) {
                        format = 3;
                    } else if (s.equals(".pdf")) {
                        format = 4;
                    }
                }
            }
        }

        return format;
    }

    /**
     * Returns null for a null path, for a path that is not an existing regular file, or for any
     * code outside 1 to 3. So code 4 (.pdf) gets no book here.
     */
    public static Book create(int id, int format, String path) {
        Book book = null;
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                // Formats as returned by detectFormat: 1 epub, 2 txt, 3 umd
                switch (format) {
                    case 1:
                        book = new EpubBookSource(id, path);
                        break;

                    case 2:
                        book = new TxtBook(id, path);
                        break;

                    case 3:
                        book = new FilePageSource(id, path);
                        break;

                    default:
                        break;
                }
            }
        }

        return book;
    }

    /**
     * Drops the text from the last dot of the file name, then appends "_" and the id and ends with
     * a separator. For id 7 and "/sd/My.Book.txt" the result is booksDir + "/My.Book_7/".
     */
    private static String getBookDir(int id, String path) {
        if (path == null)
            return null;
        File file = new File(path);
        String filename = file.getName();
        int pos = filename.lastIndexOf('.');
        String tmp = filename.substring(0, pos);
        return booksDir + File.separator + tmp + "_" + id + File.separator;
    }

    /**
     * True only for formats 1 to 4.
     */
    public static boolean isFileFormat(int format) {
        boolean status = false;
        switch (format) {
            case 1:
            case 2:
            case 3:
            case 4:
                status = true;
                break;
            default:
                status = false;
                break;
        }

        return status;
    }

    @Override
    public void onPageReady(Token page, boolean complete, boolean success, boolean modified) {

    }

    /**
     * Accepts any positive code, including ones isFileFormat rejects such as 5. BookManager uses
     * this test to decide whether to fall back on detectFormat.
     */
    public static boolean isKnownFormat(int format) {
        return format > 0;
    }

    /**
     * The path is compared by exact string content, so two different spellings of the same file do
     * not match.
     */
    public final boolean matches(int id, int format, String path) {
        return this.id == id && this.format == format
                && this.path.compareTo(path) == 0;
    }

    public abstract boolean load();

    public abstract boolean restore();

    public abstract void saveState();

    public abstract void prepare();

    public abstract void release();

    public abstract Token getPageByRatio(float ratio);

    public abstract Token getPageByOffset(int chapter, int offset);

    public abstract Token getChapterPage(int chapter, int index);

    public abstract Token getNextPage(Token token);

    @Override
    public abstract String textAt(int chapter, int offset);

    public abstract Token getPrevPage(Token token);

    public abstract float getProgress(int chapter, int offset);

    public abstract Bitmap getCover();

    /**
     * Base default for formats with no chapter lookup. TxtBook overrides it to return a chapter
     * index.
     */
    public int loadChapterData(int offset) {
        return -1;
    }

    /**
     * Base defaults never report a boundary. TxtBook overrides both to decide from a page's
     * character offsets.
     */
    public boolean isAtStart(Token token) {
        return false;
    }

    public boolean isAtEnd(Token token) {
        return false;
    }

    /**
     * Both tokens must belong to this book, meaning getBookId equals id. They are continuous
     * when they share chapterIndex with consecutive indexes, such as (2, 5) then (2, 6). They also
     * are when start is the end page of its chapter and end is index 0 of the next, such as
     * (2, last) then (3, 0).
     */
    public boolean isContinuous(Token start, Token end) {
        boolean flag = true;
        if (start != null
                && end != null
                && start.getBookId() == id
                && end.getBookId() == id) {
            // flag starts true and is cleared only when the same-chapter next-index test and the
            // chapter-boundary test both fail.
            if ((start.getChapterIndex() != end.getChapterIndex() || start.getIndex() + 1 != end
                    .getIndex())
                    && (end.getIndex() != 0
                            || start.getChapterIndex() + 1 != end.getChapterIndex()
                            || !isEndPage(start)))
                flag = false;
        } else
            flag = false;
        return flag;
    }

    public abstract boolean isEndPage(Token token);

    public abstract PageState close();

    /**
     * getBookDir ends with a separator, so the state file is "bookinfo" directly inside the book's
     * directory.
     */
    protected final String getStateFilePath() {
        return getBookDir(id, path) + "bookinfo";
    }

    public abstract Bitmap drawPage(Span span, int width, int height);
}
