/*
 * Holds one pending scan item for RecursiveScanTask: the file or directory still to visit, and how
 * many levels below the scan root it sits.
 */
package com.norrobex.bookimport;

import java.io.File;

public final class DirEntry
{
    final RecursiveScanTask owner;
    File file = null;
    int depth = 0;
    
    public DirEntry(final RecursiveScanTask task, File file, int depth)
    {
        this.owner = task;
        this.file = file;
        this.depth = depth;
    }
}
