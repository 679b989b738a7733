/*
 * Keeps up to 200 diagnostic records in memory in one shared instance and writes them to the log
 * as a batch on flush; log() skips the buffer and writes at once.
 */
package com.norrobex.image;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the app's own diagnostics (requests, time-outs, launches) and writes them to the log
 * when flushed, on exit.
 */
public final class StatisticsReporter {

	private static final String TAG = "norrobex.stat";
	private static final int MAX_RECORDS = 200;
	private static StatisticsReporter instance = null;
	private final List<String> records = new ArrayList<String>();

	private StatisticsReporter() {
	}

	public static synchronized StatisticsReporter getInstance() {
		if (instance == null) {
			instance = new StatisticsReporter();
		}
		return instance;
	}

	public static void reportLaunch() {
		getInstance().record("launch", String.valueOf(System.currentTimeMillis()));
	}

	public synchronized void record(String type, String value) {
		// When the buffer is full, the oldest record at index 0 is dropped before the new one is
		// added, so after 250 calls only the last 200 remain.
		if (records.size() >= MAX_RECORDS) {
			records.remove(0);
		}
		records.add(type + ";" + value);
	}

	public void report(String type, String value) {
		record(type, value);
	}

	public void log(String source, String message) {
		Log.d(TAG, source + ": " + message);
	}

	public synchronized void flush() {
		for (String r : records) {
			Log.i(TAG, r);
		}
		records.clear();
	}
}
