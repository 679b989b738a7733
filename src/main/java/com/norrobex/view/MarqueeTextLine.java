/*
 * One line of scrolling text: each advance shifts it left by speed pixels, and drawText paints it
 * at the current offset.
 */
package com.norrobex.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jb.azsingle.cbhhja.R;

final class MarqueeTextLine {
	private Paint paint;
	private String text;
	private float offsetX, baselineY, speed, textWidth;
	
	final MarqueeText owner;
	
	public MarqueeTextLine(MarqueeText marqueeText, String text, float baselineY, float speed) {
		this.owner = marqueeText;
		this.paint = new Paint();
		this.text = text;
		offsetX = 0;
		this.baselineY = baselineY;
		this.speed = speed;
		
		paint.setColor(owner.context.getResources().getColor(R.color.book_intro_bookname));
		paint.setTextSize(owner.textSize);
		paint.setAntiAlias(true);
		
		textWidth = paint.measureText(text);
	}
	
	public final void advance() {
		offsetX -= speed;
		// Restarts once the text is fully off the left edge; with width 100 and speed 2 that
		// happens after 51 steps, at the owner's offset.
		if (offsetX < -textWidth) {
			offsetX = owner.offset;
		}
	}
	
	public final void drawText(Canvas canvas) {
		canvas.drawText(text, offsetX, baselineY, paint);
	}
	
	public final void setText(String newText) {
		text = newText;
		textWidth = owner.speed = paint.measureText(text);
	}
}
