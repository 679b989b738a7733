/*
 * Draws the bookshelf title bar and forwards its clicks to a BookshelfListener. init inflates the
 * layout, then shows either the login and go area or a single go text, depending on whether
 * AppConfig's mode is "go". It sets the title from the current show type and broadcasts a request
 * for the slide-menu message state. updateMsgHint shows a dot when messages remain unread, and
 * setNewMsgVisible toggles a separate new-message icon.
 */
package com.norrobex.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.fragment.ShowTypeListener;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.stat.StatHelper;
import com.jb.azsingle.cbhhja.R;

public class BookShelfTopView extends FrameLayout implements View.OnClickListener{
	
	private ViewGroup loginLayout = null;
	
	private View msgHint = null;
	
	private ViewGroup goLayout = null;
	
	private TextView goText;
	
	private PopupWindow popup = null;
	
	private View menuButton = null;
	
	private BookshelfListener listener = null;
	
	private ShowTypeListener fragment = null;
	
	private Context context  ;

	private TextView titleView;
	
	private ImageView newMsgIcon;
	
	private Resources resources;
	
	private String funLabel;
	
	private String allLabel;
	
	private String localLabel;
	
	private String netLabel;

	
	public BookShelfTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	public BookShelfTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public BookShelfTopView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	private void init(){
		// Every id looked up below must exist in this layout, since the click listeners are set
		// without null checks.
		inflate(getContext(), R.layout.book_shelf_topview,this);
		menuButton = this.findViewById(R.id.lyslidemenu);
		menuButton.setOnClickListener(this);
		loginLayout = (ViewGroup) findViewById(R.id.login_ll);
		loginLayout.setOnClickListener(this);
		goText = (TextView) findViewById(R.id.go_text);
		goLayout = (ViewGroup) findViewById(R.id.go_to_bc_rl);
		
		// In "go" mode only goText is visible and clickable. In other modes goText is hidden, and
		// the login and go areas handle clicks.
		if (AppConfig.getMode().equals("go")) {
			loginLayout.setVisibility(View.GONE);
			goLayout.setVisibility(View.GONE);
			goText.setVisibility(View.VISIBLE);
			goText.setOnClickListener(this);
		} else {
			loginLayout.setVisibility(View.VISIBLE);
			goLayout.setVisibility(View.VISIBLE);
			goText.setVisibility(View.GONE);
		}
		
		titleView = (TextView) findViewById(R.id.bs_title);
		msgHint = this.findViewById(R.id.h_msg);

		newMsgIcon = (ImageView) findViewById(R.id.slidemenu_newMsg);

		// Attached in both modes, but only reachable when goLayout is visible.
		goLayout.setOnClickListener(this);
		resources = context.getResources();
		
		// Labels must be loaded before setTitleMode below, which reads them.
		funLabel = resources.getString(R.string.bookshelf_fun);
		allLabel = resources.getString(R.string.bookshelf_all);
		localLabel = resources.getString(R.string.bookshelf_local);
		netLabel  = resources.getString(R.string.bookshelf_net);
		
		setTitleMode(AppConfig.bookshelfShowType);
		
		Intent i=new Intent();
		// Sent on every construction of the view.
		i.setAction("action_slidemeu_msg_change_reget");//发广播去修改判断
		if(context!=null){
			context.sendBroadcast(i);
		}
	}
	
	public final void updateMsgHint()
	{
		int newMsg = 0 ;
		String readMegIds = LocalSettings.getInstance().getString("msgisread", "");
		// The empty case is handled apart because "".split(",") yields one empty element and would
		// count as one read message.
		if(readMegIds.equals("")){
			newMsg = AppConfig.getNewMsgCount();
		}else{
			String[] readids = readMegIds.split(",");
			// Unread count is the total minus the stored read IDs; for example 5 new messages with
			// "3,7" stored gives 3.
			newMsg = AppConfig.getNewMsgCount()-readids.length;
		}
		// Clamped so more stored IDs than new messages still means no hint.
		if (newMsg < 0)
		{
			newMsg = 0;
		}
		if (newMsg > 0)
		{
			msgHint.setVisibility(View.VISIBLE);
		}
		else
		{
			msgHint.setVisibility(View.GONE);
		}
	}

	public final void setTitleMode(int mode) {
		if (titleView != null) {
			switch (mode) {

			// Mode 0 and any unknown mode both show the fun label.
			case 0:
				titleView.setText(funLabel);
				break;
			case 1:
				titleView.setText(netLabel);
				break;
			case 2:
				titleView.setText(localLabel);
				break;
			default:
				titleView.setText(funLabel);
				break;
			}
		}

	}
	
	public final void setListener(BookshelfListener listener) {
		this.listener = listener;
	}
	
	public final void setFragment(ShowTypeListener fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// The menu tap is counted in statistics even when no listener is set; the other taps do
		// nothing without a listener.
		if (v == menuButton) {
			if (listener != null)
				listener.onRefresh();
			StatHelper.incrementCount("slidemenu_t");
		} else if (v == loginLayout) {

			if (listener != null)
				listener.onDataChanged();
		} else if (v == goLayout || v == goText){
			if (listener != null)
				listener.onEdit();
		}

	}
	
	public final void setNewMsgVisible(boolean visible) {
		if (newMsgIcon != null) {
			newMsgIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
