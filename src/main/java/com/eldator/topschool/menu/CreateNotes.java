/*
 * Lists every stored note's topic and opens WriteNewNotes in the main frame container, either
 * empty or filled with a tapped note. The notes list is kept in a field so that a tap at a given
 * position reads the same bean whose topic is shown there.
 */
package com.eldator.topschool.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.eldator.topschool.R;
import com.eldator.topschool.notes.NotesBean;
import com.eldator.topschool.notes.NotesDBHelper;

import java.util.ArrayList;

/**
 * The stored notes by topic. "New Note" opens an empty WriteNewNotes; a tapped note opens it for
 * editing.
 */
public class CreateNotes extends Fragment {

	/**
	 * Loaded once per view creation; list positions match indexes here because topics are added in
	 * the same order.
	 */
	ArrayList<NotesBean> notes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.create_notes_layout, container, false);
		notes = new NotesDBHelper(getActivity()).fetchAllNotes();
		ArrayList<String> topics = new ArrayList<String>();
		for (NotesBean bean : notes) {
			topics.add(bean.getNotesTopic());
		}
		ListView notesList = (ListView) view.findViewById(R.id.notes_list);
		notesList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, topics));
		notesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle args = new Bundle();
				args.putString("TopicText", notes.get(position).getNotesTopic());
				args.putString("TopicDetails", notes.get(position).getNotesDetails());
				args.putInt("NotesID", notes.get(position).getNotesId());
				openWriteNotes(args);
			}
		});
		view.findViewById(R.id.new_note_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing null sets no arguments, so the new fragment gets none of the three keys
				// a tapped note sends.
				openWriteNotes(null);
			}
		});
		return view;
	}

	private void openWriteNotes(Bundle args) {
		WriteNewNotes writeNewNotes = new WriteNewNotes();
		writeNewNotes.setArguments(args);
		// No back stack entry is added, so popping the back stack does not undo this replacement.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, writeNewNotes).commit();
	}
}
