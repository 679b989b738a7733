/*
 * Renders a list row for one topic: bind fills title, publish time, summary and cover, and decides
 * what the issue label shows. When a VIP URL is given, the label becomes a button whose text and
 * click depend on its showbuy parameter. Otherwise it shows the issue number, or is hidden on the
 * "go" channel. Covers come from ImageManager's cache at once, or are fetched and arrive later
 * through onBitmapLoaded, which shows them via ViewAnimator.
 */
package com.norrobex.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ParamUtil;
import com.norrobex.image.ViewAnimator;
import com.jb.azsingle.cbhhja.R;

/**
 * Topic list item view.
 */
public final class TopicItemView extends FrameLayout implements ImageCallback {
	private TextView titleText = null;
	private TextView timeText = null;
	private TextView issueText = null;
	private TextView summaryText = null;
	private ImageView coverImage = null;
	Context context;
	
	public TopicItemView(Context context) {
		super(context);
		this.context = context;
		View view = View.inflate(getContext(), R.layout.topic_list_layout, this);
		titleText = (TextView) view.findViewById(R.id.topicname);
		timeText = (TextView) view.findViewById(R.id.publishTime);
		issueText = (TextView) view.findViewById(R.id.topicissue);
		summaryText = (TextView) view.findViewById(R.id.topicSummary);
		coverImage = (ImageView) view.findViewById(R.id.topicSummy_bookcover);
	}

	@Override
	public final boolean isLoginRequired(){
		return false;
	}

	/**
	 * 当图片下载后调此方法
	 */
	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url) {
		// A null bitmap from the fetch is ignored, so the default cover set in bind remains.
		if (bitmap != null && coverImage != null) {
			ViewAnimator.showImage(coverImage, bitmap);
		}
	}

	/**
	 * 填充message
	 * 
	 * @param name
	 * @param date
	 * @param issue
	 * @param summary
	 * @param picUrl
	 * @param vipurl
	 */
	public final void bind(String name, String date, String issue, String summary, String picUrl,String vipurl) {
		titleText.setText(name);
		timeText.setText("发布时间："+date);
		ViewGroup.LayoutParams params;
		// A non-empty vipurl switches the issue label to a wrap-content button with text size 16.
		if(vipurl!=null&&!"".equals(vipurl)){
			params = issueText.getLayoutParams();
			params.width = LayoutParams.WRAP_CONTENT;
			issueText.setLayoutParams(params);
			issueText.setTextSize(16.0F);
			//if vip can open
			String showurl = ParamUtil.getParam(vipurl, "showbuy");
			// With no showbuy parameter the label shows the opened_vip text, and no click listener
			// is set in this branch.
			if(showurl==null||"".equals(showurl)) {
				issueText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.book_introduction_button_sel2));
				issueText.setText(context.getResources().getString(R.string.opened_vip));
			} else{
				issueText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.book_introduction_page_vip_selector));
				issueText.setText("        "+context.getResources().getString(R.string.open_vip)+ "        ");
				// The click target is the decoded showbuy value; the raw value only chooses the
				// branch.
				String vipurlstr = ParamUtil.getDecodedParam(vipurl, "showbuy");
				issueText.setOnClickListener(new VipButtonClickListener(this, vipurlstr));
			}
		}else{
			// Without a VIP URL the label is hidden on the "go" channel; elsewhere it reads the
			// issue followed by 期 and is set visible.
			if(AppConfig.getChannel().equals("go")){
				issueText.setVisibility(View.GONE);
			}else{
				issueText.setText(issue + "期");
				issueText.setVisibility(View.VISIBLE);
			}
		}
		// The leading spaces indent the summary's first line, in the same way as the padded VIP
		// button text.
		summaryText.setText("        " + summary);
		ImageManager mgr = ImageManager.getInstance();
		// A cached bitmap is set directly; otherwise the default cover shows while the fetch runs,
		// and this view receives the result in onBitmapLoaded.
		Bitmap bitmap = mgr.getCached(picUrl);
		if (bitmap != null)
			coverImage.setImageBitmap(bitmap);
		else {
			coverImage.setImageResource(R.drawable.default_norrobex_cover);
			mgr.fetchBitmap(AppConfig.imageCacheDir, picUrl, this);
		}
	}
}
