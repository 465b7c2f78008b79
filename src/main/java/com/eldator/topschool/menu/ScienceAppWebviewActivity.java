package com.eldator.topschool.menu;

/**
 * Science tile: the science page of the school portal for the class given in CLASS_NAME.
 */
public class ScienceAppWebviewActivity extends PortalWebViewActivity {

    @Override
    protected String pageUrl() {
        return userPage(SCIENCE) + "&class=" + getIntent().getStringExtra("CLASS_NAME");
    }
}
