/*
 * Shows each exam's name as its spinner row; the bean also holds an exam id, which is not shown.
 */
package com.eldator.topschool.results;

import android.content.Context;

import java.util.ArrayList;

/**
 * Spinner rows showing exam names.
 */
public class ResultSpinnerAdapter extends SpinnerTextAdapter<ExamNameBean> {

	public ResultSpinnerAdapter(Context context, ArrayList<ExamNameBean> exams) {
		super(context, exams);
	}

	@Override
	String rowText(ExamNameBean exam) {
		return exam.getExamName();
	}
}
