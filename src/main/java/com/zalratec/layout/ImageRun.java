/*
 * Lays out an image as one TextLine over a single character, with getFontSizeAlt of space above
 * and below and the image's length as the line height.
 */
package com.zalratec.layout;

import com.galvirio.reader.core.model.Span;
import com.a.view.MeasureTool;

/**
 * ImageRun refers to an image
 */
public final class ImageRun extends TextLayout {
	protected Span image = null;
	
	public ImageRun(String text) {
		super(text, 0, 1);
	}
	
	public final void setImage(Span image){
		this.image = image;
	}
	
	@Override
	protected final void onLayoutChanged() {
		TextLine line = new TextLine();
		if(image != null){
            MeasureTool fTool = MeasureTool.getInstance();

            line.ascent = fTool.getFontSizeAlt();
            line.descent =  fTool.getFontSizeAlt();
            line.lineHeight = image.length;
            
            float desc = line.ascent + line.lineHeight + line.descent;
            // If ascent, image and descent overrun the content height, the image is cut to what
            // remains: content 800, ascent and descent 20 each and length 900 give 760.
            if(desc > fTool.getContentHeight()) {
                float off = fTool.getContentHeight() - (line.ascent + line.descent);
                line.lineHeight = off;
            }
        }
		line.owner = this;
		line.start = start;
		line.end = end;
		line.index = lines.size();
		lines.add(line);
	}
	
	public final Span getImage(){
		return image;
	}

}
