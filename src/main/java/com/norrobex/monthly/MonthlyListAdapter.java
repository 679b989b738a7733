/*
 * Supplies rows for the monthly bundle list from a list filled through getItems. Each row shows
 * the title, buyer count, struck-through original price, price, a status label and a cover loaded
 * through the inherited loadImage. Recycled rows keep their views in a MonthlyListHolder stored as
 * the view tag.
 */
package com.norrobex.monthly;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.adapter.AsyncImageAdapter;
import com.norrobex.protocol.data.MonthlyData;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public final class MonthlyListAdapter extends AsyncImageAdapter {

	private LayoutInflater inflater = null;
	private List items = new ArrayList();
	private Context context;

	public MonthlyListAdapter(Context context) {
		super();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public final List getItems() {
		return items;
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Returns null here and id 0 below, so callers must read data through getItems.
	 */
	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MonthlyListHolder holder = null;
		MonthlyData data = (MonthlyData) items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mothly_list_item, null);

			holder = new MonthlyListHolder(this);
			convertView.setTag(holder);

			holder.cover = (ImageView) convertView
					.findViewById(R.id.ivBookCover);
			holder.buyCount = (TextView) convertView
					.findViewById(R.id.tvbuyCount);
			holder.oldPrice = (TextView) convertView
					.findViewById(R.id.tvOldPrice);
			holder.price = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.state = (TextView) convertView.findViewById(R.id.tvstate);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);

			// Paint flags and the placeholder are set only at inflation, since a recycled row
			// already has them.
			holder.oldPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			holder.cover
					.setImageResource(R.drawable.default_norrobex_cover);

		} else {
			holder = (MonthlyListHolder) convertView.getTag();
		}

		holder.title.setText(data.getTitle());
		holder.buyCount.setText("已有" + data.getBuyCount() + "购买");
		holder.oldPrice.setText("￥" + data.getOriginalPrice() + "元");
		holder.price.setText("￥" + data.getPrice() + "元");

		String statusString = "";
		// Statuses 0 and 1 share one label and 3 has another; any other status leaves the string
		// empty, which hides the label below.
		if (data.getStatus() == 0) {
			statusString = "未购买";
		} else if (data.getStatus() == 1) {
			statusString = "未购买";
		} else if (data.getStatus() == 3) {
			statusString = "已下架";
		}
		holder.data = data;
		if (statusString.length() > 0) {
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText(statusString);
		} else {
			// INVISIBLE rather than GONE keeps the label's space, so rows keep the same layout
			// whatever status they show.
			holder.state.setVisibility(View.INVISIBLE);
		}

		// The cover URL is built from the data with the context kept by the constructor.
		loadImage(holder.cover, R.drawable.default_norrobex_cover,
				data.getCoverUrl(context));

		return convertView;
	}

}
