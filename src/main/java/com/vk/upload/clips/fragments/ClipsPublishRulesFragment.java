/*
 * Shows a screen inflated from the clips publish rules layout, with a toolbar whose back arrow
 * closes the fragment; Factory builds navigation entries that open it.
 */
package com.vk.upload.clips.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.vk.core.fragments.FragmentImpl;
import com.vk.core.ui.themes.ThemeUtils;
import com.vk.navigation.FragmentBuilder;

import xsna.R;

public final class ClipsPublishRulesFragment extends FragmentImpl {
    /**
     * Back-navigation handler: the clicked view is ignored and the fragment simply finishes.
     */
    public static final void onNavigationClick(ClipsPublishRulesFragment fragment, View view) {
        fragment.finish();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Passes false for attachToRoot so the fragment host adds the view itself.
        return layoutInflater.inflate(R.layout.fragment_clips_publish_rules, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Tints the back arrow with the theme's secondary outline icon colour.
        toolbar.setNavigationIcon(ThemeUtils.getTintedDrawable(R.drawable.ic_arrow_back_24, R.attr.icon_outline_secondary));
        ClipsPublishRulesFragment fragment = this;
        toolbar.setNavigationOnClickListener(clicked -> {
            onNavigationClick(fragment, clicked);
        });
    }

    public static final class Factory extends FragmentBuilder {
        public Factory() {
            super(ClipsPublishRulesFragment.class);
        }
    }
}
