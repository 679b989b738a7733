/*
 * TextView that paints its text through a MarqueeTextLine rather than the usual TextView
 * rendering, animated from a background thread. startMarquee sets the line and, while no worker
 * exists, starts a thread that loops: request a redraw, sleep, then advance the line. The first
 * sleep uses fastDelay and later ones use slowDelay.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrobex.image.ScreenUtil;
import com.jb.azsingle.cbhhja.R;

public class MarqueeText extends TextView implements Runnable {
	Context context;
	int textSize = 0;
	float offset = 0.0f;
	/**
	 * Both step sizes scale with screen density; step is added to the text size when the line is
	 * built.
	 */
	private int step = (int)(3.0f*ScreenUtil.density);
	private int minStep = (int)(2.0f*ScreenUtil.density);
	private boolean fastFlag = false;
	float speed = 0.0f;
	private long fastDelay = 120;
	private long slowDelay = 80;
	private Thread worker = null;
	private boolean running = false;
	private MarqueeTextLine marquee;

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.textSize = getContext().getResources().getDimensionPixelSize(R.dimen.intro_textSize);
		marquee = new MarqueeTextLine(this, "", textSize + step, minStep);
	}

	public final void setDelays() {
		final long fastDelay = 120;
		final long slowDelay = 80;
		
		if (fastDelay > 0) {
			this.fastDelay = fastDelay;
		}
		if (slowDelay > 0) {
			this.slowDelay = slowDelay;
		}
	}

	public final void startMarquee(String line, float speed){
		if (marquee != null) {
			if (speed > 0) {
				marquee.setText(line);
				offset = speed;
				// A worker starts only when offset does not exceed the speed field and none exists
				// yet, so later calls just replace the text.
				if (!(offset > this.speed)) {
			        if (worker == null) {
						fastFlag = true;
			        	running = true;
			        	worker = new Thread(this);
			        	worker.start();
			        }
			    }
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0);
		// super.onDraw is not called, so only the marquee line appears.
		marquee.drawText(canvas);
	}

	@Override
	public void run() {
		try{
			while(running){
				// postInvalidate is the invalidate variant that can be called off the UI thread.
				postInvalidate();
				if(fastFlag){
					Thread.sleep(fastDelay);
					fastFlag = false;
				}else{
					Thread.sleep(slowDelay);
				}
				marquee.advance();
			}
		}catch(Exception exception){
			// An interrupt during sleep ends the loop here, and the thread exits.
			exception.printStackTrace();
		}
	}
}
