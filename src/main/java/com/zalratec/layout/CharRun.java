/*
 * Breaks a character range into TextLines that fit the layout width, using glyph widths from the
 * shared MeasureTool paint. Each pass skips whitespace, measures what fits, lets findBreak settle
 * the count and appends a line. Every line then goes to layoutLines, and the last one gets a wider
 * descent.
 */
package com.zalratec.layout;

import android.graphics.Paint;

import com.a.view.MeasureTool;

import java.util.Iterator;

/**
 * CharRun lays out a plain run of characters.
 *
 */
public final class CharRun extends TextLayout {
	
	public CharRun(String text, int start, int end){
		super(text, start, end);
	}

	@Override
	protected final void onLayoutChanged() {
		MeasureTool fTool = MeasureTool.getInstance();
		Paint paint = fTool.getPaint();
        if(type == 2){
            paint.setTypeface(fTool.getTypeface());
            paint.setTextSize(fTool.getLineHeight());
        }else{
            paint.setTypeface(fTool.getTitleTypeface());
            paint.setTextSize(fTool.getFontSize());
        }
        if ( text == null || text.length() <= 0){
        	return;
        }
        int pos = start;
        TextLine line = null;
        charWidths = new float[end - start];
        paint.getTextWidths(this.text, this.start, end, charWidths);
        while(pos < end) {
            float letterHeight;
            // Only the first line of a run whose type isn't 2 loses lineSpacing from its width;
            // later lines get the full lineWidth.
            if(lines.size() == 0 && type != 2)
                letterHeight = lineWidth - lineSpacing;
            else
                letterHeight = lineWidth;
            pos = skipWhitespace(pos);
            float[] mResults = measureUpTo(pos, end, letterHeight);
            // Index 1 of the measurement is the fitting character count, index 0 its width, which
            // becomes textWidth.
            int nChars = (int)mResults[1];
            nChars = findBreak(pos, nChars);
			line = new TextLine();
			line.ascent = lines.size() == 0 ? fTool.getFontSizeAlt(): fTool.getHalfFontSize();
			line.lineHeight = paint.getTextSize();
            line.descent = fTool.getHalfFontSize();
			line.owner = this;
			line.start = pos;
			line.end = pos + nChars;
			line.index = lines.size();
			line.width = letterHeight;
			line.textWidth = mResults[0];	
			lines.add(line);
			pos += nChars;
        }
        if(lines.size() > 0){
			// The update clause runs after each next(), so layoutLines is called once for every
			// line, with that line.
			for(Iterator iterator = this.lines.iterator(); iterator.hasNext(); layoutLines(lines, line)){
				line = (TextLine)iterator.next();
			}
			
            line = (TextLine)lines.get(lines.size() - 1);
            // Type 2 runs end with 1.5 line heights of descent, other runs with getFontSizeAlt.
            line.descent = type == 2 ? 1.5F * fTool.getLineHeight() : fTool.getFontSizeAlt();
        }
	}
}
