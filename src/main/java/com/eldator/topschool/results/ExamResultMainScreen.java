/*
 * Hosts the three result screens in one child container. onCreateView reads the user id from the
 * "USERID" argument and wires each button to showChild. showChild wraps the id in a new Bundle
 * under the key that screen reads and replaces whatever child is shown. Every tap builds a new
 * fragment, so a screen's state is lost when the user switches away and back.
 */
package com.eldator.topschool.results;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.eldator.topschool.R;

/**
 * Results tile: buttons switch the child container between the scholastic, co-scholastic and
 * result screens, scholastic first. The user id arrives as "USERID".
 */
public class ExamResultMainScreen extends Fragment {

	String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exam_result_main_screen, container, false);
		userId = getArguments().getString("USERID");
		view.findViewById(R.id.scholastic_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChild(new ScholasticScreen(), "USER_ID");
			}
		});
		view.findViewById(R.id.co_scholastic_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChild(new CoScholasticScreen(), "USER_ID");
			}
		});
		view.findViewById(R.id.result_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ResultScreen reads "USERID", the others "USER_ID".
				showChild(new ResultScreen(), "USERID");
			}
		});
		// Only on a fresh start. After recreation the child fragment manager restores the shown
		// child itself, and adding the scholastic screen again would replace it.
		if (savedInstanceState == null) {
			showChild(new ScholasticScreen(), "USER_ID");
		}
		return view;
	}

	private void showChild(Fragment fragment, String userIdKey) {
		Bundle args = new Bundle();
		args.putString(userIdKey, userId);
		fragment.setArguments(args);
		getChildFragmentManager().beginTransaction().replace(R.id.result_child_container, fragment).commit();
	}
}
