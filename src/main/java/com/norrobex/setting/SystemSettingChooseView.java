/*
 * Vertical pop-up list of choices under a title set by setTitle. addItem builds a
 * SettingChooseViewItem, puts a ChooseItemTouchListener on its row and records the row and icon in
 * parallel lists used for highlighting. A picked row goes through onItemClicked to the
 * ChooseListener; SystemSettingView sets itself as that listener and hides this view. While
 * visible, the view consumes touches on itself.
 */
package com.norrobex.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

public class SystemSettingChooseView extends LinearLayout implements View.OnTouchListener{
	private TextView titleView = null;
    private LinearLayout container = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Names of the entries added so far; addItem appends to it and only clearEntries empties it.
     */
    private ArrayList items = null;
    
    //设置被选中效果的图片
    Drawable selectedIcon = null;
    Drawable unselectedIcon = null;
    
    ChooseListener chooseListener = null;
    
    /**
     * rowViews and iconViews grow together in addItem, so the same index names a row and its icon.
     */
    ArrayList rowViews = null;
    ArrayList iconViews = null;
    
    public int mode;   // 2:加载图片设置
	
    
    public SystemSettingChooseView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
    public SystemSettingChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
    
    private void init(){
    	
    	LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(lp);
		
		
		selectedIcon = context.getResources().getDrawable(R.drawable.settingsel);
		unselectedIcon = context.getResources().getDrawable(R.drawable.settingunsel);
		
		this.setOnTouchListener( this );
		
		rowViews = new ArrayList();
		iconViews = new ArrayList();
		items = new ArrayList();
    	
    	inflater = LayoutInflater.from(context);
    	View v = inflater.inflate( R.layout.sys_setting_choose_view , this );
    	
    	container = (LinearLayout)v.findViewById( R.id.linearBox );
    	titleView = (TextView)v.findViewById(R.id.titleText);
    }
    
    
    /*
     * 每次设置项更改之后就去用下 
     */
    public final void rebuildItems(){
		// Clearing the parallel lists and the container together keeps the indexes in rowViews and
		// iconViews in step with the rows on screen.
		rowViews.clear();
		iconViews.clear();
		
		container.removeAllViews();
		String entryName;
		
        
		for(int i=0;i< items.size();i++){    		
			        
			// 当前的下载方式
			if ( 2 == mode && SystemSettingView.selectedDownloadIndex == i )
			{
				entryName = (String ) items.get(i);
				addItem(entryName,true);    		    
			}
			entryName = (String ) items.get(i);
			addItem(entryName,false);
		}
	}
    
    public final void onItemClicked(View view){
    	// Without a listener the pick is dropped and the list stays open.
    	if ( chooseListener != null ){
    		chooseListener.onItemClicked( view );
    	}
    }
    
    public final void setChooseListener(ChooseListener listener){
    	chooseListener = listener;
    }
    
    public final void setTitle( String value ){
    	titleView.setText( value );
    }
    
    public final void addItem( String entryName, boolean isSelected ){
    	
    	SettingChooseViewItem item = new SettingChooseViewItem((Context)context);
    	// The name is stored as the tag of both the item and its row; the row is the view passed
    	// on to onItemClicked, whose listener reads the name back from it.
    	item.setTag( entryName );
    	item.row.setTag( entryName );
    	
    	if ( isSelected == true ){
    		item.icon.setBackgroundDrawable( this.selectedIcon );
    	}else{
    		item.icon.setBackgroundDrawable( this.unselectedIcon );
    	}
    	
    	item.row.setOnTouchListener(new ChooseItemTouchListener(this));
    	
    	item.nameText.setText( entryName );
    	
    	items.add( entryName );
    	iconViews.add( item.icon );
    	rowViews.add( item.row );
    	
    	
    	this.container.addView( (View)item );
    	
    	// The divider is hidden under the row that closes the list: the second row in modes 1 and
    	// 2, the fifth otherwise; later rows keep theirs.
    	if ( this.mode == 1 ){
        	if(rowViews.size() == 2 ){
        		item.divider.setVisibility( View.GONE );
        	}
    	}else if ( this.mode == 2 ){
    		if( rowViews.size() == 2 ){
        		item.divider.setVisibility( View.GONE );
        	}
    	}else{
        	if( rowViews.size() == 5 ){
        		item.divider.setVisibility( View.GONE );
        	}
    	}
    	
    }
    
    public final void clearEntries(){
    	items.clear();
    }



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true while shown consumes touches that land on the list outside its rows.
		if (this.getVisibility() == View.GONE ){
			return false;
		}
		
		return true;
	}
    
    

}
