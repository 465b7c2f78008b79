/*
 * Shows an album's images in a grid, checking the URL list handed in through the fragment
 * arguments against an image count stored with ConfigHelper. onCreateView reads the arguments and
 * looks up the stored count, then takes one of three paths: it warns that the album is empty,
 * starts UpdateGalleryDetails to fetch the missing URLs, or switches to stored local copies and
 * sets an ImageAdapter. The task merges the fetched URLs into the shared imageUrls field, records
 * them with ConfigHelper and then sets a new adapter. ImageAdapter reads imageUrls each time it is
 * called, loads every cell through Glide and saves each loaded bitmap to storage.
 */
package com.eldator.topschool.asynchronus.gallery;

import static com.eldator.constants.Constants.ATTACHMENT_IMAGES;
import static com.eldator.constants.Constants.GALLERY_ALBUM_IMAGES_COUNT;
import static com.eldator.constants.Constants.GALLERY_INFO;
import static com.eldator.constants.Constants.STUDENT_IMAGES;
import static com.eldator.constants.Constants.USER_IMAGE_COUNT;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.R;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.gallery.GalleryNameBean;
import com.eldator.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ImageGridFragment extends AbsListViewBaseFragment {

	/**
	 * Shared by onCreateView, the background task, the adapter and the click listener. Each one
	 * reads the field when it runs, so replacing the array changes what they all see.
	 */
	String[] imageUrls;
	String userId;
	String imageURL;
	ConfigHelper configHelper;
	/**
	 * The value holds the expected image count as text. "-1000" marks an attachment album.
	 */
	ConfigBean albumBean;
	/**
	 * Its value is passed to the task as the album id. For student and attachment albums it stays
	 * a fresh, empty ConfigBean.
	 */
	ConfigBean albumIdBean;
	String albumName;
	public static final int INDEX = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A granted result is only logged here. The save in getView does not wait for this
		// callback.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.v("TAG", "Permission: " + permissions[0] + "was "
					+ grantResults[0]);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fr_image_grid, container, false);
		// listView is inherited from AbsListViewBaseFragment. The layout's grid is cast to
		// GridView so it can take an adapter.
		listView = (GridView) rootView.findViewById(R.id.grid);
		// Missing arguments or a count that is not numeric throw into the catch below. Setup then
		// stops early, but the click listener is still attached.
		try {
			Bundle args = getArguments();
			imageUrls = args.getStringArray("AlbumImageList");
			albumName = args.getString("AlbumName");
			userId = args.getString("UserId");
			configHelper = new ConfigHelper(getActivity());
			albumIdBean = new ConfigBean();
			if (STUDENT_IMAGES.equals(albumName)) {
				albumBean = configHelper.fetchRecordsByProprtyType(userId+ "_"
								+ USER_IMAGE_COUNT);
			}else if(ATTACHMENT_IMAGES.equals(albumName)){
				albumBean = new ConfigBean();
				albumBean.setValue("-1000");
			} else {
				// Keys are built from the user and album, for example user "7" and album "Trip"
				// give "7_WITH ALBUM ID_Trip".
				albumIdBean = configHelper.fetchRecordsByProprtyType(userId+ "_WITH ALBUM ID_"
								+ albumName);
				albumBean = configHelper.fetchRecordsByProprtyType(userId+ "_"
								+ albumName+"_"+GALLERY_ALBUM_IMAGES_COUNT);
			}
			// The count is compared as the string "0" before any parsing, so an empty album never
			// reaches parseInt in the later branches.
			if(albumBean.getValue().equals("0")) {
				Toast.makeText(getActivity(),
						"Album Does not contain any images", Toast.LENGTH_LONG)
						.show();
			} else if (-1000 == Integer.parseInt(albumBean.getValue())) {
				// Attachment albums are shown as they are.
			} else if (imageUrls.length != Integer.parseInt(albumBean.getValue())) {
				int limit = 0;
				int startPoint = 0;
				// A smaller stored count refetches from index 0, for example count 3 with 6 URLs
				// gives startPoint 0 and limit 3. A larger one fetches only the gap, for example
				// count 10 with 4 URLs gives startPoint 4 and limit 6.
				if(Integer.parseInt(albumBean.getValue()) < imageUrls.length) {
					limit = Integer.parseInt(albumBean.getValue()) ;
					startPoint = 0;
				} else {
					limit = Integer.parseInt(albumBean.getValue()) - imageUrls.length;
					startPoint = imageUrls.length;
				}
				new UpdateGalleryDetails(getActivity(), userId, albumName,albumIdBean.getValue(), startPoint, limit,Integer.parseInt(albumBean.getValue())).execute();
			} else if (imageUrls.length == Integer.parseInt(albumBean.getValue())) {
				// A null entry means that image has no local copy.
				String[] localImages = Utility.getSDCardImagesUrl(getActivity(),userId,imageUrls.length,
						albumName);
				boolean missingLocalCopy = false;
				for (int i = 0; i < localImages.length; i++) {
					if (localImages[i] == null) {
						missingLocalCopy = true;
					}
				}
				// Use the stored copies only when every image is available locally.
				if (!missingLocalCopy) {
					imageUrls = localImages;
				}
				((GridView) listView).setAdapter(new ImageAdapter(albumName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((GridView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						startImagePagerActivity(position,imageUrls);
					}
				});
		return rootView;
	}

	/**
	 * The method used to concat both the string arrays.
	 */
	public static final String[] concat(String[] first, String[] second) {
		// The result holds first followed by second. For example, arrays of 2 and 3 give 5 entries.
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
	/**
	 * AsyncTask which manages about the loading the new object's in gallery activity.
	 */
	private class UpdateGalleryDetails extends
			AsyncTask<String, Void, String> {

		WebServiceComunicator webCommunicator;
		String[] response;
		Context mContext;
		String userId;
		String schoolId;
		String albumName;
		String imageAccessUrl = "";
		String albumId;
		int startPoint;
		int limit;
		/**
		 * The stored expected count. onPostExecute compares it with the merged list size to decide
		 * whether to keep the stored name list.
		 */
		int albumImageCount = 0;
		ProgressDialog dialog;

		UpdateGalleryDetails(Context context, String id, String albumName,
				String albumId, int startPoint, int limit, int albumImageCount) {
			this.mContext = context;
			this.userId = id;
			this.albumName = albumName;
			this.albumId = albumId;
			this.startPoint = startPoint;
			this.limit = limit;
			this.albumImageCount = albumImageCount;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			webCommunicator = new WebServiceComunicator(mContext);
			schoolId = Utility.getSchoolIdDetails(mContext, userId);
			imageAccessUrl = Utility.createDynamicURL(mContext, userId);
			dialog = new ProgressDialog(getActivity());
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.gallery_default_spinner);
		}

		@Override
		protected String doInBackground(String... params) {
			// Student images are fetched per user without an album id. Every other album is
			// fetched by albumId.
			if (STUDENT_IMAGES.equals(albumName)) {
				response = webCommunicator.getNewExtendedImageUrls(mContext, userId,schoolId, startPoint, limit);
			} else {
				response = webCommunicator.getNewExtendedAlbumImageUrls(mContext, userId, albumId,
								schoolId, startPoint, limit);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String param) {
			super.onPostExecute(param);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			try {
				// A null response throws here, so the catch also skips the setAdapter call below.
				if (response.length == 0) {
					// No new images were returned: the grid shows the ones there are.
				} else {
					imageUrls = concat(imageUrls, response);
					// Duplicates are removed through a HashSet, so the final order follows the
					// set's iteration order, not the order of concat.
					Set<String> inputSet = new HashSet<String>(Arrays.asList(imageUrls));
			        imageUrls = inputSet.toArray(new String[0]);
					ConfigBean galleryConfig = new ConfigBean();
					ConfigHelper configHelper = new ConfigHelper(mContext);
					if (STUDENT_IMAGES.equals(albumName)) {
						// For student images, each new URL becomes its own record of type
						// userId_GALLERY_INFO.
						ArrayList<ConfigBean> confibean = configHelper.fetchAllRecordsFromPropertType(userId+ "_"+ GALLERY_INFO);
						if (confibean == null || confibean.size() == 0 ) {
							// With no stored records, keys start with index i. Otherwise they
							// start with response.length + j, so 3 new URLs get the prefixes 3, 4
							// and 5.
							for (int i = 0; i < response.length; i++) {
								galleryConfig.setProperty(i+ "Image_Url"+ userId+ imageAccessUrl+ response[i]);
								galleryConfig.setValue(response[i]);
								galleryConfig.setPropertyType(userId + "_"+ GALLERY_INFO);
								configHelper.addConfiguration(galleryConfig);
							}
						} else {
							for (int j = 0; j < response.length; j++) {
								ConfigBean newConfiguration = new ConfigBean();
								newConfiguration.setProperty(response.length+ j+ "Image_Url"+ userId+ imageAccessUrl+ response[j]);
								newConfiguration.setValue(response[j]);
								newConfiguration.setPropertyType(userId + "_"+ GALLERY_INFO);
								configHelper.addConfiguration(newConfiguration);
							}
						}
					} else {
						// For other albums, the image names are kept as one comma-separated string
						// under userId_albumName.
						ConfigBean bean = configHelper.fetchRecordsByProprtyType(userId + "_" + albumName);
						String storedImageNames = bean.getValue();
						String imageNames = "";
						if (storedImageNames != null) {
							// When the expected count is at least the merged size, the new names
							// are added after the stored list. For example, count 10 with 8 merged
							// URLs keeps the old list. Otherwise the list is rebuilt from the
							// response alone.
							if(albumImageCount >= imageUrls.length) {
								imageNames = bean.getValue();
							}
							for (int i = 0; i < response.length; i++) {
								// Each name gets a trailing comma, so "a" and "b" become "a,b,".
								imageNames = imageNames + response[i] + ",";
							}
							ConfigBean albumConfig = new ConfigBean();
							albumConfig.setProperty(userId+ "_"+ albumName);
							albumConfig.setValue(imageNames);
							albumConfig.setPropertyType(userId+ "_"+ albumName);
							configHelper.addConfiguration(albumConfig);
						} else if (bean.getValue() == null) {
							for (int i = 0; i < response.length; i++) {
								imageNames = imageNames + response[i] + ",";
							}
							ConfigBean albumConfig = new ConfigBean();
							albumConfig.setProperty(userId+ "_"+ albumName);
							albumConfig.setValue(imageNames);
							albumConfig.setPropertyType(userId+ "_"+ albumName);
							configHelper.addConfiguration(albumConfig);
						}
					}
					dialog.dismiss();
				}
				((GridView) listView).setAdapter(new ImageAdapter(albumName));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * getCount and getItem index the outer imageUrls on every call, so the adapter never keeps its
	 * own copy of the list.
	 */
	public class ImageAdapter extends BaseAdapter {
		String albumName;
		private LayoutInflater inflater = LayoutInflater.from(getActivity());

		ImageAdapter(String albumName) {
			this.albumName = albumName;
			imageURL = Utility.createDynamicURL(getActivity(), userId);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			return imageUrls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			final ViewHolder holder;
			// A new cell keeps its ViewHolder in the view tag, and a recycled cell gets its holder
			// back from there.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_grid_image, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Records which position the cell now shows, so the check in the Glide callback can
			// spot a cell that was reused.
			holder.position = position;
			// Glide loads the bitmap asynchronously. By the time onResourceReady runs, the cell
			// may already hold a different position.
			Glide.with(getActivity()).load(imageUrls[position]).asBitmap().into(new SimpleTarget<Bitmap>() {                
				@Override
				public void onResourceReady(final Bitmap bitmap,GlideAnimation anim) {
					String imageName = "";
					// The display name is the last path segment with ".jpg", ".jpeg" or ".png"
					// removed. For example, ".../x/abc.png" becomes "abc".
					int index = imageUrls[position].lastIndexOf("/");
					imageName = imageUrls[position].substring(index + 1,imageUrls[position].length());
					imageName = imageName.replace(".jpg", "");
					imageName = imageName.replace(".jpeg", "");
					imageName = imageName.replace(".png", "");
					GalleryNameBean galleryBean = new GalleryNameBean();
					galleryBean.setImageBitmap(bitmap);
					galleryBean.setNameOfImage(imageName);
					// When write access is missing, a request with code 112 is made and its answer
					// goes to onRequestPermissionsResult. The save below still runs right away.
					try {
						boolean hasWritePermission = (ContextCompat.checkSelfPermission(
								getActivity(),
								Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
						if (!hasWritePermission) {
							ActivityCompat
									.requestPermissions(
											getActivity(),
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											112);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Every loaded bitmap is saved under this user and album with its derived
					// name, whether or not its cell still shows it.
					Utility.saveAllImagesInSdCard(getActivity(), galleryBean,userId, albumName);
					// A recycled cell shows only the image of the position it now holds.
					if (holder.position == position)
						holder.imageView.setImageBitmap(bitmap);
				}
			});
			return convertView;
		}
	}
	/**
	 * Caches a cell's ImageView and the position it last displayed.
	 */
	static class ViewHolder {
		ImageView imageView;
		ProgressBar progressBar;
		int position;
	}
}
