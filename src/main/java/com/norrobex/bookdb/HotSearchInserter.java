/*
 * A Runnable that inserts each HotSearchItem of its list into HotSearch, compiling the owner's
 * shared insert statement on first use. BookStore.saveHotSearches runs it under the owner's lock
 * and, when possible, inside one transaction; the inserter relies on that lock for the shared
 * statement.
 */
package com.norrobex.bookdb;

import com.norrobex.search.HotSearchItem;

import java.util.Iterator;
import java.util.List;

final class HotSearchInserter implements Runnable  {
	final BookStore owner;
	final List items;

	HotSearchInserter(BookStore owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public final void run() {
		if(owner.insertHotSearchStatement == null) {
			owner.insertHotSearchStatement = owner.db.compileStatement("INSERT OR IGNORE INTO HotSearch (name,type,hot,code,py) VALUES (?,?,?,?,?)");
		}
		Iterator iterator = items.iterator();
		do {
			if(!iterator.hasNext()) {
				break;
			}
			HotSearchItem item = (HotSearchItem)iterator.next();
			DbUtils.bindStringOrNull(owner.insertHotSearchStatement, 1, item.getName());
			owner.insertHotSearchStatement.bindLong(2, item.getType());
			owner.insertHotSearchStatement.bindLong(3, item.getHot());
			owner.insertHotSearchStatement.bindLong(4, item.getCode());
			DbUtils.bindStringOrNull(owner.insertHotSearchStatement, 5, item.getPy());
			// Only the autoincrement id is unique, so every item adds a row.
			owner.insertHotSearchStatement.executeInsert();
		} while(true);
	}
}
