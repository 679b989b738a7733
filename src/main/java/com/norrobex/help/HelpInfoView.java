/*
 * Help information page that inflates its layout and shows a link-id block only while the current
 * time lies inside a window read from the channel.txt asset. The link row gets a
 * HelpLinkClickListener and the quick-start button gets a HelpInfoClickListener.
 */
package com.norrobex.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.image.AndroidUtils;
import com.norrobex.image.ParamUtil;
import com.jb.azsingle.cbhhja.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpInfoView extends LinearLayout {
	/**
	 * 链接信息框(仅在渠道配置的时间段内显示)
	 */
	LinearLayout linkIdLayout;
	/**
	 * 快速入门按钮
	 */
	Button startButton;
	TextView linkIdText;
	LinearLayout linkLayout;

	LayoutInflater inflater;
	Context context;

	public HelpInfoView(Context c, AttributeSet attrs) {
		super(c);

		this.context = c;
		// 系统方法
		this.inflater = LayoutInflater.from(this.context);
		// 自定义布局
		final View view = this.inflater.inflate(R.layout.help_info_layout, this);

		this.linkIdLayout = (LinearLayout) view.findViewById(R.id.linkid);
		// Hidden by default, so a missing or malformed time window leaves it hidden.
		this.linkIdLayout.setVisibility(View.GONE);
		this.linkLayout = (LinearLayout) view.findViewById(R.id.linear_link);

		// Current time as a 14-digit yyyyMMddHHmmss number; fixed-width digits make numeric order
		// match time order, provided channel.txt stores its bounds in the same form.
		long nowTime = Long.parseLong(AndroidUtils.formatDate("yyyyMMddHHmmss"));
		String s = AndroidUtils.readAssetText(this.getContext(), "channel.txt");
		String starttime = ParamUtil.getValue(s, "starttime");
		String endtime = ParamUtil.getValue(s, "endtime");
		if (isNumeric(starttime) && isNumeric(endtime)) {
			Long start = Long.parseLong(starttime);
			Long end = Long.parseLong(endtime);
			// Both bounds are inclusive.
			if (start <= nowTime && end >= nowTime) {
				this.linkIdLayout.setVisibility(View.VISIBLE);
			}
		}

		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		this.startButton = (Button) view.findViewById(R.id.start_quick);
		this.linkIdText = (TextView) view.findViewById(R.id.linkid_context);
		this.linkLayout.setOnClickListener(new HelpLinkClickListener(this));
		this.startButton.setOnClickListener(new HelpInfoClickListener(this));
	}
	
	/**
	 * True only for a non-null, non-empty string of ASCII digits, so "123" passes while "12a" and
	 * "-1" fail; this keeps letters and signs away from Long.parseLong above.
	 */
	private static boolean isNumeric(String str) {
		if (str == null
				|| str.equals(""))
			return false;
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
}
