/*
 * Runnable that calls the owner's refreshPage on whichever thread runs it.
 */
package com.zalratec.chapter;

final class RefreshTask implements Runnable {
	final ChapterLoader owner;
	RefreshTask(ChapterLoader owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.refreshPage();
	}
}
