package com.eldator.topschool.menu;

/**
 * Calendar tile: the school calendar page of the school portal.
 */
public class CalenderWebViewActivity extends PortalWebViewActivity {

    @Override
    protected String pageUrl() {
        return userPage(CALENDAR);
    }
}
