/*
 * Reads plate numbers back from a one-column SQLite table: the helper creates the table the first
 * time the database opens, and findall returns every row as a CarNumber, in the order the cursor
 * gives them.
 */
package com.lorraria.epark;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The plate numbers kept on the phone, in a local table. */
public class CarNumberDao extends SQLiteOpenHelper {

	public CarNumberDao(Context context) {
		// Database version 1; onUpgrade is empty, so raising this number opens the database with
		// the table left unchanged.
		super(context, "carnumber.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE carnumber (number TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<CarNumber> findall() {
		ArrayList<CarNumber> list = new ArrayList<CarNumber>();
		Cursor cursor = getReadableDatabase().query("carnumber", new String[]{"number"}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			list.add(new CarNumber(cursor.getString(0)));
		}
		cursor.close();
		return list;
	}
}
