package com.eldator.topschool.assignment;

import com.eldator.topschool.menu.PortalWebViewActivity;

/**
 * Learn tile: the learning page given in the extra learn_url.
 */
public class LearnActivity extends PortalWebViewActivity {

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("learn_url");
    }
}
