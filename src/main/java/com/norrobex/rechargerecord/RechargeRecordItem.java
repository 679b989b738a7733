/*
 * One recharge record row: a date-and-time name and a description text.
 */
package com.norrobex.rechargerecord;

public class RechargeRecordItem  {

  final RechargeRecordAdapter adapter;
  String name;
  String buyInfo;
  public RechargeRecordItem(RechargeRecordAdapter adapter) {
    this.adapter = adapter;
  }
}
