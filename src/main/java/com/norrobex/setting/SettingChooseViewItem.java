/*
 * One row of the chooser list: it inflates the item layout into itself and keeps package-visible
 * handles to the row, name text, selection icon and divider, so SystemSettingChooseView.addItem
 * can fill them in.
 */
package com.norrobex.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.azsingle.cbhhja.R;

public class SettingChooseViewItem extends LinearLayout{
	ImageView icon = null;
    TextView nameText = null;
    RelativeLayout row = null;
    ImageView divider = null;
    
    LayoutInflater inflater = null;
    Context context = null;
    public SettingChooseViewItem(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
    public SettingChooseViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
    
    private void init(){
    	LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(lp);
		setOrientation(LinearLayout.VERTICAL);
    	
    	inflater = LayoutInflater.from(context);
    	// Passing this as root attaches the inflated layout to this view and returns this, so the
    	// findViewById calls below search the new children.
    	View v = inflater.inflate( R.layout.sys_setting_choose_view_item , this );
    	
    	
    	row = (RelativeLayout)v.findViewById( R.id.relativeLayout );
    	nameText = (TextView)v.findViewById( R.id.settingName );
    	icon = (ImageView)v.findViewById( R.id.img );
    	divider = (ImageView)v.findViewById( R.id.devideLine );
    }
}
