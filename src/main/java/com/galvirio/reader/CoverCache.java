/*
 * Lazily created singleton. getInstance builds it, and the constructor makes sure the covers
 * directory exists. The two-argument init writes a cover image as "<id>.png" in that directory,
 * replacing any earlier file. An IOException is printed, not thrown.
 */
package com.galvirio.reader;

import com.zalratec.app.common.StoragePaths;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CoverCache {
    static CoverCache instance = null;
    final static String coverDir;

    static {
        coverDir = StoragePaths.getAppDirectory() + "/covers/";
    }

    private CoverCache() {
        File dir = new File(coverDir);
        if (!(dir.exists() && dir.isDirectory())) {
            dir.mkdirs();
        }
    }

    public static void init() {
    }

    /**
     * Keeps a book's cover image as covers/<id>.png.
     */
    public final void init(int id, Bitmap cover) {
        try {
            FileOutputStream out = new FileOutputStream(coverDir + id + ".png");
            // PNG is lossless, so the quality value 100 does not change the output.
            cover.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static CoverCache getInstance() {
        if (instance == null) {
            instance = new CoverCache();
        }
        return instance;
    }
}
