/*
 * Plain record for one book on the shelf: identity, file location and type, cover, author, order
 * and state, plus the last reading position (chapterId, segmentId, charIndex, progress) and
 * display settings such as scale. The full constructor sets every field and normalises the path;
 * the shorter constructors delegate to it with fixed defaults for a book that has no shelf entry
 * or reading history yet.
 */
package com.norrobex.bookdb;

import java.util.Date;

/**
 * 对应一本书
 */
public final class BookRecord extends BookRecordBase {
    public int bookId;                 // 书籍ID
    public int shelfId;
    public String name;         // 名称
    public int type;
    public String path;         // 文件路径
    public String imageUrl;                // 封面图片
    public Date addedDate;        // 添加日期
    public String author;                // 作者
    public int version;
    public String extra;
    public float progress;					// 阅读进度
    public int order;
    public int state;

    public int chapterId;
    public int segmentId;
    public int charIndex;
    public int flagBits;
    public float scale;
    public String ggNum;
    public boolean selected;
    
    /**
     * Fields not set here keep Java defaults, so bookId, shelfId, type and the position fields
     * start at 0, and name and path start as null.
     */
    public BookRecord() {
    	selected = false;
		flagBits = 0;
		scale = 1;
		ggNum= null;
		extra= null;
		state= 0;
	}
    
    public BookRecord(String name, String path, int type) {
    	// The image value becomes "0", "1" or "2", because Math.random() is below 1 and times 3.0
    	// truncates to 0, 1 or 2. Other defaults: shelfId -1, progress -1, segmentId -1, scale 1,
    	// and ggNum is an empty string.
    	this(-1, 0, name, path, type, new Date(), Integer.toString((int)(Math.random() * 3.0)),
    			null, 0, 0, -1, 0, null, 0, -1, 0, 0, 1, "");
    }

    /**
     * Same defaults as the constructor above, but with the cover image given by the caller.
     */
    public BookRecord(String name, String path, String imageUrl, int type) {
    	this(-1, 0, name, path, type, new Date(), imageUrl, null, 0, 0, -1, 0, null, 0, -1, 0, 0, 1, "");
    }

    public BookRecord(int shelfId, int bookId, String name, String path,
			int type, Date addedDate, String imageUrl, String author,
			int chapterId, int charIndex, float progress, int version,
			String extra, int order, int segmentId, int state, int flagBits,
			float scale, String ggNum) {
		this.shelfId = shelfId;
		this.bookId = bookId;
		this.name = name;
		// path must not be null or this throws a NullPointerException. Only a leading prefix is
		// rewritten, so "/mnt/sdcard/a.txt" becomes "/sdcard/a.txt", while a path with no such
		// prefix is kept unchanged.
		this.path = path.replaceFirst("^/mnt/sdcard", "/sdcard");
		this.type = type;
		this.addedDate = addedDate;
		this.imageUrl = imageUrl;
		this.author = author;
		this.chapterId = chapterId;
		this.charIndex = charIndex;
		this.progress = progress;
		this.version = version;
		this.extra = extra;
		this.order = order;
		this.segmentId = segmentId;
		this.state = state;
		this.flagBits = flagBits;
		this.scale = scale;
		this.ggNum = ggNum;
	}

    /**
     * Logs identity and reading position only; shelfId, type, author and dates are left out.
     */
    @Override
	public final String toString() { 
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(bookId);
        sb.append(" path=").append(path);
        sb.append(" name=").append(name);
        sb.append(" img=").append(imageUrl);
        sb.append(" ggnum=").append(ggNum);
        sb.append(" rd_chapterId=").append(chapterId);
        sb.append(" rd_segmentId=").append(segmentId);
        sb.append(" rd_charIndex=").append(charIndex);
        sb.append(" rd_progress=").append(progress);
        return sb.toString();
    }
}
