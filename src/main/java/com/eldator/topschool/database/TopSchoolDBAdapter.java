/*
 * Base of the table helpers: open builds a new SQLiteOpenHelper over topschool.db and keeps its
 * writable database in mySqliteDB, which subclasses query directly before calling close. The first
 * open on a device without the database file runs onCreate, which creates all six tables in one
 * pass from CREATE_TABLES; the column names come from constants of the helpers that use each
 * table.
 */
package com.eldator.topschool.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eldator.generalNotification.GeneralNotificationDbHelper;
import com.eldator.topschool.configuration.ConfigDBAdapter;
import com.eldator.topschool.configuration.StudentDBHelper;
import com.eldator.topschool.fees.PaidFeesDBHelper;
import com.eldator.topschool.notes.NotesDBHelper;
import com.eldator.topschool.timetable.TimeTableDBAdapter;

/**
 * Opens the app's one SQLite database, "topschool.db", which holds every table. Subclasses call
 * open before each operation and close after it.
 */
public class TopSchoolDBAdapter {

	private static final String DATABASE_NAME = "topschool.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; onCreate runs only when
	 * the file is new, so a table added to CREATE_TABLES reaches existing installs only through
	 * onUpgrade after this number is raised.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String[] CREATE_TABLES = {
			"create table configuration (" + ConfigDBAdapter.KEY_PROPERTY + " text, "
					+ ConfigDBAdapter.KEY_VALUE + " text, " + ConfigDBAdapter.KEY_PROPERTY_TYPE + " text)",
			"create table timeTable (" + TimeTableDBAdapter.KEY_ID + " integer primary key autoincrement, "
					+ TimeTableDBAdapter.KEY_TIMETABLE_SLOT + " text, " + TimeTableDBAdapter.KEY_TIMETABLE_SUB + " text, "
					+ TimeTableDBAdapter.KEY_TIMETABLEDAY + " text, " + TimeTableDBAdapter.KEY_TIMETABLE_USERID + " text, "
					+ TimeTableDBAdapter.KEY_MEETINGID + " text)",
			"create table " + StudentDBHelper.TABLE + " (userId text primary key, name text, className text)",
			"create table " + NotesDBHelper.TABLE + " (notesId integer primary key autoincrement, notesTopic text, "
					+ "notesDetails text, reminderDate text, reminderTime text)",
			"create table " + PaidFeesDBHelper.TABLE + " (category text, paidDate text, paidAmount real, "
					+ "paidType text, receiptNo text, userId text, acadId text)",
			"create table " + GeneralNotificationDbHelper.TABLE + " (id text, user_id text, notification_message text, "
					+ "notification_type text, is_read_value text, is_synced_value text)"};

	/**
	 * Replaced on every open, so close releases only the helper built by the latest open.
	 */
	private DatabaseHelper dbHelper;
	protected SQLiteDatabase mySqliteDB;

	public void open(Context context) {
		dbHelper = new DatabaseHelper(context);
		mySqliteDB = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs each statement in array order inside the transaction SQLiteOpenHelper wraps
			// around onCreate, so one failing statement leaves no tables behind.
			for (String sql : CREATE_TABLES) {
				db.execSQL(sql);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
