/*
 * Plain fields for one chapter entry: title, position, chapter index, a selection flag, and
 * lastPosition starting at -1.
 */
package com.norrobex.bookdir;

public final class DirectoryItem {
	public String chapterTitle;		// 目录项标题
	public int position;			// 当前目录位置
	public int chapterIndex;		// 当前章节索引
	public boolean selected = false;
	public int lastPosition = -1;

}
