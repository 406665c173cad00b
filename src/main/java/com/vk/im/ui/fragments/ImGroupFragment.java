/*
 * Hosts a group screen for one peer read from the fragment arguments. The builder stores the peer,
 * and onCreate reads its id back and only goes on for a group id. It then creates and registers a
 * GroupComponent, whose view onCreateView returns. matchesPeer compares an incoming bundle with
 * the peer shown, and the component's close callback finishes the fragment.
 */
package com.vk.im.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.dto.common.Peer;
import com.vk.im.ui.components.group.GroupComponent;
import com.vk.navigation.FragmentBuilder;
import com.vk.navigation.NavigatorKeys;

import xsna.ImBridgeProvider;
import xsna.ImConfigProvider;
import xsna.ImEngineProvider;
import xsna.ImUiProvider;
import xsna.NewIntentHandler;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the group screen for the peer stored under NavigatorKeys.PEER in the fragment arguments; any id
 * that is not a group is rejected in onCreate.
 */
public final class ImGroupFragment extends ImFragment implements NewIntentHandler {
    public GroupComponent groupComponent;

    @Override
    public void onNewIntent(Intent intent) {
        NewIntentHandler.DefaultImpls.onNewIntent(this, intent);
    }

    /**
     * Null-safe equality means two bundles without a peer count as a match; the passed bundle must
     * be non-null.
     */
    @Override
    public boolean matchesPeer(Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable(NavigatorKeys.PEER);
        Bundle arguments = getArguments();
        return Intrinsics.areEqual(parcelable, arguments != null ? (Peer) arguments.getParcelable(NavigatorKeys.PEER) : null);
    }

    public static final class GroupFragmentBuilder extends FragmentBuilder {
        public GroupFragmentBuilder(long groupId) {
            super(ImGroupFragment.class);
            this.args.putParcelable(NavigatorKeys.PEER, Peer.Companion.fromId(groupId));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Missing arguments or a missing peer default to id 0, which then has to pass the group
        // check like any other id.
        long groupId;
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            groupId = 0L;
        } else {
            Peer peer = (Peer) arguments.getParcelable(NavigatorKeys.PEER);
            groupId = peer == null ? 0L : peer.getId();
        }
        // A valid id sets up the component and returns early; every other id falls through to the
        // exception.
        if (com.vk.dto.common.PeerIdUtils.isGroup(groupId)) {
            registerComponent(this.groupComponent = new GroupComponent(Peer.Companion.fromId(groupId), requireContext(),
                    ImEngineProvider.get(), ImBridgeProvider.get(), ImConfigProvider.get(), ImUiProvider.get()), this);
            this.groupComponent.setCallback(new GroupComponent.Callback() {
                @Override
                public void onClose() {
                    ImGroupFragment.this.finish();
                }
            });
            return;
        }
        throw new IllegalArgumentException("Illegal group id " + groupId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // groupComponent is only assigned on the valid path of onCreate, which runs before this;
        // an invalid id throws there instead.
        return this.groupComponent.createView(container, savedInstanceState);
    }
}
