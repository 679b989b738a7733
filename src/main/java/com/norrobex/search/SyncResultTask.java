/*
 * Applies one sync response on the handler's thread, choosing the target by its style: history,
 * hot words or recommendation list. Each branch stores the raw JSON under its preferences key,
 * which SearchIndexView's constructor replays and SearchSyncHandler checks for cached data. Other
 * styles are ignored.
 */
package com.norrobex.search;

import android.content.SharedPreferences;

import com.norrobex.protocol.response.RecListResponse;

final class SyncResultTask implements Runnable {
	final SearchSyncHandler owner;
	final RecListResponse result;
	SyncResultTask(SearchSyncHandler syncHandler, RecListResponse recListResponse) { owner = syncHandler; result = recListResponse; }
	public final void run() {
		if (result.getStyle() == SearchIndexView.TYPE_FIRST) {
			SharedPreferences.Editor editor = owner.prefs.edit();
			editor.putString(SearchBookActivity.KEY_INPUT_DATE, result.rawJson).commit();
			owner.searchView.applyHistory(result);
		} else if (result.getStyle() == SearchIndexView.TYPE_SECOND) {
			owner.searchView.showHotWords(result);
			SharedPreferences.Editor editor2 = owner.prefs.edit();
			editor2.putString(SearchBookActivity.KEY_KEYS_DATE, result.rawJson).commit();
		} else if (result.getStyle() == SearchIndexView.TYPE_THIRD) {
			SharedPreferences.Editor editor1 = owner.prefs.edit();
			editor1.putString(SearchBookActivity.KEY_LIST_DATE, result.rawJson).commit();
			owner.searchView.showRecommendList(result);
		}
	}
}
