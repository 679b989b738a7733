/*
 * Sets text in vertical columns, each character taking minWidth of height, filling a region from
 * its right edge leftwards in steps of minWidth plus half a font size. A region is a free space
 * from exclusions that is wide and tall enough, or else a band of the page below prevBottom;
 * columns are added to it until less than half a font size of width is left. Width used by the
 * columns is cut from a used space. If the last region was the page, the leftover width beside the
 * columns is recorded as a type 2 space that a TextBlock can claim.
 */
package com.zalratec.layout;

import android.graphics.Paint;

import com.a.view.MeasureTool;

import java.util.Iterator;

/**
 * WrapBlock refers to a text block which is surrounded by others.
 */

public final class WrapBlock extends TextBlock{

	/**
	 * Stays true only while all columns share the first region; centring needs it.
	 */
	private boolean centered = true;
	private boolean leftward = true;
	
	public WrapBlock(int atomWidth) {
		super(atomWidth, -1);
		type = 8;
	}
	
	@Override
	protected final void onLayoutChanged() {
		if(text == null || text.length() == 0) {
			return;
		}
		centered = true;
        MeasureTool fTool = MeasureTool.getInstance();
		Paint paint = fTool.getPaint();
        paint.setTypeface(fTool.getTitleTypeface());
        paint.setTextSize(minWidth);
        
		int pos = start;
		charWidths = new float[end - start];
        TextLine line = null;
		float halfFontSize = fTool.getHalfFontSize();
        // Page band height: content height less half a font size above and below.
        float lLineHeight = fTool.getContentHeight() - 2F * halfFontSize;
        float fLineWidth = lineWidth;
        float prevBottom = 0;
        if(exclusions.size() > 0)
            prevBottom = RemainSpace.bottomOf(exclusions);
		else if(prev != null) {
			line = prev.lastSegment();
			if(line != null)
	            prevBottom = line.getBottom();
		}
        // available is used once, for the first page band; -1 then marks it spent.
        float freeHeight = available;
        float itemWidth = minWidth + halfFontSize;
		RemainSpace lastSpace = null; 
        float spaceWidth = 0F;
        float columnTop = 0F;
        float spaceLeft = 0F;
        float spaceHeight = 0F;
		while(pos < end) {
			// within an iteration prevBottom holds the top of the current column
			float savedBottom;
			if(spaceWidth < halfFontSize) {
                lastSpace = RemainSpace.findFitting(exclusions, minWidth, itemWidth);
                if(lastSpace != null) {
                    spaceWidth = lastSpace.area.width();
                    spaceHeight = lastSpace.area.height();
                    float spaceTop = lastSpace.area.top;
                    spaceLeft = lastSpace.area.left;
                    savedBottom = prevBottom;
                    prevBottom = spaceTop;
                } else {
                    if(freeHeight == -1F) {
                        prevBottom += lLineHeight;
                        spaceHeight = lLineHeight;
                    } else {
                        // First band: from prevBottom down to lLineHeight + available, e.g. 700 +
                        // 100 - 300 = 500; a negative result falls back to a full band.
                        spaceHeight = (lLineHeight + freeHeight) - prevBottom;
                        freeHeight = -1F;
                        if(spaceHeight < 0F)
                            spaceHeight = lLineHeight;
                    }
					spaceLeft = fTool.getPageHorizontalSpacing();
					spaceWidth = fLineWidth;
					// savedBottom takes the advanced prevBottom here, so the next band starts
					// below this one.
					savedBottom = prevBottom;
                }
				//calculate the space of one line				
				if(lines.size() > 0) {
					// A later region starts half a font size lower and ends centring.
					centered = false;
					prevBottom += halfFontSize;
					spaceHeight -= halfFontSize;
				} 
            } else {
            	savedBottom = prevBottom;
            	prevBottom = columnTop;
            }
			float ascent = 0F;
			float columnHeight;
			float lineTop;
        	if(lines.size() == 0){
        		ascent = startSpace;
        		columnHeight = spaceHeight - startSpace;
        		lineTop = startSpace + prevBottom;
        	} else {
        		lineTop = prevBottom;
        		columnHeight = spaceHeight;
        	}
        	int lineStart = skipWhitespace(pos);
        	// every character takes minWidth along the column
        	float[] mResults = new float[2];
        	int count = 0;
        	float total = 0F;
        	float fitted = 0F;
        	int index = lineStart - start;
        	int last = end - start;
        	// Counts characters while their total height fits: column 100 and minWidth 30 give 3
        	// characters, 90 high.
        	while(index < last) {
        		total += minWidth;
        		if(total > columnHeight) {
        			break;
        		}
        		index++;
        		count++;
        		fitted = total;
        	}
        	mResults[0] = fitted;
        	mResults[1] = count;
			int nChars = findBreak(lineStart, (int)mResults[1]);

			line = new TextLine();
			line.ascent = ascent;
			line.lineHeight = columnHeight;
            line.descent = 0F;
            line.owner = this;
            line.start = lineStart;
            line.end = lineStart + nChars;
            line.index = lines.size();
            line.width = minWidth;
            line.textWidth = minWidth;
            line.indent = halfFontSize;
            this.lines.add(line);
            line.left = spaceLeft + spaceWidth - minWidth;
            line.top = lineTop;
            pos = lineStart + nChars;
            if(this.lines.size() > 0){
            	spaceWidth = spaceWidth - itemWidth;
                if(lastSpace != null){
                	boolean doLeft = this.leftward;
					// A type 1 space is closed at once; other spaces lose one column width on the
					// side chosen by leftward.
					if(lastSpace.type == 1) {
						lastSpace.area.left = lastSpace.area.right;
					} else {
                		if(doLeft)
                			lastSpace.area.right -= itemWidth;
                		else
                			lastSpace.area.left += itemWidth;
                	}
                	if(lastSpace.isEmpty())
                		RemainSpace.removeSpace(exclusions, lastSpace);
                }
            }
			// The next column in this region starts at the same top, while prevBottom returns to
			// the value saved for the next region.
			columnTop = prevBottom;
			prevBottom = savedBottom;
		}
		if(centered && alignment == 3) {
			int length = lines.size();
			if(length != 0){
				fTool = MeasureTool.getInstance();
				// Total width of n columns with half-font gaps; the last line is the leftmost, so
				// shifting by x puts it at (screenWidth - total) / 2, e.g. 3 columns of 30 give
				// 110 and, on a 400 screen, left 145.
				float length1 = fTool.getHalfFontSize() * (length - 1) + ((TextLine)lines.get(0)).width * length;
				float x = ((TextLine)lines.get(length - 1)).left - (fTool.getScreenWidth() - length1) / 2.0F;
				for(Iterator iterator = this.lines.iterator(); iterator.hasNext();){
					line = (TextLine)iterator.next();
					line.left -= x;
				}
				
			}
		}
        if(spaceWidth < 0F || this.lines.size() == 0)
            return;
        if(lastSpace == null) {
            fTool = MeasureTool.getInstance();
			TextLine lastLine = (TextLine)lines.get(lines.size() - 1);
			RemainSpace space = null;
			// The new space runs from the top of the last column, above its ascent, down by its
			// lineHeight.
			float top = lastLine.top - lastLine.ascent;
			float bottom = top + lastLine.lineHeight;
			if(leftward) {
	            float left = fTool.getPageHorizontalSpacing();  
	            space = new RemainSpace(this, 2, left, top, left + spaceWidth, bottom);
			} else {
				float right = fTool.getPageHorizontalSpacing() + lineWidth;   
				float left = right - spaceWidth;
				space = new RemainSpace(this, 2, left, top, right, bottom);
			}
			this.exclusion = space; 
			exclusions.add(space);
		} else if(!wrapping) {
			RemainSpace.removeSpace(exclusions, lastSpace);
		}
	}
}
