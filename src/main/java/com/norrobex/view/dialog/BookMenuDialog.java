/*
 * Full-screen shelf menu whose rows are built from parallel label and icon arrays when the dialog
 * is first created. Each row carries its position as a tag, and onClick maps that position to an
 * activity launch or a quit request, counts a stat, and dismisses. Tapping the backdrop or
 * pressing the menu key also closes it.
 */
package com.norrobex.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.FragmentHost;
import com.norrobex.help.HelpActivity;
import com.norrobex.recentlyread.BookRecentlyReadActivity;
import com.norrobex.setting.SettingActivity;
import com.norrobex.stat.StatHelper;
import com.jb.azsingle.cbhhja.R;

/**
 * 书架，菜单
 */
public class BookMenuDialog extends FullScreenDialog implements View.OnClickListener{

	/**
	 * The number of rows follows this array, and iconIds must have at least as many entries
	 * because row i takes iconIds[i]. Subclasses may replace both arrays before the dialog is
	 * first shown.
	 */
	protected int[] labelIds = {R.string.lastRead,R.string.setting};
	protected int[] iconIds = {R.drawable.menu_lastread,R.drawable.menu_setting,R.drawable.menu_help,R.drawable.menu_exit};
	protected LayoutInflater inflater = null;
	protected LinearLayout menuLayout = null;
	protected View menuView = null;
	protected Context context = null;
	public BookMenuDialog(Context context) {
		super(context);
		// Kept for createContentView, which runs later from onCreate on the first show.
		inflater = getLayoutInflater();
		this.context = context;
	}
	
	@Override
	protected View createContentView(){
		
		View view = inflater.inflate(R.layout.bookshelf_menu, null);
		// The root also listens, so a tap outside any row reaches onClick without an Integer tag
		// and closes the menu through the menuView branch.
		view.setOnClickListener(this);
		menuLayout = (LinearLayout) view.findViewById(R.id.lyMenu);
		
		// With the default arrays this builds two rows, tagged 0 and 1, each with zero width and
		// weight 1 so they split the width equally.
		for(int i=0;i<labelIds.length;i++){
			View item = inflater.inflate(R.layout.book_menu_item, null);
			
			ImageView image = (ImageView) item.findViewById(R.id.image);
			TextView text = (TextView) item.findViewById(R.id.text);
			
			image.setImageResource(iconIds[i]);
			text.setText(labelIds[i]);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			menuLayout.addView(item,params);
			
			item.setOnClickListener(this);
			item.setTag(i);
		}
		
		menuView = view;
				
		return view;

	}
	
	
	@Override
	public void onClick(View v) {
		
		if(v.getTag()!=null && v.getTag() instanceof Integer){
			int index = (Integer) v.getTag();
			if(index==0){
				Intent intent = new Intent(getContext(),BookRecentlyReadActivity.class);
				getContext().startActivity(intent);
				
				StatHelper.incrementCount("bc_recent_read");//最近阅读
				
			}else if(index==1){
				Intent intent = new Intent(getContext(),SettingActivity.class);
				getContext().startActivity(intent);
				
				StatHelper.incrementCount("bc_setting");//设置
				
			}else if(index==2){
				Intent intent = new Intent(getContext(), HelpActivity.class);
				getContext().startActivity(intent);
				
				StatHelper.incrementCount("bc_help");//使用帮助
			}else if(index==3){
				//退出
				if(context instanceof FragmentHost){
					// Quitting only asks the host to pause; when the context is not a
					// FragmentHost, only the stat is counted.
					FragmentHost fh = (FragmentHost)context;
					fh.onPauseHost();
				}
				StatHelper.incrementCount("bc_quit");//退出
			}
			// Every tagged row closes the menu after its action.
			dismiss();
		}else if(menuView == v){
			dismiss();
		}
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key also closes the open menu, and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			dismiss();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
}
