/*
 * Runs one share request from its ImShareActivity host through an ImSharer, with no visible UI.
 * The sharer is created in onAttach, saves and restores state, and handles activity results. The
 * share itself starts from a runnable posted in onViewCreated. Whenever the sharer reports false,
 * the fragment finishes.
 */
package com.vk.im.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.core.fragments.FragmentImpl;

import xsna.ImBridgeProvider;
import xsna.ShareScreen;

public final class ImShareFragment extends FragmentImpl implements ShareScreen {
    public com.vk.im.share.ImSharer sharer;

    /**
     * The cast throws ClassCastException if the fragment sits in any other activity type.
     */
    public final ImShareActivity getHostActivity() {
        return (ImShareActivity) getActivity();
    }

    // Closes the screen when the share request cannot be handled.
    public static final void startShareOrFinish(ImShareFragment fragment) {
        if (!fragment.sharer.share(fragment.getHostActivity().getShareRequest())) {
            fragment.finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.sharer = new com.vk.im.share.ImSharer(getHostActivity(), ImBridgeProvider.get());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty placeholder view is enough, since the fragment only needs a view to post the
        // start of the share onto.
        return new View(inflater.getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!this.sharer.onActivityResult(requestCode, resultCode, data)) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.sharer.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // savedInstanceState is null on a first start and is passed on unchanged.
        this.sharer.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.post(new Runnable() {
            @Override
            public final void run() {
                ImShareFragment.startShareOrFinish(ImShareFragment.this);
            }
        });
    }
}
