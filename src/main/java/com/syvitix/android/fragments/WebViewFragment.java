package com.syvitix.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.vk.core.fragments.BaseFragment;
import com.vk.navigation.Navigator;

/**
 * A screen that shows a web page; its subclasses watch the page's navigations through
 * shouldOverrideUrlLoading.
 */
public class WebViewFragment extends BaseFragment {
    public static final String KEY_URL = "url";
    public static final String KEY_IN_APP = "in_app";

    private WebView webView;

    public static class Builder extends Navigator {
        public Builder(String url) {
            this(url, WebViewFragment.class);
        }

        public Builder(String url, Class<? extends Fragment> fragmentClass) {
            super(fragmentClass);
            args.putString(KEY_URL, url);
        }

        /**
         * Opens the page in the app's own web view, with its links kept there, rather than handing
         * them to another app.
         */
        public Builder inAppMode() {
            args.putBoolean(KEY_IN_APP, true);
            return this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebViewFragment.this.shouldOverrideUrlLoading(view, url);
            }
        });
        String url = getArguments() != null ? getArguments().getString(KEY_URL) : null;
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Whether this screen consumes the navigation to the url; a page link is loaded in place.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        webView = null;
        super.onDestroyView();
    }
}
