/*
 * Carries out ReaderController's posted work on its HandlerThread and ignores every message while
 * controller.loaded is false. Codes 1 and 2 fetch the next or previous page from the book. Codes 9
 * and 160 step through the history list, and 161, 162 and 164 file a token into history and show
 * it. Codes 4 and 5 pass saved positions back to onPlay and playAsync. Exceptions from any case
 * are printed and dropped.
 */
package com.app.epub.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.reader.ReadPageView;
import com.galvirio.reader.Book;
import com.galvirio.reader.core.model.Token;

final class ReaderHandler extends Handler {
	final ReaderController controller;

	public ReaderHandler(ReaderController controller, Looper looper) {
		super(looper);
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Stays true; case 9 passes it to onPageReady, where case 160 passes false.
		boolean flag1 = true;

		boolean flag = false;
		if (!controller.loaded) {
			return;
		}
		try {
			Token item;
			switch (msg.what) {
			// When the item is at the book's end, arg1 is 1 and arg2 is 0, segment change 3 is
			// reported and ReadPageView's pending state is reset. Every other combination,
			// including a null item, goes to gotoPage.
			case 1:
				controller.busy = true;
				item = (Token) msg.obj;
				boolean flag2 = msg.arg1 == 1;
				boolean flag3 = msg.arg2 == 1;
				Book book = controller.history.book;
				flag = false;
				if (null != item) {
					flag = book.isAtEnd(item);
				}
				if (flag && flag2 && !flag3) {
					controller.onSegmentChanged(3);
					ReadPageView reader1 = ReadPageView.getInstance();
					if (reader1 != null) {
						reader1.resetPending();
					}
				} else {
					gotoPage(item);
				}
				controller.busy = false;
				break;
			// Mirror of case 1 using isAtStart, segment change 2, clearPending and rewindPage.
			case 2:
				controller.busy = true;
				item = (Token) msg.obj;
				boolean flag4 = msg.arg1 == 1;
				boolean flag5 = msg.arg2 == 1;
				Book book1 = controller.history.book;
				flag = false;
				if (null != item) {
					flag = book1.isAtStart(item);
				}
				if (flag && flag4 && !flag5) {
					controller.onSegmentChanged(2);
					ReadPageView reader = ReadPageView.getInstance();
					if (reader != null) {
						reader.clearPending();
					}
				} else {
					rewindPage(item);
				}
				controller.busy = false;
				break;
			case 4:
				Bundle data = msg.getData();
				controller.onPlay(data.getInt("bookid"),
						data.getInt("chapterid"), data.getInt("charIndex"),
						data.getString("text"), data.getFloat("progress"),
						data.getInt("segmentId"));
				break;
			case 5:
				Bundle bundle = msg.getData();

				controller.playAsync(bundle.getInt("bookid"),
						bundle.getInt("chapterid"), bundle.getInt("charIndex"),
						bundle.getString("text"), bundle.getFloat("progress"),
						bundle.getInt("segmentId"));
				break;
			// Next history entry after the token; without one the book's onPageReady gets the
			// token with flag1 and both args, and with one ReadPageView jumps to that chapter.
			case 9:
				Token item2 = (Token) msg.obj;
				Token temp = controller.history.next(item2);
				boolean flag8 = msg.arg1 == 1;
				boolean flag9 = msg.arg2 == 1;
				if (temp == null) {
					controller.history.book.onPageReady(item2, flag1,
							flag8, flag9);
				} else {
					ReadPageView.getInstance().jumpToChapter(temp);
				}
				break;
			// Previous history entry; without one onPageReady gets false in place of flag1, and
			// with one ReadPageView jumps to that page.
			case 160:
				Token item3 = (Token) msg.obj;
				Token temp2 = controller.history.previous(item3);
				boolean flag10 = msg.arg1 == 1;
				boolean flag11 = msg.arg2 == 1;
				if (temp2 == null) {
					controller.history.book.onPageReady(item3, false,
							flag10, flag11);
				} else {
					ReadPageView.getInstance().jumpToPage(temp2);
				}
				break;
			// Posted by openChapter when the item follows the last history entry.
			case 161:
				controller.busy = true;
				Token token = (Token) msg.obj;
				controller.history.pushBack(token);
				ReadPageView.getInstance().jumpToChapter(token);
				controller.busy = false;
				break;
			// Posted by openChapter when the item comes just before the first history entry.
			case 162:
				controller.busy = true;
				Token token1 = (Token) msg.obj;
				controller.history.pushFront(token1);
				ReadPageView.getInstance().jumpToPage(token1);
				controller.busy = false;
				break;
			// Posted by pause with the last resolved token.
			case 164:
				Token token3 = (Token) msg.obj;
				controller.history.pushBack(token3);
				ReadPageView reader2 = ReadPageView.getInstance();
				if (reader2 != null) {
					reader2.showChapter(token3);
				}
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A missing previous page sends the controller's path through validatePath; a found one is
	 * appended at the back of history, unlike gotoPage, which inserts at the front.
	 */
	private void rewindPage(Token item) {
		ReadHistory history1 = controller.history;
		if (history1.book != null && item != null) {
			Token prev = history1.book.getPrevPage(item);
			if (null == prev) {
				ReaderController.getInstance().validatePath(history1.owner.text);
			} else {
				history1.pushBack(prev);
				ReadPageView reader = ReadPageView.getInstance();
				if (reader != null) {
					reader.jumpToPage(prev);
				}
			}
		}
	}

	private void gotoPage(Token item) {
		ReadHistory history = controller.history;
		if (history.book == null)
			return;
		if (item != null) {
			Token token = history.book.getNextPage(item);
			if (token == null) {
				ReaderController.getInstance().validatePath(history.owner.text);
			} else {
				// A next page without a value gets type 1 and a one-space value, so openChapter's
				// null-value check later accepts it.
				if (token.value == null) {
					token.type = 1;
					token.value = " ";
				}
				history.pushFront(token);
				ReadPageView reader = ReadPageView.getInstance();
				if (reader != null) {
					reader.jumpToChapter(token);
				}
			}
		}
	}
}
