/*
 * Keeps a small window of laid-out pages around the page being read, and fills that window on a
 * background HandlerThread. Public methods post MSG_* codes to ScheduleMessageHandler, which calls
 * balanceSlots. balanceSlots walks lines forward and backward across layouts and sections with
 * nextPage and previousPage, packs them into pages with fillForward and fillBackward, and stores
 * the pages in the PageCache. The sections list holds the loaded paragraphs in order; when a walk
 * runs out of text at either end, the listener is asked for another section, and addPage inserts
 * the answer and queues a relayout. Pages exist only after the message posted by loadSection has
 * run and balanceSlots has filled the cache.
 */
package com.zalratec.layout;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

public final class PageScheduler implements PageListener {

    /**
     * Message codes handled by ScheduleMessageHandler; each request method below posts one of
     * them, so all layout work runs in order on the scheduler thread.
     */
    static final int MSG_LOAD_INITIAL = 0x01;
    static final int MSG_LOAD_PREV_SECTION = 0x04;
    static final int MSG_LOAD_NEXT_SECTION = 0x05;
    static final int MSG_RELAYOUT = 0x07;
    static final int MSG_SHUTDOWN = 0x08;
    static final int MSG_REFLOW_ALL = 0x09;
    static final int MSG_RESET_ALL = 0x0a;
    static final int MSG_INVALIDATE_SLOT = 0x0b;
    static final int MSG_REFRESH_HIGHLIGHT = 0x0c;

    /**
     * Pages balanceSlots keeps on each side of the current page: two before it, and the current
     * page plus two after it.
     */
    static final int TARGET_PAGE_COUNT = 2;

    /**
     * STATE_INITIALIZING covers an initial load in progress; getPrevious, hasNext and isReady
     * require STATE_READY.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_INITIALIZING = 2;
    public static final int STATE_READY = 3;

    int state = STATE_IDLE;

    /**
     * Thread and handler that run every MSG_* request; both are created in the constructor, and
     * MSG_SHUTDOWN quits the looper.
     */
    HandlerThread schedulerThread = null;
    Handler handler = null;

    /**
     * Monitor for the sections list, shared with ScheduleMessageHandler when it clears the list on
     * reset.
     */
    byte[] lock = new byte[0];
    /**
     * Paragraphs in reading order, first to last. addPage with last=false inserts at the head.
     */
    LinkedList sections = new LinkedList();

    /**
     * Page cache, built with this scheduler as its PageListener.
     */
    PageCache frames = null;
    /**
     * Text layout and character offset that the first page starts from when no page is given; set
     * by setAnchor or by the initial load message.
     */
    TextLayout anchor = null;
    int anchorIndex = 0;
    /**
     * prevLoading is set by the handler when it asks for a section after the last one, and
     * addPage(..., true) clears it. nextLoading works the same way for the head, so only one
     * request per side is in flight.
     */
    boolean prevLoading = false;
    boolean nextLoading = false;
    /**
     * Page last returned by getNext or getPrevious; balanceSlots measures the window around its
     * index, using 0 when the index is negative.
     */
    ReadPage current = null;

    PageScheduleListener listener = null;

    /**
     * The handler is bound to this thread's looper, so every posted message is processed one at a
     * time off the caller's thread, at the lowest thread priority.
     */
    public PageScheduler() {
        schedulerThread = new HandlerThread("PageScheduler");
        schedulerThread.setPriority(Thread.MIN_PRIORITY);
        schedulerThread.start();

        handler = new ScheduleMessageHandler(this, schedulerThread.getLooper());
        frames = new PageCache(this);
    }

    /**
     * Returns the section just before the given one, or null when it is first or not in the list.
     */
    private Paragraph findPrevSection(Paragraph section) {
        Paragraph ret = null;
        synchronized (lock) {
            int index = sections.indexOf(section);
            if (index > 0 && index < sections.size()) {
                ret = (Paragraph) sections.get(index - 1);
            }
        }
        return ret;
    }

    /**
     * Returns the line after the given one: the next line of the same layout, else the first line
     * of the next layout in the paragraph, else the first line of the next section's first layout.
     * Returns null when no next section or layout exists. Each newly entered layout is refreshed
     * before its lines are read.
     */
    private TextLine nextPage(TextLine promise) {
        TextLine returnValue = null;
        TextLayout frame = promise.owner;
        if (promise.index == frame.getLines().size() - 1) {
            Paragraph section = frame.getParagraph();
            int index;
            if (frame.getIndex() == section.size() - 1) {
                section = findNextSection(section);
                index = 0;
            } else {
                index = frame.getIndex() + 1;
            }
            if (index >= 0 && section != null) {
                frame = section.getElement(index);
                if (frame != null) {
                    frame.refresh();
                    returnValue = (TextLine) frame.getLines().get(0);
                }
            }
        } else {
            returnValue = (TextLine) frame.getLines().get(promise.index + 1);
        }
        return returnValue;
    }

    /**
     * Fills the page by walking lines backward from the given one until the page refuses a line,
     * which marks it full and frozen, or a section start is reached. Reaching the start of the
     * first loaded section triggers the forward rebuild below only when that section's title is
     * visible. Reaching a previous section for which isSameLine is false marks the page full and
     * always triggers it.
     */
    private ReadPage fillBackward(TextLine promise, ReadPage buffer) {
        TextLayout frame = promise.owner;
        Paragraph section = frame.getParagraph();

        TextLine current = promise;
        boolean added;
        boolean overflow;

        while (true) {
            added = buffer.addLine(current, false);
            if (!added) {
                buffer.markFull();
                buffer.freeze();
                overflow = false;
                break;
            }

            if (current.index == 0) {
                if (frame.getIndex() == 0) {
                    Paragraph previous = findPrevSection(section);
                    if (previous == null) {
                        overflow = section.isTitleVisible();
                        break;
                    }
                    if (!section.isSameLine(previous)) {
                        overflow = true;
                        buffer.markFull();
                        break;
                    }
                    frame = previous.getElement(previous.size() - 1);
                    section = previous;
                } else {
                    frame = section.getElement(frame.getIndex() - 1);
                }

                if (frame != null) {
                    frame.refresh();
                    current = (TextLine) frame.getLines().get(frame.getLines().size() - 1);
                }
                continue;
            }
            current = (TextLine) frame.getLines().get(current.index - 1);
        }

        // The page reaches a section start: lay it out again forward from its first line
        if (overflow && added) {
            // added is false only after the page refused a line, so this handles the section-start
            // exits; the same buffer object is reset, refilled and returned.
            promise = (TextLine) buffer.getLines().get(0);
            buffer.reset();
            buffer = fillForward(promise, buffer);
        }

        return buffer;
    }

    /**
     * Appends lines from the given one until the page refuses a line, then freezes the page and
     * marks it full. Reaching the end of the last section returns the page partial and unfrozen. A
     * next section for which isSameLine is false ends the page marked full but not frozen.
     */
    private ReadPage fillForward(TextLine promise, ReadPage buffer) {
        TextLayout frame = promise.owner;
        Paragraph section = frame.getParagraph();

        TextLine current = promise;
        while (buffer.appendLine(current)) {
            if (current.index == frame.getLines().size() - 1) {
                if (frame.getIndex() == section.size() - 1) {
                    Paragraph next = findNextSection(section);
                    if (next == null) {
                        return buffer;
                    } else {
                        if (!section.isSameLine(next)) {
                            buffer.markFull();
                            return buffer;
                        } else {
                            frame = (next != null) ? next.getElement(0) : null;
                            section = next;
                        }
                    }
                } else {
                    frame = section.getElement(frame.getIndex() + 1);
                }

                if (frame != null) {
                    frame.refresh();
                    current = (TextLine) frame.getLines().get(0);
                }
            } else {
                current = (TextLine) frame.getLines().get(current.index + 1);
            }
        }

        buffer.freeze();
        buffer.markFull();
        return buffer;
    }

    /**
     * Returns the section after the given one, or null when it is last or not in the list.
     */
    private Paragraph findNextSection(Paragraph section) {
        Paragraph ret = null;
        synchronized (lock) {
            int index = sections.indexOf(section);
            if (index >= 0 && index < sections.size() - 1) {
                ret = (Paragraph) sections.get(index + 1);
            }
        }
        return ret;
    }

    // Returns the line before the given one, crossing layout and section boundaries
    private TextLine previousPage(TextLine promise) {
        TextLine returnValue = null;
        TextLayout frame = promise.owner;
        if (promise.index == 0) {
            if (frame.getIndex() == 0) {
                Paragraph section = findPrevSection(frame.getParagraph());
                // An empty previous section is treated like none, so the result is null.
                if (section != null && section.size() > 0) {
                    frame = section.getElement(section.size() - 1);
                    if (frame != null) {
                        frame.refresh();
                        returnValue = (TextLine) frame.getLines().get(frame.getLines().size() - 1);
                    }
                }
            } else {
                frame = frame.getParagraph().getElement(frame.getIndex() - 1);
                frame.refresh();
                returnValue = (TextLine) frame.getLines().get(frame.getLines().size() - 1);
            }
        } else
            returnValue = (TextLine) frame.getLines().get(promise.index - 1);
        return returnValue;
    }

    // Returns the line after the given page, or the anchor's line when no page is given
    private TextLine resolveStartPage(ReadPage surface) {
        TextLine line = null;

        if (surface != null) {
            List paragraphs = surface.getLines();
            // The page after a given page starts at the line following its last line, which may
            // lie in the next layout or section.
            line = nextPage((TextLine) paragraphs.get(paragraphs.size() - 1));
        } else {
            if (anchor != null) {
                // Box anchors are looked up through LayoutSection.findLine, and the first line of
                // the found view is used.
                if (anchor instanceof Box) {
                    PageView lineReference = ((LayoutSection) anchor.getParagraph()).findLine(anchorIndex);
                    return lineReference == null ? null : (TextLine) lineReference.getLines().get(0);
                }

                anchor.refresh();

                // falls back to the first line when no line ends after the anchor
                int targetLineIndex = 0;
                for (int i = 0; i < anchor.getLines().size(); ++i) {
                    if (((TextLine) anchor.getLines().get(i)).end > anchorIndex) {
                        targetLineIndex = i;
                        break;
                    }
                }

                if (targetLineIndex >= 0) {
                    line = (TextLine) anchor.getLines().get(targetLineIndex);
                }
            }
        }

        return line;
    }

    public final int getState() {
        return state;
    }

    /**
     * Plain positional lookup; an index outside 0..sectionCount()-1 throws from LinkedList.get.
     */
    public final Paragraph getSection(int index) {
        return (Paragraph) sections.get(index);
    }

    /**
     * Drops any queued initial load first, so only the latest anchor is applied; the offset
     * travels in arg1 and the layout in obj.
     */
    public final void loadSection(TextLayout anchor, int offset) {
        handler.removeMessages(MSG_LOAD_INITIAL);
        Message message = handler.obtainMessage(MSG_LOAD_INITIAL, offset, 0, anchor);
        handler.sendMessage(message);
    }

    /**
     * Queues a reload of the page's data on the scheduler thread, followed by postInvalidate on
     * the listener.
     */
    public final void refreshPage(ReadPage frame) {
        Message message = handler.obtainMessage(MSG_INVALIDATE_SLOT, frame);
        handler.sendMessage(message);
    }

    public final void setScheduleListener(PageScheduleListener listener) {
        this.listener = listener;
    }

    /**
     * Trims sections to those the cached pages still cover. When isEnlarged is true, sections
     * after the one owning the last line of the last page are dropped; otherwise, sections before
     * the one owning the first line of the first page are dropped. Nothing changes when the cache
     * is empty or the owning section is not in the list.
     */
    @Override
    public final void onPageListChanged(boolean isEnlarged) {
        if (frames.getPageCount() > 0) {
            if (isEnlarged) {
                int index;
                Paragraph section;

                ReadPage hero = frames.getPage(frames.getPageCount() - 1);
                section = ((TextLine) hero.getLines().get(hero.getLines().size() - 1)).owner.getParagraph();
                synchronized (lock) {
                    index = sections.indexOf(section);
                    if (index >= 0) {
                        while (sections.size() - 1 > index) {
                            sections.removeLast();
                        }
                    }
                }
            } else {
                Paragraph section = ((TextLine) frames.getPage(0).getLines().get(0)).owner.getParagraph();
                synchronized (lock) {
                    int index = sections.indexOf(section);
                    if (index >= 0) {
                        // Holds the count to keep: with 5 sections and index 2 it is 3, so the two
                        // head sections are removed.
                        int elementsToRemove = sections.size() - index;
                        while (sections.size() > elementsToRemove) {
                            sections.removeFirst();
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a loaded section at the tail when last is true, otherwise at the head, and clears that
     * side's loading flag. A section whose getType differs from the first stored section's is
     * rejected with false and leaves the flag set. A null section is accepted and only clears the
     * flag. When something was added and pages already exist, a relayout is queued so balanceSlots
     * can use the new section.
     */
    public final boolean addPage(Paragraph section, boolean last) {
        boolean result = true;
        if (sections.size() > 0 && section != null) {
            if (((Paragraph) sections.get(0)).getType() != section.getType())
                result = false;
        }

        if (result) {
            if (last) {
                if (section != null) {
                    synchronized (lock) {
                        sections.add(section);
                    }
                }

                prevLoading = false;
            } else {
                if (section != null) {
                    synchronized (lock) {
                        sections.add(0, section);
                    }
                }

                nextLoading = false;
            }

            if (section != null && frames.getPageCount() > 0)
                handler.sendEmptyMessage(MSG_RELAYOUT);
        }

        return result;
    }

    public final int sectionCount() {
        return sections.size();
    }

    public final void setAnchor(TextLayout frame, int position) {
        anchor = frame;
        anchorIndex = position;
    }

    /**
     * Queues refreshHighlight for the page on the scheduler thread, followed by postInvalidate.
     */
    public final void markSlotDirty(ReadPage frame) {
        Message message = handler.obtainMessage(MSG_REFRESH_HIGHLIGHT, frame);
        handler.sendMessage(message);
    }

    public final void scheduleRelayout() {
        handler.sendEmptyMessage(MSG_RELAYOUT);
    }

    /**
     * A page at index 0, or at any negative index, counts as having no previous page.
     */
    public final boolean hasPrevious(ReadPage frame) {
        return frames.indexOfPage(frame) > 0;
    }

    /**
     * Only works in STATE_READY; the returned page becomes current and has acquireData called, so
     * the next balanceSlots centres on it.
     */
    public final ReadPage getPrevious(ReadPage current) {
        ReadPage ret = null;
        if (current != null && state == STATE_READY) {
            int index = frames.indexOfPage(current);
            if (--index >= 0) {
                ret = frames.getPage(index);
                this.current = ret;
            }
        }

        if (ret != null)
            ret.acquireData();
        return ret;
    }

    /**
     * Queues shutdown; the handler clears sections and cache and then quits the looper, so
     * requests posted afterwards are not processed.
     */
    public final void release() {
        handler.sendEmptyMessage(MSG_SHUTDOWN);
    }

    public final void reflowAll() {
        handler.sendEmptyMessage(MSG_REFLOW_ALL);
    }

    /**
     * With a page, true when the cache holds a later one; with null, true when the anchor's
     * starting line is already in a cached page. Always false outside STATE_READY.
     */
    public final boolean hasNext(ReadPage current) {
        boolean ret = false;
        if (state == STATE_READY) {
            if (current != null) {
                int index = frames.indexOfPage(current);
                ret = (index >= 0) && (index < frames.getPageCount() - 1);
            } else {
                TextLine start = resolveStartPage(current);
                if (start != null)
                    ret = frames.containsLine(start);
            }
        }
        return ret;
    }

    /**
     * Works in any state: with a page it takes the cache entry after it, and with null it takes
     * the cached page that begins with the anchor's line. A non-null result becomes current and
     * has acquireData called.
     */
    public final ReadPage getNext(ReadPage current) {
        ReadPage ret = null;
        if (current != null) {
            int index = frames.indexOfPage(current);
            ret = frames.getPage(index + 1);
        } else {
            TextLine start = resolveStartPage(current);
            ret = frames.findByFirstLine(start);
        }
        if (ret != null)
            this.current = ret;
        if (ret != null)
            ret.acquireData();
        return ret;
    }

    public final boolean isReady() {
        return frames.getPageCount() > 0 && state == STATE_READY;
    }

    /**
     * Queues a full reset: pending work is dropped, state returns to STATE_IDLE, and sections and
     * pages are emptied before onReset.
     */
    public final void clearAll() {
        handler.sendEmptyMessage(MSG_RESET_ALL);
    }

    // Keeps enough pages laid out after and before the current page
    protected final void balanceSlots() {
        // For Box anchors, each LayoutSection is split into PageView pages by Box.layoutLines, so
        // this branch only walks those pages and caches them; other anchors get ReadPage objects
        // filled line by line.
        if (anchor instanceof Box) {
            // A section whose first element reports a change has its page list discarded, and any
            // section without pages is laid out again; the local frames here shadows the field.
            for (int i = 0; i < sections.size(); ++i) {
                LayoutSection section = (LayoutSection) sections.get(i);
                List frames = section.getElements();
                if (frames.size() != 0) {
                    if (((TextLayout) frames.get(0)).hasChanged())
                        section.clearLines();
                    if (section.lineCount() <= 0)
                        Box.layoutLines(section, frames);
                }
            }

            PageView pivot;
            int currentIndex = frames.indexOfPage(current);
            if (currentIndex < 0) currentIndex = 0;
            // Pages needed so that the current page plus TARGET_PAGE_COUNT pages follow it: with 4
            // cached pages and current at 1, 2 - 3 + 1 = 0 and nothing is added, while an empty
            // cache gives 3.
            int topUp = TARGET_PAGE_COUNT - (frames.getPageCount() - currentIndex) + 1;
            if (topUp > 0) {
                if (frames.getPageCount() > 0) {
                    pivot = (PageView) frames.getPage(frames.getPageCount() - 1);
                } else
                    pivot = null;

                for (int i = 0; i < topUp; ++i) {
                    // With no pages yet, the first page is the one containing anchorIndex; when
                    // none does, the section's first page is used and anchorIndex moves to its
                    // range start.
                    if (pivot == null && anchor != null) {
                        LayoutSection section = (LayoutSection) anchor.getParagraph();
                        pivot = section.findLine(anchorIndex);
                        if (pivot == null) {
                            pivot = section.firstLine();
                            if (pivot != null)
                                anchorIndex = pivot.getRangeStart();
                        }
                    } else {
                        // A full pivot advances to the next page of its section, or to the first
                        // page of the next loaded section; past the last section, pivot becomes
                        // null and the loop stops.
                        if (pivot != null && pivot.isFull()) {
                            LayoutSection section = pivot.getOwner();
                            if (section.isLastLine(pivot)) {
                                int index = sections.indexOf(section);
                                if (index < sections.size() - 1) {
                                    section = (LayoutSection) sections.get(index + 1);
                                    pivot = section.firstLine();
                                } else
                                    pivot = null;
                            } else
                                pivot = section.nextLine(pivot);
                        }
                    }

                    if (pivot == null) break;
                    frames.addPage(pivot, true);
                }

                // Running out of pages, or ending on a page that isn't full, asks the listener for
                // the section after the last one, unless that request is already pending.
                if ((pivot == null || !pivot.isFull()) && !prevLoading) {
                    handler.sendEmptyMessage(MSG_LOAD_PREV_SECTION);
                }
            }

            // Pages wanted before the current one: 2 when current is first, 1 at index 1, and none
            // from index 2 on.
            int bottomUp = TARGET_PAGE_COUNT - currentIndex;
            if (frames.getPageCount() > 0) {
                pivot = (PageView) frames.getPage(0);
                for (int i = 0; i < bottomUp; ++i) {
                    LayoutSection section = pivot.getOwner();
                    // Steps back to the previous page, or to the last page of the previous loaded
                    // section.
                    if (section.isFirstLine(pivot)) {
                        int index = sections.indexOf(section);
                        if (index > 0) {
                            section = (LayoutSection) sections.get(index - 1);
                            pivot = section.lastLine();
                        } else
                            pivot = null;
                    } else
                        pivot = section.previousLine(pivot);

                    if (pivot == null) break;
                    frames.addPage(pivot, false);
                }

                // Ending on a full page skips the request; a null or partial one asks for the
                // section before the first, unless that request is pending.
                if (pivot != null && pivot.isFull()) return;
                if (!nextLoading) handler.sendEmptyMessage(MSG_LOAD_NEXT_SECTION);
            }
        } else {
            int currentIndex = frames.indexOfPage(current);
            if (currentIndex < 0) currentIndex = 0;
            int topUp = TARGET_PAGE_COUNT - (frames.getPageCount() - currentIndex) + 1;
            if (topUp > 0) {
                // This local anchor is the last cached page and shadows the field; while it is
                // null, resolveStartPage falls back to the field anchor for the very first page.
                ReadPage anchor = null;
                if (frames.getPageCount() > 0) {
                    anchor = frames.getPage(frames.getPageCount() - 1);
                    // A partial last page is completed from the following line when isSameLine
                    // holds between the two sections; otherwise it is closed as full.
                    if (!anchor.isFull()) {
                        TextLine last = (TextLine) anchor.getLines().get(anchor.getLines().size() - 1);
                        TextLine next = nextPage(last);
                        if (next != null) {
                            if (next.owner.getParagraph().isSameLine(last.owner.getParagraph())) {
                                fillForward(next, anchor);
                            } else {
                                anchor.markFull();
                            }
                        }
                    }
                }

                // New pages are built only after a full last page, each starting after the
                // previous one and appended at the tail, until topUp pages exist or the text ends.
                if (anchor == null || anchor.isFull()) {
                    for (int i = 0; i < topUp; ++i) {
                        TextLine source = resolveStartPage(anchor);
                        if (source != null)
                            anchor = fillForward(source, frames.obtainPage());
                        else anchor = null;
                        if (anchor != null)
                            frames.addPage(anchor, true);
                        else
                            break;
                    }
                }

                if ((anchor == null || !anchor.isFull()) && !prevLoading) {
                    handler.sendEmptyMessage(MSG_LOAD_PREV_SECTION);
                }
            }

            int bottomUp = TARGET_PAGE_COUNT - currentIndex;
            if (frames.getPageCount() > 0) {
                ReadPage tip = frames.getPage(0);
                // The partial first page is extended backward only when the current page isn't
                // first; when it is first, the partial page is left as is and new pages are built
                // before it.
                if (!tip.isFull() && currentIndex != 0) {
                    TextLine first = (TextLine) tip.getLines().get(0);
                    TextLine prev = previousPage((TextLine) tip.getLines().get(0));
                    if (prev != null) {
                        if (prev.owner.getParagraph().isSameLine(first.owner.getParagraph())) {
                            fillBackward(prev, tip);
                        } else {
                            tip.markFull();
                        }
                    }
                }

                if (currentIndex == 0 || tip.isFull()) {
                    for (int i = 0; i < bottomUp; ++i) {
                        // Each new page ends on the line before the current head page's first line
                        // and is added with false.
                        TextLine source = previousPage((TextLine) tip.getLines().get(0));
                        if (source != null)
                            tip = fillBackward(source, frames.obtainPage());
                        else tip = null;
                        if (tip != null)
                            frames.addPage(tip, false);
                        else
                            break;
                    }
                }

                // A null or partial head page asks the listener for the section before the first,
                // unless that request is pending.
                if ((tip == null || !tip.isFull()) && !nextLoading) {
                    handler.sendEmptyMessage(MSG_LOAD_NEXT_SECTION);
                }
            }
        }
    }

    public final TextLayout getAnchor() {
        return anchor;
    }

    public final int getAnchorIndex() {
        return anchorIndex;
    }

}
