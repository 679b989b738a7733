/*
 * Turns the response's fee list into list rows: one row per purchase option, then one auto-buy
 * toggle row. Tapping an option builds a payment URL from the response href plus that option's
 * order data and passes it to the DialogListener. Tapping the toggle flips the auto flag that
 * later purchase URLs carry. The adapter keeps the selected position, the auto flag and the
 * toggle's icon as state shared between its click handling and view binding.
 */
package com.norrobex.fee;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.image.ParamUtil;
import com.norrobex.protocol.response.FeeListResponse;
import com.norrobex.stat.StatHelper;
import com.norrobex.view.dialog.DialogListener;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public final class FeeListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	/**
	 * This is set by selectItem and read by onItemClick to pick the summary sent in the URL.
	 */
	public int selectedPosition = 0;
	private List items = null;
	private Context context;
	private DialogListener payCallback;
	private Dialog dialog;
	private String url;
	private Drawable uncheckedIcon;
	private Drawable checkedIcon;
	/**
	 * Sent as the "auto" URL parameter: 1 means auto-buy is on, which is also the initial state,
	 * matching the toggle's checked icon.
	 */
	private byte autoBuyFlag = 1;
	private String priceText;

	/**
	 * The response is read from the listener under FeeDialog.TAG and is dereferenced directly, so
	 * it must be present.
	 */
	public FeeListAdapter(Context context, Dialog dialog,
			DialogListener payCallback) {
		FeeListResponse response = (FeeListResponse) payCallback
				.getExtra(FeeDialog.TAG);
		this.payCallback = payCallback;
		this.dialog = dialog;
		this.context = context;
		url = response.getHref();

		Resources resource = context.getResources();
		items = new ArrayList(4);

		List list = response.getFeeList();
		// With no fee list, items stays empty. No toggle row is added, the icons stay null, and
		// getCount returns 0.
		if (list != null) {
			int k = list.size();
			String scoreName = resource.getString(R.string.guli);
			for (int i = 0; i < k; i++) {
				FeeItem item = new FeeItem(this);
				com.norrobex.protocol.data.FeeItem data = (com.norrobex.protocol.data.FeeItem) list
						.get(i);
				item.title = data.getTitle();
				float price = data.getPrice();
				String priceString;
				// Whole prices drop the decimal part, so 12.0 becomes "12" and 12.5 stays "12.5",
				// before the score-unit string is appended.
				if (price % 1F > 0.0F)
					priceString = String.valueOf(price);
				else
					priceString = String.valueOf((int) price);
				item.priceLabel = (new StringBuilder()).append(priceString)
						.append(scoreName).toString();
				item.enabled = data.getEnabled();
				item.summary = data.getSummary();
				item.priceValue = data.getPriceValue();
				item.discount = data.getDiscount();
				item.orderId = data.getOrderId();
				item.buyCount = data.getBuyCount();
				// The money parameter is the price truncated toward zero, so 12.5 is sent as 12.
				item.money = (int) data.getPrice();
				items.add(item);
			}

			checkedIcon = resource.getDrawable(R.drawable.ischeck1);
			uncheckedIcon = resource.getDrawable(R.drawable.uncheck1);

			// last row: the auto-buy toggle
			FeeItem feeitem = new FeeItem(this);
			feeitem.title = resource.getString(R.string.isAutoBuyChapter);
			// Toggle rows never show priceLabel, because getView blanks the price fields for mode
			// 1. This value is only a placeholder.
			feeitem.priceLabel = "-1";
			feeitem.enabled = 1;
			feeitem.summary = "";
			feeitem.icon = checkedIcon;
			feeitem.mode = 1;
			items.add(feeitem);

			// The first option whose auto flag is 1 becomes the initial selection. Its index
			// equals its row index because the purchase rows were added first, in list order.
			for (int l = 0; l < k; l++)
				if (((com.norrobex.protocol.data.FeeItem) list.get(l)).getAuto() == 1) {
					selectItem(l);
					break;
				}

			priceText = resource.getString(R.string.totalNeed);
		}
	}

	/**
	 * Only selectedPosition has an effect; the loop reads each row's mode without using it.
	 */
	private void selectItem(int i) {
		selectedPosition = i;
		int j = items.size();
		for (int k = 0; k < j; k++) {
			byte mode = ((FeeItem) items.get(k)).mode;
		}
	}

	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	public final Object getItem(int i) {
		// The position itself is returned, not the FeeItem, so callers of getItem receive an
		// Integer.
		return i;
	}

	public final long getItemId(int i) {
		return i;
	}

	private static void setTextColors(ViewHolder holder, int color) {
		holder.msg.setTextColor(color);
		holder.money.setTextColor(color);
		holder.ollMoney.setTextColor(color);
		holder.cutOff.setTextColor(color);
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		// New rows cache their child views in a ViewHolder stored as the tag; recycled rows reuse
		// it, so the per-row styling below must reset every property it changes.
		if (view == null) {
			view = (LayoutInflater.from(context)).inflate(
					R.layout.fee_list_item2, null);
			holder = new ViewHolder();
			holder.checkBox = (ImageView) view.findViewById(R.id.checkBox);
			holder.msg = (TextView) view.findViewById(R.id.msg);
			holder.ollMoney = (TextView) view.findViewById(R.id.ollmoney);
			holder.ollMoneyView = (RelativeLayout) view
					.findViewById(R.id.ollmoney_view);
			holder.money = (TextView) view.findViewById(R.id.money);
			holder.discountText = (TextView) view
					.findViewById(R.id.discount_text);
			holder.serialImage = (ImageView) view
					.findViewById(R.id.bookstyle_serial);
			holder.cutOff = (TextView) view.findViewById(R.id.cut_off);
			setTextColors(holder, 0xffffffff);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Row 0 gets the highlighted selector with white centered text. The last row, the auto-buy
		// toggle, gets plain background, gray left-aligned text and no cut-off line. All others
		// get the middle style with the cut-off line shown.
		if (i == 0) {
			view.setBackgroundResource(R.drawable.feellist_selector_a);
			setTextColors(holder, 0xffffffff);
			holder.cutOff.setVisibility(View.GONE);
			((LinearLayout) holder.msg.getParent()).setGravity(Gravity.CENTER);
		} else if (items.size() - 1 == i) {
			view.setBackgroundColor(context.getResources().getColor(
					R.color.fee_dialog_bg));
			setTextColors(holder, 0xff505050);
			holder.cutOff.setVisibility(View.GONE);
			((LinearLayout) holder.msg.getParent()).setGravity(Gravity.LEFT
					| Gravity.CENTER_VERTICAL);
		} else {
			view.setBackgroundResource(R.drawable.listview_style_three_item_selector);
			setTextColors(
					holder,
					context.getResources().getColor(
							R.color.fee_dialog_item2color));
			holder.cutOff.setVisibility(View.VISIBLE);
			((LinearLayout) holder.msg.getParent()).setGravity(Gravity.CENTER);
		}
		FeeItem feeitem = (FeeItem) items.get(i);
		// priceValue is formatted here: 30.0 gives "30.0", which the suffix check trims to "30",
		// while 29.5 is kept as "29.5".
		priceText = String.valueOf(feeitem.priceValue);
		if (priceText != null && !"".equals(priceText)
				&& priceText.endsWith(".0"))
			priceText = priceText.substring(0, priceText.length() - 2);
		if (feeitem.mode == 0) {
			holder.money.setText(String.valueOf(feeitem.priceLabel));
			holder.ollMoney.setText(Html.fromHtml(priceText));
		} else {
			holder.money.setText("");
			holder.ollMoney.setText("");
		}
		holder.msg.setText(feeitem.title);
		holder.checkBox.setImageDrawable(feeitem.icon);

		// A discount that is null or exactly 1.0 means no discount, so the badge and ribbon are
		// hidden and the original-price area and cut-off line are removed.
		if (feeitem.discount == null || 1.0F == feeitem.discount.floatValue()
				|| 1.0F == feeitem.discount.floatValue()) {
			holder.discountText.setVisibility(4);
			holder.serialImage.setVisibility(4);
			holder.ollMoneyView.setVisibility(8);
			holder.cutOff.setVisibility(8);
		} else if (0.0F == feeitem.discount.floatValue()
				|| 0.0F == feeitem.discount.floatValue()) {
			holder.discountText.setText("免费");
		} else {
			// The badge shows the discount times ten followed by the tenths sign, so 0.5 is shown
			// as "5.0折". This branch also shows the original-price area with its cut-off line.
			holder.discountText.setText(String
					.valueOf(10F * feeitem.discount.floatValue()) + "折");
			holder.ollMoneyView.setVisibility(0);
			holder.serialImage.setVisibility(0);
			holder.discountText.setVisibility(0);
			holder.cutOff.setVisibility(0);
		}

		view.setPadding(0, 0, 0, 0);

		return view;
	}

	/**
	 * Option rows build and send a payment URL; the toggle row only flips autoBuyFlag and its
	 * icon. Either way, notifyDataSetChanged redraws the rows.
	 */
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		FeeItem skin = (FeeItem) items.get(i);
		if (skin.mode == 0) {
			// Disabled options ignore taps entirely and do not change the selection.
			if (skin.enabled == 0)
				return;
			selectItem(i);
			String auto = String.valueOf(autoBuyFlag);
			String summary = ((FeeItem) items.get(selectedPosition)).summary;
			String pathUrl = url;
			// The first parameter name found in the href becomes the key. Without one, the tap is
			// dropped after selecting the row, and nothing is sent to the listener.
			List keys = ParamUtil.getParamNames(pathUrl);
			if (keys == null || keys.size() == 0)
				return;
			String key = (String) keys.get(0);
			if (key == null || key.length() == 0)
				return;
			pathUrl = ParamUtil.appendKey(pathUrl, key);
			pathUrl = ParamUtil.appendParam(pathUrl, "funid",
					Integer.valueOf(4010));
			pathUrl = ParamUtil.appendParam(pathUrl, "auto", auto);
			pathUrl = ParamUtil.appendParam(pathUrl, key, summary);
			pathUrl = ParamUtil.appendParam(pathUrl, "pver", "5");
			pathUrl = ParamUtil.appendParam(pathUrl, "iprt", Integer.valueOf(0));
			pathUrl = ParamUtil.appendParam(pathUrl, "isuser",
					Integer.valueOf(1));
			pathUrl = ParamUtil.appendParam(pathUrl, "orderid", skin.orderId);
			pathUrl = ParamUtil.appendParam(pathUrl, "buycount",
					Integer.valueOf(skin.buyCount));
			pathUrl = ParamUtil.appendParam(pathUrl, "money",
					Integer.valueOf(skin.money));
			// A purchase made with auto-buy switched off is counted separately. Buy counts of 1,
			// 10 and 50 each increment their own statistic; other counts are not tracked.
			if (auto.equals("0")) {
				StatHelper.incrementCount("buy_cancel_auto");
			}
			switch (skin.buyCount) {
			case 1:
				StatHelper.incrementCount("buy_count_one");
				break;
			case 10:
				StatHelper.incrementCount("buy_count_ten");
				break;
			case 50:
				StatHelper.incrementCount("buy_count_fifty");
				break;
			default:
				break;
			}

			// The listener receives this dialog, codes 0 and 0, and the finished URL. What happens
			// next, such as opening the URL or closing the dialog, is up to the listener.
			payCallback.onDialogResult(dialog, 0, 0, pathUrl);

		} else if (1 == autoBuyFlag) {
			autoBuyFlag = 0;
			skin.icon = uncheckedIcon;
		} else {
			autoBuyFlag = 1;
			skin.icon = checkedIcon;
		}
		notifyDataSetChanged();
	}
}
