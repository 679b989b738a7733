/*
 * Bind and read helpers shared by BookStore and HotSearchInserter: a Date is stored as epoch
 * milliseconds in an INTEGER column, and a null String or Date is bound as SQL NULL and read back
 * as null.
 */
package com.norrobex.bookdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

public abstract class DbUtils
{

	public DbUtils()
	{
	}

	public static Date readDate(Cursor cursor, int i)
	{
		return cursor.isNull(i) ? null : new Date(cursor.getLong(i));
	}

	public static void bindStringOrNull(SQLiteStatement sqlitestatement, int i, String s)
	{
		if(s != null)
			sqlitestatement.bindString(i, s);
		else
			sqlitestatement.bindNull(i);
	}

	public static void bindDateOrNull(SQLiteStatement sqlitestatement, int i, Date date)
	{
		if(date != null)
			sqlitestatement.bindLong(i, date.getTime());
		else
			sqlitestatement.bindNull(i);
	}
}
