package com.zalratec.layout;

import java.util.List;

/**
 * Text lines
 * Line refers to a segment of text in a text block 
 */
public final class TextLine {
	
    /**
     * Text index in the entire document from the line 
     */
    public int start = 0;
    /**
     * Exclusive end index, as passed to substring.
     */
    public int end = 0;
    
    /**
     * -1 until the line is added to its owner.
     */
    public int index = -1;

    public float top;
    
    public float left;
    
    /**
     * Width available to the line's text
     */    
    public float width;
    
    /**
     * The width of text
     * text from start to end
     */
    public float textWidth;
    
    public TextLayout owner = null;
    
	/**
     * Line elements
     */  
    public List<TextWord> items = null;
    
    /**
     * Additional space
     */
    public float padding = 0;
    
    /**
     * The height of the text
     */
    public float lineHeight = 0;
    /** 
     * Spacing above the text
     */
    public float ascent = 0;
    /**
     * Spacing below the text
     */
    public float descent = 0;
    
    /**
     * For TextBlock, the leading spacing of the line
     */
    public float indent = 0;
    
    /**
     * For TextBlock, the tailing spacing of the line which is always blank
     */
    public float trailingSpace = 0;

    public List tags;
    
	/**
	 * Calculate the text of the line based on the start and end index 
	 */
	public final String getText(){
		// Returns an empty string if the owner is null or the range is outside the text.
		try{
			return owner.getText().substring(start, end);	        	    	
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
    }
    
	/**
	 * @return top + content height
	 */
	public final float getBottom() {
		// Ascent is not included; the bottom is top plus line height plus descent.
		return top + lineHeight + descent;
	}

	/**
	 * @return content height = lineHeight + descent
	 */
    public final float getContentHeight() {
		return  lineHeight + descent;
	}

    @Override
    public final String toString(){
        String s = "Line:";
        if(owner != null){
            s += getText();
        	s += "\n";
        }
        return s;        
    }

}
