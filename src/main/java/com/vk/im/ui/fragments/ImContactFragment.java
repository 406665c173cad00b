/*
 * Hosts a contact screen for one peer read from the fragment arguments. The builder stores the
 * peer, and onCreate reads its id back and checks it. onCreate then builds a ContactComponent,
 * registers it with the fragment, and onCreateView later takes its view from it. The matches
 * methods compare an incoming request with the peer already shown, and closing the component
 * finishes the fragment.
 */
package com.vk.im.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.dto.common.Peer;
import com.vk.im.ui.components.contact.ContactComponent;
import com.vk.navigation.FragmentBuilder;
import com.vk.navigation.NavigatorKeys;

import xsna.ActivityLauncher;
import xsna.AuthProvider;
import xsna.CloseCallback;
import xsna.ImBridgeProvider;
import xsna.ImConfigProvider;
import xsna.ImEngineProvider;
import xsna.ImUiProvider;
import xsna.NewIntentHandler;
import kotlin.jvm.internal.Intrinsics;
import xsna.PeerArgumentsBuilder;

/**
 * Shows the contact screen for the peer stored under NavigatorKeys.PEER in the fragment arguments;
 * onCreate rejects ids that are neither a user nor a contact.
 */
public final class ImContactFragment extends ImFragment implements PeerArgumentsBuilder, NewIntentHandler {
    public ContactComponent contactComponent;

    /**
     * Both this override and buildArguments forward to the interface default implementations, so
     * their behaviour lives in NewIntentHandler and PeerArgumentsBuilder.
     */
    @Override
    public void onNewIntent(Intent intent) {
        NewIntentHandler.DefaultImpls.onNewIntent(this, intent);
    }

    @Override
    public Bundle buildArguments(long id, long msgVkId) {
        return PeerArgumentsBuilder.DefaultImpls.buildArguments(this, id, msgVkId);
    }

    /**
     * Uses null-safe equality, so if neither bundle holds a peer the result is true; the passed
     * bundle itself must not be null.
     */
    @Override
    public boolean matchesPeer(Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable(NavigatorKeys.PEER);
        Bundle arguments = getArguments();
        return Intrinsics.areEqual(parcelable, arguments != null ? (Peer) arguments.getParcelable(NavigatorKeys.PEER) : null);
    }

    /**
     * Compares only the raw id, so a missing arguments bundle or peer gives false rather than a
     * match on id 0.
     */
    @Override
    public boolean matchesUserId(long userId) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        Peer peer = (Peer) arguments.getParcelable(NavigatorKeys.PEER);
        return peer != null && peer.getId() == userId;
    }

    public static final class ContactFragmentBuilder extends FragmentBuilder {
        public ContactFragmentBuilder(long contactId) {
            super(ImContactFragment.class);
            this.args.putParcelable(NavigatorKeys.PEER, Peer.Companion.fromId(contactId));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing arguments bundle or peer falls back to id 0, which then goes through the same
        // check as any other id.
        long userId;
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            userId = 0L;
        } else {
            Peer peer = (Peer) arguments.getParcelable(NavigatorKeys.PEER);
            userId = peer == null ? 0L : peer.getId();
        }
        if (!com.vk.dto.common.PeerIdUtils.isUser(userId) && !com.vk.dto.common.PeerIdUtils.isContact(userId)) {
            throw new IllegalArgumentException("Illegal user id " + userId);
        }
        // The field is assigned inside the argument list, so it is set before registerComponent
        // runs and before onCreateView reads it.
        registerComponent(this.contactComponent = new ContactComponent(requireContext(), ImEngineProvider.get(),
                ImBridgeProvider.get(), ImConfigProvider.get(), ImUiProvider.get(), ActivityLauncher.from(this),
                Peer.Companion.fromId(userId), AuthProvider.get()), this);
        this.contactComponent.setCallback(new CloseCallback() {
            @Override
            public void onClose() {
                ImContactFragment.this.finish();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on onCreate having built the component; Android calls onCreate before
        // onCreateView.
        return this.contactComponent.createView(container, savedInstanceState);
    }
}
