package com.zalratec.app.common;

import android.os.Environment;
import android.text.format.Time;

import java.io.File;

public final class StoragePaths {

    private static String cachedRoot;
    static Time clock;

    public StoragePaths() {
    }

    /**
     * Returns the external storage root plus "/NorroBex" and caches the root after the first lookup.
     * A null root is not cached, so the result is "null/NorroBex" and the next call looks the root
     * up again.
     */
    public static String getAppDirectory() {
        StringBuilder stringbuilder = new StringBuilder();
        String s;
        if (cachedRoot == null) {
            File file = Environment.getExternalStorageDirectory();
            if (file == null) {
                s = null;
            } else {
                cachedRoot = file.getAbsolutePath();
                s = cachedRoot;
            }
        } else {
            s = cachedRoot;
        }
        return stringbuilder.append(s).append("/NorroBex").toString();
    }

    /** True when external storage is mounted and writable. */
    public static boolean isSdCardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The external storage root, or null when it is not mounted. */
    public static String getSdCardPath() {
        return isSdCardReady() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }

    public static String getRootDir() {
        return getSdCardPath();
    }

    static {
        cachedRoot = null;
        clock = new Time();
    }
}
