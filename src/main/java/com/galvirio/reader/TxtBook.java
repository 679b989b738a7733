/*
 * Plain-text book. load detects the encoding (GBK when detection gives none) and counts the
 * decoded characters into totalLength. Pages are then cut from windows of characters read through
 * a reader that is reopened and skipped to each start. A page Token stores its absolute start
 * offset in lineIndex, its text in value, and, from createPage, the requested offset's position
 * within that text in columnIndex. Chapter entries arrive through onPageReady, and saveState and
 * restore carry the state through TxtProgress. Paging before load or restore sees a totalLength of
 * 0.
 */
package com.galvirio.reader;

import android.graphics.Bitmap;

import com.app.epub.control.ReaderController;
import com.galvirio.reader.core.model.PageState;
import com.galvirio.reader.core.model.Span;
import com.galvirio.reader.core.model.Token;
import com.galvirio.reader.core.text.EncodingDetector;
import com.galvirio.reader.core.text.PaginationListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public final class TxtBook extends Book implements PaginationListener {
    private String encoding;
    /**
     * One reader is shared by all paging methods; each openReaderAt closes it and replaces it.
     */
    private InputStreamReader reader;
    /**
     * Chapter entries in arrival order. The lookups in findChapterIndex and textAt treat them as
     * ascending by offset.
     */
    private List entries;
    private int totalLength;
    private boolean complete;
    private int offset;
    /**
     * Entries added since the last batch. onPageReady resets it after 10, and onProgress,
     * onFinished and close reset it too.
     */
    private int unsavedCount;
    private BookListener pendingListener;
    /**
     * Set by release, after which onPageReady adds no more entries.
     */
    private boolean closed;

    public TxtBook(int id, String path) {
       super(id, 2, path);

        entries = new LinkedList();
        totalLength = 0;
        complete = false;
        offset = 0;
        unsavedCount = 0;
        pendingListener = null;

        closed = false;
        
    }

    /**
     * A single read may fill less than the buffer. The count is -1 at end of input or when reading
     * throws.
     */
    private static int readChars(Reader reader2, char buffer[]) {
        int count;
        try {
            count = reader2.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        }
        return count;
    }

    /**
     * InputStreamReader.skip counts decoded characters, so offset is a character offset, not a
     * byte offset. Decoding restarts from the start of the file each time.
     */
    private InputStreamReader openReaderAt(int offset) {
        InputStreamReader result = null;
        if (reader != null)
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        try {
            if (encoding == null || encoding.length() <= 0)
                reader = new InputStreamReader(new FileInputStream(path));
            else
                reader = new InputStreamReader(new FileInputStream(path),
                        encoding);
            reader.skip(offset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            progress = 1;
            return result;
        } catch (SecurityException e) {
            e.printStackTrace();
            progress = 2;
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            progress = 3;
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            progress = 4;
            return result;
        }
        result = reader;
        return result;
    }

    /**
     * Builds a page around contextOffset from a window of up to 8192 characters. An empty but
     * existing file gives one blank page with chapterIndex -1. An offset outside 0 to totalLength-1
     * gives null.
     */
    private Token createPage(int contextOffset) {
        Token page;
        if (totalLength == 0) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                page = new Token();
                page.setBookId(id);
                page.setChapterIndex(-1);
                page.setIndex(0);
                page.columnIndex = 0;
                page.type = 1;
                page.value = "";
                page.lineIndex = 0;
            } else {
                page = null;
            }
        } else if (contextOffset < 0 || contextOffset >= totalLength) {
            page = null;
        } else {
            // The window reaches 4096 characters on each side of contextOffset and is clipped at 0
            // only at the start.
            int pageStart = contextOffset - 4096;
            if (pageStart < 0) {
                pageStart = 0;
            }

            int pageEnd = contextOffset + 4096;

            openReaderAt(pageStart);

            char buffer[] = new char[pageEnd - pageStart];

            int charsRead = readChars(reader, buffer);

            if (charsRead <= 0) {
                page = null;
            } else {
                int startOffset = 0;
                // The first newline before contextOffset marks the page start, and that newline is
                // kept as the page's first character. When none is found, the page starts at the
                // window start.
                for (int i = 0; i < charsRead; i++) {
                    if (i + pageStart < contextOffset) {
                        if ('\n' == buffer[i]) {
                            startOffset = i;
                            break;
                        }
                    } else {
                        break;
                    }

                }

                // Scans back from the end and trims after the last newline that lies past
                // contextOffset, keeping the newline. For contextOffset 5000, pageStart is 904. A
                // first newline at index 30 and a last one at index 8000 give text from 30 to
                // 8001, lineIndex 934 and columnIndex 4066.
                for (int j = charsRead - 1; j >= 0; j--) {
                    if (j >= startOffset && j + pageStart > contextOffset) {
                        if ('\n' == buffer[j]) {
                            charsRead = j + 1;
                            break;
                        }
                        continue;
                    }
                    break;
                }

                page = new Token();
                page.setBookId(id);
                page.setChapterIndex(
                        findChapterIndex(contextOffset));
                page.setIndex(0);
                page.columnIndex = contextOffset - pageStart
                        - startOffset;
                page.type = 1;
                page.value = String.valueOf(buffer, startOffset, charsRead
                        - startOffset);
                page.lineIndex = pageStart + startOffset;
            }
        }
        return page;
    }

    /**
     * Gives the index of the last entry whose offset is at or below offset, or 0 for offsets
     * before the first entry, or -1 with no entries. With entries at 0, 1200 and 5000, offset 3000
     * gives 1 and offset 6000 gives 2.
     */
    private int findChapterIndex(int offset) {
        int index = -1;
        if (entries == null || entries.size() <= 0)
            return index;
        int chapterOffset = ((TxtEntry) entries.get(0)).offset;
        if (offset < chapterOffset)
            index = 0;
        else {
            for (int i = 1; i < entries.size(); i++) {
                TxtEntry entry = (TxtEntry) entries.get(i);
                if (chapterOffset <= offset && entry.offset > offset) {
                    index = i - 1;
                    break;
                }
                chapterOffset = entry.offset;
            }

            if (index == -1)
                index = entries.size() > 0 ? entries.size() - 1 : -1;
        }
        return index;
    }

    private int countChars() {
        openReaderAt(0);
        int totalLength = 0;
        try {
            do {
                // Skips in steps of 16384 until skip returns 0, so the total is the decoded
                // character count, not the file size.
                long skipCount = reader.skip(16384L);
                if (skipCount <= 0L)
                    break;
                totalLength = (int) ((long) totalLength + skipCount);
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalLength;
    }

    @Override
    public final Bitmap drawPage(Span span, int width, int height) {
        return null;
    }

    @Override
    public final Token getPageByRatio(float ratio) {
        // A ratio of 0.25 over 100000 characters gives offset 25000. A ratio of 1 or more is
        // pulled back to 10 characters before the end, and to no less than 0.
        int contextOffset = (int) ((float) totalLength * ratio);
        if (contextOffset >= totalLength) {
            contextOffset = totalLength - 10;
            if (contextOffset < 0)
                contextOffset = 0;
        }
        return createPage(contextOffset);
    }

    @Override
    public final Token getPageByOffset(int index, int offsetInChapter) {
        int contextOffset = offsetInChapter;
        // When index is a valid entry, and either it is not 0 or the first entry starts at or past
        // offsetInChapter, offsetInChapter is taken as relative and the entry's offset is added.
        // Entry 2 at 5000 with 100 gives 5100. Otherwise offsetInChapter is used as an absolute
        // offset.
        if (index >= 0 && index < entries.size()
                && (index != 0
                || entries.size() <= 0
                || ((TxtEntry) entries
                        .get(0)).offset >= offsetInChapter)) {
            if (index >= 0 && index < entries.size()) {
                contextOffset += ((TxtEntry) entries
                        .get(index)).offset;
            } else {
                contextOffset = 0;
            }
        }
        return createPage(contextOffset);
    }

    @Override
    public final Token getNextPage(Token page) {
        Token nextPage;
        // The next page starts right after the current text. A page at 934 holding 7071 characters
        // leads to a start of 8005.
        int startPos = page.lineIndex;
        int length = ((String) page.value).length();
        startPos += length;
        if (startPos < 0 || startPos >= totalLength) {
            nextPage = null;
        } else {
            openReaderAt(startPos);

            int pageEnd = startPos + 4096;
            char buffer[] = new char[pageEnd - startPos];

            int charsRead = readChars(reader, buffer);

            if (charsRead <= 0) {
                nextPage = null;
            } else {
                int pageStart = 0;
                // j + startPos > startPos means j > 0. Text is trimmed after the last newline past
                // index 0, and the whole read is kept when there is none.
                for (int j = charsRead - 1; j >= 0; j--) {
                    if (j >= pageStart && j + startPos > startPos) {
                        if ('\n' == buffer[j]) {
                            charsRead = j + 1;
                            break;
                        }
                        continue;
                    }
                    break;
                }

                charsRead += pageStart;
                nextPage = new Token();
                nextPage.setBookId(id);
                // Chapter is carried over unchanged, and the index counts pages from the starting
                // page.
                nextPage.setChapterIndex(page.getChapterIndex());
                nextPage.setIndex(page.getIndex() + 1);
                nextPage.columnIndex = 0;
                nextPage.type = 1;
                nextPage.value = String.valueOf(buffer,
                        pageStart, charsRead - pageStart);
                nextPage.lineIndex = startPos + pageStart;
            }
        }
        return nextPage;
    }

    @Override
    public final void prepare() {

    }

    /**
     * For this book's id, records the scan offset, clears the pending listener and its unsaved
     * count when a listener is set, then saves state.
     */
    @Override
    public final void onProgress(int id, long offset) {
        if (id == this.id) {
            this.offset = (int) offset;
            if (pendingListener != null) {
                if (unsavedCount > 0) {
                    List pages = new LinkedList();
                    int entryCount = entries.size();
                    for (int i = entryCount - unsavedCount; i < entryCount; i++) {
                        pages.add(((TxtEntry) entries.get(i)).text);
                    }

                    BookListener listener = pendingListener;

                    unsavedCount = 0;
                }
                BookListener listener = pendingListener;
                pendingListener = null;
            }
            saveState();
        }
    }

    @Override
    public final void onPageReady(String text, long offset, int totalSize) {
        // Taken only when the third argument equals this book's id and the book has not been
        // released. Each call adds one entry and moves offset to the end of its text.
        if (!closed && id == totalSize) {
            entries.add(new TxtEntry(text, (int) offset, (byte) 0));
            this.offset = (int) offset + text.length();
            unsavedCount++;
            if (unsavedCount >= 10) {
                if (pendingListener != null) {
                    List pages = new LinkedList();
                    int entryCount = entries.size();
                    for (int j = entryCount - unsavedCount; j < entryCount; j++) {
                        pages.add(((TxtEntry) entries.get(j)).text);
                    }

                    BookListener listener = pendingListener;
                }
                unsavedCount = 0;
            }
        }
    }

    /**
     * Always starts at offset 0 of the chapter, that is, at entry index's own offset as adjusted
     * by getPageByOffset.
     */
    @Override
    public final Token getChapterPage(int index, int offset) {
        Token page = getPageByOffset(index, 0);
        return page;
    }

    @Override
    public final Token getPrevPage(Token page) {
        Token previousPage;
        // Reads a window of up to 4096 characters ending just before the current page, clipped at
        // 0. A page at 0 gives an empty window, the read returns 0, and the result is null.
        int startPos = page.lineIndex - 4096;
        if (startPos < 0)
            startPos = 0;
        if (startPos < 0 || startPos >= totalLength)
            previousPage = null;
        else {
            int pageEnd = page.lineIndex;
            openReaderAt(startPos);

            char buffer[] = new char[pageEnd - startPos];

            int charsRead = readChars(reader, buffer);

            if (charsRead <= 0)
                return null;
            int pageStart = 0;
            // Only indexes below startPos are searched. The page begins at the first newline
            // there, so a window starting at 0 is never trimmed.
            for (int j = 0; j < charsRead; j++) {
                if (j < startPos) {
                    if ('\n' == buffer[j]) {
                        pageStart = j;
                        break;
                    }
                } else {
                    break;
                }
            }

            previousPage = new Token();
            previousPage.setBookId(id);
            previousPage.setChapterIndex(page.getChapterIndex());
            previousPage.setIndex(page.getIndex() - 1);
            previousPage.columnIndex = 0;
            previousPage.type = 1;
            previousPage.value = String.valueOf(buffer,
                    pageStart, charsRead - pageStart);
            previousPage.lineIndex = startPos + pageStart;
        }
        return previousPage;
    }

    @Override
    public final boolean load() {
        // Detection runs on the file at path. The count comes after it because countChars decodes
        // with this encoding. Always returns true.
        encoding = (EncodingDetector.detectEncoding(path));
        if(encoding==null)encoding= "GBK"; 
        totalLength = countChars();
        return true;
    }

    @Override
    public final float getProgress(int segment, int flag) {
        float progress = 0;
        // An empty book counts as fully read. Otherwise flag is treated as a character offset, so
        // 25000 of 100000 gives 0.25.
        if (totalLength == 0)
            progress = 1;
        else
            progress = 1.0f * flag / totalLength;
        return progress;
    }

    @Override
    public final int loadChapterData(int offset) {
        return findChapterIndex(offset);
    }

    @Override
    public final void saveState() {
        TxtProgress infos = new TxtProgress();
        infos.bookId = id;
        infos.format = format;
        infos.path = path;
        infos.encoding = encoding;
        // The entries list itself is stored in the snapshot. A failed write is reported only
        // through writeFile's false result, which is not checked here.
        infos.entries = entries;
        infos.totalLength = totalLength;
        infos.complete = complete;
        infos.offset = offset;

        ObjectStore.writeFile(getStateFilePath(), infos);
    }

    @Override
    public final boolean isAtEnd(Token page) {
        // A page is at the end when its start plus its length reaches totalLength. For example,
        // 95000 plus 5000 against 100000 is true.
        return page == null ? false : totalLength <= ((String) page.value)
                .length()
                + page.lineIndex;
    }

    @Override
    public final String textAt(int index, int offset) {
        String chapterTitle;
        if (entries == null || entries.size() <= 0) {
            chapterTitle = ReaderController.getInstance().getStatusText();
        } else {
            int chapterOffset = ((TxtEntry) entries
                    .get(0)).offset;
            if (offset < chapterOffset)
                chapterTitle = ((TxtEntry) entries.get(0)).text;
            else {
                for (int i = 1; i < entries.size(); i++) {
                    TxtEntry entry = (TxtEntry) entries.get(i);
                    if (chapterOffset <= offset && entry.offset > offset) {
                        return ((TxtEntry) entries
                                .get(i - 1)).text;
                    }
                    chapterOffset = entry.offset;
                }

                if (entries.size() > 0)
                    chapterTitle = ((TxtEntry) entries
                            .get(entries.size() - 1)).text;
                else
                    chapterTitle = ReaderController.getInstance().getStatusText();
            }
        }
        return chapterTitle;
    }

    @Override
    public final boolean restore() {
        Object infoObj = ObjectStore.readFile(getStateFilePath());
        boolean restoreStatus = false;
        do {
            // The loop body runs once. Only a TxtProgress from the state file counts as restored,
            // and it then overwrites every field set by the constructor, including id and path.
            if (!(infoObj instanceof TxtProgress))
                break;
            restoreStatus = true;
            TxtProgress infos = (TxtProgress) infoObj;
            if (infos != null) {
                id = infos.bookId;
                format = infos.format;
                path = infos.path;
                encoding = infos.encoding;
                entries = infos.entries;
                totalLength = infos.totalLength;
                complete = infos.complete;
                offset = infos.offset;
            }
            break;
        } while (true);
        return restoreStatus;
    }

    @Override
    public final boolean isAtStart(Token page) {
        return page != null && page.lineIndex == 0;
    }

    @Override
    public final void onFinished(int id) {
        // Marks scanning finished and saves state right away. That is why release saves only while
        // the book is incomplete.
        if (id == this.id) {
            complete = true;
            if (pendingListener != null) {
                if (unsavedCount > 0) {
                    List pages = new LinkedList();
                    int entryCount = entries.size();
                    for (int i = entryCount - unsavedCount; i < entryCount; i++) {
                        pages.add(((TxtEntry) entries.get(i)).text);
                    }

                    BookListener listener = pendingListener;

                    unsavedCount = 0;
                }
                BookListener listener = pendingListener;
            }
            saveState();
        }
    }

    @Override
    public final PageState close() {
        PageState state = new PageState();
        // Before scanning finishes, only complete = false is set. Afterwards, every entry's text
        // is copied into lines in order.
        if (!complete) {
            state.complete = false;
        } else {
            for (int i = 0; i < entries.size(); i++) {
                TxtEntry entry = (TxtEntry) entries.get(i);
                state.lines.add(entry.text);
            }

            unsavedCount = 0;
        }
        return state;
    }

    @Override
    public final boolean isEndPage(Token page) {
        return isAtEnd(page);
    }

    @Override
    public final void release() {
        // Set before closing, so pagination callbacks that arrive later no longer add entries.
        closed = true;
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!complete) {
            saveState();
        }
    }

    @Override
    public final Bitmap getCover() {
        return null;
    }

    public final boolean isComplete() {
        return complete;
    }

    public final String getEncoding() {
        return encoding;
    }

    public final int getOffset() {
        return offset;
    }

}
