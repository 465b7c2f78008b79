package com.eldator.topschool.menu;

/**
 * GPS tile: the bus tracking page of the school portal.
 */
public class GPSWebView extends PortalWebViewActivity {

    @Override
    protected String pageUrl() {
        return userPage(GPS);
    }
}
