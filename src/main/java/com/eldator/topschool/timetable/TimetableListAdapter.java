/*
 * Binds one day's TimetableBean list to rows showing the time span, subject, teacher and a join
 * button. Each row splits the stored strings for display. The join button is shown only when the
 * meeting id contains "http", and a click opens that value as a URI through an ACTION_VIEW intent.
 */
package com.eldator.topschool.timetable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.topschool.R;

import java.util.ArrayList;

public class TimetableListAdapter extends BaseAdapter {

	
	ArrayList<TimetableBean> dayTimeTableBean;
	Context mContext;
	 String strMeetingId = "";
	public TimetableListAdapter(Context context,
			ArrayList<TimetableBean> bean) {
		this.mContext = context;
		this.dayTimeTableBean = bean;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null; the row count follows it directly.
		return dayTimeTableBean.size();
	}

	@Override
	public Object getItem(int position) {
		// Items and ids are not exposed here; getView reads the list directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Each position gets its own view type, so a recycled view is only reused for the same
	 * position. A day without slots still has one type, the least a list view takes.
	 */
	@Override
	public int getViewTypeCount() {
		
		return Math.max(1, getCount());
	}

	@Override
	public int getItemViewType(int position) {
		
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder mHolder = null;
		// A new row's views are looked up once and kept in a ViewHolder tag, so a reused row skips
		// the findViewById calls.
		if (convertView == null) 
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.timetable_list_item, null);

			mHolder = new ViewHolder();

			mHolder.timeText = (TextView) convertView.findViewById(R.id.timetabel_time_value);
			mHolder.subjecText = (TextView) convertView.findViewById(R.id.timetabel_subject_value);
			mHolder.teacherText = (TextView) convertView.findViewById(R.id.timetabel_subject_teacher_value);
			mHolder.btnJoinClass= (Button)convertView.findViewById(R.id.timetabelJoinClassBtn);
			convertView.setTag(mHolder);

		} 
		else 
		{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
	
		String timingVal = dayTimeTableBean.get(position).getTimeValue();
		// Only the first '-' splits the span. For example, "09:00-10:00" gives "09:00" and
		// "-10:00", and the dash becomes a space, so the row shows "09:00", "To" and " 10:00" on
		// three lines.
		int time_index = timingVal.indexOf("-");
		if (time_index != -1) 
		{
			
			String part1 = timingVal.substring(0, time_index);
			String part2 = timingVal.substring(time_index, timingVal.length()).replace("-", " ");
			mHolder.timeText.setText(part1 + "\n  To\n" + part2);
		} 
		else 
		{
			mHolder.timeText.setText(dayTimeTableBean.get(position).getTimeValue());
		}
		
		
		
		String subAndTeacher = dayTimeTableBean.get(position).getSubjectValu();
		strMeetingId = dayTimeTableBean.get(position).getMeeting_id();
		
		Log.e("MEETINGG_ID","  : "+strMeetingId);
		// For example, "Maths(A-B)" splits into "Maths" and "(A-B)". The dash and both brackets
		// become spaces, leaving " A B " as the teacher text. Without a '(' the teacher text is
		// left untouched.
		int index = subAndTeacher.indexOf("(");
		if (index != -1) 
		{
			String part1 = subAndTeacher.substring(0, index);
			String part2 = subAndTeacher.substring(index, subAndTeacher.length()).replace('-', ' ').replace("(", " ").replace(")", " ");
			mHolder.subjecText.setText(part1);
			mHolder.teacherText.setText(part2);
		} 
		else 
		{
			mHolder.subjecText.setText(subAndTeacher);
		}
		
		if(dayTimeTableBean.get(position).getMeeting_id().contains("http"))
		{
			mHolder.btnJoinClass.setVisibility(View.VISIBLE);
		}
		else
		{
			mHolder.btnJoinClass.setVisibility(View.GONE);
		}
		
		
		// The listener is replaced on every bind and reads the meeting id from the list by
		// position at click time, not from strMeetingId, which holds whichever row was bound last.
		mHolder.btnJoinClass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("strMeetingId"," : "+dayTimeTableBean.get(position).getMeeting_id());
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(dayTimeTableBean.get(position).getMeeting_id()));
				mContext.startActivity(i);
				Toast.makeText(mContext, "Join Class", Toast.LENGTH_SHORT).show();
			
			}
				
		});

		return convertView;
	}

	private class ViewHolder 
	{
		TextView subjecText, timeText, teacherText;
		Button btnJoinClass;
	}
}
