package com.eldator.topschool.menu;

/**
 * Documents tile: the document repository of the school portal.
 */
public class DocRepoWebView extends PortalWebViewActivity {

    @Override
    protected String pageUrl() {
        return userPage(DOC_REPO);
    }
}
