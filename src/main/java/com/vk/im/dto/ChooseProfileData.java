/*
 * Carries a list of user profiles together with auth credentials so they can pass through a
 * Serializer. serializeTo writes the profile list and then the credentials, and CREATOR rebuilds
 * an instance by reading them back in that same order, so the two must change together.
 */
package com.vk.im.dto;

import com.vk.core.serialize.Serializer;
import com.vk.auth.ui.carousel.UserItem;
import com.vk.superapp.api.dto.auth.VkAuthCredentials;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ChooseProfileData extends Serializer.StreamParcelableAdapter {

    /**
     * Stored exactly as passed to the constructor, without a copy, and getProfiles hands back this
     * same reference.
     */
    public final List<UserItem> profiles;
    public final VkAuthCredentials credentials;

    public ChooseProfileData(List<UserItem> profiles, VkAuthCredentials credentials) {
        this.profiles = profiles;
        this.credentials = credentials;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeParcelableList(profiles);
        serializer.writeStreamParcelable(credentials);
    }

    public final VkAuthCredentials getCredentials() {
        return credentials;
    }

    public final List<UserItem> getProfiles() {
        return profiles;
    }

    // Empty companion holder; the marker constructor only delegates to the default one
    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    public static final ChooseProfileData.Companion Companion = new ChooseProfileData.Companion(null);
    /**
     * The factory the Serializer calls to rebuild instances from a stream.
     */
    public static final Serializer.Creator<ChooseProfileData> CREATOR = new Serializer.Creator<ChooseProfileData>() {
        @Override
        public ChooseProfileData createFromSerializer(Serializer s) {
            // Reads in the same order serializeTo writes. Each element type is resolved through
            // its own class's loader.
            return new ChooseProfileData(s.<UserItem>readParcelableList(UserItem.class.getClassLoader()), (VkAuthCredentials) s.readStreamParcelable(VkAuthCredentials.class.getClassLoader()));
        }

        @Override
        public ChooseProfileData[] newArray(int size) {
            // Only allocates the array, so every slot starts out null.
            return new ChooseProfileData[size];
        }
    };
}
