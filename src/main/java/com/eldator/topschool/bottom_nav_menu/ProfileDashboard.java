/*
 * Shows one student's profile for the user id passed in the fragment arguments. onCreateView looks
 * up the school id and the school's URL key in local config, binds every view, shows the school
 * portal address as a link that opens a browser, and, if the device is online, starts
 * getProfileDetails. That task shows a spinner that cannot be dismissed, fetches the profile on a
 * background thread, and on the main thread parses the "records" array of the JSON reply. It then
 * fills the avatar and all text views from the first record. The views must be bound before the
 * task starts, because onPostExecute writes into the fields that onCreateView sets.
 */
package com.eldator.topschool.bottom_nav_menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.R;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDashboard extends Fragment {

    ImageView imageView;
    TextView txtName, txtClass, txtDiv, txtBatch, txtDOB, txtAddLine1, txtAddLine2,
            txtCity, txtState, txtPin, txtFatherNumber, txtMotherNumber, txtFatherEmail,
            txtMotherEmail, txtUserName, txtWebLogin, txtFatherName, txtMotherName;
    String userId = "";
    String schoolId = "";
    /**
     * strUrlKey is this user's school subdomain; strSchoolUrl is the portal address built from it
     * and opened by the link.
     */
    String strUrlKey = "",strSchoolUrl = "";
    /**
     * Replaced in onCreateView by the record fetched from config.
     */
    ConfigBean configBeanUrlKey = new ConfigBean();
    ConfigHelper configHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_dashboard, container, false);
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            userId = bundle.getString("USER_ID");
            // The school id is looked up only when arguments are present. Otherwise schoolId stays "".
            schoolId = Utility.getSchoolIdDetails(getActivity(), userId);
        }

        configHelper = new ConfigHelper(getActivity());
        // The lookup runs even without arguments; the key is then "_" followed by the constant,
        // because userId is still "".
        configBeanUrlKey = configHelper.fetchRecordsByProprtyType(userId + "_" + Constants.SCHOOL_URL_KEY_INFO);
        strUrlKey = configBeanUrlKey.getValue();

        imageView = (ImageView) view.findViewById(R.id.profileStudentImage);
        txtName = (TextView) view.findViewById(R.id.profileStudentName);
        txtClass = (TextView) view.findViewById(R.id.profileStudentClass);
        txtDiv = (TextView) view.findViewById(R.id.profileStudentDiv);
        txtBatch = (TextView) view.findViewById(R.id.profileStudentBatch);
        txtDOB = (TextView) view.findViewById(R.id.profileStudentDOB);
        txtAddLine1 = (TextView) view.findViewById(R.id.profileStudentAddLine1);
        txtAddLine2 = (TextView) view.findViewById(R.id.profileStudentAddLine2);
        txtCity = (TextView) view.findViewById(R.id.profileStudentCity);
        txtState = (TextView) view.findViewById(R.id.profileStudentState);
        txtPin = (TextView) view.findViewById(R.id.profileStudentPin);
        txtFatherNumber = (TextView) view.findViewById(R.id.profileStudentFatherNumber);
        txtMotherNumber = (TextView) view.findViewById(R.id.profileStudentMotherNumber);
        txtFatherEmail = (TextView) view.findViewById(R.id.profileStudentFatherEmail);
        txtMotherEmail = (TextView) view.findViewById(R.id.profileStudentMotherEmail);
        txtUserName = (TextView) view.findViewById(R.id.profileStudentUserName);
        txtWebLogin = (TextView) view.findViewById(R.id.profileStudentWebLogin);
        txtFatherName = (TextView) view.findViewById(R.id.profileStudentFatherName);
        txtMotherName = (TextView) view.findViewById(R.id.profileStudentMotherName);

        txtUserName.setText(Utility.getUserNameFromUserid(getActivity(), userId));

        strSchoolUrl = "https://" + strUrlKey + ".schoolportal.example/";
        txtWebLogin.setText(strSchoolUrl);
        txtWebLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strSchoolUrl));
                // NEW_TASK lets the browser open in its own task rather than on this app's back
                // stack.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browserIntent);
            }
        });

        // With no connection the task is not started, so every field except the user name and the
        // portal link keeps its layout default.
        if (Utility.isConnectingToInternet(getActivity()))
            new getProfileDetails(userId, schoolId).execute();
        else
            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();

        return view;
    }

    /**
     * AsyncTask.execute runs onPreExecute and onPostExecute on the main thread and doInBackground
     * between them on a worker thread.
     */
    private class getProfileDetails extends AsyncTask<String, Void, String> {
        /**
         * The reply is passed from doInBackground to onPostExecute through this field; the return
         * value of doInBackground is null and is not used.
         */
        String response;
        ProgressDialog dialog;
        WebServiceComunicator wbsComunicator;
        String user_id, school_id;

        public getProfileDetails(String user_id, String school_id) {
            super();
            this.user_id = user_id;
            this.school_id = school_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.show();
            // The spinner cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            wbsComunicator = new WebServiceComunicator(getActivity());
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread; only the raw reply text is kept here, and all parsing
            // waits for the main thread.
            response = wbsComunicator.getProfileDetails(userId, "5", school_id);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The fragment may have left its activity while the request ran: nothing to fill.
            if (getActivity() == null)
                return;

            try {
                // A reply that is not a JSON object, or that lacks "records" or any key read
                // below, raises JSONException, which is only logged; views already filled keep
                // their new values and the rest stay unchanged.
                JSONObject object = new JSONObject(response);
                JSONArray jsonArray = object.getJSONArray("records");
                // An empty records array shows a toast instead of changing any view.
                if (jsonArray.length() > 0) {
                    // An empty avatar string selects the bundled student_avatar drawable;
                    // otherwise Glide loads the value as an image source.
                    if (!jsonArray.getJSONObject(0).getString("avatar").equals("")) {
                        Glide.with(getActivity())
                                .load(jsonArray.getJSONObject(0).getString("avatar"))
                                .into(imageView);
                    } else {
                        imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.student_avatar));
                    }

                    // Parts "A", "B" and "C" give "A B C"; an empty middle name leaves two spaces.
                    txtName.setText(jsonArray.getJSONObject(0).getString("fname") + " " +
                            jsonArray.getJSONObject(0).getString("mname") + " " +
                            jsonArray.getJSONObject(0).getString("lname"));

                    txtClass.setText(jsonArray.getJSONObject(0).getString("div_name"));
                    txtDiv.setText(jsonArray.getJSONObject(0).getString("div_name"));
                    txtBatch.setText(jsonArray.getJSONObject(0).getString("academics"));

                    // The raw dob string is reformatted by Utility.changeDateFormat before
                    // display.
                    txtDOB.setText(Utility.changeDateFormat(jsonArray.getJSONObject(0).getString("dob")));

                    txtAddLine1.setText(jsonArray.getJSONObject(0).getString("caddressl1"));
                    txtAddLine2.setText(jsonArray.getJSONObject(0).getString("caddressl2"));
                    txtCity.setText(jsonArray.getJSONObject(0).getString("ccity"));
                    txtState.setText(jsonArray.getJSONObject(0).getString("cstate"));
                    txtPin.setText(jsonArray.getJSONObject(0).getString("cpin"));

                    txtFatherNumber.setText(jsonArray.getJSONObject(0).getString("mobile1"));
                    txtMotherNumber.setText(jsonArray.getJSONObject(0).getString("mobile2"));

                    txtFatherEmail.setText(jsonArray.getJSONObject(0).getString("email"));
                    txtMotherEmail.setText(jsonArray.getJSONObject(0).getString("memail"));

                    // Built from the record's mname and lname values.
                    txtFatherName.setText(jsonArray.getJSONObject(0).getString("mname") + " " +
                            jsonArray.getJSONObject(0).getString("lname"));
                    txtMotherName.setText(jsonArray.getJSONObject(0).getString("mothername"));
                } else {
                    Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
