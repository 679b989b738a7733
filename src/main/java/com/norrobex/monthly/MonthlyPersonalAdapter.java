/*
 * Adapter for the user's own monthly subscriptions. Each PersonalMonthlyData row shows a cover,
 * price and book count, a name, a state line and, for some states, a renew button. Tapping a row
 * opens MonthlyDetailActivity. Tapping renew builds a request from the item's renew URL plus its
 * month id and passes it to ProtocolActions, with this adapter as callback. Callbacks move onto
 * the UI thread with runOnUiThread: no network shows NetErrorToast, a response goes to
 * ResponseHandler, and errors and finish do nothing.
 */
package com.norrobex.monthly;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.FragmentHost;
import com.norrobex.adapter.AsyncImageAdapter;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.PersonalMonthlyData;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public final class MonthlyPersonalAdapter extends AsyncImageAdapter implements View.OnClickListener, RequestCallback {
	private LayoutInflater inflater = null;
	/**
	 * Package-visible so that NetErrorToast and ResponseHandler can use it as a context and as a
	 * FragmentHost.
	 */
	Activity activity = null;
	/**
	 * Raw list; getView casts each element to PersonalMonthlyData, and ResponseHandler iterates it
	 * directly.
	 */
	List items = new ArrayList();

	public MonthlyPersonalAdapter(Activity activity) {
		this.activity = activity;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.inflater = ((LayoutInflater) activity
				.getSystemService("layout_inflater"));
	}

	public final List getItems() {
		return this.items;
	}

	public final int getCount() {
		if (this.items != null) {
			return this.items.size();
		}
		return 0;
	}

	/**
	 * Returns null for every position; rows are reached through getItems instead.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		PersonalMonthlyData monthlyData = (PersonalMonthlyData) this.items
				.get(position);
		MonthlyViewHolder holder;
		// For a new row, both the row and its renew button use this adapter as click listener and
		// both carry the same holder as their tag. That is how onClick finds the item from either
		// view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.monthly_personal_item, null);
			convertView.setOnClickListener(this);
			holder = new MonthlyViewHolder(this);
			convertView.setTag(holder);
			holder.cover = ((ImageView) convertView
					.findViewById(R.id.ivBookCover));
			holder.detail = ((TextView) convertView
					.findViewById(R.id.tvDetail));
			holder.state = ((TextView) convertView
					.findViewById(R.id.tvState));
			holder.title = ((TextView) convertView
					.findViewById(R.id.tvTitle));
			holder.renewButton = ((Button) convertView
					.findViewById(R.id.btnRenewal));
			holder.renewButton.setOnClickListener(this);
			holder.renewButton.setTag(holder);
		} else {
			holder = (MonthlyViewHolder) convertView.getTag();
		}
		// The item is rebound on every call, so a recycled row's clicks act on the item it shows
		// now.
		holder.data = monthlyData;
		// A price of 15 and a book count of 30 produce the text 15元/30本.
		holder.detail.setText(monthlyData.getPrice() + "元/"
				+ monthlyData.getBookCount() + "本");
		holder.title.setText(monthlyData.getName());
		int monthlyState = monthlyData.getState();
		// States 1 and 4 show the renew button. State 1, or zero remaining days, shows the expired
		// text; otherwise the remaining days appear in orange. For example, state 4 with 5 days
		// gives 剩余5天到期. Any state other than 1 to 4 sets neither the text nor the button, so a
		// recycled row keeps what it showed before.
		if ((monthlyState == 1) || (monthlyState == 4)) {
			holder.renewButton.setVisibility(View.VISIBLE);
			if ((monthlyState == 1) || (monthlyData.getRemainingDays() == 0)) {
				holder.state.setText("包月已到期");
			} else {
				holder.state.setText(Html.fromHtml("剩余"
						+ "<font color=#ff6400 >" + monthlyData.getRemainingDays()
						+ "</font>天到期"));
			}
		} else if (monthlyState == 2) {
			holder.renewButton.setVisibility(View.GONE);
			holder.state
					.setText(Html.fromHtml("剩余" + "<font color=#ff6400 >"
							+ monthlyData.getRemainingDays() + "</font>天到期"));
		} else if (monthlyState == 3) {
			holder.renewButton.setVisibility(View.GONE);
			if (monthlyData.getRemainingDays() > 0) {
				holder.state.setText(Html
						.fromHtml("剩余<font color=#ff6400 >"
								+ monthlyData.getRemainingDays() + "</font>天到期"));
			} else {
				holder.state.setText(Html.fromHtml("包月已下架"));
			}
		}
		// Passes the default cover resource together with the URL to the inherited loadImage.
		loadImage(holder.cover, R.drawable.default_norrobex_cover,
				monthlyData.getCoverUrl());
		return convertView;
	}

	public final void onClick(View view) {
			// Any clicked view other than the renew button is treated as a row click; its tag
			// supplies the holder.
			if (view.getId() != R.id.btnRenewal) {
				PersonalMonthlyData monthlyData = ((MonthlyViewHolder) view
						.getTag()).data;
				Intent intent = new Intent(this.activity,
						MonthlyDetailActivity.class);
				intent.putExtra("extra_monthly_detail",
						monthlyData);
				this.activity.startActivity(intent);
			} else {
				MonthlyViewHolder holder = (MonthlyViewHolder) view
						.getTag();
				// The whole renew URL is lowercased before the monthid parameter is added.
				NetRequest request = new NetRequest(holder.data.getRenewUrl()
						.toLowerCase());
				// ResponseHandler later checks that this parameter is an Integer before it marks
				// items renewed.
				request.putParam("monthid",
						holder.data.getMonthId());
				// The activity must be a FragmentHost or the cast throws. This adapter receives
				// the request's callbacks.
				ProtocolActions.handleUrl((FragmentHost)this.activity, null, this,
						request
								.buildUrl());
			}
	}

	@Override
	public final void onError(NetRequest request) {
	}

	@Override
	public final void onFinish(NetRequest request) {
	}

	@Override
	public final void onNoNetwork(NetRequest request) {
		this.activity.runOnUiThread(new NetErrorToast(this));
	}

	@Override
	public final void onResponse(NetRequest request,
			ProtocolResponse response) {
		activity.runOnUiThread(
				new ResponseHandler(this, response, request));
	}
}
