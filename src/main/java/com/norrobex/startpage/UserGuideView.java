/*
 * Shows the one-time user guide. It inflates its layout, starts rotation animations on the two arc
 * images and fills in the title and tip rows from string resources. It exposes the enter button so
 * StartActivity can attach its click listener.
 */
package com.norrobex.startpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.image.ViewAnimator;
import com.jb.azsingle.cbhhja.R;

public class UserGuideView extends FrameLayout{
	TextView title = null;
	LinearLayout tipContainer = null;

	private ImageView arcImage1;
	private ImageView arcImage2;
	
    private View enterButton = null;
	
	public UserGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.updatetip_layout, this);
		title = (TextView) findViewById(R.id.title);
		tipContainer = (LinearLayout) findViewById(R.id.linear_tip);
		
		arcImage1 = (ImageView) findViewById(R.id.updatetip_arc1);
        arcImage2 = (ImageView) findViewById(R.id.updatetip_arc2);
		
        // Each arc is animated only if the layout contains it.
        if (arcImage1 != null) {
            ViewAnimator.rotate(arcImage1, -1080, 20000);
        }
        if (arcImage2 != null) {
            ViewAnimator.rotate(arcImage2, 720, 15000);
        }
		
		title.setText(getContext().getString(R.string.updtata_tilte));
		addTipText(getContext().getString(R.string.updtata_string1));
		addTipText(getContext().getString(R.string.updtata_string2));
		addTipText(getContext().getString(R.string.updtata_string3));
		// The empty row still takes a weighted share of the container, leaving blank space after
		// the three tips.
		addTipText("");
		
		enterButton = findViewById(R.id.click_enter);
	}
	
	private void addTipText(final String text){
		TextView t = new TextView(getContext());
		LinearLayout.LayoutParams lp;
		// Each row fills the container with weight 1, so all rows share the space equally.
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1.0f);
		lp.leftMargin = (int) getContext().getResources().getDimensionPixelSize(R.dimen.updatetip_text_margin_left);
		// The bottom margin reuses the text-size dimension, so the gap equals the text size in
		// pixels.
		lp.bottomMargin = (int) getContext().getResources().getDimensionPixelSize(R.dimen.updatetip_text_size);
		t.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		t.setTextColor(0xff343434);
		t.getPaint().setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.updatetip_text_size));
		t.setText(text);
		tipContainer.addView(t,lp);
	}
	
	public final View getEnterButton() {
        return enterButton;
	}
}
