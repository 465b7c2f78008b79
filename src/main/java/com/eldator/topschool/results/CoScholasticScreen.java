/*
 * Shows a co-scholastic report card as HTML in a WebView, chosen by academic year and by term. On
 * creation the screen loads the school's academic years from the server into one spinner and fills
 * the other with a fixed list of terms. Position 0 of each spinner is a prompt entry. Choosing a
 * term when a year is set and the device is on Wi-Fi or mobile data starts checkForResultPublish.
 * If the server reports the result as published, that task starts getResultsDetailsFromServer,
 * whose HTML fills the WebView. The field acad_Id carries the chosen year from the year spinner's
 * listener to the term spinner's listener.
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

public class CoScholasticScreen extends Fragment {
    Spinner examSpinner;
    ExamNameBean examNameBean;
    WebView webView;
    String examId;
    ArrayList<ExamNameBean> arrayListExams;
    ConfigHelper configHelper;
    ConfigBean configBean;
    String userId, sId;
    ResultSpinnerAdapter resultSpinnerAdapter;
    String divId, curruntYr;
    RadioGroup resultTypeRadioGrp;
    RadioButton examwiseBtn, terwiseBtn;
    Spinner spnAcadId;
    ArrayList<AcademicIdModel> arrayListAcadIdModel;
    AcademicIdModel academicIdModel;
    /**
     * Empty means no academic year is chosen. The term listener refuses to query while it is
     * empty.
     */
    String acad_Id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.report_card_screen, null);
        ((Main) getActivity()).setActionBarTitle(getActivity().getResources().getString(R.string.results));
        examSpinner = view.findViewById(R.id.exam_spinner);
        webView = view.findViewById(R.id.result_display_webview);
        resultTypeRadioGrp = view.findViewById(R.id.radioGroup_exam);
        examwiseBtn = view.findViewById(R.id.examwise_check);
        terwiseBtn = view.findViewById(R.id.termwise_check);
        spnAcadId = view.findViewById(R.id.scholasticSpinnerAcademicId);
        resultTypeRadioGrp.setVisibility(View.GONE);
        // The fragment must be created with a "USER_ID" argument; it keys both the stored class
        // division and the school id lookups.
        userId = getArguments().getString("USER_ID");
        arrayListExams = new ArrayList<>();
        arrayListAcadIdModel = new ArrayList<>();
        configHelper = new ConfigHelper(getActivity());
        // The stored key joins the user id and the constant with an underscore, e.g. user "42"
        // reads "42_" followed by CLASS_DIV_ID.
        configBean = configHelper.fetchRecordsByProprtyType(userId + "_" + Constants.CLASS_DIV_ID);
        divId = configBean.getValue();
        // Prompt entry at index 0 with id "0"; the listener skips position 0, so it never reaches
        // the server.
        examNameBean = new ExamNameBean();
        examNameBean.setExamName("Select Exam");
        examNameBean.setExamId("0");
        arrayListExams.add(examNameBean);

        examNameBean = new ExamNameBean();
        examNameBean.setExamName("Term 1");
        examNameBean.setExamId(Constants.CO_SCHOLASTIC_TERM_1_ID);
        arrayListExams.add(examNameBean);

        examNameBean = new ExamNameBean();
        examNameBean.setExamName("Term 2");
        examNameBean.setExamId(Constants.CO_SCHOLASTIC_TERM_2_ID);
        arrayListExams.add(examNameBean);

        examNameBean = new ExamNameBean();
        examNameBean.setExamName("Annual");
        examNameBean.setExamId(Constants.CO_SCHOLASTIC_ANNUAL_ID);
        arrayListExams.add(examNameBean);
        resultSpinnerAdapter = new ResultSpinnerAdapter(getActivity(), arrayListExams);
        examSpinner.setAdapter(resultSpinnerAdapter);

        // Android also calls this when an adapter is set and the first item is selected; the
        // position check keeps that initial call from firing a request.
        examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sId = Utility.getSchoolIdDetails(getActivity(), userId);
                if (position != 0) {
                    examId = arrayListExams.get(position).getExamId();
                    // Only the strings "WIFI" and "MOBILE" count as online; any other status shows
                    // the connection toast.
                    String intrnetStatus = Utility.getInternetStatus(getActivity());
                    if ("WIFI".equals(intrnetStatus) || "MOBILE".equals(intrnetStatus)) {
                        if (!acad_Id.equalsIgnoreCase("")) {
                            // Passes the current acad_Id value into the task, so a year changed
                            // while the check runs does not affect that request.
                            new checkForResultPublish(examId, Constants.CO_SCHOLASTIC_REPORT_FUN, userId, divId, acad_Id).execute();
                        } else {
                            Toast.makeText(getActivity(), "Please select academic id", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please check internet connection ...", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        configHelper = new ConfigHelper(getActivity());
        configBean = configHelper.fetchRecordsByProprtyType(userId + "_" + Constants.CLASS_DIV_ID);
        divId = configBean.getValue();
        // The prompt year goes in at index 0 before the fetch appends the server's years. Server
        // entries therefore start at index 1, which matches the listener's position != 0 test.
        academicIdModel = new AcademicIdModel();
        academicIdModel.setAcademics("Select Academic Year");
        arrayListAcadIdModel.add(0, academicIdModel);
        // Runs asynchronously; the year spinner has no adapter until the reply is parsed in
        // onPostExecute.
        new getAcademicIdDeatils(Utility.getSchoolIdDetails(getActivity(), userId)).execute();
        spnAcadId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    try {
                        // Re-setting the term adapter returns the term spinner to "Select Exam",
                        // so a term must be picked again for the newly chosen year.
                        acad_Id = arrayListAcadIdModel.get(position).getAcadid();
                        resultSpinnerAdapter = new ResultSpinnerAdapter(getActivity(), arrayListExams);
                        examSpinner.setAdapter(resultSpinnerAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Choosing the prompt clears the year, and the term spinner is reset the same
                    // way.
                    acad_Id = "";
                    resultSpinnerAdapter = new ResultSpinnerAdapter(getActivity(), arrayListExams);
                    examSpinner.setAdapter(resultSpinnerAdapter);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }


    /**
     * Fetches the school's academic years behind a blocking dialog and appends them to
     * arrayListAcadIdModel after the prompt entry.
     */
    public class getAcademicIdDeatils extends AsyncTask<String, Void, String> {
        WebServiceComunicator webservicecommunicator;
        String response;
        ProgressDialog dialog;
        String sId;

        public getAcademicIdDeatils(String sId) {
            this.sId = sId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            // A transparent window background lets only the custom spinner layout show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Called after show(), because a ProgressDialog installs its own layout when it is
            // first shown and would replace a view set earlier.
            dialog.setContentView(R.layout.dialog_spinner_layout);
            ImageView imageview = (ImageView) dialog.findViewById(R.id.close_button);
            imageview.setClickable(true);
            webservicecommunicator = new WebServiceComunicator(getActivity());
        }

        @Override
        protected String doInBackground(String... strings) {
            // The response goes into a field instead of the return value; onPostExecute reads that
            // field on the main thread.
            response = webservicecommunicator.getAcademicId(sId);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // Expects an object with an "academic_year" array whose items hold "acadid" and
                // "academics"; e.g. two years give a list of three entries, counting the prompt.
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("academic_year");
                // If the array is empty, no adapter is set and the spinner stays empty.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        academicIdModel = new AcademicIdModel();
                        JSONObject yearJson = jsonArray.getJSONObject(i);
                        academicIdModel.setAcadid(yearJson.getString("acadid"));
                        academicIdModel.setAcademics(yearJson.getString("academics"));
                        arrayListAcadIdModel.add(academicIdModel);
                    }
                    // The adapter is set only once, after all years are appended.
                    spnAcadId.setAdapter(new AcademicIdAdapter(getActivity(), arrayListAcadIdModel));
                }

            }catch (JSONException e)
            {
                // A malformed reply is logged and a message shown; the spinner keeps its previous state.
                e.printStackTrace();
                Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the co-scholastic report HTML for one term, division and academic year, and shows it
     * in the WebView.
     */
    public class getResultsDetailsFromServer extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;
        String exam_Id, funName, user_Id, result, classdivId, acad_Id;
        WebServiceComunicator webservicecommunicator;

        public getResultsDetailsFromServer(String exam_Id, String funName, String user_Id, String classDivId, String acad_Id) {
            this.exam_Id = exam_Id;
            this.funName = funName;
            this.user_Id = user_Id;
            this.classdivId = classDivId;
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
            ImageView imageview = (ImageView) dialog.findViewById(R.id.close_button);
            imageview.setClickable(true);
            webservicecommunicator = new WebServiceComunicator(getActivity());
        }

        @Override
        protected String doInBackground(String... strings) {
            // Sends the fixed report type "Co-Scholastic" and mode "Termwise" along with the ids
            // captured when the task was built.
            result = webservicecommunicator.getResutlDetailsFromSever(user_Id, Constants.CO_SCHOLASTIC_REPORT_FUN, exam_Id, classdivId,"Co-Scholastic","Termwise",acad_Id);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The reply is loaded as an HTML string with no base URL, so any relative links in it
            // have no origin to resolve against.
            webView.loadDataWithBaseURL(null, result, "text/html; charset=utf-8", "UTF-8", null);
            WebSettings settings = webView.getSettings();
            // Pinch zoom is enabled with a wide viewport, and the on-screen zoom buttons are
            // hidden.
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setDisplayZoomControls(false);
        }
    }

    /**
     * Asks the server whether the chosen term's result is published before the report is fetched.
     * It runs without a dialog.
     */
    private class checkForResultPublish extends AsyncTask<String, Void, String> {
        WebServiceComunicator webservicecommunicator;
        String result, exam_Id, funName, user_Id, classDivId, acad_Id;

        public checkForResultPublish(String exam_Id, String funName, String user_Id, String divId, String acad_Id) {
            this.exam_Id = exam_Id;
            this.funName = funName;
            this.user_Id = user_Id;
            this.classDivId = divId;
            this.acad_Id = acad_Id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            webservicecommunicator = new WebServiceComunicator(getActivity());
        }

        @Override
        protected String doInBackground(String... strings) {
            // The exam and user are the ones this check was started for.
            result = webservicecommunicator.isResultPublish(user_Id, exam_Id, classDivId, "CO_SCHOLASTIC", "Termwise",acad_Id);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The screen may have been left while the check ran.
            if (getActivity() == null)
                return;
            // Only an exact "1" counts as published; any other reply shows the not-published
            // message in both the WebView and a toast.
            if (result.equals("1")) {
                new getResultsDetailsFromServer(exam_Id, Constants.CO_SCHOLASTIC_REPORT_FUN, user_Id, classDivId,acad_Id).execute();
            } else {
                // The same WebView settings as in the report task are applied, so the message
                // displays the same way.
                webView.loadData("Report not published yet.", "text/html; charset=utf-8", "UTF-8");
                WebSettings settings = webView.getSettings();
                settings.setBuiltInZoomControls(true);
                settings.setUseWideViewPort(true);
                settings.setDisplayZoomControls(false);
                Toast.makeText(getActivity(), "Report not published yet.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
