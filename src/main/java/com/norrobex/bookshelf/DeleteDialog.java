/*
 * Shows a bottom-anchored confirmation dialog with OK, cancel and a toggle image. OK passes the
 * toggle state to onConfirm and closes the dialog, cancel only closes it, and subclasses override
 * onConfirm to act on the choice.
 */
package com.norrobex.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.image.ScreenUtil;
import com.jb.azsingle.cbhhja.R;

public class DeleteDialog extends Dialog implements View.OnClickListener {
	Button okButton = null;
	Button cancelButton = null;
	private ImageView checkBox= null;
	/**
	 * Starts unchecked for each new dialog and flips on every tap of the toggle image.
	 */
	private boolean checked = false;
	
	public DeleteDialog(Context context) {
		super(context,R.style.dialog_tran);
		this.getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.delete_dialog, null);
        LinearLayout bglayout = (LinearLayout)view.findViewById(R.id.bglayout);
        int screenRotation = getContext().getResources().getConfiguration().orientation;
        // In landscape the content is narrowed to ScreenUtil.screenWidth and centred instead of
        // spanning the wider window.
        if(Configuration.ORIENTATION_LANDSCAPE == screenRotation){
        	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)ScreenUtil.screenWidth, LayoutParams.WRAP_CONTENT);
	     	layoutParams.gravity = Gravity.CENTER;
	     	bglayout.setLayoutParams(layoutParams);
        }
        // Android requires window features to be requested before setContentView and throws
        // otherwise, so this order must stay.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        WindowManager.LayoutParams wl=getWindow().getAttributes();
        wl.width=LayoutParams.FILL_PARENT;
        wl.height=LayoutParams.WRAP_CONTENT;
        
        
        okButton = (Button) findViewById(R.id.button_ok);
        cancelButton = (Button) findViewById(R.id.button_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        checkBox= (ImageView) findViewById(R.id.ischeck);
        checkBox.setOnClickListener(this);
	}

	/**
	 * Empty by default; receives the toggle state just before the dialog is dismissed by OK.
	 */
	protected void onConfirm(boolean flag) {

	}

	@Override
	public void onClick(View view) {
		if (view == okButton) {
			onConfirm(checked);
			dismiss();
		} else if (view == cancelButton) {
			dismiss();
		}else if(view == checkBox){
			// The image is swapped to show the new state, since the ImageView keeps no checked
			// state of its own.
			checked = !checked;
			checkBox.setImageResource(checked ? R.drawable.ischeck: R.drawable.uncheck);
		}
	}

}
