/*
 * Records a reading mark: its text, date, progress, chapter and segment ids, and chapter and
 * character position. The two public constructors differ only in whether they set chapterId, and
 * clone copies every field into a fresh instance.
 */
package com.galvirio.reader.core.model;

import java.util.Date;

public final class ReadMark {

    public long id;

    public String text;

    public Date date;

    public float progress;

    public int chapterId;

    public int segmentId;

    public int chapterIndex;

    public int charIndex;

    /**
     * Gives segmentId -1 and every other field zero or null; only clone calls it.
     */
    private ReadMark() {
        this(0, null, null, 0, 0, 0f, -1);
    }

    /**
     * Leaves chapterId at 0.
     */
    public ReadMark(long id, String text, Date date, int chapterIndex, int charIndex, float progress, int segmentId) {
        this.id = id;
        this.text = text;
        this.date = date;
        this.chapterIndex = chapterIndex;
        this.charIndex = charIndex;
        this.progress = progress;
        this.segmentId = segmentId;
    }

    public ReadMark(long id, int chapterId, String text, Date date, int chapterIndex, int charIndex, float progress,
            int segmentId) {
        this.chapterId = chapterId;
        this.id = id;
        this.text = text;
        this.date = date;
        this.chapterIndex = chapterIndex;
        this.charIndex = charIndex;
        this.progress = progress;
        this.segmentId = segmentId;
    }

    @Override
    public final Object clone() {
        ReadMark rd = new ReadMark();
        rd.id = this.id;
        rd.chapterId = this.chapterId;
        rd.text = this.text;
        // The Date object is shared rather than copied, so changing it through the clone also
        // changes this mark.
        rd.date = this.date;
        rd.chapterIndex = this.chapterIndex;
        rd.charIndex = this.charIndex;
        rd.progress = this.progress;
        rd.segmentId = this.segmentId;

        return rd;
    }

    @Override
    public final String toString() {
        // The value labelled rd_chapterId is chapterIndex; the chapterId field is not printed.
        return "id=" + id + " rd_chapterId=" + chapterIndex + " rd_segmentId=" + segmentId + " rd_charIndex="
                + charIndex + " rd_progress=" + progress + " rd_text=" + text;
    }
}
