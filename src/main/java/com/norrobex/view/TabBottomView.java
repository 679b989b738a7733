/*
 * Runs a bottom navigation bar of five tabs, each a layout with an icon and a label. A click finds
 * the tab's position among the bar's children; if it differs from the current one, the bar posts a
 * click runnable, highlights the tab by its view id and counts a statistic keyed by its position.
 * setSelectedIndex selects a tab from code by position, posts a separate runnable and records no
 * statistic. Each select method writes all five icons and labels, so it leaves exactly one tab
 * highlighted.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.stat.StatHelper;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public class TabBottomView extends LinearLayout implements View.OnClickListener {
	
	private LinearLayout recomLayout;		// 推荐标签按钮
	private LinearLayout rankLayout;		// 排行标签按钮
	private LinearLayout categoryLayout;	// 分类标签按钮
	private LinearLayout personLayout;		// 个人中心标签按钮
	private LinearLayout freeLayout;		// 限免标签按钮
	/**
	 * Direct children of the tab container, in layout order; a tab's position here is the index
	 * that onClick reports.
	 */
	private List tabs;				// 标签列表

	/**
	 * Set through setOnTabSelectedListener; may be null.
	 */
	OnTabSelectListener	listener	=	null;	// 点击标签回调
	/**
	 * Compared in onClick, so a repeated click on the current tab does nothing.
	 */
	private int selectedIndex	=	0;				// 当前选中标签序列号
	/**
	 * Created with the view, so posted runnables run on the looper of the thread that constructed
	 * it.
	 */
	private Handler handler		=	new Handler();// 消息机制
	
	private ImageView recomIcon		=	null;
	private ImageView rankIcon		=	null;
	private ImageView categoryIcon	=	null;
	private ImageView freeIcon		=	null;
	private ImageView personIcon	=	null;
	
	private TextView recomText;
	private TextView rankText;
	private TextView categoryText;
	private TextView freeText;
	private TextView personText;
	
	private Drawable tabBackground = null;
	private int pendingIndex = 0;
	private Drawable recomSelected  = null;
	private Drawable recomUnselected = null;
	private Drawable rankSelected = null;
	private Drawable rankUnselected = null;
	private Drawable categorySelected = null;
	private Drawable categoryUnselected = null;
	private Drawable freeSelected = null;
	private Drawable freeUnselected = null;
	private Drawable personSelected = null;
	private Drawable personUnselected = null;
	/**
	 * Field initializers run after super(context, attrs), so getContext() is already set here.
	 */
	int selectedTextColor = getContext().getResources().getColor(R.color.tab_bottom_text_sel);
	int unselectedTextColor = getContext().getResources().getColor(R.color.tab_bottom_text_unsel);
	
	public TabBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabs	=	new ArrayList();
		initViews();
		// The person tab is only hidden, not removed, so it keeps its slot in tabs and the indices
		// of the other tabs stay the same.
		if(AppConfig.getChannel().equals("go")){
			personLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Inflates the bar into this view, then collects the tabs, labels and icons, plus the selected
	 * and unselected drawables that the select methods swap in.
	 */
	private void initViews() {
		// 将布局tab_bottom_view.xml导入context中
		inflate(getContext(), R.layout.tab_bottom_view, this);
		
		// 获取各标签布局	recomLayout、rankLayout、categoryLayout...
		
		ViewGroup layout = (ViewGroup)findViewById(R.id.tab);
		
		// Every direct child must be a LinearLayout, or the cast throws.
		for (int i = 0; i < layout.getChildCount(); i++)
		{
			LinearLayout tab = (LinearLayout)layout.getChildAt(i);
			tab.setOnClickListener(this);
			tabs.add(tab);
		}

		// Looked up by id, separately from tabs, for use by the select methods.
		recomLayout = (LinearLayout)layout.findViewById(R.id.linear_recom);
		rankLayout	= (LinearLayout)layout.findViewById(R.id.linear_rank);
		categoryLayout	= (LinearLayout)layout.findViewById(R.id.linear_category);
		freeLayout = (LinearLayout) layout.findViewById(R.id.linear_free);
		personLayout = (LinearLayout) layout.findViewById(R.id.linear_person);
		
		recomText = (TextView)layout.findViewById(R.id.textview_recom);
		rankText = (TextView)layout.findViewById(R.id.textview_rank);
		categoryText = (TextView)layout.findViewById(R.id.textview_category);
		freeText = (TextView)layout.findViewById(R.id.textview_free);
		personText = (TextView)layout.findViewById(R.id.textview_person);
		
		recomIcon	=	(ImageView)layout.findViewById(R.id.recomicon);
		rankIcon	=	(ImageView)layout.findViewById(R.id.rankicon);
		categoryIcon	=	(ImageView)layout.findViewById(R.id.categoryicon);
		freeIcon	=	(ImageView)layout.findViewById(R.id.freeicon);
		personIcon = (ImageView)layout.findViewById(R.id.personicon);
		
		tabBackground = getContext().getResources().getDrawable(R.drawable.bottom_tab);
		recomSelected = getContext().getResources().getDrawable(R.drawable.bottom_recom_select);
		recomUnselected = getContext().getResources().getDrawable(R.drawable.bottom_recom_unselect);
		rankSelected = getContext().getResources().getDrawable(R.drawable.bottom_rank_select);
		rankUnselected = getContext().getResources().getDrawable(R.drawable.bottom_rank_unselect);
		categorySelected = getContext().getResources().getDrawable(R.drawable.bottom_category_select);
		categoryUnselected = getContext().getResources().getDrawable(R.drawable.bottom_category_unselect);
		freeSelected = getContext().getResources().getDrawable(R.drawable.bottom_free_select);
		freeUnselected = getContext().getResources().getDrawable(R.drawable.bottom_free_unselect);
		personSelected = getContext().getResources().getDrawable(R.drawable.bottom_person_select);
		personUnselected = getContext().getResources().getDrawable(R.drawable.bottom_person_unselect);
		
	}
	/**
	 * Highlights the rank tab, position 3; like the other four select methods, it resets every
	 * other label and icon to the unselected look.
	 */
	private void selectRankTab(){
		rankText.setTextColor(selectedTextColor);
		recomText.setTextColor(unselectedTextColor);
		categoryText.setTextColor(unselectedTextColor);
		freeText.setTextColor(unselectedTextColor);
		personText.setTextColor(unselectedTextColor);
		
		recomIcon.setBackgroundDrawable(recomUnselected);
		rankIcon.setBackgroundDrawable(rankSelected);
		categoryIcon.setBackgroundDrawable(categoryUnselected);
		freeIcon.setBackgroundDrawable(freeUnselected);
		personIcon.setBackgroundDrawable(personUnselected);
	}
	
	/**
	 * Highlights the person tab, position 4, which may be hidden for the go channel.
	 */
	private void selectPersonTab(){
		personText.setTextColor(selectedTextColor);
		recomText.setTextColor(unselectedTextColor);
		rankText.setTextColor(unselectedTextColor);
		categoryText.setTextColor(unselectedTextColor);
		freeText.setTextColor(unselectedTextColor);
		
		recomIcon.setBackgroundDrawable(recomUnselected);
		rankIcon.setBackgroundDrawable(rankUnselected);
		categoryIcon.setBackgroundDrawable(categoryUnselected);
		freeIcon.setBackgroundDrawable(freeUnselected);
		personIcon.setBackgroundDrawable(personSelected);
		
	}

	/**
	 * Highlights the free tab, mapped to position 1 in setSelectedIndex.
	 */
	private void selectFreeTab(){
		freeText.setTextColor(selectedTextColor);
		recomText.setTextColor(unselectedTextColor);
		rankText.setTextColor(unselectedTextColor);
		categoryText.setTextColor(unselectedTextColor);
		personText.setTextColor(unselectedTextColor);
		
		recomIcon.setBackgroundDrawable(recomUnselected);
		rankIcon.setBackgroundDrawable(rankUnselected);
		categoryIcon.setBackgroundDrawable(categoryUnselected);
		freeIcon.setBackgroundDrawable(freeSelected);
		personIcon.setBackgroundDrawable(personUnselected);
	}

	/**
	 * Highlights the category tab, position 2.
	 */
	private void selectCategoryTab(){
		categoryText.setTextColor(selectedTextColor);
		recomText.setTextColor(unselectedTextColor);
		rankText.setTextColor(unselectedTextColor);
		freeText.setTextColor(unselectedTextColor);
		personText.setTextColor(unselectedTextColor);
		
		recomIcon.setBackgroundDrawable(recomUnselected);
		rankIcon.setBackgroundDrawable(rankUnselected);
		categoryIcon.setBackgroundDrawable(categorySelected);
		freeIcon.setBackgroundDrawable(freeUnselected);
		personIcon.setBackgroundDrawable(personUnselected);
	}
	/**
	 * Highlights the recommend tab, the one shown for position 0.
	 */
	private void selectRecomTab(){
		recomText.setTextColor(selectedTextColor);
		recomIcon.setBackgroundDrawable(recomSelected);
		rankIcon.setBackgroundDrawable(rankUnselected);
		categoryIcon.setBackgroundDrawable(categoryUnselected);
		freeIcon.setBackgroundDrawable(freeUnselected);
		personIcon.setBackgroundDrawable(personUnselected);
		
		rankText.setTextColor(unselectedTextColor);
		categoryText.setTextColor(unselectedTextColor);
		freeText.setTextColor(unselectedTextColor);
		personText.setTextColor(unselectedTextColor);
	}
	
	/**
	 * 更新选中状态，并发送消息到handler的消息队列
	 * @param index
	 */
	public final void setSelectedIndex(final int index) {
		// Unlike onClick, this skips the equality check, so reselecting the current index still
		// posts and repaints.
		this.selectedIndex = index;
		handler.post(new TabSelectRunnable(this, index));
		// Position to tab: 0 recommend, 1 free, 2 category, 3 rank, 4 person; other values change
		// the index but not the highlight.
		if(index == 0){	///推荐
			selectRecomTab();
		}else if(index == 1){ ///限免
			selectFreeTab();
		}else if(index == 2){ ///分类
			selectCategoryTab();
		}else if(index == 3){ ///排行
			selectRankTab();
		}else if(index == 4){ ///个人中心
			selectPersonTab();
		}
	}
	
	/**
	 * 设置标签切换监听器
	 * @param listener
	 */
	public final void setOnTabSelectedListener(OnTabSelectListener listener) {
		// Replaces any earlier listener.
		this.listener = listener;
	}
	
	/**
	 * 标签点击处理函数
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// If v is not one of the tabs, this stays 0 and the loop clears every tab's background.
		int newSelectedIndex = 0;
		
		/**
		 * 查找点击的标签，并清空其前面标签的背景
		 */
		for (int i = 0; i < tabs.size(); i++) {
			// Tabs before the clicked one get a transparent background; the clicked tab and those
			// after it are left as they are.
			if (v == (View)tabs.get(i))	{
				newSelectedIndex = i;
				break;
			}
			((LinearLayout)tabs.get(i)).setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
		
		/**
		 * 当前选中索引与最新选中索引比较
		 */
		if (this.selectedIndex != newSelectedIndex)	{
			/**
			 * 更新选中
			 */
			this.selectedIndex = newSelectedIndex;
			// Posted with the new index before highlighting; it runs later through the handler
			// queue.
			handler.post(new TabClickRunnable(this, this.selectedIndex));
			
			 // The highlight follows the view id while the statistic below follows the position,
			 // so the layout's child order must match the mapping in setSelectedIndex for both to
			 // name the same tab.
			 if(v.getId() == R.id.linear_rank){
				 selectRankTab();
			  }else if(v.getId() == R.id.linear_free){
				  selectFreeTab();
			  }else if(v.getId() == R.id.linear_category){
				  selectCategoryTab();
			  }else if(v.getId() == R.id.linear_recom){
				  selectRecomTab();
			  }else if(v.getId() == R.id.linear_person){
				  selectPersonTab();
			  }
			// Counts one tap per tab change; a click on the already selected tab records nothing.
			if(selectedIndex == 0){
				StatHelper.incrementCount("bc_recom");
			}else if(selectedIndex == 1){
				StatHelper.incrementCount("bc_free");
			}else if(selectedIndex == 2){
				StatHelper.incrementCount("bc_category");
			}else if(selectedIndex == 3){
				StatHelper.incrementCount("bc_rank");
			}else if(selectedIndex == 4){
				StatHelper.incrementCount("bc_account");
			}
		}
	}
	
}
