/*
 * Keeps one process-wide CssManager whose map links style names to parsed StyleItem objects.
 * Styles arrive as JSON, either from a cache file on external storage (loadInstance,
 * readCacheFile) or from a network reply (requestUpdate, onResponse). Both paths hand the text to
 * CssParser. CssParser calls init, which, when the modify time and the text are both non-empty,
 * writes the cache and builds a new manager that replaces the static instance; the styles are then
 * added to that manager. getStyle loads the cache lazily and asks for a network update when a name
 * is missing or PageView.debugText is set.
 */
package com.zaldavan.style;

import com.norrobex.AppConfig;
import com.norrobex.image.ByteWriter;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.content.PlainTextItem;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.zalratec.layout.PageView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 样式管理类
 *
 */
public final class CssManager implements RequestCallback{
	
	/** 实例对象 */
	private static CssManager instance;
	/** 样式类型：基础样式 */
	public static int TYPE_BASE = 10001;
	/** 样式类型：文字样式 */
	public static int TYPE_TEXT = 10002;
	/** 样式类型：图片样式 */
	public static int TYPE_BOX = 10003;
	/** css最后更新时间 */
	private String modifyTime;
	/** 样式map集 */
	private Map styles = new HashMap();
	
	/**
	 * 构造方法，并将自身设为当前实例
	 */
	private CssManager () {
		
		// Every construction replaces the shared instance, including the empty managers made in
		// requestUpdate and readCacheFile, so the previous map and modify time are dropped.
		instance = this;
	}
	
	/**
	 * 初始化
	 * 
	 * @param time css表最后更新时间
	 * @param content 数据内容
	 */
	public static CssManager init (String time, String content) {
		
		// With an empty time or content nothing is built or written, and the current instance is
		// returned, possibly null; CssParser then adds its styles to that existing map.
		if (time != null && !time.equals("") &&
			content != null && !content.equals("")) {
			
			CssManager manage = new CssManager();
			manage.modifyTime = time;
			String csspath =
				android.os.Environment.getExternalStorageDirectory()
				+ "/NorroBex/css/";
			File fi = new File(csspath);
	        // 如果目录不存在，就自动创建一个目录
	        if (!fi.exists() && !fi.mkdirs()) {
	            // If the directory cannot be created, the new empty manager is still returned,
	            // because the constructor already made it the instance, but nothing is cached.
	            return instance;
	        }
	        RandomAccessFile ray = null;
	        try {
	        	ray = new RandomAccessFile(new File(csspath
	                    + File.separatorChar + "csslist.txt"), "rw");
	            // Bytes use the platform default charset, which matches the new String(...)
	            // decoding in readCacheFile.
	            ray.write(content.getBytes());
	            // Mode rw does not truncate, so the length is cut to what was just written: an old
	            // 500-byte file overwritten with 300 bytes ends at 300 bytes instead of keeping
	            // 200 stale bytes.
	            ray.setLength(ray.getFilePointer());
			} catch (IOException e) {
				// 写入失败时忽略
			} finally {
	            if (ray != null) {
	                try {
	                    ray.close();
	                } catch (IOException ioe) {
	                    ioe.printStackTrace();
	                }
	            }
	        }
		}
		
		return instance;
	}
	
	/**
	 * 获得指定名称的样式
	 * @param name 样式名称
	 * @return 指定名称的样式实现
	 */
	public static StyleItem getStyle (String name) {
		
		StyleItem item = null;
		if (name != null && !name.equals("")) {
			// A missing instance is first filled from the cache; when no cache file exists,
			// readCacheFile leaves an empty manager, so the lookup below simply misses.
			if (instance == null) {
				loadInstance();
			}
			if (instance != null) {
				item = (StyleItem)instance.styles.get(name);
			}
			// A miss, or PageView.debugText, triggers a server request; the item returned is read
			// from the map before that request is issued.
			if (item == null || PageView.debugText) {
				requestUpdate();
			}
		}
		
		return item;
	}
	
	/**
	 * 增加一个样式项
	 * @param style 样式对象
	 */
	public final void addStyle (StyleItem style) {
		
		if (style != null) {
			// Styles are keyed by name, so a later style with the same name replaces the earlier
			// one; an unnamed style goes under the null key, which getStyle never looks up because
			// it rejects null and empty names.
			this.styles.put(style.name, style);
		}
	}
	
	/**
	 * 请求更新css样式
	 */
	public static void requestUpdate () {
		
		if (instance == null) {
			loadInstance();
		}
		
		// Without network nothing is sent, and the current styles stay as they are.
		if(AppConfig.isNetworkAvailable()){
			NetRequest je = new NetRequest(4552);
			je.setParser(ProtocolType.PROTOCOL_JSON_PARSRE);
			// The last known modify time is sent as cssmodifytime; an empty string is sent when
			// there is no instance or no time.
			if (instance != null && (instance == null || instance.modifyTime != null)) {
				je.putParam("cssmodifytime", instance.modifyTime);
			} else {
				je.putParam("cssmodifytime", "");
			}
			// An instance must exist before it is set as the callback, so an empty manager is
			// created here if the cache load produced none.
			if (instance == null) {
				new CssManager();
			}
			je.setCallback(instance);
			je.execute();
		}
	}
	
	@Override
	public void onResponse(NetRequest request, ProtocolResponse res) {
		
		PlainTextItem text = (PlainTextItem)res;
		// Only non-empty text is parsed; CssParser works through the shared instance, so the
		// parser object is not kept, and a JSON failure is only printed.
		if (text != null && text.getText() != null
				&& !text.getText().equals("")) {
			try {
				new CssParser(text.getText());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 从本地数据中加载实例
	 * @return 生成好的实例
	 */
	private static CssManager loadInstance () {
		
		// CssParser sets instance through init; if the file exists but is empty or unreadable, the
		// empty string skips parsing and instance stays null.
		if (instance == null) {
			String json = readCacheFile();
			if (json != null) {
				try {
					if (!json.equals("")) {
						new CssParser(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * 读取本地缓存的css文件内容，文件不存在时创建空实例
	 * @return 文件内容，读取失败时为空串
	 */
    private static String readCacheFile() {
        String filepath = android.os.Environment.getExternalStorageDirectory()
                + "/NorroBex/css/";
        File file = new File(filepath + File.separatorChar + "csslist.txt");
        if (file.exists()) {
            ByteWriter byteWriter = new ByteWriter();
            FileInputStream fis = null;
            DataInputStream dis = null;
            try {
                fis = new FileInputStream(file);
                dis = new DataInputStream(fis);
                // The file is read in 10240-byte chunks, and only the count actually read is
                // appended to the ByteWriter each time.
                final byte[] buffer = new byte[10240];
                int size = -1;
                while ((size = dis.read(buffer)) != -1) {
                    byteWriter.writeBytes(buffer, size);
                }
                String str = "";
                if (byteWriter.size() > 0) {
                    str = new String(byteWriter.toByteArray());
                }
                return str;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Streams are closed whether or not the read succeeded; an I/O error falls through
                // to return an empty string.
                try {
                    if (dis != null) {
                        dis.close();
                    }
                    byteWriter.close();
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return "";
        } else {
        	// A missing file still produces an empty instance, so loadInstance does not try the
        	// file again on later calls.
        	new CssManager();
            return "";
        }
    }
    
    /**
     * The remaining callbacks do nothing: no network, an error or a finished request leaves the
     * current styles unchanged.
     */
    @Override
	public void onNoNetwork(NetRequest request) {
    	
    }
    
    @Override
	public void onError(NetRequest request) {

    }
    
    @Override
	public void onFinish(NetRequest request) {
    	
    }
    
    @Override
	public boolean isCacheOnly() {
    	
    	return false;
    }
}
