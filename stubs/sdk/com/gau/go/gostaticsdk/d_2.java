/*
 * Keeps one shared client storing event strings in memory, sending nothing.
 */
package com.gau.go.gostaticsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside statistics SDK's client (no registry serves it). It keeps the events
 * it is given in memory and sends nothing anywhere.
 */
public final class d_2 {

	private static d_2 instance;
	private final List<String> events = new ArrayList<String>();

	private d_2() {
	}

	/** The client of the process. */
	public static synchronized d_2 a(Context context) {
		if (instance == null) {
			instance = new d_2();
		}
		return instance;
	}

	/** Records an event: its id, the channel and an extra value. */
	public synchronized void a(String eventId, String channel, String extra) {
		events.add(eventId + ";" + channel + ";" + extra);
	}
}
