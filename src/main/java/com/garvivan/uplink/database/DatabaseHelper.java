/*
 * Manages the local SQLite database that holds card balances and card transaction history. On
 * first open it creates both tables; on any version change it drops and rebuilds them, so all
 * stored rows are lost.
 */
package com.garvivan.uplink.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		// The database file is named uplink at schema version 2. Raising this number makes
		// SQLiteOpenHelper call onUpgrade the next time an existing database is opened.
		super(context, "uplink", null, 2);
	}
	
	private void createSuperpassTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS SUPERPASSES(" +
                "id integer primary key autoincrement," +
                "card_id text not null," +
                "balance real not null," +
                "update_time text not null)";
		db.execSQL(sql);
	}

	private void createTransactionTable(SQLiteDatabase db) {
		// The UNIQUE constraint with ON CONFLICT IGNORE turns an insert of an already stored
		// card_id, type and trans_id triple into a silent no-op. Reading the same card history
		// again therefore adds no duplicate rows.
		String sql = "CREATE TABLE IF NOT EXISTS SUPERPASS_TRANSACTIONS(" +
                "id integer primary key autoincrement," +
                "card_id text not null," +
                "amount real not null," +
                "type integer," +
                "terminal_int integer," +
                "terminal_char text," +
                "trans_id integer," +
                "trans_date text not null," +
                "UNIQUE(card_id,type,trans_id) on CONFLICT IGNORE)";

		db.execSQL(sql);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("++++++","create db");
		createSuperpassTable(db);
		createTransactionTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops both tables and creates them again empty.
		db.execSQL("drop table if exists SUPERPASSES");
		db.execSQL("drop table if exists SUPERPASS_TRANSACTIONS");
		onCreate(db);
	}

}
