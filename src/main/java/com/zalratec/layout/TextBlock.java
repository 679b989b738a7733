/*
 * Lays out a block of text line by line, either on the page or inside the free spaces recorded in
 * exclusions, with minWidth as the text size. Each line takes its width from the last free space
 * (first claiming a type 2 space beside a wrap block), from the bounds, or from lineWidth. It is
 * placed at the top of that space and the space is consumed downward, or, with no space, it goes
 * below the line above. Afterwards the last line is aligned and all lines go through layoutLines.
 * The block then either leaves a type 1 space to the right of its last line or resets that line's
 * descent.
 */
package com.zalratec.layout;

import android.graphics.Paint;

import com.a.view.MeasureTool;

import java.util.Iterator;

public class TextBlock extends Box {
	
	/**
	 * Raw gaps as set; loadSettings scales them into startPad, endPad, startSpace and endSpace.
	 */
	protected float startGap = 0, endGap = 0;
	protected float topGap = 0, bottomGap = 0;
	
	protected float startPad = 0, endPad = 0;
	protected float startSpace = 0, endSpace = 0;

	public TextBlock(int atomWidth, int dimension){
		super(atomWidth, dimension);
		type = 3;
	}
	
	/**
	 * A start gap of -2 stands for twice the factor.
	 */
	private float resolveHeight(){
		if(startGap == -2F){
			// The resolved value is written back, so later calls see twice the factor rather than
			// -2.
			startGap = factor * 2F;
		}
		return startGap;
	}

	@Override
	public final float[] getSize() {
		// Width sums the scaled factor (only for a non-empty range), both horizontal gaps and both
		// margins; height is always 0.
		float width = 0;
		if(end > start){
			width = scaledDimension(sizeMode, factor);
		}
		width += scaledDimension(sizeMode, this.resolveHeight());
		width += scaledDimension(sizeMode, endGap);
		width += scaledDimension(sizeMode, rawMarginLeft);
		width += scaledDimension(sizeMode, rawMarginRight);
		float[] fRet = new float[] {width, 0F};
		return fRet;
	}
	
	private void advanceSpace(RemainSpace space, float height) {
		if(space != null) {
			space.shiftTop(height);
			if(space.isEmpty())
		    	RemainSpace.removeSpace(exclusions, space);
		}		
	}

	private void alignLine(TextLine line){
		if(alignment == 2){
			// Right alignment puts the text end at the line's width less trailing space and right
			// margin; centring adds half the slack, e.g. width 300 and text 200 move the line
			// right by 50.
			line.left = line.left + line.width - line.textWidth - line.trailingSpace - marginRight;
		}
		else if(alignment == 3){
			line.left += (line.width - line.textWidth)/2; 
		}
	}

	@Override
	protected void loadSettings(){
		super.loadSettings();
		startPad = scaledDimension(sizeMode, this.resolveHeight());
		endPad = scaledDimension(sizeMode, endGap);
		startSpace = scaledDimension(sizeMode, topGap);
		endSpace = scaledDimension(sizeMode, bottomGap);		
	}	
	
	@Override
	protected void onLayoutChanged() {
		if(text == null || text.length() == 0) {
			return;
		}
        MeasureTool fTool = MeasureTool.getInstance();
		Paint paint = fTool.getPaint();
        paint.setTypeface(fTool.getTitleTypeface());
        paint.setTextSize(minWidth);
        
        float halfFontSize = MeasureTool.halve(minWidth);
        float firstLineAscent = MeasureTool.identity(minWidth);

		int pos = start;
        charWidths = new float[end - start];
		paint.getTextWidths(this.text, this.start, end, charWidths);
		// Bottom of the first exclusion, used to push the first line lower when no space holds it.
		float prevBottom = RemainSpace.bottomOf(exclusions);
		TextLine firstLine = null;
		if(prev != null)
			firstLine = prev.lastSegment();
		TextLine line = null;
		//loop for calculating lines
		while(pos < end) {
			boolean firstInPage;
			if(lines.size() == 0) {
				firstInPage = true;
			}else {
				firstInPage = false;
			}
			TextLine above;
			if(!firstInPage) {
				above = (TextLine)lines.get(lines.size() - 1);
			} else {
				above = firstLine;
			}
			RemainSpace lastSpace = RemainSpace.lastSpace(exclusions);
			// A type 2 space sits beside a wrap block and is claimed within the bounds for one
			// line plus half a font size; on the first line claimAll stops a short space from
			// being stretched.
			if(lastSpace != null && lastSpace.type == 2) {
				lastSpace = RemainSpace.claimSpace(exclusions, this.leftBound, this.rightBound, minWidth, minWidth + halfFontSize, firstInPage);
			}
			float spaceWidth;
			if(lastSpace != null) {
				spaceWidth = lastSpace.area.width();
			} else if(this.leftBound == -1F && this.rightBound == -1F) {
				spaceWidth = lineWidth;
			} else {
				MeasureTool boundTool = MeasureTool.getInstance();
				float lLeft = leftBound;
				float lRight = rightBound;
				// An unset bound falls back to the page edge: leftBound 40, rightBound -1, spacing
				// 20 and lineWidth 300 give 320 - 40 = 280.
				if(lLeft == -1F) {
					lLeft = boundTool.getPageHorizontalSpacing();
				}
				if(lRight == -1F) {
					lRight = boundTool.getPageHorizontalSpacing() + lineWidth;
				}
				spaceWidth = lRight - lLeft;
				if(spaceWidth <= 0){
					spaceWidth = lineWidth;
				}
			}
						
			float indent = 0F;
			float trailingSpace = 0F;
			float width = spaceWidth - marginLeft - marginRight;
			// Only the first line carries the start and end pads.
			if(lines.size() == 0) {
				indent = startPad;
				trailingSpace = endPad;
				width = width - startPad - endPad;
			}
			// Too narrow: margins and pads are zeroed on the fields themselves, so every later
			// line of this layout also runs without them.
			if(width < minWidth) {
                if(limit > 0F)
                    spaceWidth = minWidth;
                indent = 0F;
                marginRight = 0F;
                marginLeft = 0F;
                endPad = 0F;
                startPad = 0F;
                width = spaceWidth;
            }

			pos = skipWhitespace(pos);
			float[] mResults1 = measureUpTo(pos, end, width);
			int charCount = findBreak(pos, (int)mResults1[1]);
			float lineHeight = paint.getTextSize();
			// Nothing fits: the space is moved down one line plus half a font size and the loop
			// retries from the same position. Without a space, at least one character is placed.
			if(charCount == 0){
				if(lastSpace != null){
					advanceSpace(lastSpace, lineHeight + halfFontSize);
					continue;
				}
				if(pos >= end)
					break;
				charCount = 1;
			}

			line = new TextLine();
			line.ascent = lines.size() == 0 ? firstLineAscent : halfFontSize;
			line.lineHeight = lineHeight;
            line.descent = halfFontSize;
			
            line.owner = this;
            line.start = pos;
            line.end = pos + charCount;
            line.index = lines.size();
            line.width = width;
            line.textWidth = mResults1[0];
            line.indent = indent;
            line.trailingSpace = trailingSpace;
            lines.add(line);
            
            boolean firstLineOfBlock = lines.size() == 1;
            // Inside a space the line starts at its top, and the space's top then moves down by
            // the line's height plus descent, removing the space once empty.
            if(lastSpace != null) {
            	line.left = lastSpace.area.left + (firstLineOfBlock ? line.indent : 0) + marginLeft;
            	line.top = lastSpace.area.top;
                if(firstLineOfBlock && lastSpace.type != 2)
                    alignBelow(line, above);
                advanceSpace(lastSpace, line.getContentHeight());
            } else {
            	MeasureTool pageTool = MeasureTool.getInstance();
    			if(leftBound != -1F) {
    				line.left = leftBound;
    			}
    			else{
    				line.left = pageTool.getPageHorizontalSpacing();
    			}
    			line.left = line.left + (firstLineOfBlock ? line.indent : 0) + marginLeft;
                if(above != null){
                    // The first line sits at prevBottom if that is lower than the line above; with
                    // no line above, top keeps its default.
                    float len = firstLineOfBlock && prevBottom > above.getBottom() ? prevBottom : above.getBottom();
                    line.top = len;
                }
            }
			
			pos += charCount;
		}
		
		MeasureTool.getInstance();
		int lineCount = lines.size();
        if(lineCount > 0) {
        	TextLine entryLine = null;
            // Both branches pick the last line, and only that line is aligned.
            if(lineCount > 1) {
                entryLine = (TextLine)lines.get(lineCount - 1);
            } else {
            	entryLine = (TextLine)lines.get(0);
            }
            alignLine(entryLine);
			
			for(Iterator iterator = this.lines.iterator(); iterator.hasNext(); layoutLines(lines, line)){
				line = (TextLine)iterator.next();
			}
			
			// Wrapping left-aligned text leaves a type 1 space from the end of the last line's
			// text to the right edge, recorded as this block's exclusion.
			if(wrapping && alignment == 1) {
				entryLine = (TextLine)lines.get(lines.size() - 1);
				
            	float l = entryLine.left + entryLine.textWidth;
				float t = entryLine.getBottom();
				MeasureTool pageTool = MeasureTool.getInstance();
				RemainSpace lastSpaceInMap = RemainSpace.lastSpace(exclusions);
				float r;
				if(lastSpaceInMap == null) {
					r = lineWidth + pageTool.getPageHorizontalSpacing();
				} else {
					r = lastSpaceInMap.area.right;
				}
				RemainSpace space = new RemainSpace(this, 1, l, entryLine.top, r, t);
				this.exclusion = space;
				this.exclusions.add(space);
            }else{
            	this.exclusion = null;
            }
					
            // Without that space the last descent becomes identity(minWidth), and the last
            // exclusion's top moves by the same difference.
            if(this.exclusion == null){
				entryLine = (TextLine)lines.get(lines.size() - 1);
				
				RemainSpace lastSpaceInMap = RemainSpace.lastSpace(exclusions);
				float newDescent = MeasureTool.identity(minWidth);
				if(lastSpaceInMap != null){
					lastSpaceInMap.shiftTop(newDescent - entryLine.descent);
				}
				entryLine.descent = newDescent;
            }
        }
	}

	public final void setStartGap(float startGap) {
		this.startGap = startGap;
	}

	public final void setEndGap(float endGap) {
		this.endGap = endGap;
	}

	public final void setTopGap(float topGap) {
		this.topGap = topGap;
	}

	public final void setBottomGap(float bottomGap) {
		this.bottomGap = bottomGap;
	}
		
}
