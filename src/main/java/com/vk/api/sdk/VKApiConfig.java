package com.vk.api.sdk;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

/**
 * The settings that the API client sends with each call: the API version, the language, the
 * device's id (read on first use) and the HTTP client that sends the calls.
 */
public final class VKApiConfig {
    private final String version;
    private final String lang;
    private final Callable<String> deviceIdSource;
    private final OkHttpClient okHttpClient;
    private String deviceId;

    public VKApiConfig(String version, String lang, Callable<String> deviceIdSource, OkHttpClient okHttpClient) {
        this.version = version;
        this.lang = lang;
        this.deviceIdSource = deviceIdSource;
        this.okHttpClient = okHttpClient;
    }

    public String getVersion() {
        return version;
    }

    public String getLang() {
        return lang;
    }

    /** The device's id; asked of its source once, an unreadable id is sent as an empty one. */
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            try {
                String id = deviceIdSource.call();
                deviceId = id == null ? "" : id;
            } catch (Exception e) {
                deviceId = "";
            }
        }
        return deviceId;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
