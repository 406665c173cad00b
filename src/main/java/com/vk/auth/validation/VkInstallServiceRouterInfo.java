/*
 * Holds a list of silent-auth entries and an auth meta-info object and carries them through the
 * project's Serializer stream format. serializeTo writes the list first and the meta info second,
 * and CREATOR reads them back in that same order. The two sides must stay in step, since
 * reordering one without the other would read each value from the wrong place in the stream.
 */
package com.vk.auth.validation;

import com.vk.auth.main.VkAuthMetaInfo;
import com.vk.core.serialize.Serializer;
import com.vk.silentauth.SilentAuthInfo;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VkInstallServiceRouterInfo extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<VkInstallServiceRouterInfo> CREATOR = new Serializer.Creator<VkInstallServiceRouterInfo>() {
        @Override
        public VkInstallServiceRouterInfo createFromSerializer(Serializer serializer) {
            // Each read is given the class loader of the item's own class so the stored parcelable
            // types can be resolved when rebuilding.
            return new VkInstallServiceRouterInfo(serializer.readParcelableList(SilentAuthInfo.class.getClassLoader()), (VkAuthMetaInfo) serializer.readParcelable(VkAuthMetaInfo.class.getClassLoader()));
        }

        @Override
        public VkInstallServiceRouterInfo[] newArray(int i) {
            return new VkInstallServiceRouterInfo[i];
        }
    };
    public final List<SilentAuthInfo> authInfos;
    public final VkAuthMetaInfo metaInfo;

    public VkInstallServiceRouterInfo(List<SilentAuthInfo> list, VkAuthMetaInfo vkAuthMetaInfo) {
        this.authInfos = list;
        this.metaInfo = vkAuthMetaInfo;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        // The write order here is the contract the CREATOR above depends on.
        serializer.writeParcelableList(this.authInfos);
        serializer.writeParcelable(this.metaInfo);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
