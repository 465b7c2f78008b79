/*
 * Shows each academic year's academics text as a spinner row; SpinnerTextAdapter does the counting
 * and the row inflation.
 */
package com.eldator.topschool.results;

import android.content.Context;

import java.util.ArrayList;

/**
 * Spinner rows showing academic years.
 */
public class AcademicIdAdapter extends SpinnerTextAdapter<AcademicIdModel> {

	public AcademicIdAdapter(Context context, ArrayList<AcademicIdModel> years) {
		super(context, years);
	}

	@Override
	String rowText(AcademicIdModel year) {
		return year.getAcademics();
	}
}
