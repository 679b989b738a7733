/*
 * Callbacks that ScheduleMessageHandler makes on the scheduler thread for page switches, section
 * requests, refreshes, resets and redraws.
 */
package com.zalratec.layout;

public interface PageScheduleListener {

    public void onPageSwitched();

    public void onSectionAppended(Paragraph lastSection);

    public void onSectionPrepended(Paragraph firstSection);

    public void onPagesRefreshed();

    public void onReset();

    public void postInvalidate();
}
