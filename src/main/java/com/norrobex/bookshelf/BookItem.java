/*
 * Holds the data for one shelf book, filled by BookshelfManager from a database record and read by
 * the adapter and click listener. The state field, one of the four STATE constants or the default
 * 0, decides through isDownloaded how the book is handled. A downloaded book is opened by id, a
 * local book by file path. The holder field links the item to the cell that last showed it, so a
 * cover can be loaded into it later.
 */
package com.norrobex.bookshelf;

import java.util.Date;

public final class BookItem {
	/**
	 * 书籍id
	 */
	private int	bookId;
	/**
	 * 书籍路径
	 */
	private String filePath;
	/**
	 * 书籍名字
	 */
	private String name;
	/**
	 * 封面路径
	 */
	private String coverPath;
	/**
	 * 阅读章节id
	 */
	private int	 chapterIndex;
	/**
	 * 进度
	 */
	private int	 progress;
	/**
	 * Character position within the chapter, passed to the reader as the resume point and filled
	 * from the record's charIndex.
	 */
	private int fwi;
	/**
	 * 更新时间 
	 */
	private Date updateTime;
	/**
	 * Chapter id the reader resumes at. It is also subtracted from unreadCount to get the badge
	 * number.
	 */
	private int pid;
	/**
	 * For downloaded books this is true when the record's chapterId is above zero. For waiting
	 * books it is true unless progress is -1.
	 */
	private boolean hasUpdate;
	/**
	 * 未读章节数
	 */
	private int	unreadCount;
	/**
	 * 状态
	 */
	private int state;
	/**
	 * Shelf row id, used to delete the record and to drop duplicates when the list is built.
	 */
	private int dbId;
	private int format=0; // 0 txt, 1 html
	/**
	 * Set by the adapter while binding, and only for items shown in a downloaded state. It stays
	 * null otherwise.
	 */
	BookViewHolder holder = null;
	
	public final int getFormat() {
		return format;
	}

	public final void setFormat(int format) {
		this.format = format;
	}

	public BookItem(){
		
	}

	public final void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public final void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public final String getCoverPath() {
		return coverPath;
	}

	/**
	 * 书籍的状态 等待下载
	 */
	public static final int STATE_WAIT = 1;
	
	/**
	 * 书籍的状态 下载中
	 */
	public static final int STATE_DOWNLOADING = 2;
	/**
	 * 书籍的状态 下载完成
	 */
	public static final int STATE_FINISHED = 3;
	/**
	 * Set for downloaded records whose ggNum is "999". Their covers are requested through
	 * loadAsset instead of the cache folder.
	 */
	public static final int STATE_CLOUD_FINISHED = 4;
	
	public final void setState(int state){
		this.state	= state;
	}
	
	public final void setName(String name){
		this.name	= name;
	}

	/**
	 * Downloading counts as downloaded, so only STATE_WAIT and the default 0 return false.
	 */
	public final boolean isDownloaded() {
		return (state == BookItem.STATE_FINISHED || state == BookItem.STATE_DOWNLOADING || state == BookItem.STATE_CLOUD_FINISHED);
	}
	
	public final void setBookId(int id){
		bookId	= id;
	}
	
	public final void setFilePath(String path){
		filePath= path;
	}
	
	public final int getState(){
		return state;
	}
	
	public final void setProgress(int progress){
		this.progress	= progress;
	}
	
	public final String getName(){
		return name;
	}
	
	public final void setFwi(int fwi) {
		this.fwi = fwi;
	}
	
	public final Date getUpdateTime(){
		return updateTime;
	}
	
	public final void setPid(int pid) {
		this.pid = pid;
	}
	
	public final int getBookId(){
		return bookId;
	}
	
	public final void setChapterIndex(int chapterIndex){
		this.chapterIndex	= chapterIndex;
	}
	
	public final int getProgress(){
		return progress;
	}
	
	/**
	 * Despite the parameter name, this stores the unread count. The adapter shows this value minus
	 * pid.
	 */
	public final void setUnreadCount(int order) {
		unreadCount = order;
	}
	
	public final String getFilePath(){
		return filePath;
	}
	
	public final void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public final int getFwi(){
		return this.fwi;
	}
	
	public final int getPid() {
		return pid;
	}
	
	public final int getChapterIndex(){
		return chapterIndex;
	}

	public final boolean isHasUpdate() {
		return hasUpdate;
	}

	public final void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
	
	public final int getUnreadCount() {
		return unreadCount;
	}

	public final int getDbId() {
		return dbId;
	}
}
