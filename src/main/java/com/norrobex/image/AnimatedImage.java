/*
 * Decodes a whole input stream into bitmap frames and per-frame delays. GIF data goes through
 * Movie, which is drawn at fixed time steps into separate bitmaps; anything else goes through
 * BitmapFactory as one frame. Each read replaces what the instance held, and getFrame and getDelay
 * answer null and 0 outside the frame range.
 */
package com.norrobex.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An image of one or more frames (an animated GIF, or a still PNG/JPEG as one frame) with the
 * delay of each frame in milliseconds. read returns 0 when the data decoded, 1 when it did not.
 */
public final class AnimatedImage {

	/** Frame step of an animation, in milliseconds. */
	private static final int FRAME_STEP = 100;
	/**
	 * Caps the frames taken from one animation, so only its first MAX_FRAMES * FRAME_STEP ms, 5
	 * seconds, are kept.
	 */
	private static final int MAX_FRAMES = 50;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();

	public int read(InputStream input) throws IOException {
		frames.clear();
		delays.clear();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = input.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		byte[] data = out.toByteArray();
		if (data.length == 0) {
			return 1;
		}
		Movie movie = null;
		if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
			movie = Movie.decodeByteArray(data, 0, data.length);
		}
		// GIF data that Movie cannot read, or that reports no duration or size, falls through to
		// BitmapFactory and becomes one still frame.
		if (movie != null && movie.duration() > 0 && movie.width() > 0 && movie.height() > 0) {
			// Ceiling of duration over the step: 1050 ms gives (1050 + 99) / 100 = 11 frames,
			// while 7000 ms gives 70, cut to 50.
			int count = Math.min(MAX_FRAMES, (movie.duration() + FRAME_STEP - 1) / FRAME_STEP);
			for (int i = 0; i < count; i++) {
				Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(),
						Bitmap.Config.ARGB_8888);
				movie.setTime(i * FRAME_STEP);
				movie.draw(new Canvas(frame), 0, 0);
				frames.add(frame);
				delays.add(FRAME_STEP);
			}
			return 0;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			return 1;
		}
		frames.add(bitmap);
		// A delay of 0 marks the single frame of a still image.
		delays.add(0);
		return 0;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int index) {
		return index >= 0 && index < frames.size() ? frames.get(index) : null;
	}

	public int getDelay(int index) {
		return index >= 0 && index < delays.size() ? delays.get(index) : 0;
	}
}
