/*
 * Stores diary entries and app settings in an SQLite file with two tables: settings, keyed by an
 * integer id, and diary, keyed by its date text. Each insert, update and delete opens the writable
 * database, copies the object's fields into ContentValues under the column names, runs the
 * statement and closes the database. Single-row reads map cursor columns back onto a new Settings
 * or DiaryEntry through their setters. Two methods return open cursors with rowid aliased as _id
 * for list adapters. The schema is version 1, and any version bump drops both tables.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DiaryDbHelper extends SQLiteOpenHelper {

	/**
	 * File name given to SQLiteOpenHelper; the framework creates it on first open.
	 */
	private static final String DATABASE_NAME = "SecretDiary.db";
	/**
	 * Raising this makes the framework call onUpgrade, which drops both tables and every stored
	 * entry and setting before recreating them empty.
	 */
	private static final int DATABASE_VERSION = 1;

	// ========================================================================
	// Columns for TABLE DIARY
	private static final String[] diaryColumns = { "id", "date", "rate", "titletxt", "bodytxt",
			"smile", "category", "audio", "image" };

	// ========================================================================
	// Columns for TABLE SETTINGS
	private static final String[] settingsColumns = { "id", "boot", "password", "fontsize",
			"fonttype", "fontcolor", "bgtrasparency", "notification", "nothour", "notmin",
			"background", "paper", "nickname", "avatar" };

	// constructor
	public DiaryDbHelper(Context context) {
		// No cursor factory is passed, so the default is used; nothing is opened until
		// getWritableDatabase or getReadableDatabase is first called.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id INTEGER PRIMARY KEY makes id the rowid alias, so a second settings row with an id
		// already present is rejected.
		db.execSQL("CREATE TABLE " + "settings" + "( "
				+ "id INTEGER PRIMARY KEY, boot INTEGER, password TEXT, fontsize INTEGER, fonttype INTEGER, fontcolor INTEGER, bgtrasparency INTEGER, notification INTEGER, nothour INTEGER, notmin INTEGER, background INTEGER, paper INTEGER, "
				+ "nickname TEXT, avatar INTEGER" + ")");

		// Here the primary key is date, not id, so at most one entry can exist per date text;
		// every lookup, update and delete below matches on date.
		db.execSQL("CREATE TABLE "
				+ "diary"
				+ "( "
				+ "id INTEGER, date TEXT PRIMARY KEY, rate INTEGER, titletxt TEXT, bodytxt TEXT, smile INTEGER, category INTEGER, audio TEXT, image TEXT"
				+ ")");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS keeps the drop from failing when a table is absent; no foreign keys link the
		// tables, so the drop order has no effect.
		db.execSQL("DROP TABLE IF EXISTS " + "settings");
		db.execSQL("DROP TABLE IF EXISTS " + "diary");

		// now recreate it
		onCreate(db);
	}

	// ========================================================================
	// TABLE SETTINGS insert, get, update

	// add a new Settings to db
	public void insertSettings(Settings item) {
		// The first call creates the file and runs onCreate, or runs onUpgrade if the stored
		// version is older.
		SQLiteDatabase db = this.getWritableDatabase();
		// this key-value makes sure the name of the collumn is indeed the value stored.
		ContentValues key_values = new ContentValues();

		key_values.put("id", item.getId());
		key_values.put("boot", item.getBoot());
		key_values.put("password", item.getPassword());
		key_values.put("fontsize", item.getFontSize());
		key_values.put("fonttype", item.getFontType());
		key_values.put("fontcolor", item.getFontColor());
		key_values.put("bgtrasparency", item.getBgTransparency());
		key_values.put("notification", item.getNotification());
		key_values.put("nothour", item.getNotHour());
		key_values.put("notmin", item.getNotMin());
		key_values.put("background", item.getBackground());
		key_values.put("paper", item.getPaper());
		key_values.put("nickname", item.getNickname());
		key_values.put("avatar", item.getAvatar());

		// SQLiteDatabase.insert reports a conflict, such as an id already present, by returning -1
		// instead of throwing; that result is not kept here.
		db.insert("settings", null, key_values);
		// log the inserted values without the password
		ContentValues logged_values = new ContentValues(key_values);
		// Only the copy loses the password; key_values still held it when the row was written
		// above.
		logged_values.remove("password");
		Log.w("msg", "values :- " + logged_values);
		db.close();
	}

	public void insertDiary(DiaryEntry item) {
		SQLiteDatabase db = this.getWritableDatabase();
		// this key-value makes sure the name of the collumn is indeed the value
		// stored.
		ContentValues key_values = new ContentValues();
		key_values.put("id", item.getId());
		key_values.put("date", item.getDate());
		key_values.put("rate", item.getRate());
		key_values.put("titletxt", item.getTitle());
		key_values.put("bodytxt", item.getBody());
		key_values.put("smile", item.getSmile());
		key_values.put("category", item.getCategory());
		key_values.put("audio", item.getAudio());
		key_values.put("image", item.getImage());
		// An entry whose date already exists is refused by the primary key and insert returns -1;
		// an existing day is changed through updateDiary.
		db.insert("diary", null, key_values);
		db.close();
	}

	// get a single setting, args the id
	public Settings getSettings(int id) {
		// The int id is joined into the SQL text directly, so id 1 gives "SELECT * FROM settings
		// WHERE id = 1".
		String selectQuery = "SELECT * FROM " + "settings" + " WHERE " + "id" + " = " + id;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		Settings e = new Settings();
		if (cursor != null)
			cursor.moveToFirst();
		// All fields are read right after moveToFirst, so a settings row with this id must already
		// exist.
		e.setId(cursor.getInt(cursor.getColumnIndex("id")));
		e.setBoot(cursor.getInt(cursor.getColumnIndex("boot")));
		e.setPassword(cursor.getString(cursor.getColumnIndex("password")));
		e.setFontSize(cursor.getInt(cursor.getColumnIndex("fontsize")));
		e.setFontType(cursor.getInt(cursor.getColumnIndex("fonttype")));
		e.setFontColor(cursor.getInt(cursor.getColumnIndex("fontcolor")));
		e.setBgTransparency(cursor.getInt(cursor.getColumnIndex("bgtrasparency")));
		e.setNotification(cursor.getInt(cursor.getColumnIndex("notification")));
		e.setNotHour(cursor.getInt(cursor.getColumnIndex("nothour")));
		e.setNotMin(cursor.getInt(cursor.getColumnIndex("notmin")));
		e.setBackground(cursor.getInt(cursor.getColumnIndex("background")));
		e.setPaper(cursor.getInt(cursor.getColumnIndex("paper")));
		e.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
		e.setAvatar(cursor.getInt(cursor.getColumnIndex("avatar")));
		cursor.close();

		return e;
	}

	// ========================================================================
	// TABLE DIARY insert, get, update
	// get a single, args the date
	public DiaryEntry getDiary(String dateinput) {
		// The date is bound through the ? placeholder, so quotes in the text are matched
		// literally.
		String rawString = "SELECT * FROM " + "diary" + " WHERE " + "date" + " = ?";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursordb = database.rawQuery(rawString, new String[] { String.valueOf(dateinput) });
		DiaryEntry e = new DiaryEntry();
		// With no matching row every setter is skipped and the entry comes back as its no-argument
		// constructor left it; countDiaryOnDate tells beforehand whether a row exists.
		if ((cursordb != null) && (cursordb.getCount() > 0))
			try {
				cursordb.moveToFirst();
				e.setId(cursordb.getInt(cursordb.getColumnIndex("id")));
				e.setDate(cursordb.getString(cursordb.getColumnIndex("date")));
				e.setRate(cursordb.getInt(cursordb.getColumnIndex("rate")));
				e.setTitle(cursordb.getString(cursordb.getColumnIndex("titletxt")));
				e.setBody(cursordb.getString(cursordb.getColumnIndex("bodytxt")));
				e.setSmile(cursordb.getInt(cursordb.getColumnIndex("smile")));
				e.setCategory(cursordb.getInt(cursordb.getColumnIndex("category")));
				e.setAudio(cursordb.getString(cursordb.getColumnIndex("audio")));
				e.setImage(cursordb.getString(cursordb.getColumnIndex("image")));
			} catch (SQLiteConstraintException ex) {
				return e;
			}
		cursordb.close();
		return e;
	}

	// update a single row within SETTINGS by its id (returning the total
	// number of rows updated)
	public int updateSettings(Settings e) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues key_values = new ContentValues();
		key_values.put("id", e.getId());
		key_values.put("boot", e.getBoot());
		key_values.put("password", e.getPassword());
		key_values.put("fontsize", e.getFontSize());
		key_values.put("fonttype", e.getFontType());
		key_values.put("fontcolor", e.getFontColor());
		key_values.put("bgtrasparency", e.getBgTransparency());
		key_values.put("notification", e.getNotification());
		key_values.put("nothour", e.getNotHour());
		key_values.put("notmin", e.getNotMin());
		key_values.put("background", e.getBackground());
		key_values.put("paper", e.getPaper());
		key_values.put("nickname", e.getNickname());
		key_values.put("avatar", e.getAvatar());

		int rows = 1;
		try {
			// The row is matched on id, and id is also written with the same value, so the key
			// never changes; the result is 1 when that row exists and 0 otherwise.
			rows = db.update("settings", key_values, "id" + " = ?",
					new String[] { String.valueOf(e.getId()) });

			db.close();
		} catch (SQLiteConstraintException ex) {
			return rows;
		}

		return rows;

	}

	public int updateDiary(DiaryEntry e) {
		SQLiteDatabase dataBase = this.getWritableDatabase();

		ContentValues keyValues = new ContentValues();
		keyValues.put("id", e.getId());
		keyValues.put("date", e.getDate());
		keyValues.put("rate", e.getRate());
		keyValues.put("titletxt", e.getTitle());
		keyValues.put("bodytxt", e.getBody());
		keyValues.put("smile", e.getSmile());
		keyValues.put("category", e.getCategory());
		keyValues.put("audio", e.getAudio());
		keyValues.put("image", e.getImage());

		// The written date equals the matched date, so an entry keeps its key; moving an entry to
		// another date takes deleteDiary then insertDiary. The result is 0 when no entry has that
		// date.
		int rows = dataBase.update("diary", keyValues, "date" + " = ?",
				new String[] { String.valueOf(e.getDate()) });
		dataBase.close();
		return rows;

	}

	// count all diaries within TABLE DIARY
	public int countDiaries() {
		// COUNT(*) always yields exactly one row, so getInt(0) below is the count, which is 0 on
		// an empty table.
		String countQuery = "SELECT COUNT(*) FROM " + "diary";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		// return count
		return count;
	}

	// get 31 recent diaries
	public Cursor getRecentDiaries() {
		// rowid is aliased as _id because CursorAdapter needs an _id column. date is TEXT, so DESC
		// orders by string comparison, and LIMIT 31 keeps at most 31 rows.
		String selectQuery = "SELECT" + " rowid _id," + "*" + " FROM " + "diary"
				+ " ORDER BY date DESC LIMIT 31";
		// The database stays open because the returned cursor reads from it; the caller closes the
		// cursor.
		SQLiteDatabase database = this.getWritableDatabase();
		return database.rawQuery(selectQuery, null);
	}

	// get date and smile of all diaries, ordered by date
	public Cursor getDiaryDatesAndSmiles() {
		// Returns every entry, ascending by date text, with only _id, date and smile filled.
		String selectQuery = "SELECT rowid _id, date, smile FROM " + "diary" + " ORDER BY date";
		SQLiteDatabase database = this.getWritableDatabase();
		return database.rawQuery(selectQuery, null);
	}

	public int countDiaryOnDate(String date) {
		// Since date is the primary key, the result is only ever 0 or 1; after insertDiary stores
		// a date, this returns 1 for it.
		String countQuery = "SELECT COUNT(*) FROM " + "diary" + " WHERE " + "date" + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(date) });
		if (cursor != null) {
			cursor.moveToFirst(); // Always one row returned.
		}
		int count = cursor.getInt(0);
		cursor.close();
		// return count
		return count;
	}

	// Deleting single row within TABLE DIARY
	public void deleteDiary(DiaryEntry item) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Only the item's date is used to pick the row; its other fields are ignored.
		db.delete("diary", "date" + " = ?", new String[] { String.valueOf(item.getDate()) });
		db.close();
	}

}
