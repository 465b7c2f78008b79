package com.eldator.topschool.results;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldator.topschool.R;

import java.util.ArrayList;

/**
 * Spinner rows showing exam names.
 */
public class ResultSpinnerAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<ExamNameBean> exams;

	public ResultSpinnerAdapter(Context context, ArrayList<ExamNameBean> exams) {
		this.mContext = context;
		this.exams = exams;
	}

	@Override
	public int getCount() {
		return exams.size();
	}

	@Override
	public Object getItem(int position) {
		return exams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.spiner_listitem_textview)).setText(exams.get(position).getExamName());
		return convertView;
	}
}
