/*
 * Builds a full-width, bottom-anchored dialog listing purchase options, fed by the FeeListResponse
 * that the DialogListener returns for TAG. initContent inflates the layout and gives the list's
 * rows and clicks to a FeeListAdapter. It then fills the balance, account name, description, title
 * and free-get button, and finally sizes the window. Both the adapter and FreeGetClickListener
 * report a choice through the same listener's onDialogResult with a URL. Volume keys are consumed
 * while AppConfig.volumeEnabled is set, and the search key is consumed on release.
 */
package com.norrobex.fee;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.protocol.response.FeeListResponse;
import com.norrobex.view.dialog.AbstractDialog;
import com.norrobex.view.dialog.DialogListener;
import com.jb.azsingle.cbhhja.R;

public final class FeeDialog extends AbstractDialog {

	public static final String TAG = FeeDialog.class.getSimpleName();

	public FeeDialog(Context context, DialogListener dialogListener) {
		super(context, dialogListener);
	}

	/**
	 * With no listener the method returns before any content is set, because the fee data comes
	 * from the listener. The response it returns is used without a null check, so the listener
	 * must supply one under TAG.
	 */
	protected final void initContent(Context context) {
		if (listener == null)
			return;
		// Window features must be requested before setContentView adds content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DialogListener dialoglistener = listener;
		FeeListResponse feelistresponse = (FeeListResponse) dialoglistener
				.getExtra(TAG);
		Resources resources = context.getResources();
		ViewGroup viewgroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.fee_list_dialog2, null);
		ListView listview = (ListView) viewgroup.findViewById(R.id.feeList);
		TextView preferInfoText = (TextView) viewgroup
				.findViewById(R.id.preferential_info);
		Button freeGetButton = (Button) viewgroup
				.findViewById(R.id.free_get_butoon);
		TextView accountBalance = (TextView) viewgroup
				.findViewById(R.id.feellist_balance);
		TextView userName = (TextView) viewgroup
				.findViewById(R.id.feellist_userName);
		TextView titleText = (TextView) viewgroup.findViewById(R.id.charTitle);

		FeeListAdapter feeadapter = new FeeListAdapter(context, this,
				dialoglistener);
		listview.setAdapter(feeadapter);
		// A transparent cache color hint stops the list from painting a solid color behind rows
		// while it scrolls.
		listview.setCacheColorHint(0);
		listview.setOnItemClickListener(feeadapter);
		listview.setDivider(new ColorDrawable(resources
				.getColor(R.color.fee_dialog_bg)));
		// The gaps between rows are 12-pixel dividers in the dialog background color, so they read
		// as spacing rather than lines.
		listview.setDividerHeight(12);
		// In the "go" channel the balance and account views are not touched and keep whatever the
		// layout gives them.
		if (!AppConfig.getChannel().equals("go")) {
			String balance = feelistresponse.getBalance();
			if (balance == null || "".equals(balance)) {
				accountBalance.setVisibility(View.GONE);
			} else {
				accountBalance.setText("余额：" + balance
						+ resources.getString(R.string.guli));
				accountBalance.setVisibility(View.VISIBLE);
			}
			String accountId = AppConfig.getAccountId().trim();
			String loginName = AppConfig.lastLoginName;
			String name = AppConfig.userName.trim();
			// The account label tries the trimmed user name first, then the last login name, then
			// the account id. If all three are empty it shows a prompt to register instead.
			if (name == null || "".equals(name)) {
				if (loginName == null || "".equals(loginName)) {
					if (accountId == null || "".equals(accountId)) {
						userName.setText("请到个人中心完成自动注册帐号");
					} else {
						userName.setText("帐号：" + accountId);
					}
				} else {
					userName.setText("帐号：" + loginName);
				}
			} else {
				userName.setText("帐号：" + name);
			}
		}

		String desc = feelistresponse.getDesc();
		if (desc == null || "".equals(desc)) {
			preferInfoText.setVisibility(View.GONE);
		} else {
			preferInfoText.setText(Html.fromHtml(desc));
			preferInfoText.setVisibility(View.VISIBLE);
		}

		String getFreeUrl = feelistresponse.getUrl();
		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
		// there is no free-get URL or the pay status is 1.
		if (getFreeUrl == null || "".equals(getFreeUrl) || AppConfig.payConfig.getStatus() == 1) {
			freeGetButton.setVisibility(View.INVISIBLE);
		} else {
			freeGetButton.setOnClickListener(new FreeGetClickListener(this,
					freeGetButton, dialoglistener, this, getFreeUrl));
		}		
		
		// This check runs after the click listener may have been attached, so a disallowed
		// free-get hides the button in every case.
		if(!AppConfig.isFreeGetAllowed()){
			freeGetButton.setVisibility(View.INVISIBLE);
		}


		titleText.setText(feelistresponse.getPname());

		setContentView(viewgroup);
		// The window attributes are changed after setContentView. The dialog then spans the screen
		// width, is only as tall as its content, and sits at the bottom.
		WindowManager.LayoutParams layoutparams = getWindow()
				.getAttributes();
		layoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When volume handling is enabled, volume presses are swallowed here and in onKeyUp; other
		// keys go to the default dialog handling.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				&& AppConfig.volumeEnabled) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (AppConfig.volumeEnabled) {
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
