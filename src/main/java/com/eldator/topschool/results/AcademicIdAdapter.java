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
 * Spinner rows showing academic years.
 */
public class AcademicIdAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<AcademicIdModel> years;

	public AcademicIdAdapter(Context context, ArrayList<AcademicIdModel> years) {
		this.mContext = context;
		this.years = years;
	}

	@Override
	public int getCount() {
		return years.size();
	}

	@Override
	public Object getItem(int position) {
		return years.get(position);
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
		((TextView) convertView.findViewById(R.id.spiner_listitem_textview)).setText(years.get(position).getAcademics());
		return convertView;
	}
}
