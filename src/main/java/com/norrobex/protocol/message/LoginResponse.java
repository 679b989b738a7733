/*
 * Reads a login reply from JSON: an optional user-details object plus the message, pass, account
 * and actionType fields, keeping the ProtocolType supplied by the caller.
 */
package com.norrobex.protocol.message;

import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponse implements ProtocolResponse {
    private UserInfo userInfo;
    private String message;
    private String pass;
    private String account;
    private ProtocolType type;
    private int actionType;

    public LoginResponse(JSONObject jsobinfo, ProtocolType type) throws JSONException {
        this.type = type;
        JSONObject infoObj = null;
        // "ggInfo" wins over "userInfo" when both are present; if both are missing or null,
        // userInfo stays null and getUserInfo returns null.
        if (!jsobinfo.isNull("ggInfo")) {
            infoObj = jsobinfo.getJSONObject("ggInfo");
            userInfo = new UserInfo(infoObj);
        } else if (!jsobinfo.isNull("userInfo")) {
            infoObj = jsobinfo.getJSONObject("userInfo");
            userInfo = new UserInfo(infoObj);
        }
        // These fields are read through JsonHelper whichever user object was found, so they are
        // filled even when userInfo stays null.
        this.message = JsonHelper.getString("msg", jsobinfo);
        this.pass = JsonHelper.getString("pass", jsobinfo);
        this.account = JsonHelper.getString("account", jsobinfo);
        this.actionType = JsonHelper.getInt("actionType", jsobinfo);
    }

    public final int getProtocolId() {
        return 0;
    }

    /**
     * Overwrites the account value parsed from JSON.
     */
    public void setAccount(final String account) {
        this.account = account;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public String getMessage() {
        return message;
    }

    public String getPass() {
        return pass;
    }

    public String getAccount() {
        return account;
    }

    public int getActionType() {
        return actionType;
    }
}
