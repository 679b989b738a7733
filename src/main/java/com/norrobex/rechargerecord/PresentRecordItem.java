/*
 * One present record row: validity start and end, type label, amount and an in/out flag, where 1
 * selects the first display style.
 */
package com.norrobex.rechargerecord;

public final class PresentRecordItem extends RechargeRecordItem {
  final PresentRecordAdapter presentAdapter;
  String startTime;
  String endTime;
  String type;
  String guliNum;
  int inOut;
  public PresentRecordItem(PresentRecordAdapter presentAdapter) {
    super(presentAdapter);
    this.presentAdapter = presentAdapter;
  }
}
