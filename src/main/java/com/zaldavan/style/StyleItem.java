/*
 * Base style holding the fields that every style type shares; CssParser uses it as is for
 * base-type entries and as the parent of TextStyle and BoxStyle. Every type-specific getter here
 * returns null, so a caller can ask any style for any attribute and gets null whenever the
 * concrete class does not carry that attribute.
 */
package com.zaldavan.style;

/**
 * 样式类
 *
 */
public class StyleItem {
	
	/** 样式类别，如文字样式，图片样式 */
	public Integer type = null;
	/** 是否可混合 */
	public Integer canMix = null;
	/** 对齐方式 */
	public Integer align = null;
	/** 尺寸类型 */
	public Integer sizeType = null;
	/** 尺寸 */
	public Float size = null;
	/** 样式名称 */
	public String name = null;
	
	/**
	 * 获得宽度
	 */
	public Float getWidth () {
		
		return null;
	}
	
	/**
	 * 获得高度
	 */
	public Float getHeight () {
		
		return null;
	}
	
	/**
	 * 是否显示为竖排
	 */
	public Integer getVertical () {
		
		return null;
	}
	
	/**
	 * 是否显示斜体
	 */
	public Integer getItalic () {
		
		return null;
	}
	
	/**
	 * 是否显示为粗体
	 */
	public Integer getBold () {
		
		return null;
	}
	
	/**
	 * 显示线条的方式
	 */
	public Integer getLine () {
		
		return null;
	}
	
	/**
	 * 颜色
	 */
	public Integer getColor () {
		
		return null;
	}
	
	/**
	 * 左边距
	 */
	public Float getMarginLeft () {
		
		return null;
	}
	
	/**
	 * 右边距
	 */
	public Float getMarginRight () {
		
		return null;
	}
	
	/**
	 * 左内边
	 */
	public Float getPaddingLeft () {
		
		return null;
	}
	
	/**
	 * 右内边
	 */
	public Float getPaddingRight () {
		
		return null;
	}
	
	/**
	 * 上内边
	 */
	public Float getPaddingTop () {
		
		return null;
	}
	
	/**
	 * 图片显示方式
	 */
	public Integer getGravity () {
		
		return null;
	}
	
}
