/*
 * Runs a ReaderView's queued work. Message 3 lays the pages out again. Message 4 recycles every
 * page, resets ready to 0 and redraws. Any other message goes to the owner's own handleMessage.
 */
package com.a.view;

import android.os.Handler;
import android.os.Message;

final class ReaderHandler extends Handler {
	
	final ReaderView owner;
	
	ReaderHandler(ReaderView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			this.owner.layoutPages();
			break;
		case 4:
			// Each page's data is released as it is polled, so the queue ends empty before the
			// redraw.
			while (this.owner.pages.size() > 0) {
				ReaderView.recyclePage((ElementBounds) this.owner.pages.poll());
			}
			this.owner.ready = 0;
			this.owner.invalidate();
			break;
		default:
			this.owner.handleMessage(msg);
			break;
		}
	}
}
