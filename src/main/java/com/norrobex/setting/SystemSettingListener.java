/*
 * Handles one network request for a setting view. A keyword response containing "true" or "1"
 * makes the view save its page mode. When the request finishes, the view's cancel-auto-buy display
 * is refreshed on the UI thread. Errors and missing network are ignored, and responses are not
 * cached.
 */
package com.norrobex.setting;

import android.app.Activity;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.KeywordRequest;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;

final class SystemSettingListener implements RequestCallback
{
  SystemSettingListener(SystemSettingView settingView)
  {
    this.settingView = settingView;
  }
  
  @Override
  public void onFinish(NetRequest req) 
  {
    ((Activity)this.settingView.getContext()).runOnUiThread(
        new SettingRefreshRunnable(this));
  }

  @Override
  public void onError(NetRequest req) 
  {
  }

  @Override
  public void onNoNetwork(NetRequest req) 
  {
  }

  @Override
  public void onResponse(NetRequest req, ProtocolResponse resp)
  {
    if (resp == null || resp instanceof KeywordRequest == false)
      return;
    String key =  ((KeywordRequest)resp).getKeyword();
    if (key == null || key.length() <= 0)
      return;
    // This is a substring match, so a keyword such as "10" or "untrue" also triggers saving.
    if(key.contains("true") || key.contains("1"))
      settingView.savePageMode();
  }
  
  @Override
  public boolean isCacheable() 
  {
    return false;
  }
  
  final SystemSettingView settingView;
}
