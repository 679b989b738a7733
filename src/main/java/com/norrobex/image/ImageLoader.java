/*
 * Process-wide loader: loadAsync queues an AsyncLoadTask that tries loadFromFile, then download,
 * and delivers through handler. download reads the stored context, so setContext must run first.
 * Files live at directory + fileName, so directory must end with a separator.
 */
package com.norrobex.image;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
	/**
	 * A single worker thread, so queued loads run one at a time in submission order.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the instance, so
	 * callbacks run on that thread and the first getInstance call must come from a thread with a
	 * Looper.
	 */
	Handler handler = new Handler();

	private static ImageLoader instance = null;

	private static byte[] lock = new byte[0];

	private Context context = null;

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		if (instance == null)
			synchronized (lock) {
				if (instance == null)
					instance = new ImageLoader();
			}
		return instance;
	}

	public static AnimatedImage loadFromFile(String s) {
		AnimatedImage image;
		image = null;
		try {
			if (!Environment.getExternalStorageState().equals("mounted")) {
				return null;
			}
			File file = new File(s);
			if (!file.exists()) {
				return null;
			}
			InputStream input = null;
			try {
				input = new FileInputStream(file);
				image = new AnimatedImage();
				// A nonzero status from read counts as failure and yields null.
				if (image.read(input) != 0)
					image = null;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (input != null)
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	public final AnimatedImage download(String url, String directory, String fileName) {
		AnimatedImage image = null;
		HttpURLConnection httpURLConnection;
		InputStream input;
		URL iurl;
		httpURLConnection = null;
		input = null;
		try {
			iurl = new URL(url);
			int netType = com.norrobex.request.NetworkUtil.getNetworkType(context);
			// A negative network type means no connection is opened and null is returned.
			if (netType >= 0) {
				httpURLConnection = (HttpURLConnection) iurl.openConnection();
			} else {
				httpURLConnection = null;
			}
			if (httpURLConnection != null) {
				// Connect and read each wait up to 45000 ms.
				httpURLConnection.setConnectTimeout(45000);
				httpURLConnection.setReadTimeout(45000);
			}
			if (httpURLConnection != null) {
				input = (InputStream) httpURLConnection.getContent();

				if (input != null) {
					// With storage mounted, the body is written to disk and then decoded from
					// there, leaving a copy for later loadFromFile calls; otherwise it is decoded
					// straight from the stream and not kept.
					if (Environment.getExternalStorageState().equals("mounted")) {
						File folder = new File(directory);
						if (!folder.exists()) {
							folder.mkdirs();
						}
						File file = new File(directory + fileName);
						try {
							FileOutputStream output = new FileOutputStream(file);
							byte buffer[] = new byte[1024];
							int count;
							// Copies in 1024-byte chunks until read returns 0 or -1.
							while ((count = input.read(buffer)) > 0) {
								output.write(buffer, 0, count);
							}
							output.close();
							image = loadFromFile(directory
									+ fileName);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							image = null;
						} catch (IOException e) {
							e.printStackTrace();
							image = null;
						}
					} else {
						image = new AnimatedImage();
						if (image.read(input) != 0)
							image = null;
					}
				}
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the stream and the connection are released even after a
			// timeout or an error.
			if (input != null)
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (httpURLConnection != null)
				httpURLConnection.disconnect();
		}
		return image;
	}

	public final void setContext(Context context) {
		// Keeps the application context, not the one passed in.
		this.context = context.getApplicationContext();
	}

	public final AnimatedImage loadAsync(String directory, String url,
			BitmapCallback bitmapcallback) {
		// Always returns null, because the image arrives through the callback; a null callback
		// queues nothing.
		if (bitmapcallback != null) {
			AsyncLoadTask asynctask = new AsyncLoadTask(this, url, directory,
					bitmapcallback);
			executor.execute(asynctask);
		}
		return null;
	}

}
