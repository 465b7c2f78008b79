/*
 * Wraps TimeTableDBAdapter so that each call opens the database, runs one insert, query or delete,
 * and closes it again. Query rows are turned into TimetableBean objects. A single adapter is built
 * in the constructor and reused for every call on the helper.
 */
package com.eldator.topschool.timetable;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class TimeTableDbHelper {

	Context mContext;
	private TimeTableDBAdapter timeTableAdapter ;
	
	public TimeTableDbHelper(Context context)
	{
		this.mContext = context;
		timeTableAdapter = new TimeTableDBAdapter(mContext);
	}
	
	public int addTimeTableDetails(TimetableBean tableBean)
	{
		timeTableAdapter.open(mContext);
		int recordId = timeTableAdapter.insertTimeTableDetails(tableBean);
		timeTableAdapter.close();
		return recordId;
	}
	
	public ArrayList<TimetableBean> fetchTimeTableDetailsForDay(String userId,String day)
	{
		ArrayList<TimetableBean> lstDayTimeTables = new ArrayList<TimetableBean>();
		timeTableAdapter.open(mContext);
		
		
		Cursor cursor = timeTableAdapter.getTimeTableDetailsByDay(userId,day);
		
		  if (cursor != null) {
				try {
					// looping through all rows and adding to list
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) 
					{
						lstDayTimeTables.add(fetchTimeTableBeanFromCursor(cursor));
						cursor.moveToNext();
					}
				}
		  	catch (Exception e) {
					e.printStackTrace();
				}
		  	
		  	cursor.close();
		  	timeTableAdapter.close();
		  }
		  
		return lstDayTimeTables;
	}
	
	public void deleteTimeTableDetails(String userID){
		timeTableAdapter.open(mContext);
		timeTableAdapter.deleteByUserID(userID);
		timeTableAdapter.close();
		
	} 
	
	
	/**
	 * Columns are looked up by name, so their order in the query's projection does not matter. The
	 * cursor must already be positioned on a row.
	 */
	public TimetableBean fetchTimeTableBeanFromCursor(Cursor cursor)
	{
		TimetableBean  bean = new TimetableBean();
		bean.setTimeValue(cursor.getString(cursor
				.getColumnIndex(TimeTableDBAdapter.KEY_TIMETABLE_SLOT)));
		
		bean.setSubjectValu(cursor.getString(cursor
				.getColumnIndex(TimeTableDBAdapter.KEY_TIMETABLE_SUB)));
		
		bean.setUserID(cursor.getString(cursor
				.getColumnIndex(TimeTableDBAdapter.KEY_TIMETABLE_USERID)));
		
		bean.setTimeTableDay(cursor.getString(cursor
				.getColumnIndex(TimeTableDBAdapter.KEY_TIMETABLEDAY)));
		bean.setMeeting_id(cursor.getString(cursor
				.getColumnIndex(TimeTableDBAdapter.KEY_MEETINGID)));
		return bean;
	}
}
