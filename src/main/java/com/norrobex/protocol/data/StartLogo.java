/*
 * Holds the start logo's time window, image version and images as plain state, filled through the
 * setters and read back through the getters.
 */
package com.norrobex.protocol.data;

import java.util.List;

/**
 * The start logo of the startup configuration (-1): the time it shows from and to, its image
 * version, and its images as ChapterItems (background, logo, art font).
 */
public final class StartLogo {
	private long startTime;
	private long endTime;
	private int imgVersion;
	private List chapters;

	public final void setStartTime(long startTime) { this.startTime = startTime; }
	public final void setEndTime(long endTime) { this.endTime = endTime; }
	public final void setImgVersion(int imgVersion) { this.imgVersion = imgVersion; }
	public final void setChapters(List chapters) { this.chapters = chapters; }

	/**
	 * Times are stored as long but returned as decimal strings, e.g. 1500L becomes "1500"; a time
	 * that was never set reads "0".
	 */
	public final String getStartTime() { return String.valueOf(startTime); }
	public final String getEndTime() { return String.valueOf(endTime); }
	public final int getImgVersion() { return imgVersion; }
	public final List getChapters() { return chapters; }
}
