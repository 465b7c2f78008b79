/*
 * Builds the holiday list of one user from config rows and lets the user open the holiday reminder
 * settings for the same user. Each row's property loses its user prefix and is joined to the
 * holiday name with two spaces. The button replaces the admin container and adds to the back
 * stack, so popping it returns to the list.
 */
package com.eldator.topschool.holiday;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.eldator.constants.Constants;
import com.eldator.topschool.R;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.settings.HolidayReminderSettings;

import java.util.ArrayList;

/**
 * Lists the holidays stored for the user ("USER_ID"): property "<user>_<yyyy-MM-dd>", value the
 * holiday name. The reminder button opens HolidayReminderSettings.
 */
public class HolidayClass extends Fragment {

	/**
	 * Kept for the click listener, which passes it on as USER_ID.
	 */
	String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.holiday_layout, container, false);
		userId = getArguments().getString("USER_ID");

		ArrayList<String> holidays = new ArrayList<String>();
		for (ConfigBean bean : new ConfigHelper(getActivity()).fetchAllRecordsFromPropertType(userId + "_" + Constants.HOLIDAY_DETAILS)) {
			// For user "u7", property "u7_" plus a date becomes just the date; replace removes
			// every occurrence of the prefix, not only the first.
			holidays.add(bean.getProperty().replace(userId + "_", "") + "  " + bean.getValue());
		}
		((ListView) view.findViewById(R.id.holiday_list)).setAdapter(
				new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, holidays));

		view.findViewById(R.id.holiday_reminder_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment settings = new HolidayReminderSettings();
				Bundle args = new Bundle();
				args.putString("USER_ID", userId);
				settings.setArguments(args);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.frame_admin_container, settings).addToBackStack(null).commit();
			}
		});
		return view;
	}
}
