/*
 * Lets a logged-in user edit nickname and sex. onCreate reads the shared
 * AccountFragment.accountInfo and, if present, fills a spinner from a fixed three-entry sex table,
 * prefills the nickname field and hides phone binding when a nickname exists. Spinner selection
 * stores the chosen value in sex, and the OK button sends request 4489 with the trimmed nickname
 * and that value. Replies and no-network events are posted to the UI handler as UserInfoResultTask
 * and NoNetToastTask. The title bar's back button finishes the activity.
 */
package com.norrobex.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norrobex.BaseActivity;
import com.norrobex.account.AccountFragment;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.AccountInfo;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestManager;
import com.norrobex.util.PairList;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

/**
 * 修改个人信息页面
 */
public class EditUserInfoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, RequestCallback {
	private TitleTopView titleView;// 标题
	private AccountInfo user;// 用户信息
	private LayoutInflater inflater;

	private Spinner spinner = null;// 性别列表
	private EditText nicknameEdit = null;// 昵称输入框
	private PairList sexOptions = null;// 性别名称列表
	private ArrayAdapter sexAdapter = null;// 性别
	private int sex = 0;// 用户性别
	/**
	 * Text color applied when the nickname field is made read-only for certain user types.
	 */
	private int hintColor = -5789785;

	private Button okButton = null;// 确定按钮
	private LinearLayout phoneBindLayout = null;// 手机绑定
	private View bindView = null;
	private Handler handler = new Handler();// 页面UI处理

	@Override
	public final int getActivityCode() {
		// The same code, 4489, is used as the request id when the form is submitted.
		return 4489;
	}

	/**
	 * Built once and reused, so spinner positions 0, 1, 2 map to values 0, 1, 2 in both onCreate,
	 * which builds the labels, and onItemSelected, which reads the values.
	 */
	private PairList getSexOptions() {
		if (sexOptions == null) {
			sexOptions = new PairList();
			sexOptions.add("保密", 0);
			sexOptions.add("男生", 1);
			sexOptions.add("女生", 2);
		}
		return sexOptions;
	}

	/*
	 * (非 Javadoc) <p>Title: onNoNetwork</p> <p>Description: 无网络的处理方法</p>
	 * 
	 * @param request
	 * 
	 * @see
	 * com.norrobex.request.RequestCallback#onNoNetwork(com.norrobex.request.NetRequest)
	 */
	@Override
	public final void onNoNetwork(NetRequest request) {
		// Posted to the handler so the no-network feedback runs on the UI thread.
		handler.post(new NoNetToastTask(this));
	}

	/*
	 * (非 Javadoc) <p>Title: onResponse</p> <p>Description: 得到服务端数据</p>
	 * 
	 * @param request
	 * 
	 * @param rsp
	 * 
	 * @see
	 * com.norrobex.request.RequestCallback#onResponse(com.norrobex.request.NetRequest,
	 * com.norrobex.protocol.content.ProtocolResponse)
	 */
	@Override
	public final void onResponse(NetRequest request, ProtocolResponse rsp) {
		if (rsp != null) {
			// A null response is ignored; any non-null one goes to UserInfoResultTask, whatever
			// its type.
			handler.post(new UserInfoResultTask(this, rsp));
		}
	}

	/*
	 * (非 Javadoc) <p>Title: isLoginRequired</p> <p>Description: 需要登录时</p>
	 * 
	 * @return
	 * 
	 * @see com.norrobex.request.RequestCallback#isLoginRequired()
	 */
	@Override
	public final boolean isLoginRequired() {
		return false;
	}

	/**
	 * Errors give no feedback here, unlike the no-network case, which posts NoNetToastTask.
	 */
	@Override
	public final void onError(NetRequest request) {
	}

	@Override
	public final void onFinish(NetRequest request) {

	}

	/*
	 * (非 Javadoc) <p>Title: onClick</p> <p>Description: 点击事件</p>
	 * 
	 * @param view
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// 后退
		if (view == titleView.getBackLayout()) {
			// The back layout is matched by identity before the id switch, and the return keeps it
			// from reaching that switch.
			finish();
			return;
		}
		int id = view.getId();
		switch (id) {
		case R.id.ok:// 提交数据
			NetRequest request = new NetRequest(4489);
			// The nickname is trimmed first; a blank field is still sent, as an empty nickname.
			String nickname = nicknameEdit.getText().toString().trim();
			request.putParam("nickname", nickname);// 昵称
			// sex holds the last spinner selection, or 0 if onItemSelected never ran.
			request.putParam("sex", sex);// 性别
			request.setCallback(this);
			RequestManager.getInstance().execute(request);
			break;
		case R.id.phonebind:// 绑定手机点击
			// The phone bind row is clickable only when onCreate found an account and attached
			// this listener.
			AccountFragment.bindPhone(this);
			break;
		default:
			break;
		}
	}

	/*
	 * (非 Javadoc) <p>Title: onCreate</p> <p>Description: 初始化页面</p>
	 * 
	 * @param savedInstanceState
	 * 
	 * @see com.norrobex.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_userinfo_layout);
		// Without an account none of the form views get listeners, so only the title bar's back
		// button responds.
		user = AccountFragment.accountInfo;
		inflater = LayoutInflater.from(this);
		if (user != null) {
			// 性别列表
			spinner = (Spinner) findViewById(R.id.spinner);
			spinner.setOnItemSelectedListener(this);
			PairList pairList = getSexOptions();
			Spinner s1 = spinner;
			// Labels are copied in table order, so spinner position i matches getValue(i).
			String[] strings = new String[pairList.getNames().size()];
			for (int i = 0; i < strings.length; i++) {
				strings[i] = pairList.getName(i);
			}
			sexAdapter = new ArrayAdapter(this, R.layout.myspinner, strings);
			sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s1.setAdapter(sexAdapter);
			okButton = (Button) findViewById(R.id.ok);
			okButton.setOnClickListener(this);

			phoneBindLayout = (LinearLayout) findViewById(R.id.phonebind);
			phoneBindLayout.setOnClickListener(this);
			nicknameEdit = (EditText) findViewById(R.id.get_userid);

			String nickname = user.getNickname();
			String contact = user.getContact();
			String phoneNumber = user.getPhoneNumber();
			int usertype = user.getUserType();
			// 判断用户类型赋昵称
			if (2 == usertype && nickname != null&& !nickname.equals("")) {
				nicknameEdit.setText(nickname);
			} else if (contact != null && !contact.equals("")) {
				nicknameEdit.setText(contact);
			} else if (phoneNumber != null && !phoneNumber.equals("")) {
				nicknameEdit.setText(phoneNumber);
			}
			// For user types 2, 3 and 4 the nickname cannot be edited by touch and is drawn in
			// hintColor.
			if (4 == usertype || 2 == usertype || 3 == usertype) {
				nicknameEdit.setFocusableInTouchMode(false);
				nicknameEdit.setTextColor(hintColor);
			}

			// Any non-empty nickname hides phone binding, whatever the user type.
			if (nickname != null && !nickname.equals("")) {
				phoneBindLayout.setVisibility(View.GONE);
			}

			// Only sex values 0, 1 and 2 select a row; any other value leaves the spinner's
			// default selection.
			int si = user.getSex();
			if (si == 0) {
				spinner.setSelection(0);
			} else if (1 == si) {
				spinner.setSelection(1);
			} else if (2 == si) {
				spinner.setSelection(2);
			}
		}
		// top title
		titleView = (TitleTopView) findViewById(R.id.TitleTopView);
		// The title bar is wired even without an account, so back always works.
		titleView.setTitle(getString(R.string.back_action));
		titleView.getBackLayout().setOnClickListener(this);
	}

	/*
	 * (非 Javadoc) <p>Title: onItemSelected</p> <p>Description: 列表选择</p>
	 * 
	 * @param parent
	 * 
	 * @param view
	 * 
	 * @param position
	 * 
	 * @param id
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android
	 * .widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		PairList list = getSexOptions();
		// The value comes from the same table as the labels; position 2 gives value 2.
		int value = list.getValue(position);
		list.findNameByValue(value);
		sex = value;
	}

	/*
	 * (非 Javadoc) <p>Title: onNothingSelected</p> <p>Description:</p>
	 * 
	 * @param arg0
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android
	 * .widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
