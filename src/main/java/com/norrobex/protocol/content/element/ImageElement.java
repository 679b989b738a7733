/*
 * Parses an image reference, or builds one directly from an id, path and download flag. The JSON
 * constructor accepts alternate key names and never leaves src or imageMid null. Layout code fills
 * the position, size and drawable fields. Those fields drive hit testing. The image acts as a
 * one-item collection of itself, matching how ButtonElement exposes its style image.
 */
package com.norrobex.protocol.content.element;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ImagePathUtil;
import com.norrobex.protocol.content.Layoutable;
import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageElement implements PageElement, Layoutable {
	/** === >> 解析字段<< === */
	private String src;//"{src}" 字符串, 图像路径
	private String href;//"{href}" 跳转地址
	private String widthText;//"{width}" 宽度文本
	private String heightText;//"{height}" 高度文本
	private String imageId;//"{id}" 图片ID
	private String imageMid;//"{imagemid}" 中间图
	private int align;//"{align}" 排版样式
	private int length;//"{length}"
	private int isDown;//"{isdown}"
	/** === >> 渲染函数需要使用字段<< === */
	public Drawable drawable = null;
	public int left;// 左边X坐标
	public int top;// 顶部Y坐标
	public int width;// 宽度
	public int height;// 高度
	public int spacing;
	public int padding;
	
	/**
	 * 使用指定的图片ID, 路径和下载标志创建
	 *
	 */
	public ImageElement(String sID, String sSrc, int isDowns) {
		imageId = sID;
		src = sSrc;
		isDown = isDowns;
	}
	
	/**
	 * 解析指定的JSON对象
	 *
	 */
	public ImageElement(JSONObject json) throws JSONException {
		try {
			// "imgid" wins over "id". If neither is set, imageId stays null.
			if(!json.isNull("imgid")) imageId = json.getString("imgid");
			else {if(!json.isNull("id")) imageId = json.getString("id");}
			widthText = JsonHelper.getString("width", json);
			heightText = JsonHelper.getString("height", json);
			if(!json.isNull("src")) src = JsonHelper.getString("src", json);
			else {if(!json.isNull("imgsrc")) src = JsonHelper.getString("imgsrc", json);}
			if(src == null) src = "";
			if(!json.isNull("imagemid")) imageMid = JsonHelper.getString("imagemid", json);
			else {if(!json.isNull("imgsrc")) imageMid = JsonHelper.getString("imgsrc", json);}
			if(imageMid == null) imageMid = "";
			align = JsonHelper.getInt("align", json);
			href = JsonHelper.getString("href", json);
			length = JsonHelper.getInt("length", json);
			isDown = JsonHelper.getInt("isdown", json);
		}
		catch(JSONException e) {
			throw new JSONException("!!!!!BCImage解释异常!!!!!");
		}
	}

	@Override
	public final int getType() { return 10003; }

	@Override
	public final ImageElement getElementAt(int index) { return this; }
	
	/**
	 * Returns the path string ImagePathUtil builds from imageMid and src; nothing is loaded or
	 * assigned to drawable here.
	 */
	public final String loadDrawable(Context context) { return ImagePathUtil.getImagePath(context, imageMid, src); }

	@Override
	public final boolean contains(int x, int y) { return href != null && href.length() != 0 && left < x && x < (left + width) && top < y && y < (top + height); }
	@Override
	public final int getCount() { return 1; }
	
	public final String getImageMid() { return imageMid; }
	@Override
	public final void setLeft(int left) { this.left = left; }
	@Override
	public final int getAlign() { return align; }
	public final String getImageId() { return imageId; }
	public final String getWidthText() { return widthText; }
	@Override
	public final String getHref() { return href; }
	public final String getHeightText() { return heightText; }
	public final String getSrc() { return src; }
	/** The image address, under the names the screens ask for it by. */
	public final String getUrl() { return src; }
	public final String getImageUrl() { return src; }
	public final String getIconUrl() { return src; }
	public final String getImageUrl(Context context) { return loadDrawable(context); }
	/** Fetches the image ahead into the book image cache. */
	public final void load() { ImageManager.getInstance().fetchBitmap(AppConfig.BOOKRES, src, null); }
	@Override
	public final int getLeft() { return left; }
}
