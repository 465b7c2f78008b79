package com.eldator.topschool.menu;

/**
 * Attendance tile: the user's attendance page of the school portal.
 */
public class AttendanceWebViewActivity extends PortalWebViewActivity {

    @Override
    protected String pageUrl() {
        return userPage(ATTENDANCE);
    }
}
