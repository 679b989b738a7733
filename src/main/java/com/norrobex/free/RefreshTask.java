/*
 * Posted by FreeDataLoader when no section exists; shows the loader's empty state.
 */
package com.norrobex.free;

final class RefreshTask implements Runnable {
	final FreeDataLoader owner;
	
	RefreshTask(FreeDataLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.showEmptyState();
	}
}
