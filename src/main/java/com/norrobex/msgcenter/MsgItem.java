/*
 * Data row for MsgAdapter. readState starts at -1 until onDataLoaded sets it to 0 for unread or 1
 * for read.
 */
package com.norrobex.msgcenter;

final class MsgItem {

    final MsgAdapter adapter;

    String imageUrl;

    int msgId;

    int iconRes;

    int readState;

    public MsgItem(MsgAdapter adapter) {
        this.adapter = adapter;
        this.title = null;
        this.time = null;
        this.readState = -1;
        this.url = null;
        this.subtitle = null;
        this.imageUrl = null;
    }

    String subtitle;

    String time;

    String title;

    String url;
}
