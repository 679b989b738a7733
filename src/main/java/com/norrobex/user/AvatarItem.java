/*
 * Holds the views of one avatar grid cell together with the ProtocolItem shown in it.
 * UserAvatarActivity assigns item and index, and uses the instance as the views' tag so a click
 * can be traced back to its cell.
 */
package com.norrobex.user;

import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.protocol.data.ProtocolItem;

public final class AvatarItem
{
	public ImageView imageView = null;
	// 选中头像标志
	public ImageView checkIcon = null;
	public TextView priceText = null;
	public TextView nameText = null;
	public int index = 0;

	public ProtocolItem item = null;
	boolean selected = false;

	public AvatarItem(ImageView imageView, ImageView checkIcon, TextView priceText, TextView nameText)
	{
		super();
		this.imageView = imageView;
		this.checkIcon = checkIcon;
		this.priceText = priceText;
		this.nameText = nameText;
	}
	
	public AvatarItem()
	{
		super();
	}
}
