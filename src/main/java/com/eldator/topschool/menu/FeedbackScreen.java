package com.eldator.topschool.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.eldator.topschool.R;

/**
 * Feedback tile, shown in Main's admin container: the feedback page of the school portal for
 * the USER_ID argument.
 */
public class FeedbackScreen extends Fragment {

    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_portal_webview, container, false);
        webView = (WebView) rootView.findViewById(R.id.portal_webview);
        String userId = getArguments().getString("USER_ID");
        PortalWebViewActivity.showPage(webView,
                PortalWebViewActivity.portalPage(getActivity(), userId, PortalWebViewActivity.FEEDBACK));
        return rootView;
    }
}
