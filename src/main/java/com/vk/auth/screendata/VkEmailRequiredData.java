/*
 * Holds the data built when an email sign-up is required: an access token, a list of domains, one
 * chosen domain, a username, an ads-acceptance choice and auth meta info. Instances come either
 * from the constructor or from Companion.create, which takes an EmailSignUpRequiredException. They
 * travel through Serializer streams, where serializeTo writes the six fields in a fixed order and
 * CREATOR reads them back in that same order. Parcel support goes through the StreamParcelable
 * defaults. equals, hashCode and toString cover all six fields.
 */
package com.vk.auth.screendata;

import android.os.Parcel;

import com.vk.auth.main.AuthModel;
import com.vk.auth.main.VkAuthMetaInfo;
import com.vk.core.serialize.Serializer;
import com.vk.superapp.api.exceptions.AuthException;

import java.util.List;
import java.util.Locale;


import xsna.AdsAcceptanceMapper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VkEmailRequiredData implements Serializer.StreamParcelable {
    public static final Companion Companion = new Companion(null);

    /**
     * Rebuilds an instance by reading fields in exactly the order serializeTo writes them;
     * changing the order on one side without the other would shift every later read onto the wrong
     * field.
     */
    public static final Serializer.Creator<VkEmailRequiredData> CREATOR = new Serializer.Creator() {
        @Override
        public Serializer.StreamParcelable createFromSerializer(Serializer s) {
            String accessToken = s.readString();
            List domains = s.readStringArrayList();
            String domain = s.readString();
            String username = s.readString();

            // serializeTo writes the enum name, so the string is uppercased before lookup.
            // Locale.US makes "accepted" become "ACCEPTED" on every device, including one whose
            // default locale would turn the i in "hide" into a dotted capital I.
            String adsAcceptance = s.readString();
            // Missing or unknown values are read as null
            AdsAcceptance adsAcceptanceEnum = null;
            if (adsAcceptance != null) {
                try {
                    adsAcceptanceEnum = AdsAcceptance.valueOf(AdsAcceptance.class, adsAcceptance.toUpperCase(Locale.US));
                } catch (IllegalArgumentException e) {
                    adsAcceptanceEnum = null;
                }
            }

            // The nested meta info is resolved with VkAuthMetaInfo's own class loader.
            VkAuthMetaInfo authMetaInfo = (VkAuthMetaInfo) s.readStreamParcelable(VkAuthMetaInfo.class.getClassLoader());

            return new VkEmailRequiredData(accessToken, domains, domain, username, adsAcceptanceEnum, authMetaInfo);
        }

        @Override
        public Serializer.StreamParcelable[] newArray(int i) {
            return new VkEmailRequiredData[i];
        }
    };

    public final String accessToken;
    public final List<String> domains;
    public final String domain;
    public final String username;
    public final AdsAcceptance adsAcceptance;
    public final VkAuthMetaInfo authMetaInfo;

    public VkEmailRequiredData(String accessToken, List<String> domains, String domain,
                               String username, AdsAcceptance adsAcceptance, VkAuthMetaInfo authMetaInfo) {
        this.accessToken = accessToken;
        this.domains = domains;
        this.domain = domain;
        this.username = username;
        this.adsAcceptance = adsAcceptance;
        this.authMetaInfo = authMetaInfo;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final List<String> getDomains() {
        return domains;
    }

    public final String getDomain() {
        return domain;
    }

    public final String getUsername() {
        return username;
    }

    public final AdsAcceptance getAdsAcceptance() {
        return adsAcceptance;
    }

    public final VkAuthMetaInfo getAuthMetaInfo() {
        return authMetaInfo;
    }

    /**
     * The order of these writes is the stream layout CREATOR depends on; adsAcceptance goes out as
     * its enum name, which the uppercase lookup on read matches.
     */
    @Override
    public void serializeTo(Serializer s) {
        s.writeString(accessToken);
        s.writeStringList(domains);
        s.writeString(domain);
        s.writeString(username);
        s.writeString(adsAcceptance.name());
        s.writeStreamParcelable(authMetaInfo);
    }

    @Override
    public int describeContents() {
        // Both Parcel hooks delegate to the StreamParcelable default implementations, so this
        // class has no Parcel-specific code of its own.
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, flags);
    }

    public enum AdsAcceptance {
        HIDE, ACCEPTED, NOT_ACCEPTED
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Copies token, domains, domain and username from the exception, and lets
         * AdsAcceptanceMapper choose the AdsAcceptance from the exception and the caller's
         * EmailAdsAcceptance.
         */
        public final VkEmailRequiredData create(AuthException.EmailSignUpRequiredException exception,
                                                AuthModel.EmailAdsAcceptance emailAdsAcceptance,
                                                VkAuthMetaInfo authMetaInfo) {
            AdsAcceptance acceptance = AdsAcceptanceMapper.INSTANCE.map(exception, emailAdsAcceptance);
            return new VkEmailRequiredData(exception.getAccessToken(), exception.getDomains(), exception.getDomain(),
                    exception.getUsername(), acceptance, authMetaInfo);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VkEmailRequiredData)) return false;
        VkEmailRequiredData data = (VkEmailRequiredData) o;
        // Intrinsics.areEqual is a null-safe equals, so two null fields compare as equal.
        if (!Intrinsics.areEqual(accessToken, data.accessToken)) return false;
        if (!Intrinsics.areEqual(domains, data.domains)) return false;
        if (!Intrinsics.areEqual(domain, data.domain)) return false;
        if (!Intrinsics.areEqual(username, data.username)) return false;
        // Enum constants are singletons, so comparing references is enough.
        if (adsAcceptance != data.adsAcceptance) return false;
        if (!Intrinsics.areEqual(authMetaInfo, data.authMetaInfo)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same six fields that equals compares, using the usual 31 multiplier, so
        // equal instances hash alike. Of these fields, only username is guarded for null here and
        // adds 0 when it is null.
        int result = accessToken.hashCode();
        result = 31 * result + domains.hashCode();
        result = 31 * result + domain.hashCode();
        result = 31 * result + (username == null ? 0 : username.hashCode());
        result = 31 * result + adsAcceptance.hashCode();
        result = 31 * result + authMetaInfo.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "VkEmailRequiredData(accessToken=" + accessToken + ", domains=" + domains +
                ", domain=" + domain + ", username=" + username +
                ", adsAcceptance=" + adsAcceptance + ", authMetaInfo=" + authMetaInfo + ")";
    }
}
