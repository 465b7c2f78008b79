/*
 * Reads and writes per-user rows of the timeTable table through the database handle it inherits.
 * The constructor opens nothing: callers open the adapter with a context before any call and close
 * it afterwards, as TimeTableDbHelper does around every operation.
 */
package com.eldator.topschool.timetable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldator.topschool.database.TopSchoolDBAdapter;

public class TimeTableDBAdapter extends TopSchoolDBAdapter {

	private static final String DATABASE_TABLE = "timeTable";
	public static final String KEY_TIMETABLE_SLOT = "timeSlot";
	public static final String KEY_TIMETABLE_SUB = "subject";
	public static final String KEY_TIMETABLEDAY = "timeTableDay";
	public static final String KEY_TIMETABLE_USERID = "userId";
	public static final String KEY_ID = "timeSlotId";
	public static final String KEY_MEETINGID= "meeting_id";
	public TimeTableDBAdapter(Context context) 
	{
	}

	public int insertTimeTableDetails(TimetableBean tableBean)
	{
		ContentValues newTimeTableValues = new ContentValues();
		newTimeTableValues.put(KEY_TIMETABLE_SLOT, tableBean.getTimeValue());
		newTimeTableValues.put(KEY_TIMETABLE_SUB, tableBean.getSubjectValu());
		newTimeTableValues.put(KEY_TIMETABLE_USERID, tableBean.getUserID());
		newTimeTableValues.put(KEY_TIMETABLEDAY, tableBean.getTimeTableDay());
		newTimeTableValues.put(KEY_MEETINGID, tableBean.getMeeting_id());
		// The row id from insert is narrowed to int and returned as it is.
		int insertId=(int) mySqliteDB.insert(DATABASE_TABLE, null, newTimeTableValues);

		
		return insertId;
	}
	
	public Cursor getTimeTableDetailsByDay(String userId,String day)
	{
	
		// Matches one user's rows for one day. No ordering is given, so slots come back in
		// whatever order the database returns them, and the list shows them in that order.
		return mySqliteDB.query(DATABASE_TABLE, new String[] {KEY_ID,KEY_TIMETABLE_SLOT, KEY_TIMETABLE_SUB, KEY_TIMETABLE_USERID,KEY_TIMETABLEDAY,KEY_MEETINGID}, 
				"("+KEY_TIMETABLE_USERID+"=? and "+KEY_TIMETABLEDAY+"=?)", new String[] {userId,day}, null, null, null);
		
	}
	
	/**
	 * Removes every timetable row for the user, across all days.
	 */
	public void deleteByUserID(String id) {
		mySqliteDB.delete(DATABASE_TABLE,KEY_TIMETABLE_USERID+"=?",
				new String[]{id});
	}
	
}
