package com.vk.video.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vk.core.fragments.BaseFragment;
import com.vk.dto.common.VideoFile;
import com.vk.navigation.Navigator;
import com.vk.navigation.NavigatorKeys;

/**
 * A video hosted on another site played in that site's own web player: the video's player page
 * (its API player address, else its external address) in a web view.
 */
public class VideoEmbedFragment extends BaseFragment {

    public static class Builder extends Navigator {
        public Builder(VideoFile file) {
            super(VideoEmbedFragment.class);
            args.putParcelable(NavigatorKeys.VIDEO, file);
            setFullscreen(true);
        }

        public Builder setAccessKey(String accessKey) {
            args.putString(NavigatorKeys.ACCESS_KEY, accessKey);
            return this;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        VideoFile video = requireArguments().getParcelable(NavigatorKeys.VIDEO);
        String url = video.url != null ? video.url : video.playerUrl;
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
