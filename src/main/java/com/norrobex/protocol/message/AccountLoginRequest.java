/*
 * Carries login credentials and two option flags in a message with protocol id 4476. Every field
 * is set once in the constructor and is only read afterwards.
 */
package com.norrobex.protocol.message;

import com.norrobex.protocol.content.ProtocolResponse;

/**
 * Description:ID = 4476
 */
public final class AccountLoginRequest implements ProtocolResponse {
    private String userName;
    private String password;
    private boolean remember;
    private boolean autoLogin;

    /**
     * rem and auto arrive as integer flags, and only the value 1 becomes true, so 0, 2 or -1 all
     * give false.
     */
    public AccountLoginRequest(String userName, String password, int rem, int auto) {
        this.userName = userName;
        this.password = password;
        this.remember = rem == 1;
        this.autoLogin = auto == 1;
    }

    /**
     * 获取协议Id
     */
    public final int getProtocolId() {
        return 4476;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isRemember() {
        return remember;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public String getPassword() {
        return password;
    }
}
