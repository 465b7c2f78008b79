/*
 * Lets a user choose how many days before each holiday to be reminded, and at what time. It saves
 * both values in the configuration store under keys built from the user id, then schedules one
 * wake-up alarm per stored holiday. The time button opens a picker that writes the chosen time
 * into its own label, and that label text is what gets saved and later split into hour and minute.
 * On saving, it reads the user's holiday records, works out each alarm day as the holiday date
 * minus the chosen days, and hands a ReminderBrodcast intent to AlarmManager.
 */
package com.eldator.topschool.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.eldator.constants.Constants;
import com.eldator.topschool.R;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.reminder.ReminderBrodcast;
import com.eldator.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HolidayReminderSettings extends Fragment {
	
	Button selectTime;
	EditText noOfDays;
	Button setReminder;
	LinearLayout daysSelect;
	CheckBox reminderCheckBox;
	ConfigBean congifBean;
	ConfigHelper confighelper;
	ConfigBean configBeanTime;
	/**
	 * Raw text read from the two input views at the moment of saving; neither value is checked
	 * before being stored.
	 */
	String reminderTime;
	String daysBeforeReminder;
	/**
	 * Taken from the fragment arguments and used both in the configuration keys and in every alarm
	 * intent.
	 */
	String userId;
	
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.holiday_reminder_settings_layout, null);
		reminderCheckBox=(CheckBox)view.findViewById(R.id.reminder_holiday_check);
		noOfDays = (EditText) view.findViewById(R.id.days_before_text);
		selectTime = (Button) view.findViewById(R.id.select_reminder_date);
		setReminder = (Button) view.findViewById(R.id.set_reminder_button);
		daysSelect=(LinearLayout) view.findViewById(R.id.days_select_layout);
		// The fragment must be created with arguments holding USER_ID; without any arguments
		// getArguments() returns null and the next line throws.
		Bundle args = getArguments();
		userId=args.getString("USER_ID");
		selectTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar mcurrentTime = Calendar.getInstance();
		        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		        int minute = mcurrentTime.get(Calendar.MINUTE);
		        // The picker starts at the current time, and false asks for a 12-hour picker. The
		        // chosen time is only written to the button label, and nothing else records it.
		        TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
		            
		        	@Override
		            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute)
		            {
		            	String AM_PM;
						// Converts the picker's 24-hour value for display, e.g. 15:5 becomes
						// "3:5:PM" and 12:0 "12:0:PM". Minutes are not zero-padded.
						if (selectedHour > 12) {
							selectedHour-=12;
							AM_PM = "PM";
						}
						else
							AM_PM = selectedHour == 12 ? "PM" : "AM";
		            	selectTime.setText( selectedHour + ":" + selectedMinute+":"+AM_PM);
		            }
		        }, hour, minute, false);
		        mTimePicker.setTitle("Select Time");
		        mTimePicker.show();			
			}
		});
			
		
			
		
		setReminder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh helper and bean are made on each click, and a second bean is filled
				// further down for the time property.
				congifBean=new ConfigBean();
				confighelper=new ConfigHelper(getActivity());
				daysBeforeReminder=noOfDays.getText().toString();
				reminderTime=selectTime.getText().toString();
				// The warning shows only when the box is unchecked and both fields are empty. If
				// any one of them is set, saving goes ahead, and an empty days field then fails
				// inside the try below.
				if(!reminderCheckBox.isChecked()&&daysBeforeReminder.isEmpty() && reminderTime.isEmpty()) 
				Toast.makeText(getActivity(), "Enter All The Details", Toast.LENGTH_SHORT).show();
				else
				{
					// Both settings are stored before any alarm is tried, so they stay saved even
					// when scheduling later fails.
					congifBean.setProperty(Constants.DAYS_BEFORE_REMIND+"_"+userId);
					congifBean.setValue(daysBeforeReminder);
					congifBean.setPropertyType(Constants.DAYS_BEFORE_REMIND);
					confighelper.addConfiguration(congifBean);
					congifBean=new ConfigBean();
					
					congifBean.setProperty(Constants.REMINDER_TIME+"_"+userId);
					congifBean.setValue(reminderTime);
					congifBean.setPropertyType(Constants.REMINDER_TIME);
					confighelper.addConfiguration(congifBean);
					
					
					
					// Holidays are found by the property type userId_HOLIDAY_DETAILS. Each
					// record's property holds the date after a userId_ prefix, which is stripped
					// below before Utility.getSimpleDate converts it.
					ArrayList<ConfigBean> holidayBeans=confighelper.fetchAllRecordsFromPropertType(userId+"_"+Constants.HOLIDAY_DETAILS);
					// Any exception ends scheduling for the remaining holidays, and the user is told
					// so instead of the success toast.
					try{
						for (int i = 0; i < holidayBeans.size(); i++) {
							
							
							
							
							
							String holidayDate=	Utility.getSimpleDate(holidayBeans.get(i).getProperty().replace(userId+"_", ""));
							
							SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy"); 
							Date date = formatter.parse(holidayDate);  
							
							// An empty or non-numeric days value throws here on the first holiday
							// and ends in the catch. With no holiday records the loop never runs,
							// and the success toast shows anyway.
							int daysBefore = Integer.parseInt(daysBeforeReminder);   //get this from settings
							String[] time=Utility.getTimeSplitArray(reminderTime);
			        

							Intent myIntent = new Intent(getActivity(), ReminderBrodcast.class);
							myIntent.putExtra("USER_ID", userId);
							myIntent.putExtra("DATE", holidayDate);
							myIntent.setAction("HOLIDAY_REMINDER"); // keeps it apart from note and fee alarms
							// The loop index as request code keeps each holiday's PendingIntent
							// distinct. Saving again replaces the alarm with the same index, and
							// FLAG_UPDATE_CURRENT gives it this holiday's date.
							PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(),i, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							// The holiday's midnight minus the chosen number of days. For example,
							// a holiday on 10-03 with 2 days gives an alarm day of 08-03.
							long futureInMillis = date.getTime() - (daysBefore*Constants.ONE_DAY_IN_MILLISECONDS); 
							Date futureDate = new Date(futureInMillis); //Convert ms to date
							// Formatting and splitting again keeps only the day, month and year of
							// the alarm; the hour and minute come from the saved time instead.
							String alramDate=formatter.format(futureDate);
							String dateArray[]=Utility.getDateSpecificArray(alramDate);
							// Schedule the reminder alarm for this holiday
							AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
							Calendar cal = Calendar.getInstance();
							Date todaysDate = formatter.parse(Utility.getCurruntDate());
							// Both values are day-level midnights, so a reminder day of today is
							// still scheduled even if its time has passed, while earlier days are
							// skipped.
							if(futureInMillis>=todaysDate.getTime())
							{
								// Clearing the calendar zeroes the seconds and milliseconds, so
								// the alarm lands on the whole minute instead of carrying over the
								// current clock's seconds.
								cal.clear();
								cal.set(Calendar.YEAR, Integer.parseInt(dateArray[2]));
								// Calendar months count from zero, so a month field of 03 becomes
								// 2.
								cal.set(Calendar.MONTH, Integer.parseInt(dateArray[1])-1); 
								cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArray[0]));
								// The first element from getTimeSplitArray is taken as a 24-hour
								// hour of day.
								cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
								cal.set(Calendar.MINUTE, Integer.parseInt(time[1]));
								alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
							}
							}
						
					}
					catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "Alarm not set: check the days and the time", Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(getActivity(), "Alarm Set successfully", Toast.LENGTH_SHORT).show();
				}
			}
				
		}); 
		
		return view;
	}
}
