/*
 * Shows the fee packages of one user for the current academic year and builds the fee-due
 * reminders the paid-fees screen uses. onCreateView reads the year from config, splits each
 * package row into fields and adds a display line for each; rows with a due date also get a
 * reminder whose paid amount paidForCategory sums from the stored receipts. The reminders replace
 * any earlier map for this user in the shared app context, and the button opens
 * PaidFeesDetailScreen with the same user and year.
 */
package com.eldator.topschool.fees;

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
import com.eldator.topschool.context.TopSchoolAppContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the fee packages of the user ("USERID") for the current academic year, each stored as
 * "category,type,amount[,dueDate]", and opens the paid fees of that year, which sets the fee-due
 * alarms.
 */
public class FeesPackageDetails extends Fragment {

	/**
	 * Set in onCreateView and read later by the click listener and paidForCategory, so both rely
	 * on onCreateView having run.
	 */
	String userId, acadId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fees_package_details_layout, container, false);
		userId = getArguments().getString("USERID");
		ConfigHelper configHelper = new ConfigHelper(getActivity());
		acadId = configHelper.fetchRecordsByProprtyType(userId + "_" + Constants.USER_CURRUNT_ACADEMIC_YEAR).getValue();

		ArrayList<String> packages = new ArrayList<String>();
		// Reminders of the packages with a due date, keyed "0", "1", ...: PaidFeesDetailScreen sets
		// its fee-due alarms from them.
		HashMap<String, FeesReminderBean> reminders = new HashMap<String, FeesReminderBean>();
		// A value "Tuition,Annual,12000" gives the line "Tuition (Annual) : " followed by the Rs
		// string, a space and 12000; a fourth field adds a due-date line and a reminder.
		for (ConfigBean bean : configHelper.fetchAllRecordsFromPropertType(userId + "_" + acadId + "_" + Constants.FEES_PACKAGE_DETAILS)) {
			String[] fields = bean.getValue().split(",");
			packages.add(fields[0] + " (" + fields[1] + ") : " + getString(R.string.Rs) + " " + fields[2]
					+ (fields.length > 3 ? "\nDue on " + fields[3] : ""));
			if (fields.length > 3) {
				FeesReminderBean reminder = new FeesReminderBean();
				reminder.setDue_date(fields[3]);
				reminder.setToat_pkg_amount(Float.parseFloat(fields[2]));
				reminder.setFees_paid_amount(paidForCategory(configHelper, fields[0]));
				// The key is the map size before the put, so reminders are numbered 0, 1, 2 in
				// package order with no gaps, and packages without a due date are skipped.
				reminders.put(reminders.size() + "", reminder);
			}
		}
		TopSchoolAppContext appContext = (TopSchoolAppContext) getActivity().getApplicationContext();
		// Created on first use so the put below always has a map; each user's entry is replaced
		// whole every time this screen is built.
		if (appContext.getUserwiseFeesReminderHashMap() == null) {
			appContext.setUserwiseFeesReminderHashMap(new HashMap<String, HashMap<String, FeesReminderBean>>());
		}
		appContext.getUserwiseFeesReminderHashMap().put(userId, reminders);
		((ListView) view.findViewById(R.id.fees_package_list)).setAdapter(
				new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, packages));

		view.findViewById(R.id.paid_fees_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment paidFees = new PaidFeesDetailScreen();
				Bundle args = new Bundle();
				args.putString("USERID", userId);
				args.putString("ACADID", acadId);
				paidFees.setArguments(args);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.frame_admin_container, paidFees).addToBackStack(null).commit();
			}
		});
		return view;
	}

	/**
	 * What the user paid for the category in the year, over all stored receipts.
	 */
	private float paidForCategory(ConfigHelper configHelper, String category) {
		float paid = 0;
		PaidFeesDBHelper paidHelper = new PaidFeesDBHelper(getActivity());
		for (ConfigBean receipt : configHelper.fetchAllRecordsFromPropertType(userId + "_" + acadId + "_" + Constants.PAID_RECEIPT_NO)) {
			for (PaidDetailsBean paidBean : paidHelper.getPaidDetailsByCategory(userId, receipt.getValue(), acadId)) {
				if (category.equals(paidBean.getCategory())) {
					paid += paidBean.getPaidAmount();
				}
			}
		}
		return paid;
	}
}
