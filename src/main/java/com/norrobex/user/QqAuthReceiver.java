/*
 * Takes a broadcast carrying sign-in extras. When it has an access_token, it stores the token on
 * the login view, shows the view's progress bar, and starts two calls that take the token along
 * with listeners wrapping this receiver. A broadcast without a token does nothing.
 */
package com.norrobex.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.tauth.e;

public class QqAuthReceiver extends BroadcastReceiver {
    final UserLoginView2 loginView;

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        Bundle extras = intent.getExtras();
        String result = extras.getString("raw");
        String token = extras.getString("access_token");
        String expire = extras.getString("expires_in");
        if(token != null)
        {
        	 loginView.token = token;
        	 loginView.progressBarView.setVisibility(View.VISIBLE);
        	 e.a(token,new AuthListener(this));
        	 e.a(token, loginView.qqAppId, loginView.openId, new AuthTokenListener(this));
        }
    }

    public QqAuthReceiver(UserLoginView2 userloginview2) {
        super();
        this.loginView = userloginview2;
    }
}
