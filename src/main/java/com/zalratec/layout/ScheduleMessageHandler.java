package com.zalratec.layout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.a.view.BitmapBufferPool;

/**
 * Runs on the scheduler's HandlerThread. The literal codes match PageScheduler.MSG_*: 0x01 load,
 * 0x04 prev, 0x05 next, 0x07 relayout, 0x08 shutdown, 0x09 reflow, 0x0a reset, 0x0b invalidate,
 * 0x0c highlight.
 */
final class ScheduleMessageHandler extends Handler {

    final PageScheduler scheduler;

    public ScheduleMessageHandler(PageScheduler scheduler, Looper looper) {
        super(looper);
        this.scheduler = scheduler;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0x01) {
            // State stays INITIALIZING while the cache is rebuilt, so getPrevious and
            // hasNext return nothing until READY.
            scheduler.state = PageScheduler.STATE_INITIALIZING;

            // A reset still queued behind this load is dropped, so it cannot wipe the pages built
            // here.
            scheduler.handler.removeMessages(PageScheduler.MSG_RESET_ALL);

            TextLayout anchorFrame = (TextLayout) message.obj;
            int anchorPosition = message.arg1;

            scheduler.frames.evictAll();

            BitmapBufferPool.getInstance().warmUp();

            scheduler.anchor = anchorFrame;
            scheduler.anchorIndex = anchorPosition;
            // With current cleared and the cache empty, balanceSlots counts from index 0: topUp is
            // 3 and bottomUp is 2.
            scheduler.current = null;
            scheduler.balanceSlots();
            scheduler.state = PageScheduler.STATE_READY;
            if (scheduler.listener != null) {
                scheduler.listener.onPageSwitched();
            }
        } else if (message.what == 0x04) {
            if (!scheduler.prevLoading) {
                if (scheduler.listener != null && scheduler.sections.size() > 0) {
                    // The flag is set before the callback; addPage(..., true) clears it.
                    scheduler.prevLoading = true;
                    scheduler.listener.onSectionAppended((Paragraph) scheduler.sections.get(scheduler.sections.size() - 1));
                }
            }
        } else if (message.what == 0x05) {
            if (!scheduler.nextLoading) {
                if (scheduler.listener != null && scheduler.sections.size() > 0) {
                    scheduler.nextLoading = true;
                    scheduler.listener.onSectionPrepended((Paragraph) scheduler.sections.get(0));
                }
            }
        } else if (message.what == 0x07) {
            scheduler.balanceSlots();
            if (scheduler.listener != null)
                scheduler.listener.onPagesRefreshed();
        } else if (message.what == 0x08) {
            scheduler.current = null;
            scheduler.sections.clear();
            scheduler.frames.clear();
            BitmapBufferPool.getInstance().clear();

            // Quitting the looper ends the thread, and later messages are not handled.
            scheduler.handler.getLooper().quit();
        } else if (message.what == 0x09) {
            for (int i = 0; i < scheduler.frames.getPageCount(); ++i) {
                // Each page is hidden while its data reloads, then shown again.
                scheduler.frames.getPage(i).setVisible(false);
                scheduler.frames.getPage(i).reloadData();
                scheduler.frames.getPage(i).setVisible(true);
            }

            if (scheduler.listener != null) {
                scheduler.listener.onPageSwitched();
            }
        } else if (message.what == 0x0b) {
            ((ReadPage) message.obj).reloadData();
            if (scheduler.listener != null) {
                scheduler.listener.postInvalidate();
            }
        } else if (message.what == 0x0a) {
            // Cancels queued relayouts, reflows, section requests and a pending shutdown. Loads,
            // invalidations and highlight refreshes stay queued.
            scheduler.handler.removeMessages(0x0a);
            scheduler.handler.removeMessages(0x07);
            scheduler.handler.removeMessages(0x08);
            scheduler.handler.removeMessages(0x09);
            scheduler.handler.removeMessages(0x04);
            scheduler.handler.removeMessages(0x05);

            scheduler.current = null;
            scheduler.prevLoading = false;
            scheduler.nextLoading = false;
            scheduler.state = PageScheduler.STATE_IDLE;
            scheduler.frames.evictAll();
            synchronized (scheduler.lock) {
                scheduler.sections.clear();
            }
            if (scheduler.listener != null)
                scheduler.listener.onReset();
        } else if (message.what == 0x0c) {
            ((ReadPage) message.obj).refreshHighlight();
            if (scheduler.listener != null) {
                scheduler.listener.postInvalidate();
            }
        }
    }
}
