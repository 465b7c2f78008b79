/*
 * Fragment built on the report-card layout. Each selection in its exam spinner looks up the school
 * id for the user from the "USERID" argument. getresultsDetailsFromServer calls the result service
 * with an exam, school and user id behind a blocking dialog.
 */
package com.eldator.topschool.results;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.R;
import com.eldator.utility.Utility;

public class ResultScreen extends Fragment {
    Spinner examSpinner;
    String examId, sId, userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.report_card_screen, null);
        examSpinner = view.findViewById(R.id.exam_spinner);
        userId = getArguments().getString("USERID");

        examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.spiner_listitem_textview);
                // Looks up the school id again on every selection and stores it in the sId field.
                sId = Utility.getSchoolIdDetails(getActivity(), userId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }


    /**
     * Calls the result service while a non-cancellable dialog (closed by its close button) blocks
     * the screen, then dismisses the dialog.
     */
    public class getresultsDetailsFromServer extends AsyncTask<Void, String, Void> {
        ProgressDialog dialog;
        String exam_Id, schoolID, user_Id;
        WebServiceComunicator webservicecommunicator;

        public getresultsDetailsFromServer(String exam_Id, String schoolID, String user_Id) {
            this.exam_Id = exam_Id;
            this.schoolID = schoolID;
            this.user_Id = user_Id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            ImageView imageview = (ImageView) dialog.findViewById(R.id.close_button);
            imageview.setClickable(true);
            // Cancel and outside touches are turned off, so this close button is the user's only
            // way to dismiss the dialog before the call ends.
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            webservicecommunicator = new WebServiceComunicator(getActivity());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread; the service's return value is not used.
            webservicecommunicator.getresultDetails(user_Id, schoolID, exam_Id);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The isShowing check covers the case where the close button has already dismissed the
            // dialog.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
