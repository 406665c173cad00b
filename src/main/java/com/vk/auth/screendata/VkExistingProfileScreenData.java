/*
 * Carries the data for a screen about an existing profile: a login, the profile info, whether to
 * ask for a password, an sid, and whether the password step can be skipped. serializeTo writes
 * these in a fixed order of string, parcelable, boolean, string, boolean, and CREATOR reads them
 * back in that same order. equals, hashCode and toString cover all five fields.
 */
package com.vk.auth.screendata;

import com.vk.core.serialize.Serializer;
import com.vk.superapp.api.dto.auth.VkAuthProfileInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VkExistingProfileScreenData extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);

    /**
     * Reads in the order login, profile info, askPassword, sid, canSkipPassword; the constructor
     * arguments are evaluated left to right, so this order has to match serializeTo exactly.
     */
    public static final Serializer.Creator<VkExistingProfileScreenData> CREATOR = new Serializer.Creator() {
        @Override
        public Serializer.StreamParcelable createFromSerializer(Serializer s) {
            return new VkExistingProfileScreenData(s.readString(), (VkAuthProfileInfo) s.readStreamParcelable(VkAuthProfileInfo.class.getClassLoader()), s.readBoolean(), s.readString(), s.readBoolean());
        }

        @Override
        public Serializer.StreamParcelable[] newArray(int i) {
            return new VkExistingProfileScreenData[i];
        }
    };

    public final String login;
    public final VkAuthProfileInfo authProfileInfo;
    public final boolean askPassword;
    public final String sid;
    public final boolean canSkipPassword;

    public VkExistingProfileScreenData(String login, VkAuthProfileInfo authProfileInfo,
                                       boolean askPassword, String sid, boolean canSkipPassword) {
        this.login = login;
        this.authProfileInfo = authProfileInfo;
        this.askPassword = askPassword;
        this.sid = sid;
        this.canSkipPassword = canSkipPassword;
    }

    public final String getLogin() {
        return login;
    }

    public final VkAuthProfileInfo getAuthProfileInfo() {
        return authProfileInfo;
    }

    public final boolean isAskPassword() {
        return askPassword;
    }

    public final boolean isCanSkipPassword() {
        return canSkipPassword;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeString(login);
        // Writes the profile info as a nested stream parcelable; CREATOR reads it back with
        // VkAuthProfileInfo's class loader.
        s.writeStreamParcelable(authProfileInfo);
        s.writeBoolean(askPassword);
        s.writeString(sid);
        s.writeBoolean(canSkipPassword);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VkExistingProfileScreenData)) return false;
        VkExistingProfileScreenData data = (VkExistingProfileScreenData) o;
        // Intrinsics.areEqual is a null-safe equals; the two boolean flags are compared by value.
        if (!Intrinsics.areEqual(login, data.login)) return false;
        if (!Intrinsics.areEqual(authProfileInfo, data.authProfileInfo)) return false;
        if (askPassword != data.askPassword) return false;
        if (!Intrinsics.areEqual(sid, data.sid)) return false;
        if (canSkipPassword != data.canSkipPassword) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination over the fields equals checks. Each boolean
        // counts as 1 or 0, so two instances that differ only in askPassword get hashes that
        // differ by 31 to the power of 2, which is 961.
        int result = login.hashCode();
        result = 31 * result + authProfileInfo.hashCode();
        result = 31 * result + (askPassword ? 1 : 0);
        result = 31 * result + sid.hashCode();
        result = 31 * result + (canSkipPassword ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VkExistingProfileScreenData(login=" + login + ", authProfileInfo=" +
                authProfileInfo + ", askPassword=" + askPassword + ", sid=" +
                sid + ", canSkipPassword=" + canSkipPassword + ")";
    }
}
