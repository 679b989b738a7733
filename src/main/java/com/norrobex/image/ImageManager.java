/*
 * Image loading core shared by a single AsyncImageManager built lazily by getInstance. Static
 * helpers save, probe and load PNG files under a directory path on mounted external storage, with
 * the key turned into a file name by FileNameUtil. Instance methods check the memory cache, queue
 * requests through the subclass's queueBitmap and download images over HTTP, unwrapping a server
 * packet when needed. attach must be called before loadAsset or downloadBitmap, since both use
 * appContext.
 */
package com.norrobex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import com.norrobex.AppConfig;
import com.norrobex.request.NetworkUtil;
import com.norrobex.request.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public abstract class ImageManager {
	protected Context appContext = null;
	protected Handler handler = new Handler();
	protected ImageCache cache = null;
	private String autoRequestUrl = "";
	private static byte[] lock = new byte[0];
	private static ImageManager instance = null;
	/**
	 * Shared by every decode here: ARGB_8888, with purgeable, input-shareable pixel memory.
	 */
	public static BitmapFactory.Options decodeOptions = null;
	static {
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
	}

	protected ImageManager() {
		cache = ImageCache.getInstance();
		autoRequestUrl = AppConfig.serverUrl + "/book60/auto?funid=26&pver=5";
	}
	
	/**
	 * Double-checked locking so concurrent first calls still build one AsyncImageManager.
	 */
	public static ImageManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new AsyncImageManager();
				}
			}
		}
		return instance;
	}

	/**
	 * path and the mapped key are concatenated directly, so path must end with a separator; the
	 * same mapping must be used by hasCachedBitmap and loadBitmap to find the file.
	 */
	public static void saveBitmap(final String path, String key,
			final Bitmap bitmap) {
		FileNameUtil.initialize();
		key = FileNameUtil.toFileName(key);
		if (bitmap != null)
			try {
				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {
					File file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}
					file = new File(path + key);
					try {
						FileOutputStream baos = null;
						baos = new FileOutputStream(file);
						// PNG is lossless, so the quality value 50 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
						baos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (OutOfMemoryError err1) {
				System.gc();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
	}

	public static boolean hasCachedBitmap(String path, String key) {
		boolean flag = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileNameUtil.initialize();
			key = FileNameUtil.toFileName(key);
			File file = new File(path + key);
			if (file.exists()) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Returns null when storage is not mounted, when the file is absent or when decoding fails.
	 */
	public static Bitmap loadBitmap(final String path, String key) {
		FileNameUtil.initialize();
		key = FileNameUtil.toFileName(key);
		Bitmap bitmap = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file = new File(path);
				// A missing directory is created and null is returned without looking for the
				// file.
				if (!file.exists()) {
					file.mkdirs();
				} else {
					file = new File(path + key);
					if (file.exists()) {
						bitmap = BitmapFactory.decodeFile(path + key,
								decodeOptions);
					}
				}
			}
		} catch (OutOfMemoryError err1) {
			System.gc();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return bitmap;
	}

	public final Bitmap getCached(String key) {
		return cache.get(key);
	}

	public abstract Bitmap requestBitmap(String path, String link,
			ImageCallback callback);

	protected abstract Bitmap queueBitmap(String path, String resource,
			String key, ImageCallback callback, boolean save, boolean front);

	/**
	 * Keeps the application context, not the caller's, so an activity is not held.
	 */
	public final void attach(Context context) {
		appContext = context.getApplicationContext();
	}

	public abstract void cancelAll();

	/**
	 * Downloads an image; when the url differs from the resource key the
	 * response is a wrapped packet holding the image bytes.
	 */
	protected final Bitmap downloadBitmap(String url, String resKey) {
		Bitmap bitmap = null;
		InputStream content = null;
		HttpURLConnection conn = null;
		// Gives up before connecting when the network type is -1, or when downloadMode is
		// not 1 and the type is not 2.
		int netType = NetworkUtil.getNetworkType(RequestManager.getInstance().getContext());
		if(netType == -1)
			return null;
		
		// With the default check this allows downloads only when downloadMode is 1 or the network
		// type is 2.
		if(AppConfig.downloadMode != 1 && netType != 2)
			return null;
		// an image id, not a link, is asked of the server, which wraps the image in a packet
		if(!url.startsWith("http"))
			url = autoRequestUrl + "&imgid=" + url;
		
		try {
			URL imageUrl = new URL(url);
			if(NetworkUtil.getNetworkType(appContext) >= 0)
			{
				conn = (HttpURLConnection) imageUrl.openConnection();
			}
			if(conn!=null){
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
			}
			if(conn != null)
			{
				content = (InputStream) conn.getContent();
				StatisticsReporter.getInstance().record("request", url);
				// A raw image is expected only when the request url equals resKey; a rewritten id
				// url or any other mismatch reads the wrapped packet.
				if(!url.equals(resKey))
				{
					DataInputStream cis = new DataInputStream(content);
					// Packet layout as read: an int that is skipped, an int that must be positive,
					// a skipped UTF string, an int byte length, then that many image bytes.
					cis.readInt();
					int tail = cis.readInt();
					if(tail > 0)
					{
						cis.readUTF();
						tail = cis.readInt();
						if(tail >= 0)
						{
							byte[] b = readPayload(cis, tail);
							bitmap = BitmapFactory.decodeByteArray(b, 0,
									b.length, decodeOptions);
						}
					}
				}
				else
				{
					if (content != null)
						bitmap = BitmapFactory.decodeStream((InputStream) content,
								null, decodeOptions);
				}
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (SocketTimeoutException timeoutError) {
			StatisticsReporter.getInstance().record("超时图片", url);
			timeoutError.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(content!=null){
				try {
					content.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}

		return bitmap;
	}

	/**
	 * Reads exactly length bytes in chunks of at most 8192, e.g. 20000 bytes takes at least 8192,
	 * 8192 and 3616; the stream ending early throws EOFException, and length 0 returns an empty
	 * array.
	 */
	private static byte[] readPayload(DataInputStream in, int length)
			throws IOException {
		byte[] chunk = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(
				Math.min(length, chunk.length));
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Not saved to disk, and queued at the bottom of the stack.
	 */
	public final Bitmap requestNetworkBitmap(String path, String link,
			ImageCallback callback) {
		return queueBitmap(path, link, link, callback, false, true);
	}

	/**
	 * Saved to disk, and queued at the bottom of the stack.
	 */
	public final Bitmap requestBitmapPriority(String path, String link,
			ImageCallback callback) {
		return queueBitmap(path, link, link, callback, true, true);
	}

	/**
	 * Decodes from assets once and caches the result under the file name; a missing asset prints
	 * the error and returns null.
	 */
	public final Bitmap loadAsset(String fileName) {
		Bitmap bitmap = getCached(fileName);
		if (bitmap == null) {
			try {
				InputStream is = appContext.getResources().getAssets()
						.open(fileName);
				bitmap = BitmapFactory.decodeStream(is, null, decodeOptions);
				cache.put(fileName, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Saved to disk and pushed on top of the stack, so it is handled before requests already
	 * waiting.
	 */
	public final Bitmap fetchBitmap(String caching, String link,
			ImageCallback callback) {
		return queueBitmap(caching, link, link, callback, true, false);
	}
}
