package com.vk.newsfeed.impl.util;

import com.vk.dto.common.id.UserId;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import xsna.AuthBridge;

/**
 * Keeps the session user id and compares it with the one reported by the auth bridge.
 */
public final class SessionUserIdStateHolder extends AtomicReference<UserId> {
    private final AuthBridge authBridge;

    public SessionUserIdStateHolder(AuthBridge authBridge) {
        // The id is captured at construction and changes only through syncWithAuth. isCurrentUser
        // compares this stored id with the id the bridge reports now.
        super(authBridge.currentUserId());
        this.authBridge = authBridge;
    }

    public final boolean isCurrentUser() {
        return Objects.equals(get(), authBridge.currentUserId());
    }

    public final void syncWithAuth() {
        set(authBridge.currentUserId());
    }

    @Override
    public String toString() {
        return get().toString();
    }
}
