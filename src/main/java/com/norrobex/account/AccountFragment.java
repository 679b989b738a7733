/*
 * Builds and runs the account page. The constructor inflates the layout and adds it to the given
 * container, and a grid of twelve tiles is filled from an ordered menu list. init then asks the
 * network for account info, or waits for login through StartupRequest. Network callbacks may
 * arrive off the UI thread, so results are posted to it with runOnUiThread, and onAccountInfo then
 * fills in name, phone binding, balance, points, links and avatar. Clicks open activities or
 * dialogs, or send requests, and dialog answers return through onDialogResult. The static
 * accountInfo and instance fields are shared by every instance.
 */
package com.norrobex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.ActivityDelegate;
import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.appcenter.AppCenterActivity;
import com.norrobex.consumerecord.BookConsumeRecordActivity;
import com.norrobex.fragment.BaseFragment;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ParamUtil;
import com.norrobex.image.ScreenUtil;
import com.norrobex.image.ViewAnimator;
import com.norrobex.monthly.PersonalMonthlyListActivity;
import com.norrobex.msgcenter.BookMsgCenterActivity;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.prefs.UserPrefs;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.UserInfoResponse;
import com.norrobex.protocol.response.AccountListResponse;
import com.norrobex.protocol.data.AccountInfo;
import com.norrobex.protocol.data.LinkItem;
import com.norrobex.recharge.RechargeActivity;
import com.norrobex.rechargerecord.BookRechargeRecordActivity;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestManager;
import com.norrobex.startup.StartupCallback;
import com.norrobex.startup.StartupRequest;
import com.norrobex.stat.StatHelper;
import com.norrobex.user.EditUserInfoActivity;
import com.norrobex.user.FindPWActivity;
import com.norrobex.user.UserAvatarActivity;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.view.TopView;
import com.norrobex.view.dialog.DialogListener;
import com.norrobex.view.dialog.ModifyPasswordDialog;
import com.norrobex.view.dialog.TipDialog;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

public final class AccountFragment extends BaseFragment implements View.OnClickListener, StartupCallback, RequestCallback, ImageCallback, DialogListener {

	/**
	 * Inflater kept from createView, so later code can reuse the same LayoutInflater.
	 */
	private LayoutInflater inflater;
	
	private TopView topView = null;
	
	/**
	 * Parallel lists: funItems always holds twelve ItemViewHolders, one per tile, and menuItems
	 * holds nine or ten TabItems. Index i means the same tile in both lists only while i is below
	 * menuItems.size().
	 */
	private ArrayList funItems = null;
	private ArrayList menuItems = null;

	/** 上次显示的余额 */
	int lastBalance = 0;
	/**
	 * While this is true the default-password prompt is suppressed; only clearFirstLoad sets it to
	 * false.
	 */
	boolean firstLoad = true;
	boolean needRefresh = false;

	/**
	 * Tile type codes. They are matched against TabItem.type in onClick, setAutoRenewState,
	 * setExchangeEnabled and the unread-count code.
	 */
	private  final int typeRechargeRecord = 1;
	private  final int typeConsumeRecord = 2;
	private  final int typeAppRecommend = 3;// 应用推荐
	private  final int typeCancelRenew = 5;
	private  final int typeModifyPw = 6;
	private  final int typeFindPw = 7;
	private  final int typeMsgCenter = 9;
	private  final int typeMonthly = 10;
	private  final int typeLogout = 11; //切换账户
	private  final int typeExchange = 13;

	/**
	 * Set in createView to the most recently built fragment.
	 */
	private static AccountFragment instance;

	/**
	 * context is assigned only after createView returns, so createView must not read context.
	 */
	public AccountFragment(Activity activity, ViewGroup viewSwitcher) {
		super(activity, (byte) 0);
		// 加载layout
		view = createView(activity);
		context = activity;
		// 加到父容器中
		viewSwitcher.addView(view);
	}
	
	/**
	 * The same activity as the constructor argument; used to look up strings in onAccountInfo and
	 * onClick.
	 */
	Context context;

	/** 帐户页缓存信息对象 */
	public static AccountInfo accountInfo = null;
	
	
	
	/**
	 * Builds a centred row holding one clickable TextView for a LinkItem. The link is stored as
	 * the view's tag for TagClickListener. The font size comes from Integer.parseInt: "18" gives
	 * 18, while "abc" or "16.5" throw and leave the default of 16.
	 */
	private LinearLayout createLinkView(LinkItem cell) {
		Activity a = activity;
		LinearLayout line = new LinearLayout(a);// 返回的linearLayout
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		line.setLayoutParams(param);// 居中
		ImageView ic = new ImageView(a);
		ic.setBackgroundResource(R.drawable.book_dir_hand);
		TextView tv = new TextView(a);
		tv.setText(cell.getText());
		tv.setTextColor(0xff00a0e9);
		tv.setSingleLine();
		tv.setBackgroundResource(R.drawable.link_selector);
		tv.setTag(cell.getLink());
		String ssize = cell.getFontSize();
		float fontSize = 16.0F;
		if (ssize != null && !ssize.equals("")) {
			try {
				fontSize = Integer.parseInt(ssize);
			}
			catch (Exception e) {
			}

		}
		tv.setTextSize(fontSize);
		tv.setOnClickListener(new TagClickListener(this));
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.setMargins(0, 0, 6, 0);
		ic.setLayoutParams(lParams);
		ic.setPadding(0, 0, 4, 0);
		tv.setPadding(3, 0, 3, 0);
		line.addView(tv);
		line.setPadding(0, 5, 0, 10);
		return line;
	}

	/**
	 * Shows the loading dialog before the request starts; onFinish closes it with closeDialog, so
	 * the two calls must stay paired. Unlike the other requests, this one runs through
	 * request.execute() rather than RequestManager.
	 */
	private void requestWithDialog(Activity activity, String url) {
		activity.showDialog(ActivityDelegate.DIALOG_LOADING);
		NetRequest request = new NetRequest(url);
		request.setCallback(this);
		request.execute();
	}
	

	private ImageView avatarView = null;
	/**
	 * Inflates twelve tiles, four to a row, in group1 to group3: i = 5 goes to group2 and i = 9 to
	 * group3. Only the first menuItems.size() tiles get an icon, text, click listener and tag; the
	 * rest keep their inflated state. menuItems must be filled before this runs.
	 */
	private void initFunItems(LayoutInflater inflater, View v) {
		funItems = new ArrayList();
		LinearLayout group1 = (LinearLayout) v.findViewById(R.id.group1);
		LinearLayout group2 = (LinearLayout) v.findViewById(R.id.group2);
		LinearLayout group3 = (LinearLayout) v.findViewById(R.id.group3);
		// One LayoutParams object with weight 1 is shared by all twelve tiles, so the tiles in a
		// row split its width equally.
		LinearLayout.LayoutParams  param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		param.weight = 1;
		int colount = 12;// 总的菜单项数量
		int menuCount = menuItems.size();
		for (int i = 0; i < colount; i++) {
			RelativeLayout retView = (RelativeLayout) inflater.inflate(R.layout.book_account_funitem, null);
			RelativeLayout itemFunView = (RelativeLayout) retView.findViewById(R.id.itemfun1);
			ImageView iconView = (ImageView) retView.findViewById(R.id.funicon1);
			TextView textView = (TextView) retView.findViewById(R.id.funtext1);
			TextView numView = (TextView) retView.findViewById(R.id.textnum1);

			ItemViewHolder holder = new ItemViewHolder(this);
			holder.container = itemFunView;
			holder.icon = iconView;
			holder.title = textView;
			holder.subtitle = numView;
			funItems.add(holder);

			int line = 4;
			if (i < line) {
				group1.addView(retView);
			}
			else if (i < line * 2) {
				group2.addView(retView);
			}
			else {
				group3.addView(retView);
			}
			retView.setLayoutParams(param);
			// 有值时显示
			if (i < menuCount) {
				TabItem item = (TabItem) menuItems.get(i);
				holder.icon.setBackgroundDrawable(item.icon);
				holder.title.setText(item.text);
				// index ties the tile to its menuItems position; onClick uses it to look up the
				// TabItem.
				holder.index = i;
				holder.container.setOnClickListener(this);
				holder.container.setTag(holder);
				holder.container.setVisibility(View.VISIBLE);
				
			}
		}
	}

	/** 显示或隐藏网络提示文字 */
	static void showNetTip(AccountFragment fragment, int textId) {
		TextView netText = (TextView) fragment.view.findViewById(R.id.nettext);
		if (textId > 0) {
			netText.setText(textId);
			netText.setVisibility(View.VISIBLE);
		}
		else {
			netText.setVisibility(View.GONE);
		}
	}

	/** 用返回的账户信息刷新页面 */
	static void onAccountInfo(AccountFragment fragment, UserInfoResponse response) {
		AccountInfo info = response.getUserInfo();
		accountInfo = info;
		String phone = info.getPhone();
		String nickName = accountInfo.getNickName();
		String userName = accountInfo.getUserName();
		AppConfig.nickName = nickName;
		UserPrefs.getInstance().setNickName(nickName);
		TextView nameView = (TextView) fragment.view.findViewById(R.id.username);
		TextView pointsView = (TextView) fragment.view.findViewById(R.id.jinfenvalue);
		LinearLayout phoneBindLayout = (LinearLayout) fragment.view.findViewById(R.id.phonebind);
		TextView phoneBindText = (TextView) fragment.view.findViewById(R.id.phonebindtext);
		TextView phoneNumView = (TextView) fragment.view.findViewById(R.id.phonenum);
		ImageView phoneBindIcon = (ImageView) fragment.view.findViewById(R.id.phonebindicon);
		TextView balanceView = (TextView) fragment.view.findViewById(R.id.yuevalue);
		LinearLayout linkLayout = (LinearLayout) fragment.view.findViewById(R.id.link);
		// 显示名称：手机账户优先显示手机号，其次昵称，再次用户名
		if (2 == accountInfo.getAccountType() && phone != null && !phone.equals("")) {
			nickName = phone;
		}
		else if (nickName == null || nickName.equals("")) {
			if (userName != null && !userName.equals("")) {
				nickName = userName;
			}
			else {
				nickName = "";
			}
		}
		nameView.setText(nickName);
		String bindPhone = info.getPhone();
		phoneBindLayout.setVisibility(View.VISIBLE);
		String bindTitle = fragment.activity.getString(R.string.phonebind);
		// With a bound phone, the bind entry is hidden. The number line is hidden too when the
		// shown name already ends with the number, which happens when the phone itself is the
		// name; otherwise it shows "title:number". With no phone, the entry becomes clickable and
		// leads to bindPhone through onClick.
		if (bindPhone != null && bindPhone.length() != 0) {
			phoneBindLayout.setVisibility(View.INVISIBLE);
			phoneBindLayout.setBackgroundDrawable(null);
			phoneNumView.setVisibility(View.VISIBLE);
			if (nickName != null && bindPhone.endsWith(nickName)) {
				phoneNumView.setVisibility(View.INVISIBLE);
			}
			else {
				phoneNumView.setText(bindTitle + ":" + bindPhone);
			}
		}
		else {
			phoneBindLayout.setVisibility(View.VISIBLE);
			phoneBindLayout.setOnClickListener(fragment);
			phoneBindLayout.setBackgroundResource(R.drawable.phonebind_bg);
			phoneBindText.setText(bindTitle);
			phoneBindIcon.setVisibility(View.VISIBLE);
			phoneNumView.setVisibility(View.GONE);
		}
		// 余额变化且仍为默认密码时提示修改密码
		if (!fragment.firstLoad && info.getBalance() != fragment.lastBalance && "norrobex".equals(AppConfig.password)) {
			((BookFragmentActivity) fragment.activity).showTextDialog(new ConfirmDialogListener(fragment), -2090, null,
					"您当前账户密码为系统默认密码，为了你的资金安全，请修改密码！",
					fragment.context.getString(R.string.tip_title), "修改", "取消", "", "");
		}
		balanceView.setText(info.getBalance() + "谷粒");
		fragment.lastBalance = info.getBalance();
		// A non-zero auto-renew flag enables the cancel-renew tile, and points above zero enable
		// the exchange tile.
		fragment.setAutoRenewState(info.getAutoRenew() != 0);
		int points = info.getPoints();
		pointsView.setText("" + points);
		fragment.setExchangeEnabled(points > 0);
		ArrayList links = (ArrayList) info.getLinks();
		// A null list keeps the previous link views; an empty list clears them but leaves the
		// layout visible.
		if (links != null) {
			linkLayout.removeAllViews();
			linkLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < links.size(); i++) {
				LinkItem cell = (LinkItem) links.get(i);
				if (cell != null) {
					linkLayout.addView(fragment.createLinkView(cell));
				}
			}
		}
		fragment.loadAvatar();
	}

	/**
	 * Static, so any host can start it. It does nothing without an account. With a stored password
	 * it goes straight to ParamUtil.startPhoneBind; otherwise it first shows a password dialog
	 * with id -2022, handled by DeleteDialogListener.
	 */
	public static void bindPhone(FragmentHost host) {
		Activity activity = host.getActivity();
		if (AppConfig.userConfig.getAccount() != null) {
			if (!(null == AppConfig.password || AppConfig.password.equals(""))) {
				ParamUtil.startPhoneBind(host);
			}
			else {
				View customview = LayoutInflater.from(activity).inflate(R.layout.accounttip_inputpwd_layout, null);
				host.showOptionDialog(new DeleteDialogListener(host), -2022, customview, 0, R.string.phonebind, R.string.sure, R.string.cancel, null, null);
			}
		}
	}

	/**
	 * Finds the first cancel-renew TabItem and updates the tile at the same index. A disabled tile
	 * is not clickable and gets the unable icon and the other label. If no such item exists,
	 * nothing changes.
	 */
	private void setAutoRenewState(boolean enable) {
		int size = menuItems.size();
		for (int i = 0; i < size; i++) {
			TabItem item = (TabItem) menuItems.get(i);
			if (item != null && item.type == typeCancelRenew) {
				ItemViewHolder holder = (ItemViewHolder) funItems.get(i);
				if (enable) {
					holder.container.setClickable(true);
					holder.icon.setBackgroundResource(R.drawable.personicon_quxiaoxuding);
					holder.title.setText(R.string.quxiaoxudingstr);
				}
				else {
					holder.container.setClickable(false);
					holder.icon.setBackgroundResource(R.drawable.personicon_quxiaoxuding_unable);
					holder.title.setText(R.string.zidongxudingstr);
				}
				break;
			}
		}
	}

	/**
	 * Same lookup as setAutoRenewState, for the exchange tile; only clickability and icon change,
	 * not the label.
	 */
	private void setExchangeEnabled(boolean enable) {
		int size = menuItems.size();
		for (int i = 0; i < size; i++) {
			TabItem item = (TabItem) menuItems.get(i);
			if (item != null && item.type == typeExchange) {
				ItemViewHolder holder = (ItemViewHolder) funItems.get(i);
				if (enable) {
					holder.container.setClickable(true);
					holder.icon.setBackgroundResource(R.drawable.personicon_duihuanguli);
				}
				else {
					holder.container.setClickable(false);
					holder.icon.setBackgroundResource(R.drawable.personicon_duihuanguli_unable);
				}
				break;
			}
		}
	}

	/**
	 * fetchBitmap is given this fragment as ImageCallback. A non-null result is shown at once, and
	 * onBitmapLoaded animates in an image delivered through the callback.
	 */
	final void loadAvatar() {
		if (accountInfo != null) {
			String path = accountInfo.getAvatarUrl();
			Bitmap ret = ImageManager.getInstance().fetchBitmap(AppConfig.imageCacheDir, path, this);
			if (ret != null) {
				avatarView.setImageBitmap(ret);
			}
		}
	}

	/** Counts the unread messages again, as init does, and shows the count on the message centre item. */
	final void freshUnReadMsgCount() {
		String msgsIsRead = LocalSettings.getInstance().getString("msgisread", "");
		// Example: a message count of 5 and a read list of "a,b" gives 3. The empty-string check
		// matters because splitting "" yields one element, which would count one read message too
		// many.
		int count = AppConfig.getMsgCount() - (msgsIsRead.equals("") ? 0 : msgsIsRead.split(",").length);
		int size = menuItems == null ? 0 : Math.min(menuItems.size(), funItems.size());
		for (int i = 0; i < size; i++) {
			TabItem item = (TabItem) menuItems.get(i);
			if (item.type == typeMsgCenter) {
				ItemViewHolder holder = (ItemViewHolder) funItems.get(i);
				holder.subtitle.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				// A count above 10 shows "9"; a count of zero or less is hidden and clamped to
				// "0".
				holder.subtitle.setText(count > 10 ? "9" : String.valueOf(Math.max(count, 0)));
			}
		}
	}

	/**
	 * Always returns false; once it has run, onAccountInfo may show the default-password prompt.
	 */
	static boolean clearFirstLoad(AccountFragment fragment) {
		fragment.firstLoad = false;
		return false;
	}

	/**
	 * Dialog ids handled by createDialog: 1118486 builds the modify-password dialog that onClick
	 * opens, and this id builds the logout tip, which reports back to onDialogResult as -2042. Any
	 * other id goes to super.
	 */
	private static final int DIALOG_LOGOUT = 1118487;
	@Override
	protected final Dialog createDialog(int id) {
		if (id == 1118486) {
			return new ModifyPasswordDialog(activity);
		}
		else if (id == DIALOG_LOGOUT) {
			return new TipDialog(activity, this, -2042, null, activity.getString(R.string.sure_logout2), activity.getString(R.string.question_logout2),
					activity.getString(R.string.sure), activity.getString(R.string.cancel), "", "");
		}
		return super.createDialog(id);
	}

	@Override
	protected final View createView(Activity a) {
		super.createView(a);
		// 获取Layout加载器
		LayoutInflater inflater = LayoutInflater.from(a);
		View accountView = inflater.inflate(R.layout.book_account, null, false);
		// 保存到成员变量
		this.inflater = inflater;
		// 设置TopView文字
		topView = (TopView) accountView.findViewById(R.id.topview);
		topView.setTitle("账户");
		instance = this;
		// 初始化各控件
		accountView.findViewById(R.id.topitem).setOnClickListener(this);
		// 初始化数据项
		Activity activity = this.activity;
		menuItems = new ArrayList();
		TabItem item1 = new TabItem(this, activity, typeRechargeRecord, R.string.recharge_record, R.drawable.personicon_chongzhijilu);
		TabItem item2 = new TabItem(this, activity, typeConsumeRecord, R.string.consume_record, R.drawable.personicon_xiaofeijilu);
		TabItem item3 =  new  TabItem (this, activity, typeAppRecommend , R.string.personitem3, R.drawable.personicon_yingyongtuijian);
		TabItem item5 =  new  TabItem (this, activity, typeCancelRenew , R.string.personitem5, R.drawable.personicon_quxiaoxuding);
		TabItem item6 = new TabItem(this, activity, typeModifyPw, R.string.personitem6, R.drawable.personicon_xiugaimima);
		TabItem item7 = new TabItem(this, activity, typeFindPw, R.string.personitem7, R.drawable.personicon_mimabaohu);
		TabItem item9 = new TabItem(this, activity, typeMsgCenter, R.string.msg_center, R.drawable.personicon_xiaoxizhongxin);
		TabItem item10 = new TabItem(this, activity, typeMonthly, R.string.personitem10, R.drawable.personicon_wodebaoyue);
		TabItem item11 = new TabItem(this, activity, typeLogout, R.string.personitem11, R.drawable.personicon_qiehuanzhanghu);
		TabItem itemExchange = new TabItem(this, activity, typeExchange, R.string.personitem13, R.drawable.personicon_duihuanguli);

		// 构建数据列表并添加项目
		menuItems.add(item10);//我的包月
		 if(AppConfig.userConfig != null && AppConfig.userConfig.getAppCenterState() == 0){
		 menuItems.add(item3);//3.应用推荐
		 }
		menuItems.add(item5);//自动续订
		menuItems.add(item9);//消息中心
		menuItems.add(item1);//充值记录
		menuItems.add(item2);//消费记录
		menuItems.add(item6);// 6.修改密码
		menuItems.add(item7);// 7.密码保护
		menuItems.add(itemExchange);
		 menuItems.add(item11);//切换账户
		// menuItems must be complete before this call, because initFunItems reads its size.
		initFunItems(inflater, accountView);

		// 充值按扭
		accountView.findViewById(R.id.chongzhibutton).setOnClickListener(this);
		avatarView = (ImageView) accountView.findViewById(R.id.pensonicon2);
		avatarView.setOnClickListener(this);
		if (!AppConfig.userConfig.isPhoneBindEnabled()) {
			LinearLayout layout = (LinearLayout) accountView.findViewById(R.id.phonebind);
			layout.setVisibility(View.INVISIBLE);
		}
		return accountView;
	}

	@Override
	public final Object getExtra(String key) {
		return null;
	}

	@Override
	public final void init() {
		super.init();
		// 从网络请求账户信息
		if (AppConfig.getUserName() != null && AppConfig.getUserName().length() > 0) {
			requestAccountInfo();

			int count = 0;
			String msgsIsRead = LocalSettings.getInstance().getString("msgisread", "");
			if (msgsIsRead.equals("")) {
				count = AppConfig.getMsgCount();
			}
			else {
				String[] msgisread = msgsIsRead.split(",");
				count = AppConfig.getMsgCount() - msgisread.length;
			}

			// A read list longer than the message count would go negative, so the count is clamped
			// to 0.
			if (count < 0)
				count = 0;

			if (menuItems != null) {
				if (menuItems != null) {
					int size = menuItems.size();

					// Stops at funItems.size(), so a menu longer than twelve entries cannot index
					// past the tiles. Every tile other than the message centre has its subtitle
					// hidden.
					for (int i = 0; i < size; i++) {
						if (i >= funItems.size()) {
							break;
						}
						ItemViewHolder itemHolder = (ItemViewHolder) funItems.get(i);
						TabItem item = (TabItem) menuItems.get(i);
						if (item.type == typeMsgCenter) {
							itemHolder.subtitle.setVisibility(View.VISIBLE);
							// Example: 4 shows "4", 0 hides the badge, and 12 shows "9".
							if (count > 10) {
								itemHolder.subtitle.setVisibility(View.VISIBLE);
								itemHolder.subtitle.setText("9");
							}
							else if (count <= 0) {
								itemHolder.subtitle.setVisibility(View.GONE);
								itemHolder.subtitle.setText("0");
							}
							else {
								itemHolder.subtitle.setVisibility(View.VISIBLE);
								itemHolder.subtitle.setText(count + "");
							}
						}
						else {
							itemHolder.subtitle.setVisibility(View.GONE);
						}

					}
				}
			}
		}
		else {
			// 监听用户登录 刷新页面
			StartupRequest.addListener(this);
			// 设备信息回传
			StartupRequest.sendDeviceInfo(activity);
		}
		if (AppConfig.imei != null && AppConfig.accountList == null) {
			// mac may be missing and is sent as ""; imei is non-null here because of the check
			// above.
			NetRequest req = new NetRequest(4477);
			req.putParam("mac", AppConfig.mac == null ? "" : AppConfig.mac);
			req.putParam("imei", AppConfig.imei);
			req.setCallback(this);
			RequestManager.getInstance().execute(req);
		}
		loadAvatar();
	}

	@Override
	public final void onDialogResult(DialogInterface dialog, int id, int resultCode, String feedback) {
		if (id == -2025)
			if (resultCode == 1) {
				String url = ParamUtil.buildUrl(4493);
				requestWithDialog(activity, url);
			}

		if (id == -2023)
			if (resultCode == 2) {
				new ModifyPasswordDialog(activity).show();
			}
		if (id == -2042)
			if (resultCode == 1) {
				Intent stat = new Intent(activity, UserLoginActivity.class);
				activity.startActivity(stat);
			}
		dialog.cancel();
	}

	@Override
	public final void onBitmapLoaded(Bitmap bmp, String url) {
		ViewAnimator.showImage(avatarView, bmp);
	}

	@Override
	public final void onNoNetwork(NetRequest req) {
		this.onError(req);
	}

	@Override
	public final void onResponse(NetRequest req, final ProtocolResponse resp) {
		if (resp == null) {
			return;
		}

		if (resp instanceof AccountListResponse) {
			AppConfig.accountList = (AccountListResponse) resp;
		}
		else {
			activity.runOnUiThread(new ResultRunnable(this, resp, req));
		}
	}

	@Override
	public final boolean isLoginRequired() {
		return false;
	}

	/**
	 * Uses the same number as getPageId, with caching enabled. Unlike the account-list request in
	 * init, mac and imei are passed as they are, even when null.
	 */
	public final void requestAccountInfo() {
		NetRequest req = new NetRequest(4012);
		req.putParam("mac", AppConfig.mac);
		req.putParam("imei", AppConfig.imei);
		req.setCallback(this);
		req.setCacheEnabled(true);
		RequestManager.getInstance().execute(req);
	}

	@Override
	public final void onStateChanged(int resultCode) {
		if (1 == resultCode) {
			requestAccountInfo();
		}
	}

	@Override
	public final void onError(final NetRequest req) {
		if (activity != null) {
			activity.runOnUiThread(new NetErrorRunnable(this, req));
		}
	}

	/**
	 * 显示 “欢迎来到GGBook！为了你更好的阅读体验以及账号安全请修改密码哦。你的帐号：XXXX; 你的密码：XXXX”
	 */
	public final void showWelcomeDialog() {
		String userName = AppConfig.getUserName();
		String password = AppConfig.password;

		// Needs a non-empty user name and password, and shows at most once, because
		// AppConfig.showWelcomeTip is cleared right after.
		if (userName != null && password != null && !userName.equals("") && !password.equals("") && AppConfig.showWelcomeTip) {
			BookFragmentActivity activity = (BookFragmentActivity) this.activity;
			activity.showTextDialog(this, -2023, null,
					"欢迎来到GGBook！为了你更好的阅读体验以及账号安全请修改密码哦\n你的帐号：" + userName + "\n你的密码：" + password, "账户提示",
					activity.getString(R.string.cancel), activity.getString(R.string.pop_modify), null, null);
			AppConfig.showWelcomeTip = false;
		}
	}

	@Override
	public final void onFinish(NetRequest req) {
		int funId = ParamUtil.parseInt(req.getParam("funid"));
		// 自动续订取消网络请求处理 重新获取数据
		if (funId == 4023) {
			requestAccountInfo();
		}
		BookFragmentActivity activity = (BookFragmentActivity) this.activity;
		if (activity != null) {
			activity.closeDialog(ActivityDelegate.DIALOG_LOADING);
		}
	}

	@Override
	public final int getPageId() {
		return 4012;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}

	// View.OnClickListenner
	@Override
	public final void onClick(View v) {
		int viewId = v.getId();
		Object obj = v.getTag();
		BookFragmentActivity activity = (BookFragmentActivity) this.activity;
		if (obj != null &&obj instanceof ItemViewHolder) {
			ItemViewHolder holder = (ItemViewHolder) obj;
			if(holder.index < this.menuItems.size()){
				TabItem item = (TabItem)this.menuItems.get(holder.index);
				if (item != null) {
					if (this.typeRechargeRecord == item.type) {
						//充值记录
						Intent intent = new Intent(this.activity, BookRechargeRecordActivity.class);
						this.activity.startActivity(intent);
						StatHelper.incrementCount("account_charge_list");
					} else if (this.typeConsumeRecord == item.type) {
						//消费记录
						Intent intent = new Intent(this.activity, BookConsumeRecordActivity.class);
						this.activity.startActivity(intent);
						StatHelper.incrementCount("account_consume_list");
					} else if (this.typeAppRecommend == item.type) {
						//应用推荐
						Intent intent = new Intent(this.activity, AppCenterActivity.class);
						this.activity.startActivity(intent);
						StatHelper.incrementCount("account_app_cen");
					} else if (this.typeCancelRenew == item.type) {
						//取消自动续订
						String requestUrl = ParamUtil.addParam(ParamUtil.buildUrl(4023), "auto", "2");
						requestWithDialog(activity, requestUrl);
						StatHelper.incrementCount("account_cancel_renew");
					} else if (this.typeModifyPw == item.type) {
						//修改密码
						this.activity.showDialog(1118486);
						StatHelper.incrementCount("account_modify_pw");
					} else if (this.typeFindPw == item.type) {
						//密码保护
						Intent intent = new Intent(this.activity, FindPWActivity.class);
						this.activity.startActivity(intent);
						StatHelper.incrementCount("account_find_pw");
					} else if (this.typeMsgCenter == item.type) {
						Intent intent = new Intent(this.activity, BookMsgCenterActivity.class);
						this.activity.startActivity(intent);
						StatHelper.incrementCount("account_msg_cen");
					}else if(this.typeMonthly == item.type){
						activity.startActivity(new Intent(activity, PersonalMonthlyListActivity.class));
					}else if (this.typeLogout == item.type) {
						this.activity.showDialog(DIALOG_LOGOUT);
						StatHelper.incrementCount("account_logout");
					}else if (this.typeExchange == item.type && accountInfo != null) {
						int gold = accountInfo.getPoints();
						String msgStr = "";
						if (gold > 0) {
							msgStr = "你当前积分：" + gold + "\r\n(1积分可以兑换1" + context.getResources().getString(R.string.guli)+ ",使用有效期:30天)";
						} else {
							msgStr = "1积分可以兑换1" + context.getResources().getString(R.string.guli) + "\r\n使用有效期30天";
						}

						activity.showTextDialog(this, -2025, null, msgStr, "温馨提示", activity
								.getString(R.string.sure_duihuan_action), activity.getString(R.string.cancel), null, null);
						StatHelper.incrementCount("account_chg_mon");
					}
				}
			}
		}
		if (R.id.phonebind == viewId) {
			// The activity is cast to FragmentHost, so the hosting activity must implement that
			// interface.
			bindPhone((FragmentHost) activity);
			StatHelper.incrementCount("account_bind_phone");
		}
		else if (R.id.chongzhibutton == viewId) {
			Intent recharge = new Intent(this.activity, RechargeActivity.class);
			this.activity.startActivity(recharge);
		}
		else if (R.id.pensonicon2 == viewId) {
			Intent avatar = new Intent(this.activity, UserAvatarActivity.class);
			this.activity.startActivity(avatar);
		}
		else if (R.id.topitem == viewId && accountInfo != null) {
			Intent edit = new Intent(this.activity, EditUserInfoActivity.class);
			this.activity.startActivity(edit);

		}
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}


}
