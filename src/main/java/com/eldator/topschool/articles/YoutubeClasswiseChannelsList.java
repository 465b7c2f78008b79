package com.eldator.topschool.articles;

import com.eldator.topschool.menu.PortalWebViewActivity;

/**
 * Videos tile: the class-wise video channels page of the school portal.
 */
public class YoutubeClasswiseChannelsList extends PortalWebViewActivity {

    @Override
    protected String pageUrl() {
        return userPage(VIDEO_CHANNELS);
    }
}
