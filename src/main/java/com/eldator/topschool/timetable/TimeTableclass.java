package com.eldator.topschool.timetable;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.eldator.topschool.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Timetable of the user in the extra "USER_ID": pick a day, see its slots. Days are stored by
 * their English name, e.g. "Monday".
 */
public class TimeTableclass extends AppCompatActivity {

	private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	Spinner daySpinner;
	ListView timetableList;
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable_layout);
		userId = getIntent().getStringExtra("USER_ID");
		daySpinner = (Spinner) findViewById(R.id.timetable_day_spinner);
		timetableList = (ListView) findViewById(R.id.timetable_list);

		ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, DAYS);
		dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		daySpinner.setAdapter(dayAdapter);
		// Sunday is not in the list, so it opens on Monday.
		String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
		daySpinner.setSelection(Math.max(0, Arrays.asList(DAYS).indexOf(today)));
		daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<TimetableBean> slots = new TimeTableDbHelper(TimeTableclass.this).fetchTimeTableDetailsForDay(userId, DAYS[position]);
				// A day without slots gets no adapter, so the list shows nothing.
				timetableList.setAdapter(slots.isEmpty() ? null : new TimetableListAdapter(TimeTableclass.this, slots));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
