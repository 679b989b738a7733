/*
 * Builds a vertical block of three avatar slots from one inflated layout. Each slot's icon,
 * selection icon and two text views are wrapped in an AvatarItem and kept in items in slot order.
 * The divider found in the same layout is exposed through dividerLine for callers. setMode then
 * switches every slot between showing its priceText and showing its nameText.
 */
package com.norrobex.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

public final class AvatarSelectView extends LinearLayout {

	private Context context;

	/**
	 * Null until the constructor finds it in the inflated layout; callers show or hide it
	 * directly.
	 */
	public LinearLayout dividerLine = null;
	/**
	 * Raw list filled with exactly three AvatarItem entries, slots 1 to 3 in order; setMode casts
	 * every entry, so adding any other type would make it throw ClassCastException.
	 */
	public ArrayList items;
	private LayoutInflater inflater = null;

	public AvatarSelectView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		setOrientation(VERTICAL);
		items = new ArrayList();
		// Inflating with this as root attaches the layout's children to this view, so the returned
		// view is this and the lookups below search those children.
		View view = inflater.inflate(R.layout.avtaritemlayout, this);
		ImageView avataricon1 = (ImageView) view.findViewById(R.id.avataricon1);
		ImageView selicon1 = (ImageView) view.findViewById(R.id.selicon1);
		TextView tobuy1 = (TextView) view.findViewById(R.id.tobuy1);
		TextView textShow1 = (TextView) view.findViewById(R.id.textShow1);
		ImageView avataricon2 = (ImageView) view.findViewById(R.id.avataricon2);
		ImageView selicon2 = (ImageView) view.findViewById(R.id.selicon2);
		TextView tobuy2 = (TextView) view.findViewById(R.id.tobuy2);
		TextView textShow2 = (TextView) view.findViewById(R.id.textShow2);
		ImageView avataricon3 = (ImageView) view.findViewById(R.id.avataricon3);
		ImageView selicon3 = (ImageView) view.findViewById(R.id.selicon3);
		TextView tobuy3 = (TextView) view.findViewById(R.id.tobuy3);
		TextView textShow3 = (TextView) view.findViewById(R.id.textShow3);
		dividerLine = (LinearLayout) view.findViewById(R.id.devideline);
		AvatarItem item1 = new AvatarItem(avataricon1, selicon1, tobuy1,
				textShow1);
		AvatarItem item2 = new AvatarItem(avataricon2, selicon2, tobuy2,
				textShow2);
		AvatarItem item3 = new AvatarItem(avataricon3, selicon3, tobuy3,
				textShow3);
		items.add(item1);
		items.add(item2);
		items.add(item3);
	}

	/**
	 * Mode 1 hides each item's priceText (GONE) and shows its nameText; any other value, such as 0
	 * or 2, does the reverse. A null text view is skipped, so the other view of that slot is still
	 * toggled. GONE is used so the hidden text takes no space.
	 */
	public final void setMode(int i) {
		if (items != null) {
			for (int j = 0; j < items.size(); j++) {
				TextView textview = ((AvatarItem) items.get(j)).priceText;
				TextView textview1 = ((AvatarItem) items.get(j)).nameText;
				if (i == 1) {
					if (textview != null) {
						textview.setVisibility(View.GONE);
					}
					if (textview1 != null) {
						textview1.setVisibility(View.VISIBLE);
					}
				} else {
					if (textview != null) {
						textview.setVisibility(View.VISIBLE);
					}
					if (textview1 != null) {
						textview1.setVisibility(View.GONE);
					}
				}
			}

		}
	}

}
