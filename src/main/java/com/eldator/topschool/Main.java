/*
 * Selecting a bottom tab runs showTab, which shows that tab's container through showContainer. It
 * adds the tab's dashboard, with USER_ID as its argument, only while the container is still empty,
 * so switching back keeps each dashboard's state. The notes menu entry reuses frame_container and
 * adds a back-stack entry. The general notifications entry starts its activity with the same user
 * id.
 */
package com.eldator.topschool;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.eldator.generalNotification.GeneralNotificationsActivity;
import com.eldator.topschool.bottom_nav_menu.AcademicDashboard;
import com.eldator.topschool.bottom_nav_menu.AdminDashboard;
import com.eldator.topschool.bottom_nav_menu.ProfileDashboard;
import com.eldator.topschool.menu.CreateNotes;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Home screen for the USER_ID extra. The bottom navigation switches between the Academic, Admin
 * and Profile dashboards; each has its own container, into which its tiles load their screens,
 * and only the selected container is shown. The options menu opens the notes and the general
 * notifications.
 */
public class Main extends AppCompatActivity {

    /**
     * Read from the intent in onCreate and passed on to every dashboard and to the general
     * notifications screen.
     */
    String userId = "";
    BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        userId = getIntent().getStringExtra("USER_ID");

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showTab(item.getItemId());
                setActionBarTitle(item.getTitle().toString());
                return true;
            }
        });
        // Selecting the academic item runs the listener above, so the first dashboard and its
        // title appear without a tap.
        bottomNavigationView.setSelectedItemId(R.id.navigation_academic);
    }

    /**
     * Shows the tab's container, putting its dashboard in on the first visit.
     */
    private void showTab(int itemId) {
        // Admin and Profile are matched by id; any other id, including the academic one, gets the
        // Academic dashboard.
        if (itemId == R.id.navigation_admin) {
            showDashboard(R.id.frame_admin_container, new AdminDashboard());
        } else if (itemId == R.id.navigation_profile) {
            showDashboard(R.id.frame_container, new ProfileDashboard());
        } else {
            showDashboard(R.id.frame_academic_container, new AcademicDashboard());
        }
    }

    private void showDashboard(int containerId, Fragment dashboard) {
        showContainer(containerId);
        // A new dashboard is built on every selection but is dropped when the container already
        // holds a fragment, including one restored after recreation. Going Academic, Admin,
        // Academic therefore shows the first Academic dashboard again.
        if (getSupportFragmentManager().findFragmentById(containerId) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("USER_ID", userId);
            dashboard.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(containerId, dashboard).commit();
        }
    }

    private void showContainer(int containerId) {
        int[] containers = {R.id.frame_academic_container, R.id.frame_admin_container, R.id.frame_container};
        for (int id : containers) {
            // Other containers are set to GONE rather than removed, so their fragments stay
            // attached.
            findViewById(id).setVisibility(id == containerId ? View.VISIBLE : View.GONE);
        }
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_notes) {
            // The notes (and WriteNewNotes after them) use frame_container.
            showContainer(R.id.frame_container);
            // frame_container also hosts the Profile dashboard; replace swaps in CreateNotes, and
            // the back-stack entry lets Back restore what was there before.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new CreateNotes()).addToBackStack(null).commit();
            setActionBarTitle(getString(R.string.notes));
            return true;
        } else if (item.getItemId() == R.id.menu_general_notifications) {
            Intent intent = new Intent(this, GeneralNotificationsActivity.class);
            intent.putExtra("USER_ID", userId);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
