/*
 * Supplies spinner rows for a list of items. Count, item and id come straight from the list.
 * getView inflates spinner_list_item only when no recycled row is given, and sets its text to
 * whatever rowText returns for the item at that position, so subclasses only choose the text.
 */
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
 * Spinner rows (spinner_list_item) showing one text per item; subclasses say which text.
 */
public abstract class SpinnerTextAdapter<T> extends BaseAdapter {

	Context mContext;
	ArrayList<T> items;

	SpinnerTextAdapter(Context context, ArrayList<T> items) {
		this.mContext = context;
		this.items = items;
	}

	abstract String rowText(T item);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reusing convertView skips inflation. The text is still set each time because a reused
		// row holds the previous item's text.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.spiner_listitem_textview)).setText(rowText(items.get(position)));
		return convertView;
	}
}
