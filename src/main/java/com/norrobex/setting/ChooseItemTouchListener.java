/*
 * Touch handler for one chooser row. A press tints the row, gives it the selected icon and resets
 * every other icon, and the row is then passed once to the chooser's onItemClicked: either on a
 * vertical drag past 30 px, or otherwise when the gesture ends with UP or CANCEL.
 */
package com.norrobex.setting;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class ChooseItemTouchListener implements View.OnTouchListener {
	final SystemSettingChooseView chooseView;
	private float startY;
	private boolean clickSent;

	ChooseItemTouchListener(SystemSettingChooseView a) {
		chooseView = a;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if ( event.getAction() == MotionEvent.ACTION_DOWN ){
	    	startY = event.getY();
	    	clickSent = false;
	    	v.setBackgroundColor( 0x503B99D8 );
			
			for(int i=0; i< chooseView.rowViews.size(); i++){
				if ( v == (View )chooseView.rowViews.get (i) ){
					ImageView icon = (ImageView)chooseView.iconViews.get( i );
        			icon.setBackgroundDrawable( chooseView.selectedIcon );	
				}else{
					((ImageView)chooseView.iconViews.get( i )).setBackgroundDrawable( chooseView.unselectedIcon );
				}
			}
		}else if ( event.getAction() == MotionEvent.ACTION_UP ) {
				
			if ( !clickSent ){
				chooseView.onItemClicked(v);
			}
			
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			// Distance is measured from where the touch went down.
			
			if ( !clickSent && Math.abs( startY - event.getY() ) > 30 ){
				// Example: a press at y=100 that moves to y=131 gives 31 > 30, so the pick goes
				// out now and the later UP sends nothing.
				clickSent = true;
				chooseView.onItemClicked( v );
			}
		}else if( event.getAction() == MotionEvent.ACTION_CANCEL){
			if ( !clickSent ){
				chooseView.onItemClicked( v );
			}
		}
		return true;
	}
}
