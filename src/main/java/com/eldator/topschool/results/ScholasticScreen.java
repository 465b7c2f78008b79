/*
 * Shows a student's scholastic report card in a WebView inside a Fragment. On creation it reads
 * the class-division id from local config and starts two background tasks: one fills an
 * academic-year spinner and one fills an exam spinner from the web service. Picking a real exam,
 * once a year is chosen and a network is up, starts a publication check. If the check returns "1",
 * a second task loads the report HTML; otherwise a not-published message is shown. A radio group
 * switches between the server's exam list and a fixed term list, and sets the report type passed
 * to both calls.
 */
package com.eldator.topschool.results;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.Main;
import com.eldator.topschool.R;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScholasticScreen extends Fragment {
	ExamNameBean examNameBean;
	Spinner examSpinner;
	WebView webView;
	/**
	 * divId is read from config in onCreateView, examId is taken from the chosen exam row, and sId
	 * is refreshed on every exam pick.
	 */
	String divId, userId, examId, sId;
	ResultSpinnerAdapter resultSpinnerAdapter;
	/**
	 * Spinner positions map straight to indexes here because each exam adapter is built from this
	 * same list; index 0, when present, is the "Select Exam" row with id "0".
	 */
	ArrayList<ExamNameBean> arrayListExams;
	/**
	 * Sent as the exam type to both the publication check and the report fetch; the radio listener
	 * switches it between "Examwise" and "Termwise".
	 */
	String reportType = "Examwise";
	RadioGroup resultTypeRadioGrp;
	RadioButton examwiseBtn, terwiseBtn;

	/**
	 * Index 0 is the "Select Academic Year" row added in onCreateView; the server rows are
	 * appended after it, so a spinner position is also a list index.
	 */
	ArrayList<AcademicIdModel> arrayListAcadIdModel;
	Spinner spnAcadId;
	AcademicIdModel academicIdModel;
	ConfigHelper configHelper;
	ConfigBean configBean;
	/**
	 * An empty string means no academic year is chosen, and exam picks are refused until one is.
	 */
	String acad_Id = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.report_card_screen, null);
		((Main) getActivity()).setActionBarTitle(getActivity().getResources()
				.getString(R.string.results));
		examSpinner = (Spinner) rootView.findViewById(R.id.exam_spinner);
		webView = (WebView) rootView.findViewById(R.id.result_display_webview);
		resultTypeRadioGrp = (RadioGroup) rootView
				.findViewById(R.id.radioGroup_exam);
		examwiseBtn = (RadioButton) rootView.findViewById(R.id.examwise_check);
		terwiseBtn = (RadioButton) rootView.findViewById(R.id.termwise_check);
		spnAcadId = (Spinner) rootView
				.findViewById(R.id.scholasticSpinnerAcademicId);

		// The fragment needs a USER_ID argument; the config key, the school id and every web call
		// depend on it.
		userId = getArguments().getString("USER_ID");
		arrayListExams = new ArrayList<ExamNameBean>();
		arrayListAcadIdModel = new ArrayList<AcademicIdModel>();
		configHelper = new ConfigHelper(getActivity());
		// The key joins the user id, an underscore and the constant, so user "42" looks up "42_"
		// followed by CLASS_DIV_ID.
		configBean = configHelper.fetchRecordsByProprtyType(userId + "_"
				+ Constants.CLASS_DIV_ID);
		divId = configBean.getValue();
		academicIdModel = new AcademicIdModel();
		academicIdModel.setAcademics("Select Academic Year");
		arrayListAcadIdModel.add(0, academicIdModel);
		// Both tasks start at once and each shows its own progress dialog; they fill separate
		// lists, so the order in which they finish does not matter.
		new getAcademicIdDeatils(Utility.getSchoolIdDetails(getActivity(),
				userId)).execute();
		new getExamDeatailsForUser(userId,
				Utility.getSchoolIdDetails(getActivity(), userId), divId)
				.execute();
		resultTypeRadioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Choosing exam-wise discards the term list and refetches the exams from
						// the server.
						if (examwiseBtn.getId() == checkedId) {// examwise
							webView.clearView();
							reportType = "Examwise";
							// A fresh list is needed because getExamDeatailsForUser appends to
							// arrayListExams; reusing the old list would repeat its entries. The
							// spinner shows it at once, so no term stays to be picked from it.
							arrayListExams = new ArrayList<ExamNameBean>();
							// The empty adapter shows while the fetch runs; the task's
							// onPostExecute sets a filled adapter if the server returns any exams.
							examSpinner.setAdapter(new ResultSpinnerAdapter(getActivity(), arrayListExams));
							new getExamDeatailsForUser(
									userId,
									Utility.getSchoolIdDetails(getActivity(),
											userId),
									divId)
									.execute();
						} else if (terwiseBtn.getId() == checkedId) {
							webView.clearView();
							// The term list is built here without a server call: a placeholder
							// followed by Term 1, Term 2 and Annual, at positions 1 to 3.
							arrayListExams = new ArrayList<ExamNameBean>();
							reportType = "Termwise";
							// Termwise
							examNameBean = new ExamNameBean();
							examNameBean.setExamName("Select Exam");
							examNameBean.setExamId("0");
							arrayListExams.add(examNameBean);
							examNameBean = new ExamNameBean();
							examNameBean.setExamName("Term 1");
							examNameBean
									.setExamId(Constants.SCHOLASTIC_TERM_1_ID);
							arrayListExams.add(examNameBean);
							examNameBean = new ExamNameBean();
							examNameBean.setExamName("Term 2");
							examNameBean
									.setExamId(Constants.SCHOLASTIC_TERM_2_ID);
							arrayListExams.add(examNameBean);
							examNameBean = new ExamNameBean();
							examNameBean.setExamName("Annual");
							examNameBean
									.setExamId(Constants.SCHOLASTIC_ANNUAL_ID);
							arrayListExams.add(examNameBean);
							resultSpinnerAdapter = new ResultSpinnerAdapter(
									getActivity(), arrayListExams);
							examSpinner.setAdapter(resultSpinnerAdapter);

						}
					}
				});
		examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				sId = Utility.getSchoolIdDetails(getActivity(), userId);
				// Position 0 is the placeholder row, so selecting it, which also happens whenever
				// an adapter is set, starts nothing.
				if (position != 0) {
					examId = arrayListExams.get(position).getExamId();
					String status = Utility.getInternetStatus(getActivity());
					// Only these two status strings count as connected; any other value shows the
					// connection toast.
					if ("WIFI".equals(status) || "MOBILE".equals(status)) {
						if (!acad_Id.equalsIgnoreCase("")) {
							// Only the publication check starts here; checkForResultPublish starts
							// the report fetch itself if the report is published.
							new checkForResultPublish(examId,
									Constants.SCHOLASTIC_REPORT_FUN, userId,
									divId, reportType, acad_Id).execute();
						} else {
							Toast.makeText(getActivity(),
									"Please select academic id",
									Toast.LENGTH_LONG).show();
							// Setting the adapter again puts the spinner back on its placeholder,
							// so the exam must be picked again after a year is chosen.
							resultSpinnerAdapter = new ResultSpinnerAdapter(
									getActivity(), arrayListExams);
							examSpinner.setAdapter(resultSpinnerAdapter);
						}
					} else {
						Toast.makeText(getActivity(),
								"Please check internet connection ...",
								Toast.LENGTH_LONG).show();
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spnAcadId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Any year change resets the exam spinner, so a report is never requested for an
				// exam picked under a different year.
				if (position != 0) {
					try {
						acad_Id = arrayListAcadIdModel.get(position).getAcadid();
						resultSpinnerAdapter = new ResultSpinnerAdapter(
								getActivity(), arrayListExams);
						examSpinner.setAdapter(resultSpinnerAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// Going back to the placeholder clears the year, which blocks exam picks
					// again.
					acad_Id = "";
					resultSpinnerAdapter = new ResultSpinnerAdapter(
							getActivity(), arrayListExams);
					examSpinner.setAdapter(resultSpinnerAdapter);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		return rootView;
	}

	/**
	 * Fetches the exams for the class and appends them, led by a "Select Exam" row, to the
	 * fragment's shared arrayListExams. It then shows the list in the exam spinner.
	 */
	public class getExamDeatailsForUser extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;
		WebServiceComunicator webservicecommunicator;
		String userId, sId, response, classId;

		public getExamDeatailsForUser(String userId, String sId, String classId) {
			this.userId = userId;
			this.sId = sId;
			this.classId = classId;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			// The dialog cannot be dismissed by the user, so it stays up until onPostExecute
			// closes it.
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_spinner_layout);
			ImageView view = (ImageView) dialog
					.findViewById(R.id.close_button);
			view.setClickable(true);
			webservicecommunicator = new WebServiceComunicator(getActivity());

		}

		@Override
		protected String doInBackground(String... aurl) {
			// The reply is kept in a field rather than returned, and onPostExecute parses that
			// field.
			response = webservicecommunicator.getExamDetailsFromClassId(userId,
					classId, sId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing())
				dialog.dismiss();
			try {

				// The expected reply is an object with an "exam_details" array of objects that
				// each carry "id" and "exam_name". A parse failure only logs the error and shows
				// "No data found".
				JSONObject mainObj = new JSONObject(response);
				JSONArray results = mainObj.getJSONArray("exam_details");
				// An empty array adds nothing and leaves the adapter as it was. Two exams, for
				// example, give a list of three: the placeholder plus both exams.
				if (results.length() > 0) {
					examNameBean = new ExamNameBean();
					examNameBean.setExamName("Select Exam");
					examNameBean.setExamId("0");
					arrayListExams.add(examNameBean);
					for (int i = 0; i < results.length(); i++) {
						examNameBean = new ExamNameBean();
						examNameBean.setExamId(results.getJSONObject(i)
								.getString("id"));
						examNameBean.setExamName(results.getJSONObject(i)
								.getString("exam_name"));
						arrayListExams.add(examNameBean);
					}
					resultSpinnerAdapter = new ResultSpinnerAdapter(
							getActivity(), arrayListExams);
					examSpinner.setAdapter(resultSpinnerAdapter);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Fetches the school's academic years and appends them after the placeholder already in
	 * arrayListAcadIdModel, then shows the list in the year spinner.
	 */
	public class getAcademicIdDeatils extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;
		WebServiceComunicator webservicecommunicator;
		String sId, response;

		public getAcademicIdDeatils(String sId) {
			this.sId = sId;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_spinner_layout);
			ImageView view = (ImageView) dialog
					.findViewById(R.id.close_button);
			view.setClickable(true);
			webservicecommunicator = new WebServiceComunicator(getActivity());

		}

		@Override
		protected String doInBackground(String... aurl) {
			response = webservicecommunicator.getAcademicId(sId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing())
				dialog.dismiss();
			try {

				JSONObject mainObj = new JSONObject(response);
				// The expected reply is an object with an "academic_year" array whose items carry
				// "acadid" and "academics"; an empty array leaves the spinner without an adapter.
				JSONArray results = mainObj.getJSONArray("academic_year");
				if (results.length() > 0) {
					for (int i = 0; i < results.length(); i++) {
						academicIdModel = new AcademicIdModel();
						academicIdModel.setAcadid(results.getJSONObject(i)
								.getString("acadid"));
						academicIdModel
								.setAcademics(results.getJSONObject(i)
										.getString(
												"academics"));
						arrayListAcadIdModel.add(academicIdModel);
					}

					spnAcadId.setAdapter(new AcademicIdAdapter(
							getActivity(), arrayListAcadIdModel));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Downloads the report HTML for one exam or term, one year and one class division, and shows
	 * it in the WebView.
	 */
	private class getResultsDetailsFromServer extends
			AsyncTask<String, Void, String> {

		ProgressDialog dialog;
		WebServiceComunicator webservicecommunicator;
		String result, exam_Id, funName, user_Id, classDivId, examType,
				acad_Id;

		public getResultsDetailsFromServer(String exam_Id, String funName,
				String user_Id, String classDivId, String examType,
				String acad_Id) {
			this.exam_Id = exam_Id;
			this.funName = funName;
			this.user_Id = user_Id;
			this.classDivId = classDivId;
			this.examType = examType;
			this.acad_Id = acad_Id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_spinner_layout);
			ImageView view = (ImageView) dialog
					.findViewById(R.id.close_button);
			view.setClickable(true);
			webservicecommunicator = new WebServiceComunicator(getActivity());
		}

		@Override
		protected String doInBackground(String... urls) {
			// The category is fixed to "Scholastic"; the function name, exam type and year come
			// from the constructor.
			result = webservicecommunicator.getResutlDetailsFromSever(user_Id,
					funName, exam_Id, classDivId,
					"Scholastic", examType, acad_Id);
			return null;
		}

		@Override
		protected void onPostExecute(String v) {
			super.onPostExecute(v);
			if (dialog.isShowing())
				dialog.dismiss();
			// The reply is rendered as an HTML string with no base URL, so it is shown as it was
			// returned.
			webView.loadDataWithBaseURL(null, result,
					"text/html; charset=utf-8", "UTF-8", null);
			// Zoom is allowed by pinch only, with the on-screen controls hidden, and the wide
			// viewport lets the report lay out at its own width.
			WebSettings settings = webView.getSettings();
			settings.setBuiltInZoomControls(true);
			settings.setUseWideViewPort(true);
			settings.setDisplayZoomControls(false);
		}

	}

	/**
	 * Asks the server whether the selected report is published and, if so, starts
	 * getResultsDetailsFromServer with the same arguments. This task shows no progress dialog of
	 * its own.
	 */
	private class checkForResultPublish extends
			AsyncTask<String, Void, String> {

		WebServiceComunicator webservicecommunicator;
		String result, exam_Id, funName, user_Id, classDivId, examType,
				acad_Id;

		public checkForResultPublish(String exam_Id, String funName,
				String user_Id, String classDivId, String examType,
				String acad_Id) {
			this.exam_Id = exam_Id;
			this.funName = funName;
			this.user_Id = user_Id;
			this.classDivId = classDivId;
			this.examType = examType;
			this.acad_Id = acad_Id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			webservicecommunicator = new WebServiceComunicator(getActivity());
		}

		@Override
		protected String doInBackground(String... urls) {
			// This call uses the exam and user the check was started for.
			result = webservicecommunicator.isResultPublish(user_Id, exam_Id,
					classDivId, "Scholastic",
					examType, acad_Id);
			return null;
		}

		@Override
		protected void onPostExecute(String e) {
			super.onPostExecute(e);
			// The screen may have been left while the check ran.
			if (getActivity() == null)
				return;
			// The string "1" means published; any other reply shows the not-published text instead
			// of a report.
			if (result.equals("1")) {
				// The report fetched is the one whose publication was checked.
				new getResultsDetailsFromServer(exam_Id,
						Constants.SCHOLASTIC_REPORT_FUN, user_Id, classDivId,
						examType, acad_Id).execute();
			} else {
				// The message is loaded as HTML into the same WebView, replacing any report shown
				// before.
				webView.loadData("Report not published yet.",
						"text/html; charset=utf-8", "UTF-8");
				WebSettings settings = webView.getSettings();
				settings.setBuiltInZoomControls(true);
				settings.setUseWideViewPort(true);
				settings.setDisplayZoomControls(false);
			}

		}

	}
}
