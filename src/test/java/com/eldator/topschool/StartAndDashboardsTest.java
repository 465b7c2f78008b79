/*
 * Robolectric tests of sign-in, the academic and admin dashboards, and the portal web screens.
 * Each test first seeds the app's configuration store through put and, where needed, the student
 * table through addStudent. It then starts Main with a USER_ID extra via startMain, switches tabs
 * with showTab and clicks tiles with clickTile. Finally it checks the started intent's target
 * class and extras, or the URL a WebView last loaded. put, startMain and showTab are
 * package-visible so the Kotlin profile tests reuse them. Both startMain and showTab idle the main
 * looper so posted work and fragment transactions finish before anything is asserted.
 */
package com.eldator.topschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldator.constants.Constants;
import com.eldator.generalNotification.GeneralNotificationsActivity;
import com.eldator.notifications.service.ApiService;
import com.eldator.topschool.assignment.LearnActivity;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.configuration.StudentBean;
import com.eldator.topschool.configuration.StudentDBHelper;
import com.eldator.topschool.fees.PayFeesOnline;
import com.eldator.topschool.menu.CreateNotes;
import com.eldator.topschool.menu.ForumAppActivity;
import com.eldator.topschool.menu.LogInScreen;
import com.eldator.topschool.menu.PSWebviewActivity;
import com.eldator.topschool.menu.ScienceAppWebviewActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class StartAndDashboardsTest {

    /**
     * The Robolectric application is the Context passed to the app's database helpers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // start
    @Test
    public void typedUserIdOpensMainWithTheAcademicTiles() {
        // setup runs create, start and resume, so the views exist before the text is typed.
        LogInScreen login = Robolectric.buildActivity(LogInScreen.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_id)).setText("7");
        login.findViewById(R.id.login_button).performClick();
        // The shadow returns the intent the click started without launching it; Main is built from
        // it below.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("7", next.getStringExtra("USER_ID"));

        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no student row for user 7, the academic grid shows 9 tiles and the admin container
        // stays hidden.
        assertEquals(9, grid(main, R.id.academicRecyclerView).getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.frame_admin_container).getVisibility());
        // the options menu opens the notes in frame_container and the general notifications
        shadowOf(main).clickMenuItem(R.id.menu_notes);
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above lets the fragment transaction commit, so findFragmentById can see
        // CreateNotes.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CreateNotes);
        assertEquals(View.VISIBLE, main.findViewById(R.id.frame_container).getVisibility());
        shadowOf(main).clickMenuItem(R.id.menu_general_notifications);
        Intent general = shadowOf(main).getNextStartedActivity();
        assertEquals(GeneralNotificationsActivity.class.getName(), general.getComponent().getClassName());
        assertEquals("7", general.getStringExtra("USER_ID"));
        // the id is kept for the next start
        LogInScreen again = Robolectric.buildActivity(LogInScreen.class).setup().get();
        assertEquals("7", ((EditText) again.findViewById(R.id.login_user_id)).getText().toString());
        // Koin must have an ApiService binding once the app has started.
        assertNotNull(KoinJavaComponent.get(ApiService.class));
    }

    // academic dashboard
    @Test
    public void scienceTileOnlyForClassesEightToTenAndTilesOpenTheirScreens() {
        // Class 5th gives the 9-tile grid; class 9th-A gives 10 tiles, with Science at position 9.
        addStudent("8", "5th");
        assertEquals(9, grid(startMain("8"), R.id.academicRecyclerView).getAdapter().getItemCount());

        addStudent("7", "9th-A");
        put("7_" + Constants.SCHOOL_URL_KEY_INFO, "abc");
        Main main = startMain("7");
        RecyclerView grid = grid(main, R.id.academicRecyclerView);
        assertEquals(10, grid.getAdapter().getItemCount());

        assertEquals("Science", ((TextView) clickTile(grid, 9).findViewById(R.id.txtViewName)).getText().toString());
        Intent science = shadowOf(main).getNextStartedActivity();
        assertEquals(ScienceAppWebviewActivity.class.getName(), science.getComponent().getClassName());
        assertEquals("7", science.getStringExtra("USER_ID"));
        // CLASS_NAME carries 9th, the student's class without the division after the dash.
        assertEquals("9th", science.getStringExtra("CLASS_NAME"));

        clickTile(grid, 1);
        Intent learn = shadowOf(main).getNextStartedActivity();
        assertEquals(LearnActivity.class.getName(), learn.getComponent().getClassName());
        // The learn URL combines the school key abc with uid=7.
        assertEquals("https://lms.portal.example/abc/?uid=7", learn.getStringExtra("learn_url"));

        clickTile(grid, 8);
        Intent activities = shadowOf(main).getNextStartedActivity();
        assertEquals(PSWebviewActivity.class.getName(), activities.getComponent().getClassName());
        // The activities tile opens its web screen without a USER_ID extra.
        assertFalse(activities.hasExtra("USER_ID"));
    }

    // academic dashboard: the banner slider stops with the dashboard's view and runs in the new one
    @Test
    public void bannerSliderStopsWithItsViewAndRunsInTheNewOne() {
        // The paused executor is never run, so nothing from those loads reaches the screen during
        // the idles below.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // the results' loads wait
        Main main = startMain("7");
        ViewPager first = main.findViewById(R.id.viewPager);
        clickTile(grid(main, R.id.academicRecyclerView), 4); // the results take the dashboard's place
        // Six seconds of looper time are enough for a running slider to move a page, as the check
        // after back shows. The first pager staying at page 0 shows its timer stopped when the
        // results replaced the dashboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, first.getCurrentItem());
        // Back restores the dashboard with a new ViewPager, whose slider reaches page 1 after
        // another 6 s.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    // admin dashboard
    @Test
    public void payFeesLinkCarriesYearAndUserInBase64OnTheSchoolHost() {
        put("7_" + Constants.SCHOOL_URL_KEY_INFO, "abc");
        put("7_" + Constants.USER_CURRUNT_ACADEMIC_YEAR, "2024-25");
        Main main = startMain("7");
        showTab(main, R.id.navigation_admin);
        // Showing the admin tab hides the academic container; the admin grid has 11 tiles.
        assertEquals(View.GONE, main.findViewById(R.id.frame_academic_container).getVisibility());
        RecyclerView grid = grid(main, R.id.adminRecyclerView);
        assertEquals(11, grid.getAdapter().getItemCount());

        clickTile(grid, 6);
        Intent fees = shadowOf(main).getNextStartedActivity();
        assertEquals(PayFeesOnline.class.getName(), fees.getComponent().getClassName());
        // The expected db value is the UTF-8 Base64 of the academic year, a dash and the user id.
        // The host is built from the school key abc.
        String db = Base64.getEncoder().encodeToString("2024-25-7".getBytes(StandardCharsets.UTF_8));
        assertEquals("https://abc.schoolportal.example/f?db=" + db, fees.getStringExtra("FEES_URL"));
    }

    // portal screens
    @Test
    public void portalScreensLoadTheUsersPageOfTheSchoolPortal() {
        put("7_" + Constants.SCHOOL_URL_KEY_INFO, "abc");
        // The forum screen is built directly with a USER_ID extra and must load the forum page of
        // the school's portal with uid=7.
        Intent intent = new Intent(app, ForumAppActivity.class).putExtra("USER_ID", "7");
        ForumAppActivity forum = Robolectric.buildActivity(ForumAppActivity.class, intent).setup().get();
        assertEquals("https://abc.schoolportal.example/forum?uid=7",
                shadowOf((WebView) forum.findViewById(R.id.portal_webview)).getLastLoadedUrl());

        // the feedback tile is a fragment in the admin container
        Main main = startMain("7");
        showTab(main, R.id.navigation_admin);
        // Admin tile 4 puts a fragment in the admin container; its portal_webview must load the
        // feedback page.
        clickTile(grid(main, R.id.adminRecyclerView), 4);
        shadowOf(Looper.getMainLooper()).idle();
        WebView feedback = main.findViewById(R.id.frame_admin_container).findViewById(R.id.portal_webview);
        assertEquals("https://abc.schoolportal.example/feedback?uid=7", shadowOf(feedback).getLastLoadedUrl());
    }

    /**
     * Stores one configuration entry, using the key as both property and property type. Static so
     * the Kotlin tests can seed the same store; user-scoped keys are passed already prefixed with
     * the user id and an underscore.
     */
    static void put(String key, String value) {
        ConfigBean bean = new ConfigBean();
        bean.setProperty(key);
        bean.setValue(value);
        bean.setPropertyType(key);
        new ConfigHelper(RuntimeEnvironment.getApplication()).addConfiguration(bean);
    }

    /**
     * Adds a student row whose class name decides whether the Science tile appears; the name is
     * derived from the id.
     */
    private void addStudent(String userId, String className) {
        StudentBean student = new StudentBean();
        student.setUserId(userId);
        student.setName("Student " + userId);
        student.setClassName(className);
        new StudentDBHelper(app).addStudent(student);
    }

    /**
     * Runs Main through setup with the USER_ID extra, then idles the main looper so posted work is
     * done before the caller asserts.
     */
    static Main startMain(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("USER_ID", userId);
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Selects the bottom navigation item as a tap would, then idles so the tab's fragment switch
     * completes.
     */
    static void showTab(Main main, int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView grid(Main main, int id) {
        return (RecyclerView) main.findViewById(id);
    }

    /**
     * Binds the tile at position to a fresh holder and clicks it; returns the tile's view.
     */
    @SuppressWarnings("unchecked")
    private static View clickTile(RecyclerView grid, int position) {
        // Every tile is created with view type 0. Binding a holder outside layout lets any
        // position be clicked, even one not on screen.
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        return holder.itemView;
    }
}
