/*
 * Opens BookIntroductionActivity for the book the owning BookFreeBookView holds in currentInfo
 * when this listener is created, passing it under BOOKINFO_KEY with pageNum 2, and counts each
 * click under FREE_C.
 */
package com.norrobex.free;

import android.content.Intent;
import android.view.View;

import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.stat.StatHelper;

/**
 * 点击进入详情页
 */
final class BookIntroClickListener implements View.OnClickListener {
	private RecInfo info;
	
	/**
	 *  外部类
	 */
	final BookFreeBookView owner;
	
	BookIntroClickListener(BookFreeBookView owner) {
		this.owner = owner;
		info = owner.currentInfo;
	}

	@Override
	public final void onClick(View v) {
		Intent in = new Intent(owner.context,BookIntroductionActivity.class);
		in.putExtra("BOOKINFO_KEY", info);
		in.putExtra("pageNum", 2);
		owner.context.startActivity(in);
		StatHelper.incrementCount("FREE_C");
	}
}
