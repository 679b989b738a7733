/*
 * Posted to the UI thread to make the listener's setting view reapply its cancel-auto-buy state
 * from its own autoBuyVisible flag.
 */
package com.norrobex.setting;

final class SettingRefreshRunnable implements Runnable
{
  SettingRefreshRunnable(SystemSettingListener listener)
  {
    super();
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    listener.settingView.updateCancelAutoBuy(
        this.listener.settingView.autoBuyVisible);
  }
  
  final SystemSettingListener listener;
}
