package com.eldator.topschool.fees;

import com.eldator.topschool.menu.PortalWebViewActivity;

/**
 * Pay-fees tile: the fees page given in the extra FEES_URL.
 */
public class PayFeesOnline extends PortalWebViewActivity {

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("FEES_URL");
    }
}
