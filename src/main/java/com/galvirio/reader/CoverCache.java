package com.galvirio.reader;

import com.zalratec.app.common.StoragePaths;

import java.io.File;

public final class CoverCache {
    static CoverCache instance = null;
    final static String coverDir;

    static {
        coverDir = StoragePaths.getAppDirectory() + "/covers/";
    }

    /**
     * Building the single instance creates the covers directory under the app directory when it is
     * not already there.
     */
    private CoverCache() {
        File dir = new File(coverDir);
        if (!(dir.exists() && dir.isDirectory())) {
            dir.mkdirs();
        }
    }

    public static void init() {
    }

    public static CoverCache getInstance() {
        if (instance == null) {
            instance = new CoverCache();
        }
        return instance;
    }
}
