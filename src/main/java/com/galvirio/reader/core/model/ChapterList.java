/*
 * Public holder for a raw list of items, null until assigned.
 */
package com.galvirio.reader.core.model;

import java.util.List;

public final class ChapterList {

    public List items;
}
