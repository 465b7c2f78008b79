/*
 * A toast whose view is a padded white TextView; showToast sets its text and a green or red
 * background.
 */
package com.eldator.topschool;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.constants.Constants;

/**
 * Toast whose text is shown green for Constants.SUCESS and red for Constants.FAILURE.
 */
public class TopSchoolToast extends Toast {

	TextView toastText;

	public TopSchoolToast(Context context) {
		super(context);
		toastText = new TextView(context);
		toastText.setPadding(24, 16, 24, 16);
		toastText.setTextColor(Color.WHITE);
		setView(toastText);
		setDuration(Toast.LENGTH_SHORT);
	}

	public void showToast(String text, int type) {
		toastText.setText(text);
		// Any type other than SUCESS, not just FAILURE, gives red; the toast appears only once
		// show() is called.
		toastText.setBackgroundColor(type == Constants.SUCESS ? Color.rgb(46, 125, 50) : Color.rgb(198, 40, 40));
	}
}
