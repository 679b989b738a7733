/*
 * Holds one lastreads row: id, read time and book id, in the order BookDao.getLastReads passes
 * columns 0, 1 and 2.
 */
package com.norrobex.data.cache;

import java.util.Date;

public final class LastRead
{
  public int bkId;
  public Date lrTime;
  public int lrId;

  public LastRead(int paramInt1, Date paramDate, int paramInt2)
  {
    this.lrId = paramInt1;
    this.lrTime = paramDate;
    this.bkId = paramInt2;
  }

  @Override
  public final String toString()
  {
    return "lr_id" + this.lrId + " bk_id=" + this.bkId + " lr_time=" + this.lrTime.toGMTString();
  }
}
