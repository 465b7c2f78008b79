package com.eldator.topschool.menu;

/**
 * Class test tile: the user's class tests page of the school portal.
 */
public class ClassTestWebViewActivity extends PortalWebViewActivity {

    @Override
    protected String pageUrl() {
        return userPage(CLASS_TEST);
    }
}
