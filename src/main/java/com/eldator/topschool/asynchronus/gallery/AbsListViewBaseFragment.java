package com.eldator.topschool.asynchronus.gallery;

import android.content.Intent;
import android.net.Uri;
import android.widget.AbsListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Base of the image grids: the subclass sets listView; a tapped image is handed to an image viewer.
 */
public abstract class AbsListViewBaseFragment extends Fragment {

	protected AbsListView listView;

	/**
	 * Opens urls[position], a web URL or a stored file path, with ACTION_VIEW.
	 */
	protected void startImagePagerActivity(int position, String[] urls) {
		String url = urls[position];
		Uri uri = url.startsWith("http") ? Uri.parse(url)
				: FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(url));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}
}
