package com.eldator.topschool.menu;

/**
 * Activities tile: started without a user id, so it shows the common activities page.
 */
public class PSWebviewActivity extends PortalWebViewActivity {

    @Override
    protected String pageUrl() {
        return PSCHOOL_URL;
    }
}
