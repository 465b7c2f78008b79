/*
 * Builds the paid-fees screen in one pass inside onCreateView. It parses the user's fee package
 * records to total the assigned fees, loads the paid details for each paid receipt number, and
 * hands the non-empty receipts to PaidFeesCategoryWise with every group expanded. It then
 * schedules a due reminder alarm for each fee reminder held in the application context. Last, it
 * fills a footer with the paid total and the remaining due. userId and acadId come from the
 * fragment arguments and must be read first, because every stored-record key is built from them.
 * setFeesDueAlarm reads shared fields that the reminder loop sets just before each call.
 */
package com.eldator.topschool.fees;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.Main;
import com.eldator.topschool.R;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.context.TopSchoolAppContext;
import com.eldator.topschool.reminder.ReminderBrodcast;
import com.eldator.utility.Utility;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PaidFeesDetailScreen extends Fragment {
    ListView feesDetailListView;
    ArrayList<ConfigBean> feespackageDetails;
    ExpandableListView paidFeesListView;
    ConfigHelper configHelper;
    PaidFeesCategoryWise paidFeesAdapter;
    ArrayList<FeesDeatilBean> feesDetailsList;
    FeesDeatilBean feesdetailbean;
    String[] dateArray, timeArray;
    String due_date, symbol;
    String userId, acadId;
    /**
     * Filled from one reminder at a time in onCreateView and read by setFeesDueAlarm right after;
     * boxed, so a null unboxes into a NullPointerException.
     */
    Float due_amnt, total_amnt, paid_amnt;
    HashMap<String, FeesReminderBean> feesReminderDetails;
    PaidFeesDBHelper paidDHelper;
    ArrayList<ConfigBean> paidCategoryList, categoryListWithOnlyPaid;
    /**
     * Receipt number to its paid rows; it is the child map the adapter reads, so each receipt kept
     * for display must have an entry here.
     */
    HashMap<String, ArrayList<PaidDetailsBean>> feesPaidDetailList = new HashMap<String, ArrayList<PaidDetailsBean>>();
    HashMap<String, HashMap<String, FeesReminderBean>> userspecificFeesReminder;
    HashMap<String, HashMap<String, ArrayList<PaidDetailsBean>>> userSpecificPaidDetais;
    PaidDetailsBean paidbean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.paid_fees_display_layout, null);

        ((Main) getActivity()).setActionBarTitle(getActivity().getResources().getString(R.string.fees_menu));

        setHasOptionsMenu(true);
        // Without arguments userId and acadId stay null, and the keys below become strings
        // starting with null_null_.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("USERID");
            acadId = bundle.getString("ACADID");
        }

        paidFeesListView = (ExpandableListView) view.findViewById(R.id.paid_fees_detail_list);

        feesDetailsList = new ArrayList<FeesDeatilBean>();
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and attached to the list only at the end, after its texts are
        // filled.
        View footer = layoutInflater.inflate(R.layout.fees_listview_footer, null, false);
        TextView totalAmountText = (TextView) footer.findViewById(R.id.footer_total_amount_text);
        TextView totalDueText = (TextView) footer.findViewById(R.id.footer_total_deu_text);
        LinearLayout totalDueLayout = (LinearLayout) footer.findViewById(R.id.total_deu_layout);
        configHelper = new ConfigHelper(getActivity());
        // Records are stored under the key userId_acadId_ followed by the package constant.
        feespackageDetails = configHelper.fetchAllRecordsFromPropertType(userId + "_" + acadId + "_" + Constants.FEES_PACKAGE_DETAILS);

        if (feespackageDetails != null) {

            for (int i = 0; i < feespackageDetails.size(); i++) {

                try {
                    FeesDeatilBean feesdetailbean = new FeesDeatilBean();
                    // A record reads category,type,amount[,dueDate]; for Tuition,Annual,1500 the
                    // bean gets category Tuition, type Annual and amount 1500.0. A record with
                    // fewer than three fields or a non-numeric amount throws into the outer catch
                    // and is skipped.
                    String[] commaSepratedFeesDetailString = feespackageDetails.get(i).getValue().split(",");
                    feesdetailbean.setFeesCategory(commaSepratedFeesDetailString[0]);
                    feesdetailbean.setFeesCategoryType(commaSepratedFeesDetailString[1]);
                    feesdetailbean.setPckgAmount(Float.parseFloat(commaSepratedFeesDetailString[2]));
                    // the due date field may be missing from a record
                    try {
                        // A missing fourth field throws ArrayIndexOutOfBoundsException here; the
                        // inner catch keeps the bean, which is still added without a due date.
                        feesdetailbean.setDueDate(commaSepratedFeesDetailString[3]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    feesDetailsList.add(feesdetailbean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (feesDetailsList != null) {
                // When the custom app id resource is 5, no total is computed, and the application
                // context keeps whatever assigned total it already had; the due figure at the end
                // uses that value.
                if(!getActivity().getResources().getString(R.string.custome_app_id).equals("5")){
                float totalAmount = 0;
                for (int i = 0; i < feesDetailsList.size(); i++) {
                    // For packages of 1500.0 and 500.0 the total is 2000.0, stored in the
                    // application context for the due calculation below.
                    totalAmount += feesDetailsList.get(i).getPckgAmount();
                }

                totalAmountText.setText(totalAmount + "");
                ((TopSchoolAppContext) getActivity().getApplicationContext())
                        .setTotalAssignFees(totalAmount);
                }
            }
        }

        // Everything up to the reminders shares this try, so a failure skips the remaining steps
        // in it, but the footer code after the catch still runs.
        try {
            configHelper = new ConfigHelper(getActivity());
            categoryListWithOnlyPaid = new ArrayList<ConfigBean>();
            // Each ConfigBean value is a receipt number; it becomes the map key and the group
            // title in the adapter.
            paidCategoryList = configHelper
                    .fetchAllRecordsFromPropertType(userId + "_" + acadId + "_"
                            + Constants.PAID_RECEIPT_NO);
            paidDHelper = new PaidFeesDBHelper(getActivity());
            for (int i = 0; i < paidCategoryList.size(); i++) {
                ArrayList<PaidDetailsBean> fetchedBeans = paidDHelper.getPaidDetailsByCategory(userId, paidCategoryList.get(i).getValue(), acadId);

                // A null result is stored as an empty list, so the filter below can call size on
                // every entry.
                if (fetchedBeans != null) {
                    feesPaidDetailList.put(paidCategoryList.get(i).getValue(), fetchedBeans);
                } else {
                    feesPaidDetailList.put(paidCategoryList.get(i).getValue(), new ArrayList<PaidDetailsBean>());
                }
            }

            // only keep categories that have paid entries
            for (int k = 0; k < paidCategoryList.size(); k++) {
                // Dropping empty categories keeps every group non-empty.
                if(feesPaidDetailList.get(paidCategoryList.get(k).getValue()).size() > 0){
                    categoryListWithOnlyPaid.add(paidCategoryList.get(k));
                }
            }
            // The adapter is built only when at least one receipt has paid rows; otherwise a toast
            // is shown and the list stays empty.
            if(categoryListWithOnlyPaid.size() != 0 && feesPaidDetailList.size() != 0){
                paidFeesAdapter = new PaidFeesCategoryWise(getActivity(), categoryListWithOnlyPaid, feesPaidDetailList);
                paidFeesListView.setAdapter(paidFeesAdapter);
                // expand every group
                int count = paidFeesAdapter.getGroupCount();
                // The loop runs from 1 to count, and position - 1 turns that into group indexes 0
                // to count - 1.
                for (int position = 1; position <= count; position++)
                    paidFeesListView.expandGroup(position - 1);
            }else{
                Toast.makeText(getActivity(),"No details present for paid fees !", Toast.LENGTH_SHORT).show();
            }

            userspecificFeesReminder = ((TopSchoolAppContext) getActivity().getApplicationContext()).getUserwiseFeesReminderHashMap();
            if (userspecificFeesReminder != null) {
                // If the user has no entry, feesReminderDetails is null and the size call below
                // throws into the catch, so no alarms are set.
                feesReminderDetails = userspecificFeesReminder.get(userId);
                // If an alarm date fails to parse, the outer catch ends the loop. Categories after
                // that one get no alarm.
                if (paidCategoryList == null) {
                    for (int i = 0; i < feesReminderDetails.size(); i++) {
                        FeesReminderBean feeReminder = feesReminderDetails.get(i + "");
                        due_date = feeReminder.getDue_date();
                        total_amnt = feeReminder.getToat_pkg_amount();
                        paid_amnt = feeReminder.getFees_paid_amount();

                        // Unpaid part of the package: for a total of 2000.0 and paid 1500.0 it is
                        // 500.0; a result of 0 makes setFeesDueAlarm do nothing.
                        due_amnt = total_amnt - paid_amnt;
                        // The fields above must be set before this call, because setFeesDueAlarm
                        // reads them rather than taking parameters.
                        setFeesDueAlarm(i);
                    }

                } else {
                    for (int i = 0; i < feesReminderDetails.size(); i++) {
                        // Reminders are keyed by the index as a string ("0", "1", ...), one per
                        // package with a due date, however many receipts were paid.
                        FeesReminderBean feeReminder = feesReminderDetails.get(i + "");
                        due_date = feeReminder.getDue_date();
                        total_amnt = feeReminder.getToat_pkg_amount();
                        paid_amnt = feeReminder.getFees_paid_amount();

                        due_amnt = total_amnt - paid_amnt;
                        setFeesDueAlarm(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        symbol = getActivity().getResources().getString(R.string.Rs);
        // Paid total comes from the paid-fees database, not from the rows shown in the list.
        float paid_total_fees_amount = paidDHelper.getTotalFeesAmount(userId, acadId);
        totalAmountText.setText(symbol + " " + paid_total_fees_amount);

        float assign_fees_amount = ((TopSchoolAppContext) getActivity().getApplicationContext())
                .getTotalAssignFees();
        // Due is assigned minus paid: 2000.0 assigned and 1500.0 paid gives 500.0, shown as the
        // symbol followed by 500.0. Paying more than assigned gives a negative value.
        float due_amount = assign_fees_amount - paid_total_fees_amount;

        totalDueLayout.setVisibility(View.VISIBLE);
        totalDueText.setText(symbol + " " + due_amount);
        paidFeesListView.addFooterView(footer);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses the fields due_date, due_amnt and userId set by the caller. due_amnt is unboxed here,
     * so a null throws. index is the reminder's key, so each reminder keeps its own alarm.
     */
    public void setFeesDueAlarm(int index) throws ParseException {
        // The boxed Float is unboxed for the comparison; a due of exactly zero schedules nothing.
        if (due_amnt != 0) {
            // reminder is set three days before the due date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // due_date must match yyyy-MM-dd; otherwise ParseException leaves this method and ends
            // the caller's loop.
            long dueDateInMillis = sdf.parse(due_date).getTime();
            long threeDaysInMillis = Constants.ONE_DAY_IN_MILLISECONDS * 3;
            // The reminder falls three whole days, counted with the day-length constant, before
            // midnight of the due date.
            long reminderTimeInMillis = dueDateInMillis - threeDaysInMillis;
            Date reminderDate = new Date(reminderTimeInMillis);
            String dateTime = sdf.format(reminderDate);
            // The reminder date is formatted back to yyyy-MM-dd and split; indexes 0, 1 and 2 are
            // read below as year, month and day.
            dateArray = Utility.getDateSpecificArray(dateTime);

            // The broadcast carries the due amount and due date for ReminderBrodcast to read.
            Intent myIntent = new Intent(getActivity(), ReminderBrodcast.class);
            myIntent.putExtra("DUE_AMOUNT", due_amnt);
            myIntent.putExtra("DUE_DATE", due_date);
            myIntent.setAction("FEES_REMINDER"); // keeps it apart from note and holiday alarms

            // The request code comes from userId and the reminder index, so each of a user's
            // reminders has its own PendingIntent; setting it again replaces that reminder's
            // alarm and, through FLAG_UPDATE_CURRENT, its extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(),
                    (userId + "_" + index).hashCode(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar calendar = Calendar.getInstance();
            String todayDate = Utility.getCurruntDate();
            SimpleDateFormat todayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            // Utility.getCurruntDate is parsed as dd-MM-yyyy, so its result must use that pattern
            // or this throws ParseException.
            Date today = todayFormat.parse(todayDate);
            // Both dates are at midnight, so a reminder dated today is still scheduled, while one
            // whose day has passed is not.
            if (reminderDate.getTime() >= today.getTime()) {
                // clear resets every field, so seconds and milliseconds are zero and only the date
                // and time set below count.
                calendar.clear();
                calendar.set(Calendar.YEAR, Integer.parseInt(dateArray[0]));
                // Calendar months are zero-based, so a month of 06 becomes 5, which is June.
                calendar.set(Calendar.MONTH, Integer.parseInt(dateArray[1]) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArray[2]));
                // The alarm fires at 14:17 local time on the reminder day; if that moment has
                // already passed today, AlarmManager fires it at once.
                calendar.set(Calendar.HOUR_OF_DAY, 14);
                calendar.set(Calendar.MINUTE, 17);
                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
    }

    /**
     * Shows a non-cancellable spinner dialog whose close button restarts the current connection
     * and dismisses the dialog; doInBackground returns null, and onPostExecute only calls the
     * superclass.
     */
    private class getUpdatedFeesDetails extends AsyncTask<Void, String, Void> {

        ProgressDialog dialog;
        Context mContext;
        ArrayList<FeesDeatilBean> feesDetailList = new ArrayList<FeesDeatilBean>();
        String userId, schoolId;
        WebServiceComunicator wsCommunicator;

        public getUpdatedFeesDetails(Context context, String userId) {
            mContext = context;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.show();
            // Neither a touch outside nor the back key closes the dialog, so the close button
            // below is the way to dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            ImageView closeButton = (ImageView) dialog.findViewById(R.id.close_button);
            closeButton.setClickable(true);
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // toggle the active connection off and back on
                    String network = Utility.getInternetStatus(mContext);
                    // Comparing from the constant side handles a null status: nothing is toggled,
                    // but the dialog is still dismissed.
                    if ("WIFI".equals(network)) {
                        Utility.enablewifiForDevice(mContext, false);
                        // The connection is switched off at once and back on 100 ms later through
                        // a Handler on the current thread.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Utility.enablewifiForDevice(mContext, true);
                            }
                        }, 100);
                    } else if ("MOBILE".equals(network)) {
                        Utility.enableMobileDatForDevice(mContext, false);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Utility.enableMobileDatForDevice(mContext, true);
                            }
                        }, 100);
                    }
                    dialog.dismiss();
                }
            });

            wsCommunicator = new WebServiceComunicator(getActivity());
            // The school id is looked up by the user id given to this task, not by the fragment's
            // field of the same name.
            schoolId = Utility.getSchoolIdDetails(mContext, userId);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

}
