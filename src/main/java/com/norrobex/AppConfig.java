/*
 * Holds process-wide state as public static fields that the rest of the app reads and writes
 * directly. Many fields are aliases copied from one source value when the class loads, so later
 * writes to the source do not reach them. The static block applies server.url once at class load;
 * loadSettings repeats that, then reads the package version and display density and creates the
 * cache and image directories. Getters under several names return the same private fields (ggNum,
 * channel, messageCount, htmlMode), and the nested classes hold server-sent values with fixed
 * defaults.
 */
package com.norrobex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

import com.norrobex.protocol.message.ServerConfig;
import com.norrobex.protocol.response.AccountListResponse;
import com.norrobex.request.NetworkUtil;
import com.norrobex.request.RequestManager;
import com.shared.config.AppSettings;
import com.zalratec.app.common.StoragePaths;
import com.zalratec.app.common.UiConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Process-wide settings and state: server URLs, storage paths, device and account values, the
 * reading settings that LocalSettings persists, and the channel the build runs under.
 * The Java system property "server.url" (e.g. http://127.0.0.1:8080), read when the class is set
 * up and again in loadSettings, points the book server, the image server, PassportUrls and the
 * pay URLs at that server; without it the code's own values stay.
 */
public final class AppConfig {

	// ---- servers ----
	public static String baseUrl = "http://";
	public static String serverUrl = "http://book.example";
	/**
	 * Copied from serverUrl at class load; applyServerUrl assigns both together, which keeps them
	 * equal.
	 */
	public static String webServerUrl = serverUrl;
	public static boolean customServer = false;
	/**
	 * Takes the same ServerConfig object as AppGlobals.appConfig when this class loads;
	 * reassigning either field later breaks the link.
	 */
	public static ServerConfig serverConfig = AppGlobals.appConfig;
	/** Passport, SMS and pay URLs; one object under the names its readers use. */
	public static final AppSettings settings = new AppSettings();
	public static final AppSettings urls = settings;
	public static final AppSettings serverUrls = settings;
	public static final AppSettings urlConfig = settings;

	// ---- storage (each directory path ends with a separator) ----
	private static String rootDir = StoragePaths.getAppDirectory() + "/";
	/**
	 * Built from rootDir at class load; reassigning cacheDir later moves neither imageDir nor the
	 * aliases below.
	 */
	public static String cacheDir = rootDir + "cache/";
	public static String imageDir = rootDir + "image/";
	/**
	 * The final aliases keep imageDir's value from class load even if imageDir is reassigned; the
	 * non-final ones below can be overwritten one at a time.
	 */
	public static final String IMAGE_DIR = imageDir;
	public static final String IMAGE_CACHE_DIR = imageDir;
	public static final String IMAGE_CACHE_PATH = imageDir;
	public static final String BOOKRES = imageDir;
	public static final String DEFAULT_ICON_BOOKMAX_SIZE = imageDir;
	public static String imageCache = imageDir;
	public static String imageCacheDir = imageDir;
	public static String imageCachePath = imageDir;
	public static String imagePath = imageDir;
	public static String imageServer = imageDir;
	public static String imageServerUrl = imageDir;
	public static String imageBaseUrl = imageDir;
	public static String coverDir = imageDir;
	/** Key of the chapter cache files: PageCache writes with one name, ChapterLoader reads with the other. */
	public static String cacheKey = "norrobex";
	/**
	 * cipherKey starts equal to cacheKey, but they are separate fields, so both must be set
	 * together for cache files to be read back with the key they were written with.
	 */
	public static String cipherKey = cacheKey;

	// ---- build and channel ----
	public static String channel = "src";
	/**
	 * channelId is a copy of channel taken at class load; the channel getters below read channel
	 * itself.
	 */
	public static String channelId = channel;
	public static int outsideChannel = 0;
	public static String version = "1.0";
	/**
	 * loadSettings overwrites version, versionName and appVersion together from the package info.
	 */
	public static String versionName = version;
	public static String appVersion = version;
	/**
	 * Held as a string; loadSettings stores the package's integer versionCode here in decimal
	 * form.
	 */
	public static String versionCode = "1";
	public static String vps = "1";
	public static int operatorType = -1;
	/**
	 * These three switches count as on only at the value 1. isBookshelfEnabled, isFreeGetAllowed
	 * and getAppCenterState each compare with exactly 1.
	 */
	private static int sacc = 1;
	private static int sbs = 1;
	private static int sfrgb = 1;
	private static boolean htmlMode = false;

	// ---- device ----
	public static String imei;
	public static String imsi;
	public static String mac;
	public static boolean hasImei = false;
	public static String deviceInfo;
	/**
	 * loadSettings copies DisplayMetrics.density into density, screenDensity and scale;
	 * scaledDensity also includes the user's font scale.
	 */
	public static float density = 1.0f;
	public static float screenDensity = 1.0f;
	public static float scale = 1.0f;
	public static float scaledDensity = 1.0f;

	// ---- account ----
	private static String ggNum = "";
	public static String userName = "";
	public static String nickName = "";
	public static String password = "";
	public static String rememberPw = "0";
	public static boolean autoLogin = false;
	public static String sid = "";
	public static String accessToken = "";
	public static String phoneNum = "";
	public static String mobile = "";
	public static String lastLoginName;
	public static String showAccount = "";
	public static String loginFlag = "0";
	public static boolean needLogin = false;
	public static boolean showWelcomeTip = true;
	public static String goId = "";
	public static long goAccount = 0L;
	/**
	 * The reference is final, and the nested fields are package-private, so only code in this
	 * package changes their values.
	 */
	public static final Account account = new Account();
	public static final UserConfig userConfig = new UserConfig();
	public static UserState userInfo;
	public static AccountListResponse accountList;
	public static List<Integer> loginClassIds = new ArrayList<Integer>();
	public static List monthlyBookIds = new ArrayList();
	public static String alipayUserId;
	public static String alipayAuthCode;
	public static String alipayAppId;
	public static String alipayVersion;
	public static String alipayClientVersion;
	public static String alipaySource;
	public static boolean alipayLogin = false;
	/** The WeChat API, set at start-up when the server sends an app id. */
	public static com.tencent.a.b.g.a wxApi;
	/**
	 * One counter sits behind setMessageCount, getMsgCount and getNewMsgCount, so the two getters
	 * always agree.
	 */
	private static int messageCount = 0;
	private static String coverUrl;

	// ---- server switches ----
	public static final Switch statSwitch = new Switch(false);
	/**
	 * statSwitch starts off and endingConfig on. userSettings is the same object as endingConfig,
	 * so both names report one value.
	 */
	public static final Switch endingConfig = new Switch(true);
	public static final Switch userSettings = endingConfig;
	/**
	 * Both Status objects start at 0, and their field is package-private.
	 */
	public static final Status payConfig = new Status();
	public static final Status updateInfo = new Status();

	// ---- reading and shelf settings (persisted by LocalSettings) ----
	public static boolean firstRun = false;
	public static boolean needsSetup = false;
	public static int isTipNewUser = 0;
	public static int secondLogin = 0;
	public static int movement = 1;
	public static int preChapterNum = 3;
	public static int automaticLoadMore = 1;
	/**
	 * Starts in page-flip mode. The three mode fields stay equal only when they are changed
	 * through applyPageMode.
	 */
	public static String pageMode = "仿真翻页";
	public static String pageTurnMode = pageMode;
	public static String scrollMode = pageMode;
	public static int keepScreenOn = 1;
	public static int canvasMode = 0;
	/** 1 night, 2 day. */
	public static int dayNight = 2;
	public static int dayBrightness = 60;
	public static int nightBrightness = 30;
	public static boolean systemLight = true;
	/**
	 * fontSize starts at 20 while defaultFontSize is 16; setFontSize changes fontSize alone.
	 */
	public static int fontSize = 20;
	public static int defaultFontSize = 16;
	/** 1: images on any network, 0: only on wifi. */
	public static int downloadMode = 1;
	public static boolean volumeEnabled = true;
	public static int bookshelfShowType = 0;
	public static String bsSuperRecomText = "";
	public static boolean shortcutEnabled = true;
	public static final SearchHistory searchHistory = new SearchHistory();
	/**
	 * A fixed array of ten slots, all null at first.
	 */
	public static String[] searchRecords = new String[10];

	static {
		// Runs after all the field initializers above, so the server.url override replaces
		// serverUrl and webServerUrl rather than being overwritten by them.
		applyServerUrl();
	}

	private AppConfig() {
	}

	/**
	 * Reads the package version and the display metrics, makes the storage directories, and
	 * applies the server.url property.
	 */
	public static void loadSettings(Context ctx) {
		// Applied again here in case the property was set after the class loaded; applyServerUrl
		// returns early when that URL is already in use.
		applyServerUrl();
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			// A null versionName keeps the default version strings, and a failed package lookup
			// leaves every version field unchanged.
			if (info.versionName != null) {
				version = versionName = appVersion = info.versionName;
			}
			versionCode = String.valueOf(info.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		density = screenDensity = scale = dm.density;
		scaledDensity = dm.scaledDensity;
		new java.io.File(cacheDir).mkdirs();
		new java.io.File(imageDir).mkdirs();
	}

	/** Points the book server, image server, PassportUrls and pay URLs at server.url when it is set. */
	private static void applyServerUrl() {
		String url = System.getProperty("server.url");
		if (url == null || url.length() == 0) {
			return;
		}
		// Trailing slashes are removed so the paths below join with a single '/'; for example,
		// "abc//" becomes "abc".
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		// customServer matters on the first call: a property equal to the built-in serverUrl must
		// still set the passport and pay URLs.
		if (url.equals(serverUrl) && customServer) {
			return;
		}
		serverUrl = webServerUrl = url;
		customServer = true;
		// Every passport and pay URL is rebuilt from this one base, replacing whatever
		// PassportUrls held.
		PassportUrls.forgetPassUrl = url + "/xuan/forgetpass.aspx";
		PassportUrls.loginUrl = url + "/JsonApi/Login.aspx";
		PassportUrls.regUrl = url + "/JsonApi/Reg.aspx";
		PassportUrls.userExistsUrl = url + "/JsonApi/UserExists.aspx";
		PassportUrls.vacodeUrl = url + "/Vacode.aspx";
		PassportUrls.passChangeUrl = url + "/JsonApi/PassChange.aspx";
		PassportUrls.protectChangeUrl = url + "/xuan/protectchange.aspx";
		PassportUrls.infoUrl = url + "/JsonAPI/GetInfo.aspx";
		PassportUrls.smsDownUrl = url + "/JsonApi/SMS_Down.aspx";
		PassportUrls.smsCheckUrl = url + "/JsonApi/SMS_Check.aspx";
		PassportUrls.refUrl = url + "/JsonApi/Ref.aspx";
		PassportUrls.payIndexUrl = url + "/newfeeserver/webcontent/html/index.jsp";
		PassportUrls.rechargeUrl = url + "/PayServer/interface/payplatform/reader/android/easyrecharge/geturl.jsp";
		PassportUrls.rechargeValidUrl = url + "/PayServer/interface/payplatform/reader/android/easyrecharge/getValidInfo.jsp";
		PassportUrls.mmNotifyUrl = url + "/PayServer/interface/payplatform/reader/android/mm/notify.jsp";
		PassportUrls.alipayUrl = url + "/PayServer/interface/alipay/sdk.jsp";
	}

	// ---- account ----

	/** The user's number (ggnum); the shelf rows and the requests carry it under several names. */
	public static String getGgNum() {
		return ggNum;
	}

	public static void setGgNum(String num) {
		// Null is stored as "", so none of the ggNum getters returns null.
		ggNum = num == null ? "" : num;
	}

	public static String getUserId() {
		return ggNum;
	}

	public static void setUserId(String id) {
		setGgNum(id);
	}

	public static String getGg() {
		return ggNum;
	}

	public static String getGgid() {
		return ggNum;
	}

	public static String getAccountId() {
		return ggNum;
	}

	/** The account name the requests send as "acnt"; empty while nobody is logged in. */
	public static String getAccount() {
		return userName == null ? "" : userName;
	}

	/** The logged-in user's name; the device's own account (4476) is named by its ggnum alone. */
	public static String getUserName() {
		return userName == null || userName.length() == 0 ? ggNum : userName;
	}

	public static String getDeviceId() {
		return imei;
	}

	public static void setMessageCount(int count) {
		messageCount = count;
	}

	public static int getMsgCount() {
		return messageCount;
	}

	public static int getNewMsgCount() {
		return messageCount;
	}

	public static void setCoverUrl(String url) {
		coverUrl = url;
	}

	// ---- channel ----

	/** The product channel: "src" here; "go" and "sgl" builds change menus, shelf and login. */
	public static String getChannel() {
		return channel;
	}

	public static String channel() {
		return channel;
	}

	public static String getMode() {
		return channel;
	}

	public static String getProductCode() {
		return channel;
	}

	public static String getProductType() {
		return channel;
	}

	public static String getLoginType() {
		return channel;
	}

	/** Switches read from assets/switch.txt: account entries, bookshelf button, free chapters. */
	public static void setSacc(int value) {
		sacc = value;
	}

	public static void setSbs(int value) {
		sbs = value;
	}

	public static void setSfrgb(int value) {
		sfrgb = value;
	}

	/**
	 * Any value other than exactly 1 from the switch file turns the bookshelf button off.
	 */
	public static boolean isBookshelfEnabled() {
		return sbs == 1;
	}

	public static boolean isFreeGetAllowed() {
		return sfrgb == 1;
	}

	public static boolean isExitDisabled() {
		return false;
	}

	public static boolean isHtml() {
		return htmlMode;
	}

	public static boolean isHtmlEnabled() {
		return htmlMode;
	}

	public static boolean isHtmlMode() {
		return htmlMode;
	}

	// ---- reading settings ----

	public static void setFontSize(int size) {
		fontSize = size;
	}

	/** Sets the page turn mode ("仿真翻页", "上下滑屏", "水平滑屏") that the readers use. */
	public static void applyPageMode(String mode) {
		if (mode != null) {
			pageMode = pageTurnMode = scrollMode = mode;
			// the settings screen shows the mode by its index (0 flip, 1 scroll, 2 gesture)
			int index = Arrays.asList("仿真翻页", "上下滑屏", "水平滑屏").indexOf(mode);
			if (index >= 0) {
				UiConstants.pageModeIndex = index;
			}
		}
	}

	public static void persistPageMode(String mode) {
		applyPageMode(mode);
	}

	// ---- helpers ----

	public static boolean isNumeric(String s) {
		// Null and empty are not numeric. A long run of digits passes this check but can still
		// overflow int or long parsing.
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNetworkAvailable() {
		Context ctx = RequestManager.getInstance().getContext();
		// Any non-negative network type counts as connected, and the result is false while
		// RequestManager has no context.
		return ctx != null && NetworkUtil.getNetworkType(ctx) >= 0;
	}

	// ---- server-sent values ----

	/** Account state from the server; 0 shows the account's extra entries. */
	public static final class Account {
		/**
		 * Defaults to 0; the field is package-private, so only this package sets it.
		 */
		int state = 0;

		public int getState() {
			return state;
		}
	}

	public static final class UserConfig {
		public String getAccount() {
			// Turns an empty account name into null, so callers can test for no logged-in user
			// with a null check.
			return AppConfig.getAccount().length() == 0 ? null : AppConfig.getAccount();
		}

		public int getAppCenterState() {
			// Inverts sacc: a switch value of 1 gives state 0, and any other value gives 1.
			return sacc == 1 ? 0 : 1;
		}

		public boolean isPhoneBindEnabled() {
			return true;
		}
	}

	public static final class UserState {
		int loginState = 0;

		public int getLoginState() {
			return loginState;
		}
	}

	public static final class Switch {
		boolean enabled;

		/**
		 * One flag answers all four is...Enabled questions, so one Switch cannot turn on one
		 * feature without the others.
		 */
		Switch(boolean enabled) {
			this.enabled = enabled;
		}

		public boolean isBehaviorEnabled() {
			return enabled;
		}

		public boolean isDeepEnabled() {
			return enabled;
		}

		public boolean isEndingEnabled() {
			return enabled;
		}

		public boolean isEndingPageEnabled() {
			return enabled;
		}
	}

	public static final class Status {
		int status = 0;

		public int getStatus() {
			return status;
		}
	}

	public static final class SearchHistory {
		/**
		 * getItems returns this live list, so callers add and remove entries in place.
		 */
		private final List<String> items = new ArrayList<String>();

		public List<String> getItems() {
			return items;
		}
	}
}
