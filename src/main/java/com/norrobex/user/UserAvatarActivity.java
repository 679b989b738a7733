/*
 * Shows avatars in two three-column grids and lets the user pick or buy one. onCreate sends
 * request 4487, and network results are handed to runnables on the UI thread. fillGroup1 and
 * fillGroup2 turn item lists into rows of AvatarSelectView, bind each ProtocolItem to an
 * AvatarItem, and tag the clickable views with that AvatarItem. Images come from ImageManager
 * either at once or later through onBitmapLoaded, which finds the cell by image URL. A click on a
 * cell's image or price label sends request 4488 with the avatar id and an operatype, and may move
 * the single check mark to that cell.
 */
package com.norrobex.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.account.AccountFragment;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ParamUtil;
import com.norrobex.image.ViewAnimator;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.ProtocolItem;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

public class UserAvatarActivity extends BaseActivity implements View.OnClickListener,RequestCallback,ImageCallback
{

	TitleTopView titleTopView = null;
	
	private LinearLayout group1Layout = null;
	private LinearLayout group2Layout = null;
	ScrollView scrollView = null;
	
	NetFailShowView netFailView = null;
	LoadingView loadingView = null;
	
	/**
	 * Every AvatarItem of the first grid in display order, hidden padding cells included.
	 * fillGroup1 appends to this list without clearing it, so indexes continue from earlier fills.
	 */
	ArrayList group1Items = new ArrayList();
	/**
	 * AvatarItems of the second grid, in display order; both fill methods clear this list.
	 */
	ArrayList group2Items = new ArrayList();
	
	private ImageManager imageLoader = ImageManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_avatarlayout);
		
		titleTopView = (TitleTopView)findViewById(R.id.topview);
		titleTopView.setTitle("返回");
		titleTopView.getBackLayout().setOnClickListener(this);
		group1Layout = (LinearLayout)findViewById(R.id.group1);
		group2Layout = (LinearLayout)findViewById(R.id.group2);
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		
		netFailView = (NetFailShowView)findViewById(R.id.netFailView);
		loadingView = (LoadingView)findViewById(R.id.loading);
		
		// The request id matches getPageId, and its callbacks come back to this activity.
		NetRequest request = new NetRequest(4487);
		request.setCallback(this);
		request.execute();
	}
	
	
	@Override
	public final void onBitmapLoaded(final Bitmap bm, String url)
	{
		// Searches the second grid first, then the first grid, and takes only the first cell whose
		// item has this image URL. Cells with no item are skipped, and a URL that matches no cell
		// is ignored.
		AvatarItem f = null;
		for (int i = 0; i < group2Items.size(); i++)
		{	
			AvatarItem candidate = (AvatarItem)group2Items.get(i);
			if(candidate.item!=null)
			{
				if(candidate.item.getImageUrl().equals(url))
				{
					f = candidate;
					break;
				}
			}
		}
		
		if(f==null)
		{
			for (int i = 0; i < group1Items.size(); i++)
			{	
				AvatarItem candidate = (AvatarItem)group1Items.get(i);
				if(candidate.item!=null)
				{
					if(candidate.item.getImageUrl().equals(url))
					{
						f = candidate;
						break;
					}
				}
			}
		}
		if(f!=null)
		{
			ViewAnimator.showImage(f.imageView, bm);
		}
	}

	@Override
	public final void onNoNetwork(NetRequest request)
	{
		// runOnUiThread runs the runnable at once when already on the UI thread and posts it there
		// otherwise, because views may only be changed from that thread.
		Runnable r = new ShowEmptyStateRunnable(this);
		runOnUiThread(r);
	}

	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response)
	{
		// The response goes unchanged to AvatarResultRunnable on the UI thread.
		runOnUiThread(new AvatarResultRunnable(this,response));
	}
	
	public final void fillGroup1(ArrayList l)
	{
		// A null list leaves the grid untouched, while an empty list still rebuilds one row.
		if(l==null)
		{
			return;
		}
		group1Layout.removeAllViews();
		group2Items.clear();
		final int len = l.size();
		
		// Rows needed for three columns are len / 3 + 1, less one when len is a nonzero multiple
		// of 3. For example, 7 items give 3 rows, 6 give 2, and 0 gives 1.
		int colNum = 3;
		int rowNum = len / colNum + 1;
		if (len != 0 && len % colNum == 0)
		{
			rowNum--;
		}
		// New cells are appended after any left from earlier fills, so binding starts at oldCount.
		final int oldCount = group1Items.size();
		for (int row = 0; row < rowNum; row++)
		{
			final AvatarSelectView  v = new AvatarSelectView(this);
			// Only the last row hides its divider line.
			if(row == rowNum-1)
			{
				v.dividerLine.setVisibility(View.GONE);
			}
			v.setMode(1);
			if (v.items != null)
			{
				// A row whose items list is null is neither added to the list nor shown.
				group1Items.addAll(v.items);
				group1Layout.addView(v);
			}
		}
		final int newCount = group1Items.size();

		// i walks the input list while k walks the matching new cells from oldCount. The new rows
		// must supply at least len cells, or get(k) throws.
		int i = 0;
		int k = oldCount;
		while (i < len)
		{
			AvatarItem d = (AvatarItem)group1Items.get(k);
			d.imageView.setOnClickListener(this);
			ProtocolItem item = (ProtocolItem)l.get(i);
			d.item = item;
			
			// mark the avatar that is currently in use
			if(1 == item.getUseFlag())
			{
				d.checkIcon.setVisibility(View.VISIBLE);				
			}
			else
			{
				d.checkIcon.setVisibility(View.GONE);				
			}
			// The tag lets onClick find this cell from the clicked view. Only bound cells get a
			// tag and listener, so padding cells are never clickable.
			d.imageView.setTag(d);
			// Concatenating with an empty string turns a null name into the text null instead of
			// throwing.
			d.nameText.setText(""+item.getName());
			d.index = k;
			
			if (d.item != null)
			{
				// A cached bitmap is shown at once. On null the view is left as it is, and
				// onBitmapLoaded may set it when the loader calls back with this URL.
				final Bitmap bm = imageLoader.fetchBitmap(AppConfig.DEFAULT_ICON_BOOKMAX_SIZE, d.item.getImageUrl(), this);
				if (bm != null)
				{
					d.imageView.setImageBitmap(bm);
				}
			}
			i++;
			k++;
		}
		
		//hide the last row 's colum if need;
		int nullNum = newCount - oldCount - len;
		// Cells left over after binding are taken from the end of the list and made invisible
		// rather than gone, so the last row keeps its column spacing. If each row supplies three
		// cells, 7 items in 3 rows leave 2 cells hidden.
		if(nullNum>=0)
		{
			for(int j=0;j<nullNum;j++)
			{
				AvatarItem d = (AvatarItem)group1Items.get(group1Items.size()-1-j);
				d.imageView.setVisibility(View.INVISIBLE);
				d.priceText.setVisibility(View.INVISIBLE);
				d.checkIcon.setVisibility(View.INVISIBLE);
				d.nameText.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public final boolean isCancelable()
	{
		return false;
	}

	@Override
	public final void onError(NetRequest request)
	{
	}
	
	public final void fillGroup2(ArrayList l)
	{
		if(l==null)
		{
			return;
		}
		group2Layout.removeAllViews();
		// The list is cleared first, so oldCount below is always 0 and binding starts at the first
		// cell.
		this.group2Items.clear();
		final int len = l.size();
		
		int colNum = 3;
		int rowNum = len / colNum + 1;
		if (len != 0 && len % colNum == 0)
		{
			rowNum--;
		}
		final int oldCount = group2Items.size();
		for (int row = 0; row < rowNum; row++)
		{
			final AvatarSelectView  v = new AvatarSelectView(this);
			if(row == rowNum-1)
			{
				v.dividerLine.setVisibility(View.GONE);
			}
			// Rows here use mode 0, while the first grid uses mode 1.
			v.setMode(0);
			if (v.items != null)
			{
				group2Items.addAll(v.items);
				group2Layout.addView(v);
			}
		}
		final int newCount = group2Items.size();

		int i = 0;
		int k = oldCount;
		while (i < len)
		{
			AvatarItem d = (AvatarItem)group2Items.get(k);
			d.imageView.setOnClickListener(this);
			// Both the image and the price label are clickable here, and both carry the cell as
			// their tag so onClick can tell which one was hit.
			d.priceText.setOnClickListener(this);
			ProtocolItem item = (ProtocolItem)l.get(i);
			
			// mark the avatar that is currently in use
			if(1 == item.getUseFlag())
			{
				d.checkIcon.setVisibility(View.VISIBLE);				
			}
			else
			{
				d.checkIcon.setVisibility(View.GONE);				
			}
			
			d.item = item;
			d.imageView.setTag(d);
			d.priceText.setTag(d);
			
			d.index = k;
			i++;
			k++;
		}
		
		//hide the last row 's colum if need;
		int nullNum = newCount - oldCount - len;
		// Same trailing-cell hiding as fillGroup1, but only when at least one cell is left over.
		if(nullNum>0)
		{
			for(int j=0;j<nullNum;j++)
			{
				AvatarItem d = (AvatarItem)group2Items.get(group2Items.size()-1-j);
				d.imageView.setVisibility(View.INVISIBLE);
				d.priceText.setVisibility(View.INVISIBLE);
				d.checkIcon.setVisibility(View.INVISIBLE);
				d.nameText.setVisibility(View.INVISIBLE);
			}
		}
		
		
		// A second pass sets the price label and image of every bound cell; padding cells have no
		// item and are skipped.
		final int n = group2Items.size();
		for (int j = 0; j < n; j++)
		{
			AvatarItem f = (AvatarItem)group2Items.get(j);
			ProtocolItem kitem = f.item;
			if(kitem!=null)
			{	
				final float price = kitem.getPrice();
				int shopType = kitem.getShopType();
				int isBuyed = kitem.getUseFlag();
				// A shop type other than 1 shows the price followed by a fixed suffix, and the
				// float prints with one decimal, so a price of 50 reads as 50.0. Shop type 1 shows
				// one of two string resources, chosen by the use flag.
				if(shopType != 1)
				{
					f.priceText.setText(price+"积分");
				}
				else if(1 != isBuyed)
				{
					String avatar_buyed_2 = getString(R.string.avatar_buyed2);
					f.priceText.setText(avatar_buyed_2);
				}
				else
				{
					String avatar_buyok = getString(R.string.avatar_buyok);
					f.priceText.setText(avatar_buyok);
				}
				
				final Bitmap bm = imageLoader.fetchBitmap(AppConfig.DEFAULT_ICON_BOOKMAX_SIZE, kitem.getImageUrl(), this);
				if (bm != null)
				{
					f.imageView.setImageBitmap(bm);
				}
			}
		}
	}

	@Override
	public final void onFinish(NetRequest request)
	{
	}
	
	@Override
	public final int getPageId() {
		// Same id as the request sent in onCreate.
		return 4487;
	}

	/**
	 * 清楚分组group1中的选中标志
	 */
	public final void clearGroup1Selection()
	{
		// Hides every check mark in the first grid, padding cells included. Together with
		// clearGroup2Selection, this lets onClick leave exactly one check mark visible.
		if(group1Items!=null)
		{
			for(int i=0;i<group1Items.size();i++)
			{
				AvatarItem viewItem = (AvatarItem)group1Items.get(i);
				if(viewItem!=null && viewItem.checkIcon!=null)
				{
					viewItem.checkIcon.setVisibility(View.GONE);
				}
				
			}
		}
	}
	
	/**
	 * 清楚分组group2中的选中标志
	 */
	public final void clearGroup2Selection()
	{
		if(group2Items!=null)
		{
			for(int i=0;i<group2Items.size();i++)
			{
				AvatarItem viewItem = (AvatarItem)group2Items.get(i);
				if(viewItem!=null && viewItem.checkIcon!=null)
				{
					viewItem.checkIcon.setVisibility(View.GONE);	
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		// The back layout carries no AvatarItem tag, so it is tested first; any other view without
		// such a tag is ignored.
		if(v == titleTopView.getBackLayout())
		{
			finish();
		}
		else if(v.getTag() instanceof AvatarItem)
		{
			AvatarItem d = (AvatarItem)v.getTag();
			if(v == d.imageView)
			{
				// An image tap selects the avatar only when its shop type is 1 or its logo type is
				// 0. Otherwise a logo type of 1 shows a toast, and any other value does nothing.
				if (1 == d.item.getShopType() || d.item.getLogoType() == 0)
				{
					// Clearing both grids before showing this check mark keeps a single avatar
					// marked, and the mark changes before the server answers.
					clearGroup1Selection();
					clearGroup2Selection();
					d.checkIcon.setVisibility(View.VISIBLE);
					
					if (AccountFragment.accountInfo != null)
					{
						AccountFragment.accountInfo.getExtra(d.item.getImageUrl());
					}
					int avatarId = d.item.getId();
					
					// Request 4488 with operatype 1 carries the avatar id and a score of 0.
					NetRequest request = new NetRequest(4488);
					request.putParam("faceid", avatarId + "");
					request.putParam("score", 0 + "");
					request.putParam("operatype", "1");
					request.setCallback(this);
					request.execute();
				}
				else if (d.item.getLogoType() == 1)
				{
					Toast.makeText(UserAvatarActivity.this, R.string.avatar_unbuy_toast, Toast.LENGTH_SHORT).show();
				}
			}
			else if(v == d.priceText)
			{
				// Only cells of the second grid have a clickable, tagged price label.
				final ProtocolItem item = d.item;
				if(item!=null)
				{				
					final float price = item.getPrice();
					int shopType = item.getShopType();
					int avatarId = item.getId();
					// A shop type other than 1 sends operatype 2 and leaves the check marks as
					// they are. Shop type 1 sends operatype 1 and moves the check mark here at
					// once, like an image tap.
					if (1 != shopType)
					{
						NetRequest request = new NetRequest(4488);
    					ParamUtil.clearParams(4488);
						request.putParam("faceid", avatarId + "");
						request.putParam("score", 0 + "");
						request.putParam("operatype", "2");
						request.setCallback(this);
						request.execute();
					}
					else
					{
						NetRequest request = new NetRequest(4488);
    					ParamUtil.clearParams(4488);
						request.putParam("faceid", avatarId + "");
						request.putParam("score", 0 + "");
						request.putParam("operatype", "1");
						request.setCallback(this);
						request.execute();
						clearGroup2Selection();
						clearGroup1Selection();
						if(d.checkIcon != null)
						{
							d.checkIcon.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}
}
