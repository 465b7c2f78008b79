/*
 * Builds a dashboard screen with a rotating banner above a three-column grid of tiles, each
 * opening an academic feature for one user. onCreateView reads the user id from the arguments and
 * looks up that user's school URL key in the configuration store. It then builds the tile list and
 * hands both to the inner adapter, whose click handler maps a tile's position to an activity or a
 * fragment. The list gains a science tile only when the student's stored class name matches a
 * grade label, and the class name found there is reused when that tile is clicked. The banner
 * pager advances on a Handler timer that reschedules itself until the view is destroyed.
 */
package com.eldator.topschool.bottom_nav_menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldator.constants.Constants;
import com.eldator.notifications.NotificationsActivity;
import com.eldator.topschool.R;
import com.eldator.topschool.assignment.AssignmentActivity;
import com.eldator.topschool.assignment.LearnActivity;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.configuration.StudentBean;
import com.eldator.topschool.configuration.StudentDBHelper;
import com.eldator.topschool.drawer.DrawerItem;
import com.eldator.topschool.menu.ClassTestWebViewActivity;
import com.eldator.topschool.menu.DocRepoWebView;
import com.eldator.topschool.menu.ForumAppActivity;
import com.eldator.topschool.menu.PSWebviewActivity;
import com.eldator.topschool.menu.ScienceAppWebviewActivity;
import com.eldator.topschool.results.ExamResultMainScreen;
import com.eldator.topschool.timetable.TimeTableclass;
import com.eldator.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AcademicDashboard extends Fragment {

    /**
     * These start as empty strings, so the lookups below still run when no arguments arrive.
     * strClassName is written by the list builders and read later by the science tile's click, so
     * a list must be built before that tile can be clicked.
     */
    String userId = "", strURLKey = "", strClassName = "", strCName = "", schoolId = "";
    AcademicDashAdapter academicDashAdapter;
    List<DrawerItem> dashboardList;
    RecyclerView recyclerView;
    ConfigBean schoolURLKey;
    ConfigHelper configHelper;
    StudentDBHelper studentHelper;
    StudentBean studentBean;

    /**
     * Grade labels for classes 8 to 10 in several spellings. Each is compared, ignoring case, with
     * the part of the student's class name before the first hyphen, and a match is what adds the
     * science tile.
     */
    private String[] strArrayClass = {"8th", "8", "Grade-VIII", "G8", "8th-SB", "VIII-SB", "VIII-SARASWATI",
            "GRADE VIII", "Grade - 8", "8 Th CBSE", "8th (Afternoon)", "VIII", "VIIIth", "9th", "9", "Grade-IX", "G9",
            "9th-SB", "IX-SB", "IX-SARASWATI", "GRADE IX", "Grade - 9", "9 Th CBSE", "9th (Afternoon)", "IX", "IXth",
            "10th", "10", "Grade-X", "G10", "10th-SB", "X-SB", "X-SARASWATI", "GRADE X", "Grade - 10", "10 Th CBSE",
            "10th (Afternoon)", "X", "Xth"};

    ArrayList<String> bannerUrls;
    ViewPager viewPager;
    /**
     * Holds the current slider task, so onDestroyView can cancel exactly the callback that was
     * posted.
     */
    private Runnable runnable = null;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the slider's runs and the
     * page changes they make execute on that thread.
     */
    private Handler handler = new Handler();
    LinearLayout sliderDotspanel;

    public AcademicDashboard() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_academic_dashboard, container, false);
        // Without arguments userId stays empty, so the config key below is just an underscore plus
        // the constant, and the student lookup uses an empty id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("USER_ID");
            schoolId = Utility.getSchoolIdDetails(getActivity(),userId);
        }

        configHelper = new ConfigHelper(getActivity());
        // The key is scoped per user as userId + "_" + the constant. Its value is the school's URL
        // key, which the adapter later puts into the learn link.
        schoolURLKey = configHelper.fetchRecordsByProprtyType(userId + "_" + Constants.SCHOOL_URL_KEY_INFO);
        strURLKey = schoolURLKey.getValue();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.academicRecyclerView);
        recyclerView.setHasFixedSize(true);

        // Three tiles per row. The main list holds nine or ten tiles, which fill three or four
        // rows.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // This must run after userId is set, because building the list reads the student record by
        // that id.
        dashboardList = getAcademicDashboard(getActivity());
        academicDashAdapter = new AcademicDashAdapter(getActivity(), dashboardList, userId, strURLKey);
        recyclerView.setAdapter(academicDashAdapter);

        // Banner setup comes last and also starts the auto-slide timer.
        bannerAds(rootView);

        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slider goes with its view; a new view starts its own.
        handler.removeCallbacks(runnable);
    }


    /**
     * Builds the tile list in a fixed order that the adapter's click switch relies on: nine fixed
     * tiles at indexes 0 to 8, then the science tile at 9 when the class matches. For example, the
     * class name "IX-SB" splits on "-" into "IX", which equals the entry "IX", so the science tile
     * is appended. "7th-A" gives "7th", which matches no entry, so the list keeps nine tiles.
     */
    public ArrayList<DrawerItem> getAcademicDashboard(Context context) {

        DrawerItem item = null;
        ArrayList<DrawerItem> dashBoardList = new ArrayList<DrawerItem>();

        item = new DrawerItem(context.getResources().getString(R.string.notification_menu), R.drawable.messages_icon);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.learn), R.drawable.detailschool);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.document_repository), R.drawable.doc);
        dashBoardList.add(item);


        item = new DrawerItem(context.getResources().getString(R.string.timetable_menu), R.drawable.timetable);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.results), R.drawable.report_card);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.classtest), R.drawable.weekly_test_icon);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.assignment), R.drawable.weekly_test_icon);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.forum), R.drawable.forum);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.pschool), R.drawable.activity);
        dashBoardList.add(item);


        studentBean = new StudentBean();
        studentHelper = new StudentDBHelper(getActivity());
        // A failed lookup is only logged, and studentBean keeps the freshly created bean from the
        // line above.
        try {
            studentBean = studentHelper.fetchRecordByUserId(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (studentBean != null) {
            // split keeps the whole name in parts[0] when there is no hyphen; for example, "10"
            // stays "10".
            String[] parts = studentBean.getClassName().split("-");
            strClassName = parts[0];

            // A linear, case-insensitive scan; the first matching entry is kept in strCName.
            for (int i = 0; i < strArrayClass.length; i++) {
                if (strClassName.equalsIgnoreCase(strArrayClass[i])) {
                    strCName = strArrayClass[i];
                    break;
                }
            }
            if (strClassName.equalsIgnoreCase(strCName)) {
                item = new DrawerItem(context.getResources().getString(R.string.science), R.drawable.science_app);
                dashBoardList.add(item);
            }

        }


        return dashBoardList;
    }


    /**
     * Variant of the list builder that inserts library and website tiles before the pschool tile.
     * This gives eleven fixed tiles at indexes 0 to 10, with the science tile at 11 when the class
     * matches. The class lookup and matching work as in getAcademicDashboard.
     */
    public ArrayList<DrawerItem> getAcademicDashboardDcpis(Context context) {

        DrawerItem item = null;
        ArrayList<DrawerItem> dashBoardList = new ArrayList<DrawerItem>();

        item = new DrawerItem(context.getResources().getString(R.string.notification_menu), R.drawable.messages_icon);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.learn), R.drawable.detailschool);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.document_repository), R.drawable.doc);
        dashBoardList.add(item);


        item = new DrawerItem(context.getResources().getString(R.string.timetable_menu), R.drawable.timetable);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.results), R.drawable.report_card);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.classtest), R.drawable.weekly_test_icon);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.assignment), R.drawable.weekly_test_icon);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.forum), R.drawable.forum);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.library), R.drawable.books);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.website), R.drawable.webicon);
        dashBoardList.add(item);

        item = new DrawerItem(context.getResources().getString(R.string.pschool), R.drawable.activity);
        dashBoardList.add(item);


        studentBean = new StudentBean();
        studentHelper = new StudentDBHelper(getActivity());
        try {
            studentBean = studentHelper.fetchRecordByUserId(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (studentBean != null) {
            String[] parts = studentBean.getClassName().split("-");
            strClassName = parts[0];

            for (int i = 0; i < strArrayClass.length; i++) {
                if (strClassName.equalsIgnoreCase(strArrayClass[i])) {
                    strCName = strArrayClass[i];
                    break;
                }
            }
            if (strClassName.equalsIgnoreCase(strCName)) {
                item = new DrawerItem(context.getResources().getString(R.string.science), R.drawable.science_app);
                dashBoardList.add(item);
            }

        }


        return dashBoardList;
    }


    /**
     * Binds DrawerItem tiles to grid cells and starts a feature for each tile. As an inner class
     * it uses the fragment's getActivity, startActivity and strClassName.
     */
    public class AcademicDashAdapter extends RecyclerView.Adapter<AcademicDashAdapter.MyViewHolder> {
        public List<DrawerItem> drawerItems = new ArrayList<>();
        Context mContext;
        String userId = "", strURLKey = "";


        /**
         * Keeps the given list by reference, along with the user id and URL key used to build the
         * intents and the learn link.
         */
        public AcademicDashAdapter(Context context, List<DrawerItem> items, String id, String urlKye) {

            this.mContext = context;
            this.drawerItems = items;
            this.userId = id;
            this.strURLKey = urlKye;

        }

        @Override
        public AcademicDashAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_academic, parent, false);

            return new AcademicDashAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final AcademicDashAdapter.MyViewHolder holder, final int position) {

            // Icon and label come from the item, but the click action comes only from the
            // position, so the list's tile order and the switch cases must stay aligned.
            final DrawerItem dItem = drawerItems.get(position);
            holder.imgView.setImageDrawable(mContext.getResources().getDrawable(dItem.getIconId()));
            holder.txtName.setText(dItem.getItemName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is the value captured when this holder was bound.
                    switch (position) {

                        case 0:
                            Intent intent = new Intent(mContext, NotificationsActivity.class);
                            intent.putExtra("USER_ID", userId);
                            mContext.startActivity(intent);
                            break;
                        case 1:

                            Intent learnIntent = new Intent(mContext, LearnActivity.class);
                            learnIntent.putExtra("USER_ID", userId);
                            // The learn link puts the school URL key in the path and the user id
                            // in the uid query parameter. With an empty key, that path segment is
                            // empty.
                            String strUrlReq = "https://lms.portal.example/" + strURLKey+"/?uid="+userId;
                            learnIntent.putExtra("learn_url", strUrlReq);
                            mContext.startActivity(learnIntent);
                            break;
                        case 2:

                            Intent docIntent = new Intent(mContext, DocRepoWebView.class);
                            docIntent.putExtra("USER_ID", userId);
                            mContext.startActivity(docIntent);
                            break;
                        case 3:
                            Intent timetableInt = new Intent(mContext, TimeTableclass.class);
                            timetableInt.putExtra("USER_ID", userId);
                            mContext.startActivity(timetableInt);
                            break;
                        case 4:
                            // Results open as a fragment inside the current activity rather than
                            // as a new activity, with the id passed under the key "USERID".
                            Fragment resultsFragment = new ExamResultMainScreen();
                            Bundle bundle = new Bundle();
                            bundle.putString("USERID",userId);
                            resultsFragment.setArguments(bundle);
                            loadFragment(resultsFragment);
                            break;
                        case 5:
                            Intent ctInt = new Intent(getActivity(), ClassTestWebViewActivity.class);
                            ctInt.putExtra("USER_ID", userId);
                            mContext.startActivity(ctInt);
                            break;

                        case 6:

                            Intent assignmentIntent = new Intent(getActivity(), AssignmentActivity.class);
                            assignmentIntent.putExtra("USER_ID", userId);
                            mContext.startActivity(assignmentIntent);
                            break;

                        case 7:
                            Intent forumInt = new Intent(getActivity(), ForumAppActivity.class);
                            forumInt.putExtra("USER_ID", userId);
                            startActivity(forumInt);
                            break;

                        case 8:
                            // This tile starts its activity without passing a user id.
                            Intent activteInt = new Intent(getActivity(), PSWebviewActivity.class);
                            mContext.startActivity(activteInt);
                            break;

                        case 9:
                            Intent scienceInt = new Intent(getActivity(), ScienceAppWebviewActivity.class);
                            scienceInt.putExtra("USER_ID", userId);
                            // Sends the class-name prefix saved when the list was built, for
                            // example "IX" from "IX-SB".
                            scienceInt.putExtra("CLASS_NAME", strClassName);
                            startActivity(scienceInt);
                            break;
                    }

                }
            });


        }

        /**
         * Replaces whatever is in the activity's frame_academic_container and adds the change to
         * the back stack, so Back returns to the previous content. getActivity must be non-null
         * here, which means the fragment must be attached.
         */
        void loadFragment(Fragment fragment) {
            // load fragment
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_academic_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }

        @Override
        public int getItemCount() {
            return drawerItems.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtName;
            ImageView imgView;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgView = (ImageView) itemView.findViewById(R.id.imgView);
                txtName = (TextView) itemView.findViewById(R.id.txtViewName);
            }
        }
    }


    /**
     * Sets up a three-image pager and its dot indicator, then starts the timer. The pager's
     * listener redraws the dots on every selection, whether it comes from a swipe or from the
     * timer.
     */
    private void bannerAds(View rootView) {
        sliderDotspanel = (LinearLayout) rootView.findViewById(R.id.sliderDots);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        bannerUrls = new ArrayList<>();
        // timestamp appended so banner images are not served from cache
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
        // Second precision means views created within the same second request identical URLs.
        String strDate = formatter.format(new Date());
        bannerUrls.add("https://commonfiles.portal.example/mbanners/1.jpg?" + strDate);
        bannerUrls.add("https://commonfiles.portal.example/mbanners/2.jpg?" + strDate);
        bannerUrls.add("https://commonfiles.portal.example/mbanners/3.jpg?" + strDate);

        final ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getActivity(), bannerUrls);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);
        // Draws the initial dots with the first one active, matching setCurrentItem(0).
        addBottomDots(sliderDotspanel, viewPagerAdapter.getCount(), 0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                addBottomDots(sliderDotspanel, viewPagerAdapter.getCount(), position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        startAutoSlider(viewPagerAdapter.getCount());
    }

    /**
     * Rebuilds every dot on each call rather than toggling two, and position must be below count.
     * The activity check skips drawing once the fragment is detached, since new ImageViews need a
     * context.
     */
    private void addBottomDots(LinearLayout sliderDotspanel, int count, int position) {
        ImageView[] dots = new ImageView[count];
        if (getActivity() != null) {
            sliderDotspanel.removeAllViews();
            for (int i = 0; i < count; i++) {
                dots[i] = new ImageView(getActivity());
                // Sizes and margins are raw pixels, not dp, so the dots look smaller on denser
                // screens.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
                params.setMargins(10, 0, 10, 0);
                dots[i].setLayoutParams(params);
                dots[i].setImageResource(R.drawable.non_active_dot);
                dots[i].setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_ATOP);

                sliderDotspanel.addView(dots[i]);
            }
            // Guards the case of count 0, where indexing dots[position] would be out of range.
            if (dots.length > 0) {
                dots[position].setImageResource(R.drawable.active_dot);
                dots[position].setColorFilter(ContextCompat.getColor(getActivity(), R.color.theme_primary), PorterDuff.Mode.SRC_ATOP);
            }

        }
    }

    /**
     * The first advance comes 5 s after setup and each later one every 3 s. Each run reschedules
     * itself through the runnable field, until onDestroyView removes it.
     */
    private void startAutoSlider(final int count) {

        runnable = new Runnable() {
            @Override
            public void run() {
                // Wraps after the last page: with count 3, page 2 becomes 3, which is >= 3, so the
                // pager returns to page 0.
                int pos = viewPager.getCurrentItem();
                pos = pos + 1;
                if (pos >= count)
                    pos = 0;
                viewPager.setCurrentItem(pos);

                // Reposts the same object held in the runnable field, so one removeCallbacks call
                // in onDestroyView cancels the whole chain.
                handler.postDelayed(runnable, 3000);
            }
        };
        handler.postDelayed(runnable, 5000);

    }

}
