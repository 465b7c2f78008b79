/*
 * Shows a screen for writing a new note, or editing one passed in the fragment arguments, with an
 * optional reminder date and time. onCreateView finds the views, seeds the picker state from the
 * current moment, and registers the two reminder buttons on the application context; the picker
 * callbacks fetch the buttons back from there, and onDestroyView clears them. Saving inserts or
 * updates the note through NotesDBHelper and returns to CreateNotes. When the reminder box is
 * ticked and a note id is known, it schedules an RTC_WAKEUP broadcast to ReminderBrodcast keyed by
 * that id.
 */
package com.eldator.topschool.menu;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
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
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.eldator.constants.Constants;
import com.eldator.topschool.R;
import com.eldator.topschool.TopSchoolToast;
import com.eldator.topschool.context.TopSchoolAppContext;
import com.eldator.topschool.notes.NotesBean;
import com.eldator.topschool.notes.NotesDBHelper;
import com.eldator.topschool.reminder.ReminderBrodcast;
import com.eldator.utility.Utility;

import java.util.Calendar;

public class WriteNewNotes extends Fragment {
	
	EditText topicText;
	EditText notesDetailsText;
	CheckBox reminderCheckBox;
	EditText reminderEdittext;
	Button setReminderDate,setReminderTime;
	Button saveNotes,backButton;
	RelativeLayout reminderLayout;
	/**
	 * Note id used both as the alarm's "NotesId" extra and as the PendingIntent request code;
	 * while it is 0 no alarm is scheduled.
	 */
	int reminderNotesId; 
	NotesDBHelper notesDBHelper;
	String topic,topicDetails,remindersDetails,remiderDate,reminderTime;
	NotesBean notesBean;
	TopSchoolToast schoolToast;
	/**
	 * flag 0 means a new note is inserted on save; flag 1, set when arguments arrive, means the
	 * note with notesId is updated instead.
	 */
	int notesId,flag=0;
	/**
	 * pYear, pMonth and pDay hold the last chosen date and reopen the date dialog there; pMonth is
	 * zero-based as in Calendar and DatePicker.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;
	/**
	 * am_pm holds Calendar.AM or Calendar.PM and only chooses the suffix shown on the time button.
	 */
	private int pHours,pMin,am_pm;


	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.write_new_notes_layout, null);
		
		topicText=(EditText)rootView.findViewById(R.id.topic_editText);
		notesDetailsText=(EditText)rootView.findViewById(R.id.notes_detail_Text);
		saveNotes=(Button)rootView.findViewById(R.id.save_notes_button);
		backButton=(Button)rootView.findViewById(R.id.back_button);
		reminderCheckBox=(CheckBox)rootView.findViewById(R.id.reminder_checkbox);
		reminderLayout=(RelativeLayout)rootView.findViewById(R.id.reminder_layout);
		reminderEdittext=(EditText)rootView.findViewById(R.id.reminder_editText);
		setReminderDate=(Button)rootView.findViewById(R.id.reminder_date_button);
		setReminderTime=(Button)rootView.findViewById(R.id.reminder_time_button);
		// The reminder controls stay hidden until the checkbox is ticked.
		reminderLayout.setVisibility(View.GONE);
		
		schoolToast=new TopSchoolToast(getActivity());
		
		Bundle bundle=this.getArguments();

		final Calendar c = Calendar.getInstance();
		// The initial button text comes from Utility, while the dialog state below comes from
		// Calendar c, so the two are read separately.
		String curruntDate=Utility.getCurruntDate();
		setReminderDate.setText(curruntDate);
		
		String curruntTime=Utility.getCurruntTime();
			setReminderTime.setText(curruntTime);
		
			pYear = c.get(Calendar.YEAR);
			pMonth=c.get(Calendar.MONTH);
			pDay = c.get(Calendar.DAY_OF_MONTH);
			
			pHours=c.get(Calendar.HOUR_OF_DAY);
			pMin=c.get(Calendar.MINUTE);
			am_pm=c.get(Calendar.AM_PM);
			
			((TopSchoolAppContext)getActivity().getApplicationContext()).setNewReminderDateButton(setReminderDate);
			((TopSchoolAppContext)getActivity().getApplicationContext()).setNewReminderTimeButton(setReminderTime);
		
		// Arguments switch the screen to edit mode; getInt gives 0 for a missing "NotesID".
		if(bundle!=null)
		{
			topic=bundle.getString("TopicText");
			topicDetails = bundle.getString("TopicDetails");
			notesId=bundle.getInt("NotesID");
			topicText.setText(topic);
			notesDetailsText.setText(topicDetails);
			flag=1;
			saveNotes.setText("Update Notes");
		}

		reminderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
					// buttonView is the checkbox itself, so this lookup finds the same view.
					reminderCheckBox=(CheckBox)buttonView.findViewById(R.id.reminder_checkbox);
					if(reminderCheckBox.isChecked())
					{
						reminderLayout.setVisibility(View.VISIBLE);
					}
					else{
						reminderLayout.setVisibility(View.GONE);
					}
			}
		});
		
				
		saveNotes.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// A fresh helper and bean on each click keep fields of an earlier save from
				// carrying over.
				notesDBHelper=new NotesDBHelper(getActivity());
				notesBean=new NotesBean();
				
				topic=topicText.getText().toString();
				topicDetails=notesDetailsText.getText().toString();
				remindersDetails = reminderEdittext.getText().toString();
				
				// The reminder date is stored as the formatted date-and-time string, while the
				// time is stored as the raw button text.
				if(reminderCheckBox.isChecked())
				{
					remiderDate=setReminderDate.getText().toString();
					reminderTime=setReminderTime.getText().toString();
					String formatedString=Utility.getNotesDateAndTimeformat(remiderDate+" "+reminderTime);
					notesBean.setReminderDate(formatedString);
					notesBean.setReminderTime(reminderTime);
				}
				
				// Saving is refused only when both the topic and the reminder text are empty; a
				// blank topic with reminder text such as "call" still passes.
				if(topic.equals("")&& remindersDetails.equals(""))
				{
					schoolToast.showToast("All Fields are Compulsery",Constants.FAILURE);
					schoolToast.show();
				}
				else{
					if(flag==0){
					notesBean.setNotesTopic(topic);
					notesBean.setNotesDetails(topicDetails);
					
					
					// The id returned by the insert becomes the alarm's id.
					reminderNotesId=notesDBHelper.addNewNotes(notesBean);
					}
					else if(flag==1)
					{
					reminderNotesId=notesId;
					notesBean.setNotesId(notesId);
					notesBean.setNotesTopic(topic);
					notesBean.setNotesDetails(topicDetails);
					notesDBHelper.updateNotes(notesBean);
					}
					
					schoolToast.showToast("Notes Saved Succesfully",Constants.SUCESS);
					schoolToast.show();
					// After saving, the screen is replaced by the notes list.
					CreateNotes cNotes=new CreateNotes();
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, cNotes).commit();
				}
				if((reminderNotesId != 0)&&(reminderCheckBox.isChecked()))
				{
					// A parse failure here is logged and told to the user. The note itself has
					// already been written by then.
					try{
					remiderDate=setReminderDate.getText().toString();
					reminderTime=setReminderTime.getText().toString();
					// The date parts are read as day at index 0, month at 1 and year at 2, the
					// order updateDisplay writes.
					String[] dateArray=Utility.getDateSpecificArray(remiderDate);
					String[] timeArray=Utility.getTimeSpecificArray(reminderTime);
					
					Intent alarmIntent = new Intent(getActivity(), ReminderBrodcast.class);
					alarmIntent.putExtra("NotesId",reminderNotesId);
					alarmIntent.setAction("NOTES_REMINDER"); // keeps it apart from holiday and fee alarms
					// Because the request code is the note id, saving the same note again yields
					// the same PendingIntent, so AlarmManager.set replaces that note's earlier
					// alarm.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(),reminderNotesId,
							alarmIntent, 0);
					Calendar reminderCalendar = Calendar.getInstance();
					// clear() wipes every field, including seconds and milliseconds, so the alarm
					// fires exactly on the minute.
					reminderCalendar.clear();
					reminderCalendar.set(Calendar.YEAR, Integer.parseInt(dateArray[2]));
					// The entered month is one-based, while Calendar months start at 0, hence the
					// minus one.
					reminderCalendar.set(Calendar.MONTH, Integer.parseInt(dateArray[1])-1);
					reminderCalendar.set(Calendar.DATE, Integer.parseInt(dateArray[0]));
					// The first time field is taken as an hour of day, 0 to 23.
					reminderCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeArray[0]));
					reminderCalendar.set(Calendar.MINUTE, Integer.parseInt(timeArray[1]));
					AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
					// RTC_WAKEUP uses wall-clock time and wakes the device; a time already past
					// fires at once.
					alarmManager.set(AlarmManager.RTC_WAKEUP, reminderCalendar.getTimeInMillis(),
							pendingIntent);
					}catch(Exception ex){
						ex.printStackTrace();
						schoolToast.showToast("Reminder not set",Constants.FAILURE);
						schoolToast.show();
					}
				}
			}
		});
		
		
		// Back leaves without saving anything typed.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CreateNotes cNotes=new CreateNotes();
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, cNotes).commit();
				
			}
		});
		
		setReminderDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens at the last chosen date, which starts as today.
				DatePickerDialog dp = new DatePickerDialog(getActivity(), pDateSetListener, pYear, pMonth, pDay);
				dp.show();
			}
		});
		
		setReminderTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// false puts the dialog in 12-hour mode.
				TimePickerDialog tp = new TimePickerDialog(getActivity(), reminderTimeSetListener, pHours, pMin,false);
				tp.show();
			}
		});
		
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The application outlives this screen, so it must not keep the screen's buttons.
		((TopSchoolAppContext)getActivity().getApplicationContext()).setNewReminderDateButton(null);
		((TopSchoolAppContext)getActivity().getApplicationContext()).setNewReminderTimeButton(null);
	}

	/**
	 * Stores the picked date so the next dialog reopens there, then refreshes the button.
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			pYear = year;
			pMonth = month;
			pDay = day;
			updateDisplay();

		}
	};

	private void updateDisplay()
	{
		// The button is fetched from the application context, where onCreateView registered it.
		setReminderDate=((TopSchoolAppContext)getActivity().getApplicationContext()).getNewReminderDateButton();

		// Written as day-month-year with no padding, adding one to the zero-based month, so pMonth
		// 2 is shown as 3.
		setReminderDate.setText(new StringBuilder().append(pDay).append("-").append(pMonth+1).append("-").append(pYear));
	}

	
	TimePickerDialog.OnTimeSetListener reminderTimeSetListener = new TimePickerDialog.OnTimeSetListener() 
	{
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Calendar datetime = Calendar.getInstance();
			// pHours keeps the hour of day (0–23), as the time dialog takes it back when reopened.
			// AM/PM is taken from hourOfDay separately.
			datetime.set(Calendar.HOUR_OF_DAY,hourOfDay);
			datetime.set(Calendar.MINUTE,minute);
			// Passing through Calendar leaves in-range values unchanged.
			pHours=datetime.get(Calendar.HOUR_OF_DAY);
			pMin=datetime.get(Calendar.MINUTE);
			// Hours 0 to 11 are AM and 12 to 23 are PM.
			if(hourOfDay<12)
			{
				am_pm= Calendar.AM;
			}
			else{
				am_pm=Calendar.PM;
			}
			updateTimeDisplay("");
		}
	};
	
	
	private void updateTimeDisplay(String dispMsg)
	{
		// The button is fetched from the application context, not taken from the field.
		setReminderTime=((TopSchoolAppContext)getActivity().getApplicationContext()).getNewReminderTimeButton();
		String amPm="";
		if(am_pm==Calendar.PM)
			amPm="PM";
		else
			amPm="AM";
		// The hour is shown in 12-hour form, 0 for twelve, and minutes are not zero-padded. For
		// example, 15:07 is shown as "3:7 PM" and 12:00 as "0:0 PM".
		setReminderTime.setText(new StringBuilder().append(pHours%12).append(":").append(pMin).append(" ")+amPm);
	}
}
