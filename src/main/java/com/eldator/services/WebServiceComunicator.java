package com.eldator.services;

import android.content.Context;

import com.eldator.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls the school's web services. Each call is one blocking POST to "<server>ws" with a form
 * whose fun_name names the service, and returns the reply body ("" when the request fails), so
 * it must run off the main thread.
 */
public class WebServiceComunicator {

	// service names and form fields of the school server
	static final String FUN_NAME = "fun_name";
	static final String FUN_PROFILE = "getProfileDetails";
	static final String FUN_EXAMS = "getExamDetails";
	static final String FUN_ACADEMIC_YEARS = "getAcademicYears";
	static final String FUN_RESULT_PUBLISH = "isResultPublish";
	static final String FUN_RESULT_DETAILS = "getResultDetails";
	static final String FUN_STUDENT_IMAGES = "getStudentImages";
	static final String FUN_ALBUM_IMAGES = "getAlbumImages";
	static final String USER_ID = "user_id";
	static final String USER_TYPE = "user_type";
	static final String SCHOOL_ID = "school_id";
	static final String CLASS_DIV_ID = "class_div_id";
	static final String EXAM_ID = "exam_id";
	static final String ACAD_ID = "acad_id";
	static final String REPORT_TYPE = "report_type";
	static final String EXAM_TYPE = "exam_type";
	static final String ALBUM_ID = "album_id";
	static final String START = "start";
	static final String LIMIT = "limit";

	Context mContext;

	public WebServiceComunicator(Context context) {
		this.mContext = context;
	}

	// JSON {"records":[{fname, mname, lname, dob, ...}]}
	public String getProfileDetails(String userId, String userType, String schoolId) {
		return post(FUN_NAME, FUN_PROFILE, USER_ID, userId, USER_TYPE, userType, SCHOOL_ID, schoolId);
	}

	// JSON {"exam_details":[{id, exam_name}]} of the class division's exams
	public String getExamDetailsFromClassId(String userId, String classDivId, String schoolId) {
		return post(FUN_NAME, FUN_EXAMS, USER_ID, userId, CLASS_DIV_ID, classDivId, SCHOOL_ID, schoolId);
	}

	// JSON {"academic_year":[{acadid, academics}]} of the school
	public String getAcademicId(String schoolId) {
		return post(FUN_NAME, FUN_ACADEMIC_YEARS, SCHOOL_ID, schoolId);
	}

	// "1" when the report is published, otherwise "0"
	public String isResultPublish(String userId, String examId, String classDivId, String reportType,
								  String examType, String acadId) {
		return post(FUN_NAME, FUN_RESULT_PUBLISH, USER_ID, userId, EXAM_ID, examId, CLASS_DIV_ID, classDivId,
				REPORT_TYPE, reportType, EXAM_TYPE, examType, ACAD_ID, acadId);
	}

	/**
	 * The report card as HTML. funName is the report function (Constants.SCHOLASTIC_REPORT_FUN or
	 * CO_SCHOLASTIC_REPORT_FUN) and is sent as the service name.
	 */
	public String getResutlDetailsFromSever(String userId, String funName, String examId, String classDivId,
											String reportType, String examType, String acadId) {
		return post(FUN_NAME, funName, USER_ID, userId, EXAM_ID, examId, CLASS_DIV_ID, classDivId,
				REPORT_TYPE, reportType, EXAM_TYPE, examType, ACAD_ID, acadId);
	}

	/**
	 * JSON {"result_details":[{exam_id, report_type, acad_id}]} of the user's published reports
	 * for the exam.
	 */
	public String getresultDetails(String userId, String schoolId, String examId) {
		return post(FUN_NAME, FUN_RESULT_DETAILS, USER_ID, userId, SCHOOL_ID, schoolId, EXAM_ID, examId);
	}

	// URLs of up to limit images of the student, from position start
	public String[] getNewExtendedImageUrls(Context context, String userId, String schoolId, int start, int limit) {
		return toImageUrls(context, post(FUN_NAME, FUN_STUDENT_IMAGES, USER_ID, userId, SCHOOL_ID, schoolId,
				START, String.valueOf(start), LIMIT, String.valueOf(limit)));
	}

	// URLs of up to limit images of the album, from position start
	public String[] getNewExtendedAlbumImageUrls(Context context, String userId, String albumId, String schoolId,
												 int start, int limit) {
		return toImageUrls(context, post(FUN_NAME, FUN_ALBUM_IMAGES, USER_ID, userId, ALBUM_ID, albumId,
				SCHOOL_ID, schoolId, START, String.valueOf(start), LIMIT, String.valueOf(limit)));
	}

	// the reply {"images":[name...]} as "<server>files/<name>" URLs; none when it is not that
	private String[] toImageUrls(Context context, String reply) {
		try {
			JSONArray names = new JSONObject(reply).getJSONArray("images");
			String[] urls = new String[names.length()];
			for (int i = 0; i < urls.length; i++) {
				urls[i] = Utility.getServerUrl(context) + "files/" + names.getString(i);
			}
			return urls;
		} catch (JSONException e) {
			return new String[0];
		}
	}

	// posts the field/value pairs as a form and returns the reply body, or "" on an I/O error
	private String post(String... fields) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(Utility.getServerUrl(mContext) + "ws")
					.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			connection.disconnect();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
