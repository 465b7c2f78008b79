package com.eldator.topschool.articles;

import com.eldator.topschool.menu.PortalWebViewActivity;

/**
 * Articles tile: the articles page of the school portal.
 */
public class ArticlesWebView extends PortalWebViewActivity {

    @Override
    protected String pageUrl() {
        return userPage(ARTICLES);
    }
}
