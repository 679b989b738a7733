/*
 * Copies the "ID", "Mobile", "Name" and "Sid" keys of a user JSON object into strings through
 * JsonHelper; the keys are matched case-sensitively.
 */
package com.norrobex.protocol.message;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONObject;

public final class UserInfo {
    private String id;
    private String mobile;
    private String name;
    private String sid;

    public UserInfo(JSONObject info) {
        this.id = JsonHelper.getString("ID", info);
        this.mobile = JsonHelper.getString("Mobile", info);
        this.name = JsonHelper.getString("Name", info);
        this.sid = JsonHelper.getString("Sid", info);
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSid() {
        return sid;
    }
}
