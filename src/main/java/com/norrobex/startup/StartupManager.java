/*
 * Runs application start-up. The first start call initialises the shared modules, loads settings,
 * device and user data, then sends the start-up requests, while later calls and onResume only
 * resend whatever has not finished. Three requests are tracked by function id in two maps,
 * doneRequests and pendingRequests: the start-up config (-1), the message count (4490) and the
 * device registration (StartupRequest.requestCode()). A request is sent only when neither map
 * marks it true. Success marks it done, while no network or an error clears its pending mark so a
 * later resume retries it. The registration result comes back through onStateChanged, called by
 * StartupResponseListener, not through this class's onResponse.
 */
package com.norrobex.startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalratec.book.purchase.PurchaseManager;
import com.zaldavan.style.CssManager;
import com.download.cache.DirDownloadManager;
import com.norrobex.AppConfig;
import com.norrobex.bookdb.BookStore;
import com.norrobex.image.AndroidUtils;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ParamUtil;
import com.norrobex.image.StatisticsReporter;
import com.norrobex.prefs.DeviceInfo;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.prefs.UserPrefs;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.ChapterItem;
import com.norrobex.protocol.data.StartLogo;
import com.norrobex.protocol.message.RequestId;
import com.norrobex.protocol.message.ServerConfig;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestManager;
import com.norrobex.search.SearchCache;
import com.norrobex.stat.StatHelper;
import com.norrobex.typeface.TypefaceManager;
import com.jiubang.report.ReportManager;

import java.util.HashMap;
import java.util.List;

public final class StartupManager implements StartupCallback,
		RequestCallback
{
	/**
	 * Creates the single instance lazily and replaces its application context on every call, so
	 * the context always comes from the latest caller.
	 */
	public static StartupManager getInstance(Context ctx)
	{
		if (StartupManager.instance == null) {
			StartupManager.instance = new StartupManager();
		}

		StartupManager.instance.appContext = ctx.getApplicationContext();

		return StartupManager.instance;
	}

	@Override
	public final void onStateChanged(int state)
	{
		// State 1 marks the registration done; state 2 clears its pending mark so
		// requestStartupOnce can send it again. Other values are ignored.
		if (1 == state) {
			doneRequests.put(StartupRequest.requestCode(), true);
		} else if (2 == state) {
			pendingRequests.remove(StartupRequest.requestCode());
		}
	}

	@Override
	public final void onError(NetRequest request)
	{
		// Errors are handled exactly like a missing network, releasing the pending mark.
		onNoNetwork(request);
	}

	@Override
	public final void onNoNetwork(NetRequest request)
	{
		int funId = request.getFunId();
		// Only the pending entry is removed; nothing clears a done entry.
		pendingRequests.remove(funId);
	}

	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response)
	{
		switch (request.getFunId()) {

		case -1:
			doneRequests.put(-1, true);
			ServerConfig config = AppConfig.serverConfig;
			// 未指定自定义服务器时使用服务端返回的地址
			if (!AppConfig.customServer) {
				AppConfig.webServerUrl = AppConfig.baseUrl
						+ (String) config.getServerHosts().get(0);
			}
			// Search records and their time are saved only when the server sends a non-empty time.
			// Records are joined with char 167 between them, so ["a","b","c"] becomes "a§b§c" with
			// no trailing mark.
			String searchTime = config.getSearchTime();
			if (searchTime != null && searchTime.length() > 0) {
				StringBuffer sb = new StringBuffer();
				List srchRecs = config.getSearchRecords();
				int count = srchRecs.size();
				for (int i = 0; i < count; i++) {
					sb.append((String) srchRecs.get(i));
					if (i != count - 1) {
						// 热词之间以字符167(§)隔开
						sb.append((char) 167);
					}
				}
				LocalSettings.getInstance().setString(
						"SrchRecBnm",
						sb.toString());
				LocalSettings.getInstance().setString(
						"srchutime",
						searchTime);
			}

			// The update cycle is parsed with 1 passed as the default.
			int cycle = ParamUtil.parseInt(config.getUpdateCycle(), 1);
			LocalSettings.getInstance().setInt("verupdatecycle", cycle);

			String srText = config.getSuperRecomText();
			if (srText != null && srText.length() > 0) {
				LocalSettings.getInstance().setString(
						"bsSuperRecomText", srText);
			}
			SearchCache.getInstance().startLoader();

			// 记住开机动画数据
			StartLogo bi = config.getStartLogo();
			// The image version saved here is what the next -1 request posts as imgversion.
			if (bi != null) {
				{
					LocalSettings.getInstance().setString(
							"startLogoStartTime",
							bi.getStartTime());
					LocalSettings.getInstance().setString(
							"startLogoEndTime",
							bi.getEndTime());
					LocalSettings.getInstance().setInt(
							"startLogoImgVersion",
							bi.getImgVersion());
				}
				// The first three chapters are read by position: index 0 is the background, 1 the
				// logo and 2 the art-font image. Each value is saved and its image prefetched into
				// the image directory unless already cached, and a shorter list updates only the
				// entries present.
				List chapters = bi.getChapters();
				if (chapters != null) {
					if (chapters.size() > 0) {
						ChapterItem ci = (ChapterItem) chapters.get(0);
						String value = ci.getValue();
						LocalSettings.getInstance().setString(
								"startLogoBGValue",
								value);
						if (value != null && value.length() > 0) {
							if (!ImageManager.getInstance().hasCachedBitmap(
									AppConfig.imageDir, value)) {
								ImageManager.getInstance().fetchBitmap(
										AppConfig.imageDir, value, null);
							}
						}

					}
					if (chapters.size() > 1) {
						ChapterItem ci = (ChapterItem) chapters.get(1);
						String value = ci.getValue();
						LocalSettings.getInstance().setString(
								"startLogoValue",
								value);

						if (value != null && value.length() > 0) {
							if (!ImageManager.getInstance().hasCachedBitmap(
									AppConfig.imageDir, value)) {
								ImageManager.getInstance().fetchBitmap(
										AppConfig.imageDir, value, null);
							}
						}

					}
					
					if(chapters.size() > 2) {
						ChapterItem ci = (ChapterItem) chapters.get(2);
						String value = ci.getValue();
						LocalSettings.getInstance().setString(
								"startArtFontValue",
								value);
						if (value != null && value.length() > 0) {
							if (!ImageManager.getInstance().hasCachedBitmap(
									AppConfig.imageDir, value)) {
								ImageManager.getInstance().fetchBitmap(
										AppConfig.imageDir, value, null);
							}
						}
					}
				}
			}
			// 如果存在腾讯分享ID则初始化API
			if (AppConfig.serverConfig.getTencentAppId().length() > 0) {
				AppConfig.wxApi = com.tencent.a.b.g.c.a(this.appContext
						, AppConfig.serverConfig.getTencentAppId());
				AppConfig.wxApi.a(AppConfig.serverConfig
						.getTencentAppId());
			}
			// 汇报使用情况
			StatHelper.reportBehavior();
			// 汇报深度行为统计信息
			StatHelper.flushDeep();
			break;

		case 4490:
			// The count is stored globally, then announced with an "action_msgcount" broadcast on
			// the application context.
			doneRequests.put(4490, true);
			RequestId rsp = (RequestId) response;
			AppConfig.setMessageCount(rsp.getId());
			Intent intent = new Intent();
			intent.setAction("action_msgcount");
			this.appContext.sendBroadcast(intent);
			break;

		}// switch end
	}

	@Override
	public final boolean isSilent()
	{
		return false;
	}

	@Override
	public final void onFinish(NetRequest request)
	{
	}

	public final void onResume()
	{
		// Does nothing before start has run; after that it resends each request that is neither
		// finished nor in flight.
		if (initialized) {
			requestStartupData();
		}
	}

	public final void start(Activity activity, Intent intent)
	{
		// initialized is static, so the full set-up runs once per process even when start is
		// called from a new activity.
		if (initialized) {
			requestStartupOnce();
		} else {
			initialized = true;

			// 初始化模块
			Context appCtx = activity.getApplicationContext();
			this.appContext.getPackageName();
			initModules(appCtx);
			ServerConfig.init(appCtx);
			new ReportManager().init(appCtx);

			// 取得应用程序本地配置数据
			AppConfig.loadSettings(appCtx);
			// 取得支付宝信息
			AppConfig.alipayUserId = intent.getStringExtra("alipay_user_id");
			AppConfig.alipayAuthCode = intent.getStringExtra("auth_code");
			AppConfig.alipayAppId = intent.getStringExtra("app_id");
			AppConfig.alipayVersion = intent.getStringExtra("version");
			AppConfig.alipayClientVersion = intent.getStringExtra("alipay_client_version");
			AppConfig.alipaySource = intent.getStringExtra("source");
			// 是否是支付宝登陆的
			if (AppConfig.alipayUserId != null && AppConfig.alipayUserId.length() > 0
					&& AppConfig.alipayAuthCode != null && AppConfig.alipayAuthCode.length() > 0
					&& AppConfig.alipayAppId != null && AppConfig.alipayAppId.length() > 0) {
				// The external-login flag is set only when user id, auth code and app id from the
				// intent are all non-empty; otherwise it keeps its previous value.
				AppConfig.alipayLogin = true;
			} 
			
			// 读取设备信息，缺少IMEI时重新保存
			DeviceInfo.getInstance().loadDeviceInfo();
			if (AppConfig.imei == null || AppConfig.imei.length() == 0) {
				// Device info is saved again only when loading left the IMEI empty.
				DeviceInfo.getInstance().saveDeviceInfo();
			}
			AppConfig.deviceInfo = AndroidUtils.getDeviceInfo(activity);
			LocalSettings.getInstance().restoreSettings();
			UserPrefs.getInstance().loadUser();

			// 上报启动信息
			StatisticsReporter.reportLaunch();

			// 发送请求
			requestStartupData();
			// 上报阅读相关启动状态
			StatHelper.reportEvent(appCtx);
			// 向服务器请求皮肤数据更新
			CssManager.requestUpdate();
		}
	}

	/**
	 * Tries the registration first, then the config (-1) and message-count (4490) requests. Each
	 * is sent only when neither done nor pending, and is marked pending before it executes.
	 */
	private void requestStartupData()
	{
		// 启动配置
		requestStartupOnce();

		// 开机画面背景
		Boolean logoBackgrndFin = (Boolean) doneRequests
				.get(-1);
		Boolean logoBackgrndPending = (Boolean) this.pendingRequests
				.get(-1);
		if (((logoBackgrndFin == null) || (logoBackgrndFin == false))
				&& ((logoBackgrndPending == null) || (logoBackgrndPending == false))) {
			this.pendingRequests.put(-1, true);
			// 刷新图片数据
			int imgVersion = LocalSettings.getInstance().getInt(
					"startLogoImgVersion", 0);
			NetRequest request = new NetRequest(-1);
			request.putPostParam("imgversion", "" + imgVersion);
			request.setCallback(this, true);
			RequestManager.getInstance().execute(request);
		}

		// 留言通知
		// 是否已完成
		Boolean barsDnld = (Boolean) this.doneRequests
				.get(4490);
		// 是否正在进行
		Boolean barsDnldPending = (Boolean) this.pendingRequests
				.get(4490);
		// 请求留言数
		if (((barsDnld == null) || (barsDnld == false))
				&& ((barsDnldPending == null) || (barsDnldPending == false))) {
			this.pendingRequests.put(4490, true);
			NetRequest request = new NetRequest(4490);
			request.setParser(ProtocolType.MESSAGE_COUNT);
			request.setCallback(this, true);
			RequestManager.getInstance().execute(request);
		}
	}

	private void requestStartupOnce()
	{
		Boolean cfgFin = (Boolean) doneRequests.get(StartupRequest
				.requestCode());
		Boolean cfgPending = (Boolean) this.pendingRequests
				.get(StartupRequest.requestCode());

		if (((cfgFin == null) || (cfgFin == false))
				&& ((cfgPending == null) || (cfgPending == false))) {
			// The pending mark is set before sending. When the channel is "go", or when
			// sendDeviceInfo chooses not to send, the mark stays, so no later call in this process
			// sends the request.
			pendingRequests.put(StartupRequest.requestCode(), true);

			// 发送设备信息
			if (!AppConfig.getChannel().equals("go")) {
				// addListener skips repeats, so calling this on every attempt still registers the
				// manager only once.
				StartupRequest.addListener(this);
				StartupRequest.sendDeviceInfo(appContext);
			}
		}
	}

	/**
	 * Attaches each singleton to the given context; start calls this before ServerConfig.init and
	 * AppConfig.loadSettings.
	 */
	public static void initModules(Context ctx)
	{
		// 网络模块初始化
		RequestManager.getInstance().init(ctx);

		// 启动配置文件
		UserPrefs.getInstance().attach(ctx);

		// 设备信息
		DeviceInfo.getInstance().attach(ctx);

		// 初始化书籍数据库
		BookStore.getInstance().openDatabase(ctx);

		// 初始化配置文件存取
		LocalSettings.getInstance().attach(ctx);

		// 初始化图片缓存
		ImageManager.getInstance().attach(ctx);

		PurchaseManager.getInstance().attach(ctx);
		// 下载队列管理初始化
		DirDownloadManager.getInstance();
		DirDownloadManager.init();
		// 字体列表
		TypefaceManager.getInstance().init(ctx);
		TypefaceManager.getInstance().requestTypefaceList();

	}

	// 应用程序运行环境。 仅用来保持context，无其他引用关系。
	private Context appContext;

	// 已处理的请求
	private HashMap doneRequests = new HashMap();

	// 正在处理的请求
	private HashMap pendingRequests = new HashMap();

	// 单例模式
	private static StartupManager instance = null;

	// 是否初始化的标志
	private static boolean initialized = false;
}
