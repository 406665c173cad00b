package com.vk.superapp.api.core;

import com.vk.api.base.ApiRequest;
import com.vk.api.sdk.VKApiConfig;
import com.vk.core.util.AppContextHolder;
import com.vk.core.util.DeviceIdProvider;

import java.util.Locale;

import okhttp3.OkHttpClient;

/**
 * The super app's API settings: the app's API version, the device's language and id, and one HTTP
 * client for the super app's own calls.
 */
public final class SuperappApiCore {
    private static VKApiConfig config;

    private SuperappApiCore() {
    }

    public static synchronized VKApiConfig getConfig() {
        if (config == null) {
            config = new VKApiConfig(
                    ApiRequest.API_VERSION,
                    Locale.getDefault().getLanguage(),
                    () -> DeviceIdProvider.getDeviceId(AppContextHolder.context),
                    new OkHttpClient());
        }
        return config;
    }
}
