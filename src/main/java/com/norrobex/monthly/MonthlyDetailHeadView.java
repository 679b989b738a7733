/*
 * Header of the detail list that renders a DirInfoResponse: the title, the current and
 * struck-through original price, the buyer count, a buy button whose label and enabled state
 * follow the response status, and a cover image. bind keeps the response so BuyClickListener can
 * read it back through getDetail. A cached cover is shown directly; otherwise a placeholder shows
 * while ImageManager fetches it with this view as callback.
 */
package com.norrobex.monthly;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ViewAnimator;
import com.norrobex.protocol.response.DirInfoResponse;
import com.jb.azsingle.cbhhja.R;

public final class MonthlyDetailHeadView extends LinearLayout implements
		ImageCallback {

	ImageView coverView = null;
	TextView titleView = null;
	TextView oldPriceView = null;
	TextView priceView = null;
	TextView buyCountView = null;
	Button buyButton = null;

	private ImageManager imageLoader = null;

	private DirInfoResponse detail = null;

	public MonthlyDetailHeadView(Context paramContext) {
		super(paramContext);
		inflate(getContext(), R.layout.monthlydetail_head, this);
		imageLoader = ImageManager.getInstance();
		coverView = (ImageView) findViewById(R.id.ivBookCover);
		buyCountView = (TextView) findViewById(R.id.tvbuyCount);
		oldPriceView = (TextView) findViewById(R.id.tvOldPrice);
		priceView = (TextView) findViewById(R.id.tvPrice);
		titleView = (TextView) findViewById(R.id.tvTitle);

		// setFlags replaces the paint's whole flag set with strike-through alone rather than
		// adding to it.
		oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		buyButton = (Button) findViewById(R.id.ok);
	}

	public final DirInfoResponse getDetail() {
		return this.detail;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String path) {
		// A null bitmap from a fetch leaves the placeholder in place.
		if (bitmap != null)
			ViewAnimator.showImage(coverView, bitmap);
	}

	@Override
	public final boolean isCancelled() {
		// Always false, so fetches for this view are never reported as cancelled.
		return false;
	}

	public final void setBuyClickListener(View.OnClickListener listener) {
		buyButton.setOnClickListener(listener);

	}

	public final void bind(DirInfoResponse response) {
		detail = response;

		String title = response.getTitle();
		titleView.setText(title);

		double price = response.getPrice();
		// Price is a double, so a whole value such as 5 prints as 5.0, while the original price is
		// an int.
		priceView.setText("￥" + price + "元");

		int oldPrice = response.getOriginal();
		oldPriceView.setText("￥" + oldPrice + "元");

		int buyCount = response.getUsers();
		buyCountView.setText("已有" + buyCount + "人购买");

		// Status 0 and status 1 or 4 leave the button active with different labels, while 2 and 3
		// disable it with the grey background; any other status keeps the button as the previous
		// bind left it.
		int status = response.getStatus();
		if (status == 0) {
			buyButton.setText("立即购买");
			buyButton.setClickable(true);
			buyButton.setEnabled(true);
			buyButton
					.setBackgroundResource(R.drawable.personcenter_chongzhibutton_selector);
		} else if (status == 1 || status == 4) {
			buyButton.setText("续订");
			buyButton.setClickable(true);
			buyButton.setEnabled(true);
			buyButton
					.setBackgroundResource(R.drawable.personcenter_chongzhibutton_selector);
		} else if (status == 2) {
			buyButton.setText("已购买");
			buyButton.setClickable(false);
			buyButton.setEnabled(false);
			buyButton
					.setBackgroundResource(R.drawable.back_button_cannot_sel);
		} else if (status == 3) {
			buyButton.setText("此包月已下架");
			buyButton.setClickable(false);
			buyButton.setEnabled(false);
			buyButton
					.setBackgroundResource(R.drawable.back_button_cannot_sel);
		}

		String imgUrl = response.getImgSrc();
		Bitmap bitmap = imageLoader.getCached(imgUrl);
		if (bitmap != null) {
			coverView.setImageBitmap(bitmap);
		} else {
			coverView.setImageResource(R.drawable.default_norrobex_cover);
			imageLoader.fetchBitmap(AppConfig.imageServerUrl, imgUrl, this);
		}
	}

}
