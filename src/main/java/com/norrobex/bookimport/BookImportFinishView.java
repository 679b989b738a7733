/*
 * Shows how many books were imported and closes the hosting activity when the try-again button is
 * tapped. BookImportActivity.onImport sets the count, and the context must be an Activity for the
 * close to work.
 */
package com.norrobex.bookimport;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jb.azsingle.cbhhja.R;

public class BookImportFinishView extends FrameLayout implements View.OnClickListener {
	private TextView importNumView = null;
	private Button tryAgainButton = null;
	
	public BookImportFinishView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.book_import_finish, this);
		importNumView = (TextView)findViewById(R.id.import_num);
		tryAgainButton = (Button)findViewById(R.id.tryAgain);
		tryAgainButton.setOnClickListener(this);
	}

	public final void setImportNum(int importNum) {
		// Joining the int with an empty string passes setText a string, so it is not taken as a
		// resource id.
		importNumView.setText(importNum+"");
	}

	@Override
	public void onClick(View v) {
		if(v == tryAgainButton)
			((Activity)getContext()).finish();
		
	}
}
