package com.eldator.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.eldator.constants.Constants;
import com.eldator.topschool.R;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.drawer.DrawerItem;
import com.eldator.topschool.gallery.GalleryNameBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: date and time text, the user's stored configuration,
 * network state and the gallery's stored images.
 */
public class Utility {

	/**
	 * Base URL of the school server, ending in "/": the SERVER_URL configuration record, or the
	 * server_url string when none is stored.
	 */
	public static String getServerUrl(Context context) {
		String url = new ConfigHelper(context).fetchRecordsByProprty(Constants.SERVER_URL);
		if (TextUtils.isEmpty(url)) {
			url = context.getString(R.string.server_url);
		}
		return url;
	}

	public static String getSchoolIdDetails(Context context, String userId) {
		return new ConfigHelper(context).fetchRecordsByProprty(userId + "_" + Constants.SCHOOL_ID);
	}

	public static String getUserNameFromUserid(Context context, String userId) {
		return new ConfigHelper(context).fetchRecordsByProprty(userId + "_" + Constants.USER_NAME);
	}

	// the school's portal address, from the user's school URL key
	public static String createDynamicURL(Context context, String userId) {
		return "https://" + new ConfigHelper(context).fetchRecordsByProprty(userId + "_"
				+ Constants.SCHOOL_URL_KEY_INFO) + ".schoolportal.example/";
	}

	// today as dd-MM-yyyy
	public static String getCurruntDate() {
		return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
	}

	/**
	 * Now in the form the notes screen shows, e.g. "3:7 PM" (12-hour, 0 for twelve, no padding).
	 */
	public static String getCurruntTime() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR) + ":" + c.get(Calendar.MINUTE) + " "
				+ (c.get(Calendar.AM_PM) == Calendar.PM ? "PM" : "AM");
	}

	/**
	 * Splits a date on "-", e.g. "25-12-2020" gives {"25", "12", "2020"}.
	 */
	public static String[] getDateSpecificArray(String date) {
		return date.split("-");
	}

	/**
	 * "3:5:PM" gives {"15", "5"}: hour of day and minute.
	 */
	public static String[] getTimeSplitArray(String time) {
		return toHourOfDay(time.split(":"));
	}

	/**
	 * "3:7 PM" gives {"15", "7"}: hour of day and minute.
	 */
	public static String[] getTimeSpecificArray(String time) {
		return toHourOfDay(time.split("[: ]"));
	}

	private static String[] toHourOfDay(String[] parts) {
		int hour = Integer.parseInt(parts[0]) % 12;
		if ("PM".equalsIgnoreCase(parts[2])) {
			hour += 12;
		}
		return new String[]{String.valueOf(hour), parts[1]};
	}

	/**
	 * yyyy-MM-dd to dd-MM-yyyy, e.g. "2020-12-25" gives "25-12-2020". Other text comes back
	 * unchanged.
	 */
	public static String changeDateFormat(String date) {
		return reformat(date, "yyyy-MM-dd", "dd-MM-yyyy");
	}

	// a stored holiday date (yyyy-MM-dd) as dd-MM-yyyy
	public static String getSimpleDate(String date) {
		return changeDateFormat(date);
	}

	/**
	 * Date and time typed as day-month-year and a 12-hour time ("5-3-2024 3:7 PM" or
	 * "05-03-2024 03:07 PM") in the form patternMmmDYyHhMm ("Mar 5, 24 03:07 PM"). Other text,
	 * such as the server's yyyy-MM-dd HH:mm, comes back unchanged.
	 */
	public static String getDateAndTimeformat(String dateTime) {
		return reformat(dateTime, "d-M-yyyy h:m a", Constants.patternMmmDYyHhMm);
	}

	// a note's reminder date and time, as getDateAndTimeformat
	public static String getNotesDateAndTimeformat(String dateTime) {
		return getDateAndTimeformat(dateTime);
	}

	private static String reformat(String text, String from, String to) {
		try {
			Date date = new SimpleDateFormat(from, Locale.getDefault()).parse(text);
			return new SimpleDateFormat(to, Locale.getDefault()).format(date);
		} catch (ParseException e) {
			return text;
		}
	}

	/**
	 * "WIFI" or "MOBILE" for a connected network of that kind, otherwise "NONE".
	 */
	public static String getInternetStatus(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return "MOBILE";
			}
		}
		return "NONE";
	}

	public static boolean isConnectingToInternet(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void enablewifiForDevice(Context context, boolean enable) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(enable);
	}

	// apps cannot switch mobile data on or off, so this does nothing
	public static void enableMobileDatForDevice(Context context, boolean enable) {
	}

	/**
	 * Saves the image as <name>.png in the app's folder for the user and album, where
	 * getSDCardImagesUrl finds it.
	 */
	public static void saveAllImagesInSdCard(Context context, GalleryNameBean bean, String userId, String albumName) {
		File dir = getAlbumDir(context, userId, albumName);
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, bean.getNameOfImage() + ".png"));
			bean.getImageBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paths of the album's saved images in name order, count entries long; entries past the saved
	 * images are null.
	 */
	public static String[] getSDCardImagesUrl(Context context, String userId, int count, String albumName) {
		String[] paths = new String[count];
		File[] files = getAlbumDir(context, userId, albumName).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (int i = 0; i < count && i < files.length; i++) {
				paths[i] = files[i].getAbsolutePath();
			}
		}
		return paths;
	}

	private static File getAlbumDir(Context context, String userId, String albumName) {
		return new File(context.getExternalFilesDir(null), userId + "/" + albumName);
	}

	// tiles of the admin dashboard, in the order of its click switch
	public static ArrayList<DrawerItem> getAdminDashboard(Context context) {
		int[][] tiles = {
				{R.string.calendar, R.drawable.calendar_icon},
				{R.string.fees_menu, R.drawable.fees_icon},
				{R.string.attendance, R.drawable.attendance_icon},
				{R.string.gallery, R.drawable.gallery_icon},
				{R.string.feedback, R.drawable.feedback_icon},
				{R.string.gps, R.drawable.gps_icon},
				{R.string.pay_fees, R.drawable.pay_fees_icon},
				{R.string.video_channels, R.drawable.youtube_icon},
				{R.string.holiday, R.drawable.holiday_icon},
				{R.string.articles, R.drawable.articles_icon},
				{R.string.inventory, R.drawable.inventory_icon}};
		ArrayList<DrawerItem> dashBoardList = new ArrayList<DrawerItem>();
		for (int[] tile : tiles) {
			dashBoardList.add(new DrawerItem(context.getResources().getString(tile[0]), tile[1]));
		}
		return dashBoardList;
	}
}
