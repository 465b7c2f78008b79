/*
 * Reads and writes the notes table for NotesBean. Each public method opens the inherited database,
 * runs one insert, update or query on mySqliteDB and closes it again. toValues and fromCursor
 * convert between beans and rows. The order of COLUMNS must match the indexes fromCursor reads,
 * and toValues never writes notesId, so the table supplies it on insert.
 */
package com.eldator.topschool.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldator.topschool.database.TopSchoolDBAdapter;

import java.util.ArrayList;

/**
 * Data access for the notes table. The database is opened and closed around each operation.
 */
public class NotesDBHelper extends TopSchoolDBAdapter {

	public static final String TABLE = "notes";
	/**
	 * fromCursor reads by position, so reordering this array shifts every field: index 0 must stay
	 * notesId, and 3 and 4 the reminder columns.
	 */
	private static final String[] COLUMNS = {"notesId", "notesTopic", "notesDetails", "reminderDate", "reminderTime"};
	Context mContext;

	public NotesDBHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * @return id of the new note
	 */
	public int addNewNotes(NotesBean bean) {
		open(mContext);
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and the cast
		// passes that -1 on to the caller.
		int id = (int) mySqliteDB.insert(TABLE, null, toValues(bean));
		close();
		return id;
	}

	public void updateNotes(NotesBean bean) {
		open(mContext);
		// Matches one row by id; if no row has that id, nothing changes and no error is raised.
		mySqliteDB.update(TABLE, toValues(bean), "notesId=?", new String[]{String.valueOf(bean.getNotesId())});
		close();
	}

	public ArrayList<NotesBean> fetchAllNotes() {
		ArrayList<NotesBean> notes = new ArrayList<NotesBean>();
		open(mContext);
		// Sorted on notesId, so notes come back in ascending id order.
		Cursor cursor = mySqliteDB.query(TABLE, COLUMNS, null, null, null, null, "notesId");
		while (cursor.moveToNext()) {
			notes.add(fromCursor(cursor));
		}
		cursor.close();
		close();
		return notes;
	}

	/**
	 * Returns null when no note has this id.
	 */
	public NotesBean fetchNoteById(int notesId) {
		NotesBean bean = null;
		open(mContext);
		Cursor cursor = mySqliteDB.query(TABLE, COLUMNS, "notesId=?", new String[]{String.valueOf(notesId)},
				null, null, null);
		// moveToFirst is false on an empty cursor, which leaves bean null.
		if (cursor.moveToFirst()) {
			bean = fromCursor(cursor);
		}
		cursor.close();
		close();
		return bean;
	}

	private ContentValues toValues(NotesBean bean) {
		ContentValues values = new ContentValues();
		values.put("notesTopic", bean.getNotesTopic());
		values.put("notesDetails", bean.getNotesDetails());
		values.put("reminderDate", bean.getReminderDate());
		values.put("reminderTime", bean.getReminderTime());
		return values;
	}

	private NotesBean fromCursor(Cursor cursor) {
		NotesBean bean = new NotesBean();
		bean.setNotesId(cursor.getInt(0));
		bean.setNotesTopic(cursor.getString(1));
		bean.setNotesDetails(cursor.getString(2));
		bean.setReminderDate(cursor.getString(3));
		bean.setReminderTime(cursor.getString(4));
		return bean;
	}
}
