/*
 * Shows the admin dashboard as a three-column grid of menu tiles and opens a screen for whichever
 * tile is tapped. onCreateView reads the user id from the fragment arguments, builds the grid and
 * gives the tile list and the id to the inner AdminDashAdapter. The adapter draws each tile's icon
 * and name, and its click handler picks a destination by the tile's position (0 to 10). Some
 * destinations start an activity with the id as an intent extra; others replace the contents of
 * frame_admin_container through loadFragment, with the id in their arguments. The order of the
 * list from Utility.getAdminDashboard must therefore match the switch cases.
 */
package com.eldator.topschool.bottom_nav_menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldator.constants.Constants;
import com.eldator.topschool.R;
import com.eldator.topschool.articles.ArticlesWebView;
import com.eldator.topschool.articles.YoutubeClasswiseChannelsList;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.drawer.DrawerItem;
import com.eldator.topschool.fees.FeesPackageDetails;
import com.eldator.topschool.fees.PayFeesOnline;
import com.eldator.topschool.gallery_webview.Gallery_webview;
import com.eldator.topschool.holiday.HolidayClass;
import com.eldator.topschool.menu.AttendanceWebViewActivity;
import com.eldator.topschool.menu.CalenderWebViewActivity;
import com.eldator.topschool.menu.FeedbackScreen;
import com.eldator.topschool.menu.GPSWebView;
import com.eldator.topschool.menu.InventoryWebViewActivity;
import com.eldator.utility.Utility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AdminDashboard extends Fragment {

    RecyclerView recyclerView;
    AdminDashAdapter adminDashAdapter;
    List<DrawerItem> dashboardList;
    /**
     * Stays "" when the fragment has no arguments; if the arguments lack USER_ID, Bundle.getString
     * returns null and that null is passed on to the adapter.
     */
    String userId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_dashboard, container, false);
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            userId = bundle.getString("USER_ID");
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.adminRecyclerView);
        // Tells RecyclerView that item changes never resize the list view itself, so it can skip a
        // full relayout on updates.
        recyclerView.setHasFixedSize(true);
        // Three tiles per row: for example, 11 tiles fill three rows of three and a fourth row of
        // two.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The order of this list decides which destination each tile opens, because the click
        // handler switches on position rather than on the item.
        dashboardList = Utility.getAdminDashboard(getActivity());
        adminDashAdapter = new AdminDashAdapter(getActivity(), dashboardList, userId);
        recyclerView.setAdapter(adminDashAdapter);

        return view;
    }

    /**
     * Binds DrawerItems to grid tiles and routes clicks; it is an inner class so it can call
     * getActivity() on the enclosing fragment.
     */
    public class AdminDashAdapter extends RecyclerView.Adapter<AdminDashAdapter.MyViewHolder> {
        /**
         * The constructor replaces this empty list with the caller's list, so the adapter reads
         * that same list object.
         */
        public List<DrawerItem> drawerItems = new ArrayList<>();
        Context mContext;
        String userId = "";
        /**
         * Created lazily, only when the fee-payment tile is tapped.
         */
        ConfigHelper configHelper;


        public AdminDashAdapter(Context mContext, List<DrawerItem> drawerItems, String userId) {
            this.mContext = mContext;
            this.drawerItems = drawerItems;
            this.userId = userId;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imgView;
            TextView txtName;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgView = (ImageView) itemView.findViewById(R.id.imgView);
                txtName = (TextView) itemView.findViewById(R.id.txtViewName);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the row the grid's layout
            // params; RecyclerView attaches it itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_academic, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            DrawerItem item = drawerItems.get(position);
            // getIconId must return a drawable resource id, or getDrawable throws.
            holder.imgView.setImageDrawable(mContext.getResources().getDrawable(item.getIconId()));
            holder.txtName.setText(item.getItemName());

            // A new listener is set on every bind, replacing the one left by the view's previous
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Positions above 10 match no case, so such tiles do nothing when tapped.
                    switch (position) {
                        case 0:
                            Intent subIntent = new Intent(getActivity(), CalenderWebViewActivity.class);
                            subIntent.putExtra("USER_ID", userId);
                            mContext.startActivity(subIntent);
                            break;
                        case 1:
                            Fragment feespackageDetailsDashboard = new FeesPackageDetails();
                            Bundle argumentsFeePackage = new Bundle();
                            // This destination receives the id under the key "USERID", not
                            // "USER_ID" as the others do, so its reader must use that key.
                            argumentsFeePackage.putString("USERID", userId);
                            feespackageDetailsDashboard.setArguments(argumentsFeePackage);
                            // Swapped into this activity's container and put on the back stack, so
                            // Back returns to the dashboard.
                            loadFragment(feespackageDetailsDashboard);
                            break;
                        case 2:
                            Intent subIntentAttendance = new Intent(getActivity(), AttendanceWebViewActivity.class);
                            subIntentAttendance.putExtra("USER_ID", userId);
                            mContext.startActivity(subIntentAttendance);
                            break;
                        case 3:
                            Intent galleryIntent = new Intent(getActivity(), Gallery_webview.class);
                            galleryIntent.putExtra("USER_ID", userId);
                            mContext.startActivity(galleryIntent);
                            break;
                        case 4:
                            Fragment feedbackFragment = new FeedbackScreen();
                            Bundle argumentsFeedback = new Bundle();
                            argumentsFeedback.putString("USER_ID", userId);
                            feedbackFragment.setArguments(argumentsFeedback);
                            loadFragment(feedbackFragment);
                            break;
                        case 5:
                            Intent subIntentGPS = new Intent(getActivity(), GPSWebView.class);
                            subIntentGPS.putExtra("USER_ID", userId);
                            mContext.startActivity(subIntentGPS);
                            break;
                        case 6:
                            // Fee payment link carries "<academic year>-<user id>" as Base64
                            configHelper = new ConfigHelper(getActivity());
                            // Config records are stored per user as "<userId>_<property>", so
                            // these lookups read this user's school URL key and academic year.
                            ConfigBean configBeanUrlKey = configHelper.fetchRecordsByProprtyType(userId
                                    + "_" + Constants.SCHOOL_URL_KEY_INFO);

                            ConfigBean academicYearConfig = configHelper.fetchRecordsByProprtyType(userId
                                    + "_" + Constants.USER_CURRUNT_ACADEMIC_YEAR);

                            String acYear = academicYearConfig.getValue();
                            // With an academic-year value Y and user id 42, this yields "Y-42".
                            String strAcUid = acYear + "-" + userId;
                            String base64 = "";

                            try {
                                byte[] data = strAcUid.getBytes("UTF-8");
                                // Base64.DEFAULT breaks the output into lines and ends it with a
                                // newline.
                                base64 = Base64.encodeToString(data, Base64.DEFAULT);

                            } catch (UnsupportedEncodingException e) {
                                // Java requires every platform to support UTF-8, so this branch is
                                // not expected to run; if it did, base64 would stay "".
                                e.printStackTrace();
                            }

                            // Strips the newlines that Base64.DEFAULT adds, so the value fits on
                            // one line as the db query parameter.
                            base64 = base64.replaceAll("\n", "");

                            // The school's URL key becomes the subdomain of the payment address.
                            String strFeesUrl = "https://" + configBeanUrlKey.getValue() + ".schoolportal.example/f?db=" + base64;
                            Intent subIntentPayFeesOnline = new Intent(getActivity(), PayFeesOnline.class);
                            subIntentPayFeesOnline.putExtra("FEES_URL", strFeesUrl);
                            mContext.startActivity(subIntentPayFeesOnline);
                            break;
                        case 7:
                            Intent YoutubeIntent = new Intent(getActivity(), YoutubeClasswiseChannelsList.class);
                            YoutubeIntent.putExtra("USER_ID", userId);
                            mContext.startActivity(YoutubeIntent);
                            break;
                        case 8:
                            Fragment holidayClassFragment = new HolidayClass();
                            Bundle argumenstHoliday = new Bundle();
                            argumenstHoliday.putString("USER_ID", userId);
                            holidayClassFragment.setArguments(argumenstHoliday);
                            loadFragment(holidayClassFragment);
                            break;
                        case 9:
                            Intent articlesINtent = new Intent(getActivity(), ArticlesWebView.class);
                            articlesINtent.putExtra("USER_ID", userId);
                            mContext.startActivity(articlesINtent);
                            break;
                        case 10:
                            Intent invenIntent = new Intent(getActivity(),InventoryWebViewActivity.class);
                            invenIntent.putExtra("USER_ID",userId);
                            mContext.startActivity(invenIntent);
                            break;
                    }
                }
            });
        }

        /**
         * Requires a host activity whose layout has frame_admin_container; each call replaces what
         * that container shows and adds a back-stack entry.
         */
        private void loadFragment(Fragment fragment) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_admin_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }

        @Override
        public int getItemCount() {
            return drawerItems.size();
        }
    }
}
