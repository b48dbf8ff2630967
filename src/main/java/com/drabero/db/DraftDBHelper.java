/*
 * Stores drafts in a single SQLite table, one row per draft holding a message, an image path, an
 * audio path, a video link and a save time in epoch seconds. Callers share one helper made by
 * getInstance. add and update stamp the row with the current second and return that stamp. getId
 * turns a stamp back into a row Id. get reads every row into DraftInfo objects, turning the
 * seconds back into a Date.
 */
package com.drabero.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

public class DraftDBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "artist_Draft.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "artist_Drafts";
	/**
	 * Lock object used only by getInstance while it creates the shared helper.
	 */
	private static final Object sync = new Object();
	private static DraftDBHelper helper;
	/**
	 * The order matters: get reads the cursor by index, so Id must be 0, the four text columns
	 * 1–4, and LastDate 5.
	 */
	public static final String[] SESSION_COLS = { "Id", "Message", "ImagePath", "audioPath", "videoLink", "LastDate" };

	/**
	 * One draft row as get returns it; date is rebuilt from the stored seconds.
	 */
	public static class DraftInfo {
		public int id;
		public String messages;
		public String imagePaths;
		public String audioPaths;
		public String videoLinks;
		public Date date;

		public DraftInfo(int id, String messages, String imagePaths, String audioPaths, String videoLinks, Date date) {
			this.id = id;
			this.messages = messages;
			this.imagePaths = imagePaths;
			this.audioPaths = audioPaths;
			this.videoLinks = videoLinks;
			this.date = date;
		}
	}

	/**
	 * The helper is created on the first call with that call's context; contexts passed in later
	 * calls are ignored.
	 */
	public static DraftDBHelper getInstance(Context context) {
		if (helper == null) {
			synchronized (sync) {
				if (helper == null) {
					helper = new DraftDBHelper(context);
				}
			}
		}
		return helper;
	}

	private DraftDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Overwrites all four content columns of row id and restamps it, returning the new stamp; if
	 * no row has that Id nothing changes, but a stamp is still returned.
	 */
	public Long update(int id, String message, String imagePath, String audioPath, String videoLink) {
		SQLiteDatabase db = getWritableDatabase();
		// Milliseconds are cut down to whole seconds, e.g. 1700000000123 ms becomes 1700000000.
		long date = System.currentTimeMillis() / 1000;
		ContentValues cv = new ContentValues();
		cv.put("Message", message);
		cv.put("ImagePath", imagePath);
		cv.put("audioPath", audioPath);
		cv.put("videoLink", videoLink);
		cv.put("LastDate", date);
		db.update(TABLE_NAME, cv, "Id=?", new String[] { String.valueOf(id) });
		return date;
	}

	/**
	 * Removes every draft; with AUTOINCREMENT, SQLite does not hand out the deleted Ids again.
	 */
	public void clear() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

	public void delete(int id) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, "Id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * Inserts a new draft and returns its stamp; passing that stamp to getId is the shown way to
	 * learn the new row's Id.
	 */
	public Long add(String message, String imagePath, String audioPath, String videoLink) {
		SQLiteDatabase db = getWritableDatabase();
		long date = System.currentTimeMillis() / 1000;
		ContentValues cv = new ContentValues();
		cv.put("Message", message);
		cv.put("ImagePath", imagePath);
		cv.put("audioPath", audioPath);
		cv.put("videoLink", videoLink);
		cv.put("LastDate", date);
		db.insert(TABLE_NAME, null, cv);
		return date;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createSql = "CREATE TABLE `" + TABLE_NAME + "` (" //
				+ "`Id` INTEGER PRIMARY KEY AUTOINCREMENT, "//
				+ "`Message` VARCHAR," //
				+ "`ImagePath` VARCHAR," //
				+ "`audioPath` VARCHAR," //
				+ "`videoLink` VARCHAR," //
				+ "`LastDate` INTEGER" //
				+ ") ";
		db.execSQL(createSql);
	}

	/**
	 * Any version change drops the table and recreates it empty, so all saved drafts are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_NAME + "`");
		onCreate(db);
	}

	/**
	 * Returns all drafts; the query has no order clause, so row order is whatever SQLite yields.
	 */
	public ArrayList<DraftInfo> get() throws SQLiteException {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME, SESSION_COLS, null, null, null, null, null, null);
		try {
			ArrayList<DraftInfo> result = new ArrayList<>();
			while (c.moveToNext()) {
				// Seconds are multiplied back to milliseconds; a null LastDate reads as 0, which
				// gives the epoch.
				result.add(new DraftInfo(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), new Date(c.getLong(5) * 1000)));
			}
			return result;
		} finally {
			c.close();
		}
	}

	/**
	 * Returns the Id of the first row whose LastDate equals date, or -1 if none match. Two saves
	 * in the same second share a stamp, so which of them comes back is not fixed.
	 */
	public int getId(Long date) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME, new String[] { "Id" }, "LastDate=?", new String[] { String.valueOf(date) }, null, null, null);
		try {
			if (c.moveToNext()) {
				return c.getInt(0);
			} else {
				return -1;
			}
		} finally {
			c.close();
		}
	}
}
