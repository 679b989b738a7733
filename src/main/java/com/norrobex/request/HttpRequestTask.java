/*
 * Sends one HTTP POST to a fixed url on a worker that RequestManager runs. Callers add parameters
 * with addParam, set a RequestListener and call execute. run then appends the session and device
 * parameters from AppConfig, posts everything as a form body and reports back through the
 * listener. Listener calls are skipped whenever isCanceled returns true.
 */
package com.norrobex.request;

import com.norrobex.AppConfig;
import com.norrobex.image.StatisticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpRequestTask implements Runnable {
	private static String contentType = "application/xml";
	private Map params = new HashMap();

	private RequestListener listener = null;
	// 请求url
	private String url = "";

	public HttpRequestTask(String url) {
		this.url = url;
	}

	/**
	 * The pairs follow HashMap iteration order, not the order in which the parameters were added.
	 */
	private List buildPairs() {
		List pairs = new ArrayList();
		Set entrys = params.entrySet();
		for (Iterator it = entrys.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String k = (String) entry.getKey();
			String v = (String) entry.getValue();
			NameValuePair nameValuePair = new BasicNameValuePair(k, v);
			pairs.add(nameValuePair);
		}
		return pairs;
	}

	public final String getUrl() {
		return url;
	}

	/**
	 * 设置监听接口
	 * 
	 * @param listener
	 */
	public final void setListener(RequestListener listener) {
		this.listener = listener;
	}

	/**
	 * 添加参数
	 * 
	 * @param key
	 * @param value
	 */
	public final void addParam(String key, String value) {
		// A repeated key overwrites the earlier value, so calling run again replaces the common
		// parameters instead of duplicating them.
		this.params.put(key, value);
	}

	/**
	 * 执行请求
	 */
	public final void execute() {
		RequestManager.getInstance().execute(this);
	}

	@Override
	public final void run() {

		// The common parameters are added at send time, so they override any caller value under
		// the same key.
		addParam("sid", AppConfig.sid);
		addParam("gg", AppConfig.getGg());

		addParam("acnt", AppConfig.getAccount());
		addParam("vps", AppConfig.vps);

		addParam("pver", "5");

		addParam("channel", AppConfig.channel);

		// Optional parameters are sent only when non-empty; goaccount is sent only when it is
		// non-zero.
		if (AppConfig.getProductType() != null && AppConfig.getProductType().length() != 0) {
			addParam("prdtype", AppConfig.getProductType());
		}
		if (AppConfig.imsi != null && AppConfig.imsi.length() != 0) {
			addParam("imsi", AppConfig.imsi);
		}

		addParam("versioncode", AppConfig.versionCode);

		addParam("csid", "1");

		if (AppConfig.goId != null && AppConfig.goId.length() != 0) {
			addParam("goid", AppConfig.goId);
		}
		if (AppConfig.goAccount != 0L) {
			addParam("goaccount", AppConfig.goAccount + "");
		}

		HttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			HttpParams httpParmas = httpClient.getParams();

			// A network type of -1 means no request is sent and only onNoNetwork is called.
			if (NetworkUtil.getNetworkType(RequestManager.getInstance().getContext()) == -1) {
				if (listener != null && !listener.isCanceled()) {
					listener.onNoNetwork(this);
				}
			} else {
				// 设置是否使用Expect:100-Continue握手
				// 默认情况下Expect: 100-Continue握手时启用。false
				httpParmas.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

				// 用户代理
				httpParmas.setParameter(HttpProtocolParams.USER_AGENT,
						"Mozilla/5.0 (Linux; U; Android 2.2; zh-cn; "
								+ "Desire_A8181 Build/FRF91)"
								+ " AppleWebKit/533.1 "
								+ "(KHTML, like"
								+ "Gecko) Version/4.0 Mobile Safari/533.1 ");

				// The read and connect timeouts are both 20000 ms, that is 20 seconds.
				httpParmas.setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
				httpParmas.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
				// All spaces are removed from the url before it is used.
				HttpPost httpPost = new HttpPost(url.replace(" ", ""));
				httpPost.addHeader("Accept", "application/octet-stream,"
						+ " application/vnd.wap.xhtml+xml,"
						+ " application/xml,"
						+ " text/vnd.wap.wml,"
						+ " text/html,"
						+ " application/xhtml+xml,"
						+ " image/jpeg;q=0.5,"
						+ " image/png;q=0.5,"
						+ " image/gif;q=0.5,"
						+ " image/*;q=0.6,"
						+ " video/*," + " audio/*," + " */*;q=0.6");
				httpPost.addHeader("Accept-Encoding", "gbk, utf-8, utf-16, iso-8859-1;q=0.6, identity;q=0.1");
				// The parameters go in the form-encoded request body, not in the query string.
				httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				List l = buildPairs();
				UrlEncodedFormEntity params = new UrlEncodedFormEntity(l);
				httpPost.setEntity(params);
				// onResponse runs before the finally block shuts the connection manager down. The
				// listener must therefore finish reading the response entity inside onResponse.
				HttpResponse response = httpClient.execute(httpPost);
				StatisticsReporter.getInstance().report("request", url);
				if (listener != null && !listener.isCanceled()) {
					listener.onResponse(this, response);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null && !listener.isCanceled()) {
				listener.onFailure(this);
			}
		} finally {
			// The connection manager is shut down in every case, so each task uses a fresh client.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		if (listener != null && !listener.isCanceled()) {
			// 请求结束，无需再通知
		}

	}

}
