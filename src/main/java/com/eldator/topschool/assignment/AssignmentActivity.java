package com.eldator.topschool.assignment;

import com.eldator.topschool.menu.PortalWebViewActivity;

/**
 * Assignment tile: the user's assignments page of the school portal.
 */
public class AssignmentActivity extends PortalWebViewActivity {

    @Override
    protected String pageUrl() {
        return userPage(ASSIGNMENT);
    }
}
