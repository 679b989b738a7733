/*
 * Describes one server call as query parameters plus form parameters and runs it on a background
 * thread. execute hands the object to RequestManager; run then adds the shared device and account
 * parameters, builds the URL, optionally parses a cached copy of an earlier response, and sends a
 * POST when form parameters exist or a GET otherwise. A 200 body is parsed through ProtocolParser;
 * when caching is on, it is first buffered, offered to a CachingRequestCallback and written to the
 * cache directory. Progress is reported through a weakly held RequestCallback.
 */
package com.norrobex.request;

import android.os.Environment;

import com.norrobex.AppConfig;
import com.norrobex.image.FileNameUtil;
import com.norrobex.image.StatisticsReporter;
import com.norrobex.protocol.ProtocolParser;
import com.norrobex.protocol.ProtocolType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;

public class NetRequest implements Runnable {
	private static String contentType = "application/xml";
	/**
	 * Strong reference kept only when setCallback asks for it, so the weakly referenced callback
	 * cannot be collected while this request lives.
	 */
	private RequestCallback callback = null;
	private WeakReference callbackRef = null;
	private int funId = 0;
	/**
	 * Query-string parameters emitted by buildUrl; postParams holds the form fields sent in a POST
	 * body.
	 */
	private Map params = new HashMap();
	private Map postParams = new HashMap();
	private boolean cacheEnabled = false;
	/**
	 * When null, parseStream uses ProtocolParser.parse; otherwise it parses with this type.
	 */
	private ProtocolType parser = null;

	public NetRequest(int fid) {
		this.funId = fid;
		putParam("funid", ""+fid);
	}

	public NetRequest(String url) {
		// Rebuilds a request from a URL: only the text between the first and second '?' is read,
		// and each '&' pair becomes a query parameter. A present, numeric funid sets the function
		// id; otherwise funId stays 0.
		String [] splits = url.split("\\?");
		
		if (splits.length > 1) {
			String [] ss = splits[1].split("&");
			
			for (String s : ss) {
				try {
					// "a=b=c" yields key a with value b, and a bare "flag" yields value "".
					String[] v = s.split("=");
					String k = "";
					String va = "";
					if (v.length > 0)
						k = v[0];
					if (v.length > 1)
						va = v[1];
					putParam(k, va);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			try {
				if (params.containsKey("funid"))
					funId = Integer.parseInt((String)params.get("funid"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void parseStream(DataInputStream input) {
		if (input != null) {
			if (parser == null)
				ProtocolParser.parse(input, this);
			else
				ProtocolParser.parseWithType(input, this, parser);
		}
	}

	private static void addCommonHeaders(AbstractHttpMessage msg) {
		msg.addHeader("Accept", "application/octet-stream, application/vnd.wap.xhtml+xml, application/xml, text/vnd.wap.wml, text/html, application/xhtml+xml, image/jpeg;q=0.5, image/png;q=0.5, image/gif;q=0.5, image/*;q=0.6, video/*, audio/*, */*;q=0.6");
		msg.addHeader("Accept-Encoding", "gbk, utf-8, utf-16, iso-8859-1;q=0.6, identity;q=0.1");
		msg.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
	}

	private List buildFormParams() {
		List ls = new ArrayList();

		for (Iterator iter = postParams.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			String key = (String)entry.getKey();
			String val = (String)entry.getValue();

			ls.add(new BasicNameValuePair(key, val));
		}

		return ls;
	}

	private void addCommonParams() {
		// Each call mutates this request by putting the same keys again, so repeated calls from
		// isCached and run overwrite entries rather than duplicate them. Device ids, product type
		// and goid are sent only when non-empty, and goaccount only when non-zero.
		putParam("pver", "5");
		
		putPostParam("sid", AppConfig.sid);
		putPostParam("gg", AppConfig.getGg());
		putPostParam("acnt", AppConfig.getAccount());
		putPostParam("vps", AppConfig.vps);
		putPostParam("channel", AppConfig.channel);
		
		if (AppConfig.getProductType() != null && AppConfig.getProductType().length() != 0)
			putPostParam("prdtype", AppConfig.getProductType());
		if (AppConfig.imsi != null && AppConfig.imsi.length() != 0)
			putPostParam("imsi", AppConfig.imsi);
		if (AppConfig.imei != null && AppConfig.imei.length() != 0)
			putPostParam("imei", AppConfig.imei);
		
		putPostParam("versioncode", AppConfig.versionCode);
		putPostParam("csid", "1");
		
		if (AppConfig.goId != null && AppConfig.goId.length() != 0)
			putPostParam("goid", AppConfig.goId);
		if (AppConfig.goAccount != 0)
			putPostParam("goaccount", "" + AppConfig.goAccount);
		if (AppConfig.isHtml())
			putPostParam("ishtml", "1");
	}
	
	/**
	 * True only while the weak reference is uncleared and the callback does not report itself
	 * destroyed; every callback call in run is guarded by it.
	 */
	private boolean hasCallback() {
		return callbackRef != null && callbackRef.get() != null
				&& !((RequestCallback)callbackRef.get()).isDestroyed();
	}
	
	public final RequestCallback getCallback() {
		return callbackRef != null && callbackRef.get() != null
				? (RequestCallback)callbackRef.get() : null;
	}
	
	/**
	 * Form parameters win over query parameters with the same key.
	 */
	public final Object getParam(String k) {
		Object v = postParams.get(k);
		return (v != null) ? v : params.get(k);
	}
	
	public final void setCallback(RequestCallback callback) {
		setCallback(callback, false);
	}
	
	public final void setCallback(RequestCallback callback, boolean strongRef) {
		this.callbackRef = new WeakReference(callback);
		if (strongRef)
			this.callback = callback;
	}
	
	public final void setParser(ProtocolType type) {
		this.parser = type;
	}
	
	public final void putParam(String k, int v) {
		this.params.put(k, Integer.toString(v));
	}
	
	public final void putParam(String k, String v) {
		this.params.put(k, v);
	}
	
	public final void setCacheEnabled(boolean enabled) {
		this.cacheEnabled = enabled;
	}
	
	public final void execute() {
		RequestManager.getInstance().execute(this);
	}
	
	public final void putPostParam(String k, String v) {
		this.postParams.put(k, v);
	}
	
	/**
	 * Values are appended as stored, without URL encoding, so callers must encode them. HashMap
	 * order is unspecified, so parameter order can differ. With funid=4025 as the only parameter
	 * the result is serverUrl + "/book60/auto?funid=4025", and with no parameters it ends in '?'.
	 */
	public String buildUrl() {
		StringBuilder url = new StringBuilder();
		
		url.append(AppConfig.serverUrl).append("/book60/auto?");
		
		int size = params.size();

		if (size > 0) {
			Iterator iter = params.entrySet().iterator();
			
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry)iter.next();
				url.append(entry.getKey() + "=" + entry.getValue());
				if (iter.hasNext())
					url.append("&");
			}
		}
		
		return url.toString();
	}
	
	public final int getFunId() {
		 return this.funId;
	}
	
	/**
	 * Reports whether a cache file named from this request's URL exists on mounted external
	 * storage. It adds the common parameters first, so the URL includes the same parameters that
	 * run sends.
	 */
	public final boolean isCached() {
		this.addCommonParams();
		String url = this.buildUrl();
		FileNameUtil.getInstance();
		String fileName = FileNameUtil.toFileName(url);
		return Environment.getExternalStorageState().equals("mounted")
				? new File(AppConfig.cacheDir + fileName).exists() : false;
	}
	
	@Override
	public void run() {
		addCommonParams();
		String url = buildUrl();
		
		// 准备网络请求
		url = url.replace(" ", "");
		
		// Stays true unless a CachingRequestCallback rejects the body, which then skips parsing.
		boolean success = true;
		String cacheFileName = "";
		
		// A cached copy is parsed first, yet the network request below still runs, so one run can
		// parse twice: cached data, then fresh data.
		if (cacheEnabled) {
			FileNameUtil.getInstance();
			cacheFileName = FileNameUtil.toFileName(url);
			
			try {
				boolean cacheFileExists = Environment.getExternalStorageState().equals("mounted");
				
				if (cacheFileExists) {
					File dir = new File(AppConfig.cacheDir);
				
					if (!dir.exists())
						dir.mkdirs();
					
					File file = new File(AppConfig.cacheDir + cacheFileName);
					cacheFileExists = file.exists();
				}
				
				if (cacheFileExists) {
					FileInputStream fin = null;
					
					try {
						DataInputStream input = new DataInputStream(fin = new FileInputStream(new File(AppConfig.cacheDir + cacheFileName)));
						parseStream(input);
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						if (fin != null)
							fin.close();
					}
				}
			} catch (OutOfMemoryError e) {
				 // Running out of memory while reading the cache abandons the cached copy and
				 // falls through to the network request.
				 System.gc();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		DefaultHttpClient client = null;
		
		try {
			client = new DefaultHttpClient();
			
			// NetworkUtil returning -1 skips the HTTP call: onNoNetwork fires, and onFinish still
			// follows at the end.
			if (NetworkUtil.getNetworkType(RequestManager.getInstance().getContext()) == -1) {
				if (hasCallback())
					((RequestCallback)callbackRef.get()).onNoNetwork(this);
			} else {
				HttpParams param = client.getParams();
	
				param.setBooleanParameter("http.protocol.expect-continue", false);
				param.setParameter("http.useragent", "Mozilla/5.0 (Linux; U; Android 2.2; zh-cn; Desire_A8181 Build/FRF91) AppleWebKit/533.1 (KHTML, like"
						+ "Gecko) Version/4.0 Mobile Safari/533.1 ");
				// Both timeouts are 20000 ms, which limits a stalled connect or a stalled read to
				// 20 seconds each.
				param.setParameter("http.socket.timeout", 20000);//socket超时
				param.setParameter("http.connection.timeout", 20000);//连接超时
				
				HttpResponse response = null;
				
				if (postParams != null && postParams.size() > 0) {
					HttpPost post = new HttpPost(url);
					addCommonHeaders(post);
					post.setEntity(new UrlEncodedFormEntity(buildFormParams()));
					response = client.execute(post);
				} else {
					HttpGet get = new HttpGet(url);
					addCommonHeaders(get);
					get.addHeader("Content-Type", contentType);
					response = client.execute(get);
				}
				
				// A non-200 status goes to onError instead of the parser.
				int statusCode = response.getStatusLine().getStatusCode();
				
				// Every completed exchange, successful or not, is recorded as url;status.
				StatisticsReporter.getInstance().record("request", url + ";" + statusCode);
				
				if (statusCode == HttpStatus.SC_OK) {
					DataInputStream input = new DataInputStream(response.getEntity().getContent());
					
					if (cacheEnabled) {
						// The body is read fully into memory so the same bytes can go to the
						// callback, the cache file and the parser; input is then replaced by a
						// stream over those bytes.
						ByteArrayOutputStream buffer = new ByteArrayOutputStream();
						byte[] chunk = new byte[8192];
						int n;
						while ((n = input.read(chunk)) != -1)
							buffer.write(chunk, 0, n);
						byte[] bytes = buffer.toByteArray();

						try {
							input.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}

						if (hasCallback() && callbackRef.get() instanceof CachingRequestCallback)
							success = ((CachingRequestCallback)callbackRef.get()).cacheData(AppConfig.cacheDir, cacheFileName, bytes);
						
						// The file is written even when cacheData returns false, and an I/O
						// failure while writing only prints its trace.
						boolean cacheFileExists = Environment.getExternalStorageState().equals("mounted");
						
						if (cacheFileExists) {
							File dir = new File(AppConfig.cacheDir);
						
							if (!dir.exists())
								dir.mkdirs();
							
							File file = new File(AppConfig.cacheDir + cacheFileName);
	
							try {
								FileOutputStream fileout = new FileOutputStream(file);
								fileout.write(bytes);
								fileout.close();
							} catch (final FileNotFoundException ex) {
								 ex.printStackTrace();
							} catch (final IOException ex) {
								 ex.printStackTrace();
							}
						}
						
						input = new DataInputStream(new ByteArrayInputStream(bytes));
					}
					
					if (success)
						parseStream(input);
				} else if (hasCallback()) {
					((RequestCallback)callbackRef.get()).onError(this);
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
			if (hasCallback())
				((RequestCallback)callbackRef.get()).onError(this);
		} finally {
			// The connection manager is shut down on every path, so each run leaves no open
			// connections.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		
		// onFinish follows every outcome handled above, including errors and the no-network case.
		if (hasCallback())
			((RequestCallback)callbackRef.get()).onFinish(this);
	}
}
