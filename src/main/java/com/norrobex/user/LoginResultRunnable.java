/*
 * Handles login-related replies on the UI thread; any Exception is caught and printed. A
 * LoginResponse takes one of two paths, chosen by whether the request URL contains FT_USER_REG=1.
 * That path stores the openId, sends a 4479 request with loginclass 3 and sets selectedIndex 2.
 * The other path derives a loginclass from the action type, sends a 4479 request and sets
 * selectedIndex 1. Both call handleLoginSuccess and send stat requests. A later 4479 ActionResult
 * reads selectedIndex to decide whether to finish, resume the host or send a 4012 request.
 */
package com.norrobex.user;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.LoginResponse;
import com.norrobex.protocol.message.UserInfo;
import com.norrobex.protocol.response.ActionResult;
import com.norrobex.prefs.UserPrefs;
import com.norrobex.util.UrlUtils;
import com.norrobex.request.NetRequest;
import com.norrobex.request.ProtocolRequest;
import com.norrobex.request.RequestManager;
import com.norrobex.protocol.ProtocolType;
import com.jb.azsingle.cbhhja.R;

final class LoginResultRunnable implements Runnable {
    final UserLoginView2 loginView;
    final ProtocolResponse response;
    final NetRequest request;

    LoginResultRunnable(UserLoginView2 view, ProtocolResponse response, NetRequest request) {
        loginView = view;
        this.response = response;
        this.request = request;
    }

    @Override
    public final void run() {
        // Any exception, such as a message shorter than four characters reaching substring(4), is
        // printed, and the rest of the handling is skipped.
        try {
            if (response instanceof LoginResponse) {
                LoginResponse loginResponse = (LoginResponse) response;
                if (request.buildUrl().contains("FT_USER_REG=1")) {
                    loginView.progressBarView.setVisibility(View.GONE);
                    String msg = loginResponse.getMessage();
                    // A message without "10" is an error, and since "100" and "101" both contain
                    // "10", both pass. The toast drops the first four characters, so "abcdWrong"
                    // shows "Wrong".
                    if (-1 == msg.indexOf("10")) {
                        String errMsg = msg.substring(4);
                        Toast.makeText(loginView.context, errMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // AuthTokenRunnable fills loginView.unused. When that field is null or empty,
                    // the server user id is used as the account.
                    if (loginView.unused != null && !loginView.unused.equals("")) {
                        loginResponse.setAccount(loginView.unused);
                    } else {
                        loginResponse.setAccount(loginResponse.getUserInfo().getId());
                    }
                    UserPrefs.getInstance().setQqOpenid(loginView.openId);
                    UserInfo user = loginResponse.getUserInfo();
                    // Function 4479 with loginclass 3 and loginView as callback; the ActionResult
                    // branch below handles 4479 results by selectedIndex.
                    NetRequest request2 = new NetRequest(4479);
                    request2.putParam("imei", AppConfig.imei);
                    request2.putParam("mac", AppConfig.mac);
                    request2.putParam("gg", user.getId());
                    request2.putParam("qqname", loginView.unused);
                    if (user.getMobile() != null) {
                        request2.putParam("phone", user.getMobile());
                    } else {
                        request2.putParam("phone", "");
                    }
                    request2.putParam("loginclass", 3);
                    request2.setParser(ProtocolType.ACTION_RESULT);
                    request2.setCallback(loginView);
                    RequestManager.getInstance().execute(request2);
                    
                    // selectedIndex 2 makes the 4479 result branch send the 4012 request and
                    // resume the host instead of finishing.
                    loginView.selectedIndex = 2;
                    UserLoginView2.handleLoginSuccess(loginView, loginResponse);
                    UserPrefs.getInstance().setQqLogin(true);
                    if (UrlUtils.getParam(request.buildUrl(), "ref").equals("1")) {
                        Toast.makeText(loginView.context, R.string.login_success, Toast.LENGTH_SHORT).show();
                    }
                    // Message "100" sends one stat URL (2, 3), and "101" sends (1, 3) then (2, 3).
                    // "100" is checked first, so a message holding both takes only that branch.
                    if (-1 != msg.indexOf("100")) {
                        String url100 = UrlUtils.buildStatUrl(2, 3);
                        ProtocolRequest loginReq100 = new ProtocolRequest(url100, ProtocolType.NOTPARSER);
                        RequestManager.getInstance().execute(loginReq100);
                    } else if (-1 != msg.indexOf("101")) {
                        String url101a = UrlUtils.buildStatUrl(1, 3);
                        ProtocolRequest loginReq101a = new ProtocolRequest(url101a, ProtocolType.NOTPARSER);
                        RequestManager.getInstance().execute(loginReq101a);
                        String url101b = UrlUtils.buildStatUrl(2, 3);
                        ProtocolRequest loginReq101b = new ProtocolRequest(url101b, ProtocolType.NOTPARSER);
                        RequestManager.getInstance().execute(loginReq101b);
                    }
                } else {
                    String loginMsg = loginResponse.getMessage();
                    // On this path success needs "100", so "101", which the registration path
                    // accepts, is an error here. The toast again drops the first four characters.
                    if (-1 == loginMsg.indexOf("100")) {
                        if (loginView.progressBarView != null) {
                            loginView.progressBarView.setVisibility(View.GONE);
                        }
                        String errMsg = loginMsg.substring(4);
                        Toast.makeText(loginView.context, errMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String mobile = loginResponse.getUserInfo().getMobile();
                    String account = loginResponse.getAccount();
                    int loginSource = 1;
                    // A non-empty mobile that equals the account counts as a phone login and sets
                    // loginSource 2, but the action type below can overwrite that.
                    if (!mobile.equals("") && !loginResponse.getAccount().equals("") && mobile.equals(account)) {
                        UserPrefs.getInstance().setPhoneLogin(true);
                        loginSource = 2;
                    }
                    UserInfo user = loginResponse.getUserInfo();
                    String userId = user.getId();
                    int actionType = loginResponse.getActionType();
                    String actionUrl = UrlUtils.buildFunUrl(4479);
                    actionUrl = UrlUtils.appendParam(actionUrl, "imei", AppConfig.imei);
                    actionUrl = UrlUtils.appendParam(actionUrl, "mac", AppConfig.mac);
                    actionUrl = UrlUtils.appendParam(actionUrl, "gg", userId);
                    // actionType picks the nickname and the loginclass. Type 0 gives the user id
                    // and 1, type 1 gives the mobile and 2, and type 2 gives the account and 4.
                    // Any other type adds no nickname and keeps loginSource from the check above.
                    if (actionType == 0) {
                        actionUrl = UrlUtils.appendParam(actionUrl, "nickname", userId);
                        loginSource = 1;
                    } else if (1 == actionType) {
                        actionUrl = UrlUtils.appendParam(actionUrl, "nickname", mobile);
                        loginSource = 2;
                    } else if (2 == actionType) {
                        loginSource = 4;
                        actionUrl = UrlUtils.appendParam(actionUrl, "nickname", account);
                    }
                    if (user.getMobile() != null) {
                        actionUrl = UrlUtils.appendParam(actionUrl, "phone", user.getMobile());
                    } else {
                        actionUrl = UrlUtils.appendParam(actionUrl, "phone", "");
                    }
                    actionUrl = UrlUtils.appendParam(actionUrl, "loginclass", loginSource);
                    NetRequest loginReq = new NetRequest(actionUrl);
                    loginReq.setParser(ProtocolType.ACTION_RESULT);
                    loginReq.setCallback(loginView);
                    RequestManager.getInstance().execute(loginReq);
                    
                    // selectedIndex 1 makes the 4479 result branch finish the Activity or resume
                    // the host, depending on ref.
                    loginView.selectedIndex = 1;
                    UserLoginView2.handleLoginSuccess(loginView, loginResponse);
                    // This path always sends the stat URL (2, 1), whatever code the message holds.
                    String url = UrlUtils.buildStatUrl(2, 1);
                    ProtocolRequest loginRequest = new ProtocolRequest(url, ProtocolType.NOTPARSER);
                    RequestManager.getInstance().execute(loginRequest);
                }
            } else if (response instanceof ActionResult) {
                ActionResult result = (ActionResult) response;
                int funId = result.getFunId();
                int resultCode = result.getFlag();
                String message = result.getMsg();
                // The progress bar is hidden for every ActionResult, including those with other
                // function ids, which are otherwise ignored.
                loginView.progressBarView.setVisibility(View.GONE);
                if (funId == 4479) {
                    if (1 == resultCode) {
                        if (1 == loginView.selectedIndex) {
                            // An empty ref finishes the hosting Activity, ref 1 toasts success and
                            // resumes the host, and any other value does nothing.
                            String requestUrl = request.buildUrl();
                            String ref = UrlUtils.getParam(requestUrl, "ref");
                            if (ref.equals("")) {
                                ((Activity) loginView.getContext()).finish();
                            } else if (ref.equals("1")) {
                                Toast.makeText(loginView.context, R.string.login_success, Toast.LENGTH_SHORT).show();
                                ((FragmentHost) loginView.getContext()).onResumeHost();
                            }
                        } else if (2 == loginView.selectedIndex) {
                            // The 4012 request carries isqqlogin=1 and has no callback set.
                            NetRequest favoriteReq = new NetRequest(4012);
                            favoriteReq.putParam("isqqlogin", "1");
                            favoriteReq.putParam("mac", AppConfig.mac);
                            favoriteReq.putParam("imei", AppConfig.imei);
                            RequestManager.getInstance().execute(favoriteReq);
                            ((FragmentHost) loginView.getContext()).onResumeHost();
                        }
                    } else {
                        // A 4479 flag other than 1 only toasts the server message.
                        Toast.makeText(loginView.context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
