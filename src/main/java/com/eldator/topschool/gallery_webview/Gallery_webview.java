/*
 * Gathers the stored gallery entries of the user given in the intent into a string array and hands
 * them, with the album name and user id, to an ImageGridFragment in the gallery container.
 */
package com.eldator.topschool.gallery_webview;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.eldator.constants.Constants;
import com.eldator.topschool.R;
import com.eldator.topschool.asynchronus.gallery.ImageGridFragment;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;

import java.util.ArrayList;

/**
 * Gallery tile: the student images of the user ("USER_ID") stored in config, in an ImageGridFragment.
 */
public class Gallery_webview extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_layout);
		String userId = getIntent().getStringExtra("USER_ID");
		ArrayList<ConfigBean> stored = new ConfigHelper(this).fetchAllRecordsFromPropertType(userId + "_" + Constants.GALLERY_INFO);
		String[] images = new String[stored.size()];
		// Copies in the order the config query returns, so a grid position maps to the same stored
		// value.
		for (int i = 0; i < images.length; i++) {
			images[i] = stored.get(i).getValue();
		}
		Bundle args = new Bundle();
		args.putStringArray("AlbumImageList", images);
		args.putString("AlbumName", Constants.STUDENT_IMAGES);
		args.putString("UserId", userId);
		ImageGridFragment fragment = new ImageGridFragment();
		fragment.setArguments(args);
		// On re-creation the fragment manager restores the earlier fragment, so adding again would
		// stack a second grid.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.gallery_container, fragment).commit();
		}
	}
}
