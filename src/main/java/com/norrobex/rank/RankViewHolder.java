/*
 * Holds the child views of one rank list row, so RankListAdapter looks them up once per inflated
 * view and reuses them through the view tag.
 */
package com.norrobex.rank;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class RankViewHolder
{
	final RankListAdapter adapter;
	ImageView cover;
	TextView rankNo;
	TextView bookName;
	TextView author;
	TextView category;
	TextView readCount;
	TextView newestTime;
	TextView endTag;
	RelativeLayout rootLayout;

	RankViewHolder(RankListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
