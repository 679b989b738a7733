/*
 * Singleton that keeps the server's typeface list and the user's chosen typeface, both persisted
 * in SharedPreferences. Each item has two font files, defaultUrl and currentUrl, loaded from
 * external storage or else downloaded through DownloadManager. setTypeface resets state and calls
 * applyTypeface. applyTypeface loads the default file first and the current one only after that. A
 * missing file starts a download whose completion re-enters applyTypeface, so the two loads chain.
 * Progress goes to a weakly held listener: 0-50 for the default file and 50-100 for the current
 * one. prefs stays null until init runs, so nothing is saved or restored before then.
 */
package com.norrobex.typeface;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Environment;

import com.norrobex.f.DownloadListener;
import com.norrobex.f.DownloadManager;
import com.norrobex.f.DownloadTask;
import com.norrobex.f.FontDownloadTask;
import com.norrobex.image.FileNameUtil;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.TypefaceListResponse;
import com.norrobex.protocol.data.TypefaceItem;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;

/**
 * 管理App使用的字体，负责字体下载、切换
 * 阅读页面使用的字体与App自身使用的字体可以设置为不同
 * 
 * App使用的字体：默认字体，用于App自身界面
 * 阅读字体：用户选择的字体，App在设置字体时，会同时把字体名称记录下来，即使在退出后，下次打开后会自动加载。
 */
public final class TypefaceManager implements DownloadListener, RequestCallback {
	/**
	 * An empty array serves only as the monitor for lazily creating the instance.
	 */
	private static byte[] lock = new byte[0];
	private static TypefaceManager instance = null;
	
	private static String PREFS_NAME = "TypefaceManager";
	private static String KEY_TYPEFACE_LIST = "TypefaceManager.typefaceList";
	private static String KEY_CURRENT_TYPEFACE = "TypefaceManager.currtypeface";
	
	private SharedPreferences prefs = null;
	
	private List typefaceList = null;
	private Typeface defaultTypeface = null;
	private Typeface currentTypeface = null;
	private TypefaceItem currentItem = null;
	/**
	 * Set when a new item is chosen and cleared once its current font lands with a listener
	 * attached; onProgress reports only while it is non-null.
	 */
	private TypefaceItem pendingItem = null;
	
	/**
	 * Makes onLoadStart fire only on the first missing file after a switch; setTypeface resets it.
	 */
	private boolean loading = false;
	
	/**
	 * Held weakly, so every notification checks that the listener is still alive.
	 */
	private WeakReference listener = null;
	
	private TypefaceManager() {}
	
	/**
	 * 如果本地已存在对应的字体文件，为了提高加载速度，就同步的加载完字体。
	 * 如果没有有效字体本地缓存，就开启字体下载线程，调用者可以通过监听器监听加载过程。
	 * @param item
	 * @param url 字体下载路径
	 * @return 返回同步加载的字体，本地不存在时返回null
	 */
	private Typeface loadTypeface(TypefaceItem item, String url) {
		// A null result means the file is missing, storage is not mounted or the file would not
		// parse; each case starts or resumes a download.
		Typeface typeface = loadFromFile(Environment.getExternalStorageDirectory() + "/NorroBex/Typeface/", url);
		if (null == typeface) {
			if (!loading && listener != null && listener.get() != null) {
				TypefaceListener l = (TypefaceListener) listener.get();
				l.onLoadStart();
			}
			loading = true;
			DownloadManager dm = DownloadManager.getInstance();
			// Tasks are looked up and restarted by url, so a second miss for the same file resumes
			// the existing task instead of adding another.
			if (!dm.hasTask(url)) {
				FontDownloadTask task = new FontDownloadTask(item, url);
				task.addListener(this);
				dm.addTask(task.getName(), task);
				// Reports progress right away, as 0 for a default file or 50 for a current one.
				onProgress(task, 0);
			} else {
				dm.startTask(url);
			}
		}
		// When null is returned, the font arrives later through onCompleted, which calls
		// applyTypeface again.
		return typeface;
	}
	/**
	 * 从文件加载Typeface
	 * @param url 字体下载路径
	 * @return Typeface 字体不存在，返回null
	 */
	private static Typeface loadFromFile(String basePath, String url){
		FileNameUtil fnu = FileNameUtil.getInstance();
		// The local name comes from the url through FileNameUtil, so a url always maps to the same
		// cached file.
		final String filename = fnu.toFileName(url);
		String path = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			path = basePath + filename;
			File files = new File(path);
			if (files.exists()) {
				Typeface typeface = null;
				try {
					// A file that exists but fails to load gives null, which the caller treats as
					// missing.
					typeface = Typeface.createFromFile(files);
				} catch (Exception e) {}
				return typeface;
			}
		}
		return null;
	}
	
	/**
	 * Created lazily; the second check inside the lock stops a thread that waited on the lock from
	 * making a second instance.
	 */
	public static TypefaceManager getInstance() {
		if (null == instance) {
			synchronized (lock) {
				if (null == instance) {
					instance = new TypefaceManager();
				}
			}
		}
		return instance;
	}
	/**
	 * 应用字体
	 * @param item
	 */
	private void applyTypeface(TypefaceItem item) {
		// Identity check: a completed download for an item that is no longer current changes
		// nothing.
		if (currentItem == item) {
			if (null == defaultTypeface) {
				Typeface typeface = loadTypeface(item, item.defaultUrl);
				if (null != typeface) {
					defaultTypeface = typeface;
				}
			}
			// The current font is only tried once the default is loaded, which enforces the order
			// default then current.
			if (null != defaultTypeface && null == currentTypeface) {
				Typeface typeface = loadTypeface(item, item.currentUrl);
				if (null != typeface) {
					currentTypeface = typeface;
					// 当前字体落地
					if (listener != null && listener.get() != null) {
						TypefaceListener l = (TypefaceListener) listener.get();
						l.onTypefaceChanged();
						// pendingItem is cleared only when a listener is present, so progress
						// reporting otherwise continues for this item.
						pendingItem = null;
					}
				}
			}
		}
	}
	/**
	 * 初始化，读取保存的字体列表和当前字体
	 * @param context
	 */
	public void init(Context context) {
		// Only the first call, while prefs is still null, does anything; later calls are ignored.
		if (prefs == null) {
			prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			if (typefaceList == null || typefaceList.size() == 0) {
				if (prefs != null) {
					String json = prefs.getString(KEY_TYPEFACE_LIST, null);
					if (json != null) {
						try {
							// Re-parses the list JSON that onResponse stored, so a list is
							// available before any network reply.
							TypefaceListResponse tfresp = new TypefaceListResponse(json);
							typefaceList = tfresp.getTypefaceList();
							
							String currtypeface = prefs.getString(KEY_CURRENT_TYPEFACE, null);
							if (currtypeface != null) {
								// The saved choice is matched by name and restored through
								// setTypeface, which may start downloads.
								for (int i = 0; i < typefaceList.size(); i++) {
									if (((TypefaceItem)typefaceList.get(i)).name.equals(currtypeface)) {
										setTypeface((TypefaceItem) typefaceList.get(i));
										break;
									}
								}
							}
						} catch (JSONException e) {
							// On bad JSON the list stays unset and no typeface is restored.
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onCompleted(DownloadTask task) {
		FontDownloadTask ftask = (FontDownloadTask)task;
		// 3: 下载完成
		if (ftask.getState() == 3) {
			TypefaceItem item = ftask.getTypefaceItem();
			// Re-entering here moves the chain on: after the default file it goes on to the
			// current file.
			applyTypeface(item);
		}
	}
	
	@Override
	public void onProgress(DownloadTask task, int progress) {
		if (pendingItem != null && listener != null && listener.get() != null) {
			TypefaceListener l = (TypefaceListener) listener.get();
			// Each file counts for half: 60% of the default download reports 30, and 60% of the
			// current one reports 80.
			if (task.getUrl().equals(pendingItem.defaultUrl)) {
				l.onProgress(progress / 2);
			} else {
				l.onProgress(progress / 2 + 50);
			}
		}
	}

	@Override
	public boolean isCanceled() {
		return false;
	}

	@Override
	public void onError(DownloadTask task, int errorCode, Exception e) {
		if (listener != null && listener.get() != null) {
			TypefaceListener l = (TypefaceListener) listener.get();
			l.onError(errorCode);
		}
	}
	
	@Override
	public void onNoNetwork(NetRequest request) {}
	
	@Override
	public void onError(NetRequest request) {}

	@Override
	public void onFinish(NetRequest request) {}

	@Override
	public void onResponse(NetRequest request, ProtocolResponse response) {
		if (response instanceof TypefaceListResponse) {
			TypefaceListResponse tfresp = (TypefaceListResponse) response;
			// A new list is accepted only if it is non-empty and its first item has a defaultUrl;
			// otherwise the cached list is kept.
			if (tfresp.getTypefaceList().size() > 0 && ((TypefaceItem) tfresp.getTypefaceList().get(0)).defaultUrl.length() > 0) {
				if (prefs != null) {
					// The raw JSON is saved so that init can rebuild the list on the next start.
					prefs.edit().putString(KEY_TYPEFACE_LIST, tfresp.getJson()).commit();
				}
				typefaceList = tfresp.getTypefaceList();
			}
		}
	}
	/**
	 * 字体事件监听器
	 * @param l
	 */
	public void setListener(TypefaceListener l) {
		// 防止引起内存泄露
		listener = new WeakReference(l);
	}
	/**
	 * 设置字体
	 * @param item
	 */
	public void setTypeface(TypefaceItem item) {
		if (null != item) {
			// Choosing the same instance again skips the reset and only retries the pending loads.
			if (currentItem != item) {
				currentItem = item;
				pendingItem = item;
				loading = false;
				// 切换字体
				defaultTypeface = null;
				currentTypeface = null;
				
				if (prefs != null) {
					// 保存
					prefs.edit().putString(KEY_CURRENT_TYPEFACE, item.name).commit();
				}
				applyTypeface(item);
			} else {
				applyTypeface(item);
			}
		} else {
			// A null item goes back to the system default; the check keeps repeated calls from
			// notifying or touching prefs again.
			currentItem = null;
			if (currentTypeface != Typeface.DEFAULT) {
				if (prefs != null) {
					// 移除
					prefs.edit().remove(KEY_CURRENT_TYPEFACE).commit();
				}
				currentTypeface = Typeface.DEFAULT;
				defaultTypeface = Typeface.DEFAULT;
				if (listener != null && listener.get() != null) {
					TypefaceListener l = (TypefaceListener) listener.get();
					l.onTypefaceChanged();
				}
			}
		}
	}
	/**
	 * 返回阅读字体，读取本地设置
	 * @return
	 */
	public Typeface getCurrentTypeface(){
		// Callers always get a usable Typeface, with the system default standing in while nothing
		// is loaded.
		return null != currentTypeface ? currentTypeface : Typeface.DEFAULT;
	}
	/**
	 * 返回App默认字体，读取本地设置
	 * @return
	 */
	public Typeface getDefaultTypeface(){
		return null != defaultTypeface ? defaultTypeface : Typeface.DEFAULT;
	}
	/**
	 * 请求字体列表
	 */
	public void requestTypefaceList() {
		// The list arrives later in onResponse, which updates typefaceList and the cached JSON.
		NetRequest req = new NetRequest(4497);
		req.setCallback(this);
		RequestManager.getInstance().execute(req);
	}
	/**
	 * 返回字体列表
	 * @return
	 */
	public List getTypefaceList() {
		// Null until init finds a cached list or a valid response arrives.
		return typefaceList;
	}
}
