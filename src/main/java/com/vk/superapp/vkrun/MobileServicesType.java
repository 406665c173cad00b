/*
 * Lists mobile service platforms, each paired with the fixed string that getServerName returns.
 */
package com.vk.superapp.vkrun;

public enum MobileServicesType {
    GOOGLE_PLAY("google_play_services"),
    HUAWEI("huawei_mobile_services"),
    NONE("none");

    private final String serverName;

    MobileServicesType(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Builds a fresh array in declaration order on every call.
     */
    public static final MobileServicesType[] allValues() {
        return new MobileServicesType[]{GOOGLE_PLAY, HUAWEI, NONE};
    }

    public final String getServerName() {
        return this.serverName;
    }
}
