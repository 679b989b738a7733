/*
 * Holds the client's configuration as one mutable bean: service URLs with built-in defaults, host
 * names, identity and session strings, feature switches, and the remaining start-data items, each
 * stored through its own setter. Next to this per-instance state sits class-wide state: a
 * SharedPreferences handle and the rank-tab list, which every instance shares. initPreferences
 * must run before setRankTabs can persist tabs or getRankTabs can restore them; until then both
 * work on memory alone. getRankTabs falls back from memory to the stored JSON, and from there to
 * four built-in tabs.
 */
package com.norrobex.protocol.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.CategoryItem;
import com.norrobex.protocol.data.StartLogo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App配置消息
 */
public class AppConfig implements ProtocolResponse {
    /**
     * Name of the preferences file that initPreferences opens; changing it leaves rank tabs saved
     * under the old name unreachable.
     */
    private static String startDataKey = "NORROBEX_START_DATA";
    /**
     * Stays null until initPreferences runs; setRankTabs and getRankTabs test it and skip storage
     * while it is null.
     */
    private static SharedPreferences preferences = null;
    /**
     * Shared by all instances and returned directly by getRankTabs, so a caller that modifies the
     * returned list changes what every later call sees.
     */
    private static List rankTabs = new ArrayList();

    private String updateUrl;
    private String recordUrl;
    private String bindUrl;
    private String chargeUrl;
    private String payResultUrl;
    /**
     * Used until setAlipayUrl replaces it; every URL field here with an initializer works the same
     * way, while those without one stay null until their setter runs.
     */
    private String alipayUrl = "http://gateway.example/PayServer/interface/alipay/sdk.jsp";
    private String mmNotifyUrl = "http://gateway.example/PayServer/interface/payplatform/app/android/mm/notify.jsp";
    private String serverHost;
    private String cdnHost;
    private String deviceId;
    private String channel;
    private String channelCode;
    private String clientVersion;
    private String appKey;
    private String hostName;
    private String userAgent;
    /**
     * token, nickname and avatar start empty rather than null, so their getters return an empty
     * string before any session data is set.
     */
    private String token = "";
    private String nickname = "";
    private String avatar = "";
    private String packageName = "jb.activity.mbook";
    private String wapHost;
    /**
     * The feature switches default to on, except offlineMode, which defaults to off; they change
     * only through their setters.
     */
    private boolean showBanner = true;
    private boolean showAd = true;
    private boolean enableCache = true;
    private boolean enablePay = true;
    private boolean offlineMode = false;
    private boolean autoUpdate = true;

    /**
     * sortType and maxCount have no initializer, so they read 0 until set.
     */
    private int sortType;
    private int maxCount;

    private StartLogo startLogo = null;
    /**
     * Starts as an empty list, so getExtraList returns null only if setExtraList was given null.
     */
    private List extraList = new ArrayList();
    private Bitmap icon;
    /**
     * startPage and tabIndex hold -1 until setStartPage or setTabIndex is called.
     */
    private int startPage = -1;
    private int tabIndex = -1;
    /**
     * menus has no initializer, so getMenus returns null until setMenus runs.
     */
    private List menus;
    private String regUrl = "http://account.example/JsonApi/Reg.aspx";
    private String loginUrl = "http://account.example/JsonApi/Login.aspx";
    private String vacodeUrl = "http://account.example/Vacode.aspx";
    private String userExistsUrl = "http://account.example/JsonApi/UserExists.aspx";
    private String passChangeUrl = "http://account.example/JsonApi/PassChange.aspx";
    private String forgetPassUrl = "http://account.example/xuan/forgetpass.aspx";
    private String payIndexUrl = "http://pay.example/newfeeserver/webcontent/html/index.jsp";
    private String refUrl = "http://account.example/JsonApi/Ref.aspx";
    private String validInfoUrl = "http://gateway.example/PayServer/interface/payplatform/app/android/easyrecharge/getValidInfo.jsp";
    private String smsCheckUrl = "http://account.example/JsonApi/SMS_Check.aspx";
    private String smsDownUrl = "http://account.example/JsonApi/SMS_Down.aspx";
    private String protectChangeUrl = "http://account.example/xuan/protectchange.aspx";

    public void setPayResultUrl(final String s) {
        this.payResultUrl = s;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public void setUpdateUrl(final String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setMmNotifyUrl(final String mmNotifyUrl) {
        this.mmNotifyUrl = mmNotifyUrl;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(final String avatar) {
        this.avatar = avatar;
    }

    /**
     * Fixed at -1 for every instance; no id is read from data.
     */
    public final int getProtocolId() {
        return -1;
    }

    public final void setStartPage(final int startPage) {
        this.startPage = startPage;
    }

    /**
     * The bitmap is kept by reference and has no getter here.
     */
    public void setIcon(final Bitmap bitmap) {
        this.icon = bitmap;
    }

    public final void setStartLogo(StartLogo startLogo) {
        this.startLogo = startLogo;
    }

    public final void setChannel(String s) {
        this.channel = s;
    }

    public final void setMenus(List list) {
        this.menus = list;
    }

    public final void setShowBanner(boolean flag) {
        this.showBanner = flag;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final void setTabIndex(int i) {
        this.tabIndex = i;
    }

    public final void setAppKey(String s) {
        this.appKey = s;
    }

    public final void setExtraList(List list) {
        this.extraList = list;
    }

    public final void setShowAd(boolean flag) {
        this.showAd = flag;
    }

    public final List getMenus() {
        return this.menus;
    }

    public final void setSortType(int i) {
        this.sortType = i;
    }

    public final void setDeviceId(String s) {
        this.deviceId = s;
    }

    public final void setEnableCache(boolean flag) {
        this.enableCache = flag;
    }

    public final String getServerHost() {
        return this.serverHost;
    }

    public final void setMaxCount(int i) {
        this.maxCount = i;
    }

    public final void setClientVersion(String s) {
        this.clientVersion = s;
    }

    public final void setEnablePay(boolean flag) {
        this.enablePay = flag;
    }

    public final String getCdnHost() {
        return this.cdnHost;
    }

    public final void setChannelCode(String s) {
        this.channelCode = s;
    }

    public final void setOfflineMode(boolean flag) {
        this.offlineMode = flag;
    }

    public final String getWapHost() {
        return this.wapHost;
    }

    public final void setUserAgent(String s) {
        this.userAgent = s;
    }

    public final void setAutoUpdate(boolean flag) {
        this.autoUpdate = flag;
    }

    public final String getLoginUrl() {
        return this.loginUrl;
    }

    public final void setHostName(String s) {
        this.hostName = s;
    }

    public final String getPassChangeUrl() {
        return this.passChangeUrl;
    }

    public final void setForgetPassUrl(String s) {
        this.forgetPassUrl = s;
    }

    public final String getPayIndexUrl() {
        return this.payIndexUrl;
    }

    public final void setProtectChangeUrl(String s) {
        this.protectChangeUrl = s;
    }

    public final String getSmsCheckUrl() {
        return this.smsCheckUrl;
    }

    public final void setServerHost(String s) {
        this.serverHost = s;
    }

    public final String getSmsDownUrl() {
        return this.smsDownUrl;
    }

    public final void setCdnHost(String s) {
        this.cdnHost = s;
    }

    public final String getAlipayUrl() {
        return this.alipayUrl;
    }

    public final void setWapHost(String s) {
        this.wapHost = s;
    }

    public final List getExtraList() {
        return this.extraList;
    }

    public final void setRegUrl(String s) {
        this.regUrl = s;
    }

    public final String getBindUrl() {
        return this.bindUrl;
    }

    /**
     * Overrides the built-in login URL; getLoginUrl returns the new value on every later read from
     * this instance.
     */
    public final void setLoginUrl(String s) {
        this.loginUrl = s;
    }

    public final String getChargeUrl() {
        return this.chargeUrl;
    }

    public final void setVacodeUrl(String s) {
        this.vacodeUrl = s;
    }

    public final int getStartPage() {
        return this.startPage;
    }

    public final void setUserExistsUrl(String s) {
        this.userExistsUrl = s;
    }

    public final int getTabIndex() {
        return this.tabIndex;
    }

    public final void setPassChangeUrl(String s) {
        this.passChangeUrl = s;
    }

    public final void setPayIndexUrl(String s) {
        this.payIndexUrl = s;
    }

    public final int getSortType() {
        return this.sortType;
    }

    public final void setRefUrl(String s) {
        this.refUrl = s;
    }

    public final String getUpdateUrl() {
        return this.updateUrl;
    }

    public final void setSmsCheckUrl(String s) {
        this.smsCheckUrl = s;
    }

    public final void setSmsDownUrl(String s) {
        this.smsDownUrl = s;
    }

    public final boolean isShowBanner() {
        return this.showBanner;
    }

    public final void setAlipayUrl(String s) {
        this.alipayUrl = s;
    }

    public final boolean isEnablePay() {
        return this.enablePay;
    }

    public final void setValidInfoUrl(String s) {
        this.validInfoUrl = s;
    }

    public final void setBindUrl(String s) {
        this.bindUrl = s;
    }

    public final boolean isOfflineMode() {
        return this.offlineMode;
    }

    public final void setChargeUrl(String s) {
        this.chargeUrl = s;
    }

    public final boolean isAutoUpdate() {
        return this.autoUpdate;
    }

    /**
     * Only the first call opens the preferences, with mode 0 (private); later calls, even with
     * another Context, keep the first handle.
     */
    public static void initPreferences(final Context context) {
        if (AppConfig.preferences == null) {
            AppConfig.preferences = context.getSharedPreferences(AppConfig.startDataKey, 0);
        }
    }

    public final String getToken() {
        return token;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    /**
     * Replaces the shared list at once. Then, if preferences are open and the list is non-empty,
     * it saves each CategoryItem's title and type as a JSON array under "rankTab". Every element
     * must be a CategoryItem, or the cast fails.
     */
    public final static void setRankTabs(List list) {
        AppConfig.rankTabs = list;

        if (AppConfig.preferences == null) {
            return;
        }
        // An empty list is kept in memory but not written, so the value stored by an earlier call
        // survives and getRankTabs will reload it.
        if (list.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                CategoryItem categoryItem = (CategoryItem) list.get(i);
                // An item whose fields cannot be put into JSON is skipped with a printed trace,
                // and the rest are still saved.
                try {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("title", categoryItem.getTitle());
                    jsonObject.put("pty", categoryItem.getType());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // commit writes synchronously on the calling thread. For two tabs the stored text is
            // an array of two objects, each with "title" and "pty" keys.
            preferences.edit().putString("rankTab", jsonArray.toString()).commit();
        }
    }

    /**
     * Resolves the tabs in three steps: the in-memory list if it has entries, otherwise the array
     * saved under "rankTab", otherwise four built-in tabs with types 1 to 4. The result is always
     * the shared static list, never a copy.
     */
    public final static List getRankTabs() {
        if (AppConfig.rankTabs == null) {
            AppConfig.rankTabs = new ArrayList();
        }
        // Stored data is read only while the list is empty, so once a load succeeds or a non-empty
        // list is set, preferences are not read again.
        if (AppConfig.rankTabs.size() == 0) {
            if (preferences != null) {
                String s = preferences.getString("rankTab", null);
                if (s != null) {
                    // Entries are appended one at a time. If entry 3 of 5 is malformed, the first
                    // two stay loaded, the rest are dropped, and a trace is printed.
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String title = jsonObject.getString("title");
                            int pty = jsonObject.getInt("pty");
                            rankTabs.add(new CategoryItem(title, pty));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when nothing was stored or nothing parsed; these defaults live only in
            // memory and are never written back to preferences.
            if (AppConfig.rankTabs.size() == 0) {
                AppConfig.rankTabs.add(new CategoryItem("最新", 1));
                AppConfig.rankTabs.add(new CategoryItem("最热", 2));
                AppConfig.rankTabs.add(new CategoryItem("男生", 3));
                AppConfig.rankTabs.add(new CategoryItem("女生", 4));
            }
        }
        return AppConfig.rankTabs;
    }

    // 启动数据 (funid -1) 中其余各项
    private String startItem10001;
    private String flag;
    private String startItem10003;
    private String startItem10004;
    private String iconText1;
    private String iconText2;
    /**
     * serverHosts and searchRecords start as empty lists, so their getters return non-null lists
     * unless a setter passes null.
     */
    private List serverHosts = new ArrayList();
    private String searchTime;
    private List searchRecords = new ArrayList();
    private String title1;
    private String title2;
    private String title3;
    private int hotWordVersion;
    private int moduleCount;
    private int value22;
    private String text23;
    private int value27;
    private boolean book;
    private boolean appRecom;
    private boolean women;
    private boolean person;
    private boolean channelFlag;
    private boolean liang;
    private String updateCycle;
    private String superRecomText;
    /**
     * Starts empty rather than null, so its getter returns an empty string until it is set.
     */
    private String tencentAppId = "";

    /**
     * Each start-data setter only stores its argument, without validating or converting it, so
     * null values pass straight through to the getters.
     */
    public final void setStartItem10001(String s) { this.startItem10001 = s; }
    public final void setFlag(String s) { this.flag = s; }
    public final String getFlag() { return this.flag; }
    public final void setStartItem10003(String s) { this.startItem10003 = s; }
    public final void setStartItem10004(String s) { this.startItem10004 = s; }
    public final void setIconText1(String s) { this.iconText1 = s; }
    public final void setIconText2(String s) { this.iconText2 = s; }
    public final void setServerHosts(List list) { this.serverHosts = list; }
    public final List getServerHosts() { return this.serverHosts; }
    public final void setSearchTime(String s) { this.searchTime = s; }
    public final String getSearchTime() { return this.searchTime; }
    public final void setSearchRecords(List list) { this.searchRecords = list; }
    public final List getSearchRecords() { return this.searchRecords; }
    public final void setTitle1(String s) { this.title1 = s; }
    public final void setTitle2(String s) { this.title2 = s; }
    public final void setTitle3(String s) { this.title3 = s; }
    public final void setHotWordVersion(int i) { this.hotWordVersion = i; }
    public final int getHotWordVersion() { return this.hotWordVersion; }
    public final void setModuleCount(int i) { this.moduleCount = i; }
    public final int getModuleCount() { return this.moduleCount; }
    public final void setValue22(int i) { this.value22 = i; }
    public final void setText23(String s) { this.text23 = s; }
    public final void setValue27(int i) { this.value27 = i; }
    public final void setBook(boolean flag) { this.book = flag; }
    public final void setAppRecom(boolean flag) { this.appRecom = flag; }
    public final void setWomen(boolean flag) { this.women = flag; }
    public final void setPerson(boolean flag) { this.person = flag; }
    /**
     * Shares its name with setChannel(String) but writes channelFlag, so passing a boolean leaves
     * the channel string untouched.
     */
    public final void setChannel(boolean flag) { this.channelFlag = flag; }
    public final void setLiang(boolean flag) { this.liang = flag; }
    public final void setUpdateCycle(String s) { this.updateCycle = s; }
    public final String getUpdateCycle() { return this.updateCycle; }
    public final void setSuperRecomText(String s) { this.superRecomText = s; }
    public final String getSuperRecomText() { return this.superRecomText; }
    public final void setTencentAppId(String s) { this.tencentAppId = s; }
    public final String getTencentAppId() { return this.tencentAppId; }
    /**
     * Returns null until setStartLogo is called.
     */
    public final StartLogo getStartLogo() { return this.startLogo; }
}
