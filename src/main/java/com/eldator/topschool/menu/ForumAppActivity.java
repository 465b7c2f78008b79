package com.eldator.topschool.menu;

/**
 * Forum tile: the forum page of the school portal.
 */
public class ForumAppActivity extends PortalWebViewActivity {

    @Override
    protected String pageUrl() {
        return userPage(FORUM);
    }
}
