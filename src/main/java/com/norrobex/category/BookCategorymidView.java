/*
 * Draws one middle category group: a clickable title row with an optional new-book count, and the
 * group's items in a four-column grid. The constructor's type (1 only group, 2 first, 3 last, 4
 * middle) picks the backgrounds and the title row height. bindItems fills the title from the
 * page's mid item, then creates or reuses grid rows and cells for each TypeItem. The title and
 * each new cell get a CategoryClickListener carrying a name and ids.
 */
package com.norrobex.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.image.ScreenUtil;
import com.norrobex.protocol.response.TypeListPage;
import com.norrobex.protocol.data.TypeItem;
import com.jb.azsingle.cbhhja.R;

import java.util.List;

/**
 *书籍分类中部类别的view
 */
public class BookCategorymidView extends FrameLayout{
	static float density = 0;
	private LinearLayout contentLayout;
	private LinearLayout titleLayout;
	private TextView titleView;
	private TextView newAddView;
	private ImageView newImage;
	private View newView;
	private View titleNoView;
	private TextView itemName;
	private float padding;
	private float itemWidth;
	
	ViewGroup rootView =null;
	private int viewType = 0;   //viewtype(1,2,3,4)：1 大类中唯一的分组；2 第一个分组；3 最后一个分组；4 中间的分组
	
	private Context context ;
	
	public BookCategorymidView(Context context, AttributeSet attrs, int type) {
		super(context, attrs);
		this.context=context;
		this.viewType = type;
		 rootView = (ViewGroup)inflate(this.context, R.layout.book_category_midview, this);
		 titleView = (TextView) rootView.findViewById(R.id.book_category_midview_title);
		 newAddView = (TextView)  rootView.findViewById(R.id.book_category_midview_newadd);
		 newImage = (ImageView) rootView.findViewById(R.id.book_category_midview_newimg);
		 newView = rootView.findViewById(R.id.book_category_midview_newview);
		 contentLayout = (LinearLayout) rootView.findViewById(R.id.book_category_midview_ly);
		 titleLayout = (LinearLayout) rootView.findViewById(R.id.book_category_midview_title_ly);
		 titleNoView = (View)rootView.findViewById(R.id.book_category_midview_title_no);
		 LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
		 // Types 1 and 2 use the big title background, show titleNoView and add the gone size to
		 // the title height. Types 3 and 4 use the small background, hide titleNoView and use the
		 // title height alone. Only types 1 and 3 get the content background.
		 if(this.viewType==1){  
		 contentLayout.setBackgroundResource(R.drawable.book_categoy_midview_bg);
		 titleLayout.setBackgroundResource(R.drawable.book_category_midview_titlebg_big_selector);
		 titleNoView.setVisibility(View.VISIBLE);
		 parm.height=(int) (context.getResources().getDimension(R.dimen.categroy_l_gone_size) + context.getResources().getDimension(R.dimen.categroy_tiltle_l_height));
		 } else if(this.viewType==2){ 
			 titleLayout.setBackgroundResource(R.drawable.book_category_midview_titlebg_big_selector);
			 titleNoView.setVisibility(View.VISIBLE);
			 parm.height=(int) (context.getResources().getDimension(R.dimen.categroy_l_gone_size) + context.getResources().getDimension(R.dimen.categroy_tiltle_l_height));
		 } else{
			 if(this.viewType==3){ 
				 contentLayout.setBackgroundResource(R.drawable.book_categoy_midview_bg);
			 }
			 titleLayout.setBackgroundResource(R.drawable.book_category_midview_titlebg_min_selector);
			 titleNoView.setVisibility(View.GONE);
			  parm.height=(int) context.getResources().getDimension(R.dimen.categroy_tiltle_l_height);
		 }
		 // The changed params are set back so the new height is applied.
		 titleLayout.setLayoutParams(parm);
		 
		 
		 // Cell width is the screen width minus both paddings, split four ways. For example, width
		 // 720 and density 2 give padding 20.5 and width (720 - 41) / 4 = 169.75, which becomes
		 // 169 when set on a cell.
		 float w = ScreenUtil.screenWidth;
		 this.padding = (0.5f + (10 * ScreenUtil.density));
		 this.itemWidth = ((w - (2 * this.padding)) / 4);
	}

	public final View bindItems(List list, int bigTypeId, TypeListPage page) {
		// Returns null for a null or empty list; the first item's mid type id selects the title
		// and new count from the page.
		if(list!=null&&list.size()>0){
		
		 int mindtype = 0;
		 mindtype = ((TypeItem)list.get(0)).getMidTypeId();
		 CategoryClickListener categorytitlemListener;
		 CategoryClickListener itemListener;
		 String typeName_normal = "";
		 String newAddText = "";
		 if(page.getMidItem(mindtype) != null){
			 typeName_normal = page.getMidItem(mindtype).getName();
			 if(page.getMidItem(mindtype).getNewCount()>0){
			 newAddText = "新增"+page.getMidItem(mindtype).getNewCount()+"本";
			 }else{
				 // With no new books, the three new-book views become INVISIBLE but keep their
				 // space. With no mid item at all, they keep their current visibility and the
				 // title stays empty.
				 newAddView.setVisibility(View.INVISIBLE);
				 newImage.setVisibility(View.INVISIBLE);
				 newView.setVisibility(View.INVISIBLE);
			 }
		 }
		 
		 titleView.setText(typeName_normal);
		 newAddView.setText(newAddText);

		 // The title listener gets 1 with the large and mid ids and an empty item id; cells below
		 // get 2 with their own ids.
		 categorytitlemListener = new CategoryClickListener(this.context, 1 , typeName_normal, "" + bigTypeId, "" + mindtype, "");
		 titleLayout.setOnClickListener(categorytitlemListener);
		 LinearLayout hline = null;
			for (int i = 0; i < list.size(); i++) {
				TypeItem temp = (TypeItem) list.get(i);
				// Item i goes to row i / 4, column i % 4. Rows and cells already present are
				// reused, so only missing ones are created.
				int lineId = i / 4;
				int colId = i % 4;
			
				if (lineId >= contentLayout.getChildCount()) {
					hline = new LinearLayout(this.getContext());
					hline.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					hline.setLayoutParams(param);
					contentLayout.addView(hline);
				} else {
					hline = (LinearLayout) contentLayout.getChildAt(lineId);
				}
			
				View itemView = null;
				// A listener is attached only to a newly created cell; a reused cell keeps its
				// earlier one.
				if (colId >= hline.getChildCount()) {
					itemView = inflate(getContext(), R.layout.book_category_itemview, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.width = (int)this.itemWidth;
					itemView.setLayoutParams(params);
					itemListener = new CategoryClickListener(this.context, 2, temp.getName(), "" + temp.getLargeTypeId(), "" + temp.getMidTypeId(), "" + temp.getId());
					itemView.setOnClickListener(itemListener);
					hline.addView(itemView);
				} else {
					itemView = hline.getChildAt(colId);
				}

				itemName = (TextView) itemView.findViewById(R.id.book_category_itemview_name);
				itemName.setText(temp.getName());
				int itemcolor=(int)temp.getColor();
				itemName.setTextColor(itemcolor);
				// The last column hides book_category_itemview_v, and every cell in the last row
				// hides book_category_itemview_v1. With 10 items the last row is 9 / 4 = 2,
				// holding items 8 and 9.
				if (colId == 3) {
					View itemlineView = itemView.findViewById(R.id.book_category_itemview_v);
					itemlineView.setVisibility(View.INVISIBLE);
				}

				if (lineId == (list.size() - 1) / 4) {
					View itemlinevView = itemView.findViewById(R.id.book_category_itemview_v1);
					itemlinevView.setVisibility(View.INVISIBLE);
				}
			}
			return rootView;
		}
			return null;
	}
}
