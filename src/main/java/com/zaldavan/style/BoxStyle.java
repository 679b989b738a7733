/*
 * Image style that adds width, height and gravity, filled by CssParser; each getter returns its
 * field, which is null when the JSON left the key out.
 */
package com.zaldavan.style;

/**
 * 纯图片样式类
 *
 */
public final class BoxStyle extends StyleItem {
	
	/** 宽度 */
	public Float width;
	/** 高度 */
	public Float height;
	/** 图片显示方式 */
	public Integer gravity;
	
	@Override
	public final Float getWidth() {
		
		return this.width;
	}
	
	@Override
	public final Float getHeight() {
		
		return this.height;
	}
	
	@Override
	public final Integer getGravity() {
		
		return this.gravity;
	}
}
