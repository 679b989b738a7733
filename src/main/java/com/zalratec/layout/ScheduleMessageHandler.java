/*
 * Executes the scheduler's queued requests on its HandlerThread, one message at a time. Each
 * branch reads and writes the PageScheduler's fields directly: the initial load and relayout call
 * balanceSlots, the section requests set a loading flag before calling the listener, and reset and
 * shutdown empty the section list and page cache. Listener callbacks run on this thread, not on
 * the thread that posted the request.
 */
package com.zalratec.layout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.a.view.BitmapBufferPool;

/**
 * Runs on the scheduler's HandlerThread and handles the PageScheduler.MSG_* codes.
 */
final class ScheduleMessageHandler extends Handler {

    final PageScheduler scheduler;

    public ScheduleMessageHandler(PageScheduler scheduler, Looper looper) {
        super(looper);
        this.scheduler = scheduler;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == PageScheduler.MSG_LOAD_INITIAL) {
            // State stays INITIALIZING while the cache is rebuilt, so getPrevious and
            // hasNext return nothing until READY.
            scheduler.state = PageScheduler.STATE_INITIALIZING;

            // Drops a reset still queued behind this load, so the pages built here aren't emptied
            // by it right afterwards.
            scheduler.handler.removeMessages(PageScheduler.MSG_RESET_ALL);

            TextLayout anchorFrame = (TextLayout) message.obj;
            int anchorPosition = message.arg1;

            // With the cache evicted and current null, balanceSlots sees index 0, so it builds
            // three pages from the anchor forward and up to two before it.
            scheduler.frames.evictAll();

            BitmapBufferPool.getInstance().warmUp();

            scheduler.anchor = anchorFrame;
            scheduler.anchorIndex = anchorPosition;
            scheduler.current = null;
            scheduler.balanceSlots();
            // Set only after balanceSlots returns; onPageSwitched then reports the new pages.
            scheduler.state = PageScheduler.STATE_READY;
            if (scheduler.listener != null) {
                scheduler.listener.onPageSwitched();
            }
        } else if (message.what == PageScheduler.MSG_LOAD_PREV_SECTION) {
            if (!scheduler.prevLoading) {
                // Nothing is requested without a listener or any loaded section; the flag then
                // stays clear, so a later balanceSlots can ask again.
                if (scheduler.listener != null && scheduler.sections.size() > 0) {
                    // The flag is set before the callback; addPage(..., true) clears it.
                    scheduler.prevLoading = true;
                    scheduler.listener.onSectionAppended((Paragraph) scheduler.sections.get(scheduler.sections.size() - 1));
                }
            }
        } else if (message.what == PageScheduler.MSG_LOAD_NEXT_SECTION) {
            if (!scheduler.nextLoading) {
                if (scheduler.listener != null && scheduler.sections.size() > 0) {
                    scheduler.nextLoading = true;
                    scheduler.listener.onSectionPrepended((Paragraph) scheduler.sections.get(0));
                }
            }
        } else if (message.what == PageScheduler.MSG_RELAYOUT) {
            // Fills the page window again after a section was added or a relayout was requested,
            // then reports it through onPagesRefreshed.
            scheduler.balanceSlots();
            if (scheduler.listener != null)
                scheduler.listener.onPagesRefreshed();
        } else if (message.what == PageScheduler.MSG_SHUTDOWN) {
            scheduler.current = null;
            scheduler.sections.clear();
            scheduler.frames.clear();
            BitmapBufferPool.getInstance().clear();

            // Quitting the looper ends the thread, so messages still queued or posted later are
            // not handled.
            scheduler.handler.getLooper().quit();
        } else if (message.what == PageScheduler.MSG_REFLOW_ALL) {
            // Each cached page is hidden while its data reloads and shown again afterwards.
            for (int i = 0; i < scheduler.frames.getPageCount(); ++i) {
                scheduler.frames.getPage(i).setVisible(false);
                scheduler.frames.getPage(i).reloadData();
                scheduler.frames.getPage(i).setVisible(true);
            }

            if (scheduler.listener != null) {
                scheduler.listener.onPageSwitched();
            }
        } else if (message.what == PageScheduler.MSG_INVALIDATE_SLOT) {
            ((ReadPage) message.obj).reloadData();
            if (scheduler.listener != null) {
                scheduler.listener.postInvalidate();
            }
        } else if (message.what == PageScheduler.MSG_RESET_ALL) {
            // Pending work of these kinds is dropped so none of it runs against the emptied state;
            // initial loads, slot invalidations and highlight refreshes stay queued.
            scheduler.handler.removeMessages(PageScheduler.MSG_RESET_ALL);
            scheduler.handler.removeMessages(PageScheduler.MSG_RELAYOUT);
            scheduler.handler.removeMessages(PageScheduler.MSG_SHUTDOWN);
            scheduler.handler.removeMessages(PageScheduler.MSG_REFLOW_ALL);
            scheduler.handler.removeMessages(PageScheduler.MSG_LOAD_PREV_SECTION);
            scheduler.handler.removeMessages(PageScheduler.MSG_LOAD_NEXT_SECTION);

            scheduler.current = null;
            // Clearing both flags lets the next balanceSlots request sections again.
            scheduler.prevLoading = false;
            scheduler.nextLoading = false;
            scheduler.state = PageScheduler.STATE_IDLE;
            scheduler.frames.evictAll();
            synchronized (scheduler.lock) {
                scheduler.sections.clear();
            }
            if (scheduler.listener != null)
                scheduler.listener.onReset();
        } else if (message.what == PageScheduler.MSG_REFRESH_HIGHLIGHT) {
            ((ReadPage) message.obj).refreshHighlight();
            if (scheduler.listener != null) {
                scheduler.listener.postInvalidate();
            }
        }
    }
}
