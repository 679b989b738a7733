/*
 * Applies one chapter-range result on the UI thread for BookDirectoryView. Result code 44 takes
 * the failure path through showLoadError. Any other code resizes the online list to the reported
 * total, updates the header, and merges titles and buy states. On the first result it also
 * schedules PostUpdateTask and prefetches chapters around currentChapter.
 */
package com.norrobex.bookdir;

import com.download.cache.DirDownloadManager;

import java.util.List;

final class UpdateResultTask implements Runnable {

	final BookDirectoryView owner;
	final int resultCode;
	final int startIndex;
	final int endIndex;
	final int total;
	final String updateTime;
	final List titles;
	final List buyStates;

	UpdateResultTask(BookDirectoryView bookDirectoryView, int resultCode, int startIndex, int endIndex,
			int total, String updateTime, List titles, List buyStates) {
		owner = bookDirectoryView;
		this.resultCode = resultCode;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.total = total;
		this.updateTime = updateTime;
		this.titles = titles;
		this.buyStates = buyStates;
	}

	@Override
	public final void run() {
		if (resultCode == 44) {
			owner.showLoadError(startIndex, endIndex);
			owner.hideLoading();
		} else {
			owner.netFailView.setVisibility(8);
			// Grow or shrink the online chapter list to the reported total.
			if (owner.adapter.getCount() != total && 1 == owner.type
					&& total != 0) {
				List list = owner.adapter.getItems();
				int offset = list.size();
				int distance = total - offset;
				int abs = Math.abs(distance);
				// Appends or removes one row per step. With 50 rows and a total of 80, chapters
				// 51..80 are added untitled, unloaded and with position 1; with a total of 40, the
				// last ten rows are removed.
				for (int k = 0; k < abs; k++) {
					if (distance > 0) {
						DirectoryItem item = new DirectoryItem();
						item.chapterIndex = k + 1 + offset;
						item.chapterTitle = null;
						item.selected = false;
						item.position = 1;
						list.add(item);
					} else
						list.remove(list.size() - 1);
				}

				owner.adapter.notifyDataSetChanged();
			}
			if (owner.headerView != null && owner.updateChapterText != null) {
				owner.headerView.setVisibility(0);
				owner.updateChapterText.setText(owner.headText + total
						+ owner.tailText);
				if (updateTime != null && owner.updateTimeText != null)
					owner.updateTimeText.setText("(" + updateTime + ")");
				owner.totalCount = total;
				if (owner.theme != null) {
					owner.updateChapterText.setTextColor(owner.theme.dirSelectColor);
					owner.updateTimeText.setTextColor(owner.theme.dirSelectColor);
				}
			}
			owner.updateTitles(startIndex, endIndex, titles);
			owner.updateBuyStates(startIndex, endIndex, buyStates);
			if (owner.firstLoad) {
				owner.listView.postDelayed(new PostUpdateTask(this), 200L);
				// Prefetches around currentChapter according to its place in a 30-chapter cycle.
				// Example: chapter 35 with 3 visible rows gives 5 and 8, so chapters 23..34 are
				// requested. Chapter 25 gives 25, so 25..37 is requested, or up to the row count
				// if the list is shorter. When the first value is 1..19 but the second exceeds 10,
				// nothing is requested.
				int c_start = owner.currentChapter % 30;
				int c_stop = (owner.currentChapter + owner.visibleCount) % 30;
				if (c_start < 20 && c_start != 0) {
					if (c_stop <= 10) {
						if (owner.currentChapter - 12 < 0)
							DirDownloadManager.getInstance().cacheRange(
									owner.bookId + "", 0,
									owner.currentChapter - 1, owner);
						else
							DirDownloadManager.getInstance().cacheRange(
									owner.bookId + "", owner.currentChapter - 12,
									owner.currentChapter - 1, owner);
					}
				} else if (owner.currentChapter + 12 > owner.adapter.getCount())
					DirDownloadManager.getInstance().cacheRange(
							owner.bookId + "", owner.currentChapter,
							owner.adapter.getCount(), owner);
				else
					DirDownloadManager.getInstance().cacheRange(
							owner.bookId + "", owner.currentChapter,
							owner.currentChapter + 12, owner);
			}
			if (owner.adapter.getCount() != 0)
				owner.hideLoading();
		}
	}
}
