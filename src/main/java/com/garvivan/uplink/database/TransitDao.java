/*
 * Reads and writes the app's SQLite data: fares between stations, line and station names,
 * landmarks near a station, stored card balances and transactions, and notices. The constructor
 * opens one writable connection through DatabaseHelper and keeps it for the object's life, and
 * every method runs on it. Callers create a TransitDao, make their calls, then call close; later
 * calls would run against a closed database.
 */
package com.garvivan.uplink.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvivan.nfc.card.TransactionRecord;
import com.garvivan.uplink.model.ItemGroup;
import com.garvivan.uplink.model.KeyValue;
import com.garvivan.uplink.model.Notice;
import com.garvivan.uplink.model.Station;
import com.garvivan.uplink.model.SubwayLine;
import com.garvivan.uplink.model.Superpass;
import com.garvivan.uplink.model.TransactionItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransitDao {

	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	
	/**
	 * getWritableDatabase runs DatabaseHelper.onCreate or onUpgrade here when the file is new or
	 * its version differs.
	 */
	public TransitDao(Context context){
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	
	/**
	 * The query matches the station pair in either direction, so codes (a, b) and (b, a) find the
	 * same row. With no matching row the default fare of 3 is returned; with several, the last row
	 * read wins.
	 */
	public float getSubwayFee(int startStationCode, int endStationCode) {
		float fee = 3f;
		String sql = "select fee from subway_fees where (station_start="
				+ startStationCode + " and station_end=" + endStationCode
				+ ") or (station_end=" + startStationCode + " and station_start="
				+ endStationCode + ")";
		
		Log.v("SQL", sql);

		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			fee = cursor.getFloat(0);
		}
		cursor.close();
		
		return fee;
	}

	/**
	 * Returns null when the card has no row, and the last row read when it has several. Only id,
	 * card_id and balance are read, at column positions 0 to 2, so this depends on the SUPERPASSES
	 * column order.
	 */
	public Superpass getSuperpassByCard(String cardId) {
		String sql = "select * from superpasses where card_id=?";
		
		Log.v("SQL", sql);
		Superpass superpass = null;
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cardId)});
		while (cursor.moveToNext()) {
			superpass = new Superpass();
			superpass.setId(cursor.getInt(0));
			superpass.setCardId(cursor.getString(1));
			superpass.setBalance(cursor.getFloat(2));
		}
		cursor.close();
		
		return superpass;
	}

	/**
	 * Joins lines to stations on line_id and returns the line name, a space, then the station
	 * name. The fallback text stays when no station has this code, and the last match wins if
	 * several do.
	 */
	public String getLineAndStationName(long stationCode) {
		String text = "地铁线 未知站点";
				
		String sql = "select line_name, station_name from subway_lines a, subway_stations b "
					+ "where a.id=b.line_id and b.station_code=" + stationCode;
		
		Log.v("SQL", sql);

		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String line = cursor.getString(0);
			String station = cursor.getString(1);
			text = line + " " + station;
		}
		cursor.close();
		
		return text;
	}

	/**
	 * Returns a raw list of Station objects in the order SQLite yields them, or an empty list when
	 * the line has none.
	 */
	public ArrayList getStationsOfLine(int lineId) {
		ArrayList arrayList = new ArrayList();
		String sql = "select id, station_id, station_name from subway_stations where line_id=" + lineId;
		
		Log.v("SQL", sql);

		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Station station = new Station();
			station.setId(cursor.getInt(0));
			station.setStationId(cursor.getInt(1));
			station.setName(cursor.getString(2));
			
			arrayList.add(station);
		}
		cursor.close();
		
		return arrayList;
	}
	
	public void close() {
		database.close();
	}

	/**
	 * Changes only existing rows, so with no SUPERPASSES row for the card nothing is stored and a
	 * first balance must go through insertSuperpass. update_time comes from SQLite's clock in
	 * local time.
	 */
	public void updateBalance(String cardId, float balance) {
		String sql = "update superpasses set balance=?,update_time=datetime('now','localtime') where card_id=?";
		Log.v("SQL", sql);
		
		database.execSQL(sql, new Object[]{Float.valueOf(balance), String.valueOf(cardId)});
	}

	/**
	 * Walks the list from its end to its start, so the last element is inserted first. Only
	 * records whose amount text parses above zero are stored; a non-numeric amount text throws
	 * NumberFormatException.
	 */
	public void insertTransactions(String cardId, List list) {
		for (int i = list.size() - 1; i >= 0; i--) {
			TransactionRecord record = (TransactionRecord)(list.get(i));
			if (Float.valueOf(record.getAmountText()) > 0) {
	    		String sql = "insert into SUPERPASS_TRANSACTIONS(card_id,amount,type," +
	    				"terminal_int,terminal_char,trans_id,trans_date) " +
	    				"values(?,?,?,?,?,?,?)";
	    		Log.v("----add trans sql", sql);

	    		// Values bind in the insert's column order, with the terminal id stored as text
	    		// and the date trimmed. A repeated card_id, type and trans_id triple is dropped by
	    		// the table's conflict rule.
	    		database.execSQL(sql, new Object[]{String.valueOf(cardId), Float.valueOf(record.getAmountText()),
	    				record.getTypeCode(), record.getTerminalNo(), String.valueOf(record.getTerminalId()),
	    				record.getSequenceNo(), record.getDateTime().trim()});
			}
    	}
	}

	/**
	 * Each array element is inserted on its own. An element with a missing or malformed field is
	 * logged and skipped, and the remaining elements are still inserted.
	 */
	public void insertNotices(JSONArray jsonArray) {
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String timestamp = jsonObject.getString("timestamp");
				// Cuts the timestamp at its last dot, dropping the fractional seconds; for
				// example, a value ending in :15.250 becomes one ending in :15. A value with no
				// dot makes substring throw, and the generic catch then skips that notice.
				timestamp = timestamp.substring(0, timestamp.lastIndexOf("."));
				String sql = "insert into notice(cid, title, content, timestamp) " +
						"values(?, ?, ?, ?)";
				
				database.execSQL(sql, new Object[]{jsonObject.getInt("cid"),
						jsonObject.getString("title"), jsonObject.getString("content"), timestamp});
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns every line as a SubwayLine with id and name, in the order SQLite returns them.
	 */
	public ArrayList getSubwayLines() {
		ArrayList list = new ArrayList();
		String sql = "select id, line_name from subway_lines";
		
		Log.v("SQL", sql);

		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			SubwayLine item = new SubwayLine();
			item.setId(cursor.getInt(0));
			item.setName(cursor.getString(1));
			
			list.add(item);
		}
		cursor.close();
		
		return list;
	}

	/**
	 * Builds one ItemGroup per typeid, taking the type's id and name from the first row of that
	 * type, and adds each landmark to it as a KeyValue of name and exit. For example, rows with
	 * typeid 2, 5, 2 give two groups, and the typeid 2 group holds two items. The groups are
	 * returned in HashMap key order, not query order.
	 */
	public ArrayList getLandmarksByStation(int station) {
		ArrayList list = new ArrayList();
		String sql = "select a.id,typeid,exit,landmarkname,typename,b.id from landmarks a, landmarktype b "
				+ "where a.typeid=b.id and stationid=" + station;
				
		Log.v("SQL", sql);
		
		HashMap groups = new HashMap();

		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int typeId = cursor.getInt(1);
			
			ItemGroup itemGroup = null;
			if (groups.containsKey(typeId)) {
				itemGroup = (ItemGroup)(groups.get(typeId));
			} else {
				itemGroup = new ItemGroup(cursor.getInt(5), cursor.getString(4));
				groups.put(typeId, itemGroup);
			}
			
			itemGroup.addItem(new KeyValue(cursor.getString(3), cursor.getString(2)));
		}
		cursor.close();
		
		Set set = groups.keySet();
		for (Object object : set) {
			ItemGroup itemGroup = (ItemGroup)(groups.get(object));
			list.add(itemGroup);
		}
		
		return list;
	}

	/**
	 * Returns at most the 10 newest transactions for the card, newest first by autoincrement id.
	 * Column 6 (trans_id) is not read into the item.
	 */
	public ArrayList getRecentTransactions(String cardId) {
		String sql = "select * from superpass_transactions where card_id=? order by id desc limit 10";

		ArrayList list = new ArrayList();

		Log.v("--- query superpass trans", sql);
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cardId)});
		while (cursor.moveToNext()) {
			TransactionItem item = new TransactionItem();
			item.setId(cursor.getInt(0));
			item.setCardId(cursor.getString(1));
			item.setAmount(cursor.getFloat(2));
			item.setType(cursor.getInt(3));
			item.setTerminalNo(cursor.getLong(4));
			item.setTerminalId(cursor.getString(5));
			item.setDate(cursor.getString(7));
			
			list.add(item);
		}
		cursor.close();
		
		return list;
	}

	/**
	 * Stores a card's balance with the current local time. SUPERPASSES has no unique key on
	 * card_id, so each call adds a new row.
	 */
	public void insertSuperpass(String cardId, float balance) {
		String sql = "insert into superpasses(card_id, balance, update_time) " +
    			"values(?,?, datetime('now','localtime'))";
		Log.v("SQL", sql);
		database.execSQL(sql, new Object[]{String.valueOf(cardId), Float.valueOf(balance)});
	}

	/**
	 * Returns the highest stored cid, or 0 when the notice table is empty.
	 */
	public int getLatestNoticeCid() {
		String sql = "select id, cid from notice order by cid desc limit 1";
		Log.v("SQL", sql);
		Cursor cursor = database.rawQuery(sql, null);
		int cid = 0;
		while (cursor.moveToNext()) {
			cid = cursor.getInt(1);
		}
		cursor.close();
		return cid;
	}

	/**
	 * Collects landmarks with typeid 0 into one paragraph per exit: the exit, a full-width colon
	 * and newline, then that exit's landmarks joined by the ideographic comma, followed by a blank
	 * line. For example, rows (A, Mall), (A, Park), (B, Library) give
	 * "A：\nMall、Park\n\nB：\nLibrary\n\n", with exits in HashMap order. With no rows the result is
	 * an empty string.
	 */
	public String getLandmarkText(int stationId) {
		StringBuffer buffer = new StringBuffer();
		String sql = "select id,exit, landmarkname from landmarks where typeid=0" +
				" and stationid=" + stationId;
		Log.v("SQL", sql);
		
		HashMap map = new HashMap();

		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String exit = cursor.getString(1);
			String landmark = cursor.getString(2);
			if (map.containsKey(exit)) {
				String str = (String)(map.get(exit));
				str += "、" + landmark;
				map.put(exit, str);
			} else {
				map.put(exit, landmark);
			}
		}
		cursor.close();
		
		Set keySet = map.keySet();
		
		for (Object key : keySet) {
			String exit = (String)key;
			String landmarkText = (String) (map.get(key));
			buffer.append(exit).append("：\n").append(landmarkText).append("\n\n");
		}
		
		return buffer.toString();
	}

	/**
	 * Returns all notices ordered by timestamp text, descending. Flag 1 marks a notice as unread,
	 * which is the value getUnreadNoticeCount counts.
	 */
	public ArrayList getNotices() {
		ArrayList list = new ArrayList();
		
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -10);
		String deleteSql = "delete from notice where timestamp<'" + 
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()) + "'";
		Log.v("SQL [delete notice]", deleteSql);

		//读取
		String sql = "select id,cid, title, content, timestamp, flag from notice order by timestamp desc";
		
		Log.v("SQL [query notice]", sql);
		
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			int cid = cursor.getInt(1);
			String title = cursor.getString(2);
			String content = cursor.getString(3);
			String timestamp = cursor.getString(4);
			int flag = cursor.getInt(5);
			
			list.add(new Notice(id, cid, title, content, timestamp, flag));
		}
		cursor.close();
		
		return list;
	}

	/**
	 * Sets flag to 0 for the notice with this cid, or for every notice when cid is -1.
	 */
	public void markNoticesRead(int cid) {
		String sql = "update notice set flag=0";
		if (cid != -1) {
			sql += " where cid=" + cid;
		}
		Log.v("SQL", sql);
		database.execSQL(sql);
	}

	/**
	 * Counts notices whose flag is 1, returning 0 if the query yields no row.
	 */
	public int getUnreadNoticeCount() {
		String sql = "select count(*) from notice where flag=1";
		
		Cursor cursor = database.rawQuery(sql, null);
		int count = 0;
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

}
