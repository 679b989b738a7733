/*
 * Bottom dialog showing a title with either a message or a caller-supplied view, plus optional ok
 * and cancel buttons. A tap passes the caller's request code, a result code and that button's data
 * string to the DialogListener.
 */
package com.norrobex.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.image.ScreenUtil;
import com.jb.azsingle.cbhhja.R;

public final class TipDialog extends AbstractDialog implements View.OnClickListener {
	/**
	 * Passed back unchanged in every onDialogResult, so one listener can tell several dialogs
	 * apart.
	 */
	private int requestCode;// 请求码
	private String message;
	private String title;
	private View customView;
	private String okText;
	private String cancelText;
	/**
	 * Returned as the data argument for ok and for cancel respectively; null when not given.
	 */
	private String okData;
	private String cancelData;

	public TipDialog(Context context, DialogListener dialogListener,int requestCode, View customView,
			String message, String title, String okText,String cancelText, String okData, String cancelData) {
		super(context, dialogListener);
		this.requestCode = requestCode;
		this.customView = customView;
		this.message = message;
		this.title = title;
		this.okText = okText;
		this.cancelText = cancelText;
		this.okData = okData;
		this.cancelData = cancelData;
		// Second call: the call from the base constructor ran while customView and message were
		// still null, so it returned early.
		initContent(context);
	}
	
	private void bindText(Object obj,View rootView,int id,boolean needClick){
		TextView textView = (TextView)rootView.findViewById(id);
		textView.setVisibility(View.VISIBLE);
		// Replaces the text only when obj is non-null and non-empty; otherwise the layout's own
		// text stays.
		if(obj!=null && obj.toString().length()>0){
			textView.setText(obj.toString());
		}
		if(needClick)
		textView.setOnClickListener(this);
	}
	
	public final int getRequestCode() {
		return requestCode;
	}
	
	@Override
	protected final void initContent(Context context) {
		
		// With no listener, or with neither a custom view nor a message, no content is set at all.
		if (listener == null || (customView==null && message==null) ){
			return;
		}
		View content = LayoutInflater.from(context).inflate(R.layout.tip_dialog, null);
		LinearLayout lyContent = (LinearLayout) content.findViewById(R.id.bglayout);
		View lineView = content.findViewById(R.id.divider);
		if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			int w = (int) ScreenUtil.dialogWidth;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w,FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			lyContent.setLayoutParams(params);
		}
		
		bindText(title,content,R.id.title,false);
		// A null or empty label hides that button and the divider, so the divider shows only when
		// both buttons do.
		if(okText!=null && okText.length()>0){
			bindText(okText,content,R.id.button_ok,true);
		}else{
			content.findViewById(R.id.button_ok).setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		if(cancelText!=null && cancelText.length()>0){
			bindText(cancelText,content,R.id.button_cancel,true);
		}else{
			content.findViewById(R.id.button_cancel).setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		// A custom view takes the place of the message; when both are given, the message is
		// ignored.
		if (customView != null) {
			ViewGroup container = (ViewGroup) content.findViewById(R.id.container);
			container.addView(customView);
		}else{
			bindText(message,content,R.id.text,false);
		}
		
		// Full width with height wrapping the content, set before the dialog is first shown.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(content);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
	}

	@Override
	public final void onClick(View v) {
		if (listener != null) {
			// The result is 1 for ok, 2 for cancel and 0 for any other view; data stays null when
			// that button has no data string.
			int result = 0;
			int id = v.getId();
			String data = null;
			if (id == R.id.button_ok) {
				// 1: ok button
				result = 1;
				if(okData!=null){
					data = okData.toString();
				}
			} else if (id == R.id.button_cancel) {
				// 2: cancel button
				result = 2;
				if(cancelData!=null){
					data = cancelData.toString();
				}
			}
			listener.onDialogResult(this,requestCode, result, data);
		}
	}


}
