/*
 * Text style that adds vertical, italic, bold, line, color, margin and padding values, filled by
 * CssParser from the JSON keys and returned by its getters.
 */
package com.zaldavan.style;

/**
 * 纯文字样式类
 *
 */
public final class TextStyle extends StyleItem {
	
	/** 是否竖排 */
	public Integer vertical;
	/** 是否斜体 */
	public Integer italic;
	/** 是否粗体 */
	public Integer bold;
	/** 线条类型 */
	public Integer line;
	/** 颜色 */
	public Integer color;
	/** 左边距 */
	public Float marginLeft;
	/** 右边距 */
	public Float marginRight;
	/** 左内边 */
	public Float paddingLeft;
	/** 右内边 */
	public Float paddingRight;
	/** 上内边 */
	public Float paddingTop;
	
	/**
	 * Each getter returns the boxed field as stored, null when the entry lacked that key, so
	 * callers must check before unboxing; width, height and gravity are not overridden and stay
	 * null.
	 */
	@Override
	public final Integer getVertical() {
		
		return this.vertical;
	}
	
	@Override
	public final Integer getItalic() {
		
		return this.italic;
	}
	
	@Override
	public final Integer getBold() {
		
		return this.bold;
	}
	
	@Override
	public final Integer getLine () {
		
		return this.line;
	}
	
	@Override
	public final Integer getColor () {
		
		return this.color;
	}
	
	@Override
	public final Float getMarginLeft () {
		
		return this.marginLeft;
	}
	
	@Override
	public final Float getMarginRight () {
		
		return this.marginRight;
	}
	
	@Override
	public final Float getPaddingLeft () {
		
		return this.paddingLeft;
	}
	
	@Override
	public final Float getPaddingRight () {
		
		return this.paddingRight;
	}
	
	@Override
	public final Float getPaddingTop () {
		
		return this.paddingTop;
	}
	
	}
