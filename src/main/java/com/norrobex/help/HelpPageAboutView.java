/*
 * About page that shows the app version and turns the email and phone entries into system intents.
 * Both the email row and the email text open a mailto compose screen whose subject carries the gg
 * value, version name and channel; the phone row opens the dialer with the configured number.
 */
package com.norrobex.help;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.jb.azsingle.cbhhja.R;

public class HelpPageAboutView extends LinearLayout implements View.OnClickListener {
	RelativeLayout weixinLayout;
	/**
	 * 邮件布局
	 */
	RelativeLayout emailLayout;
	/**
	 * 邮件按钮
	 */
	TextView emailText;
	/**
	 * 电话布局
	 */
	RelativeLayout phoneLayout;
	/**
	 * 版本号信息框
	 */
	TextView versionText;

	private LayoutInflater inflater;
	Handler handler = new Handler();
	private Context context;

	public HelpPageAboutView(Context c, AttributeSet attrs) {
		super(c);
		this.context = c;

		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		this.inflater = LayoutInflater.from(this.context);
		final View view = this.inflater.inflate(R.layout.help_about_view_layout, this);

		this.weixinLayout = (RelativeLayout) view.findViewById(R.id.help_weixin);
		this.emailLayout = (RelativeLayout) view.findViewById(R.id.help_email);
		this.phoneLayout = (RelativeLayout) view.findViewById(R.id.help_phone);
		this.versionText = (TextView) view.findViewById(R.id.help_ver);
		this.emailText = (TextView) view.findViewById(R.id.help_email_text);

		this.emailText.setOnClickListener(this);
		this.emailLayout.setOnClickListener(this);
		this.phoneLayout.setOnClickListener(this);

		String version = this.context.getResources().getString(R.string.help_ver);
		// The version line is set only when the help_ver string is non-empty, and the version name
		// is appended directly after it.
		if (versionText != null && version != null && !"".equals(version))
			this.versionText.setText(version + AppConfig.versionName);
	}

	@Override
	public void onClick(View v) {
		// Any exception, for example when no app can handle the intent, is caught and ignored, so
		// the click then has no visible effect.
		try {
			int id = v.getId();
			Intent intent = new Intent();
			// Clicks from any other id build an Intent but never start it.
			switch (id) {
			case R.id.help_email:
			case R.id.help_email_text:
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:"
						+ this.context.getResources().getString(R.string.norrobex_email)));
				// With gg "X", version "1.0" and channel "7", the subject becomes "用户反馈XV1.0C7".
				intent.putExtra(Intent.EXTRA_SUBJECT, "用户反馈" + AppConfig.getGg() + "V" + AppConfig.versionName + "C"
						+ AppConfig.channel);
				this.context.startActivity(intent);
				break;
			case R.id.help_phone:
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"
						+ this.context.getResources().getString(R.string.norrobex_phone)));
				this.context.startActivity(intent);
				break;
			}
		} catch (Exception e) {
		}
	}
}
