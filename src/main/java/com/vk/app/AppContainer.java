package com.vk.app;

import com.vk.core.util.AppContextHolder;
import com.vk.im.auth.ImAuth;

/**
 * The signed-in account as the app's components ask for it: its user id (0 while nobody is signed
 * in).
 */
public final class AppContainer {

    private static final AppContainer INSTANCE = new AppContainer();

    private AppContainer() {
    }

    public static AppContainer get() {
        return INSTANCE;
    }

    public static AppContainer getInstance() {
        return INSTANCE;
    }

    public static AppContainer instance() {
        return INSTANCE;
    }

    public int currentUserId() {
        return getUid();
    }

    private volatile FeatureConfig featureConfig = new FeatureConfig(true, true, true);

    /** Which features the app offers now; the app sets it when its settings change. */
    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    public void setFeatureConfig(FeatureConfig featureConfig) {
        this.featureConfig = featureConfig;
    }

    /** Whether calls are offered, and of which kinds. */
    public static final class FeatureConfig {
        public final boolean callsEnabled;
        public final boolean audioCallsEnabled;
        public final boolean videoCallsEnabled;

        public FeatureConfig(boolean callsEnabled, boolean audioCallsEnabled, boolean videoCallsEnabled) {
            this.callsEnabled = callsEnabled;
            this.audioCallsEnabled = audioCallsEnabled;
            this.videoCallsEnabled = videoCallsEnabled;
        }
    }

    private final MusicFeatures musicFeatures = new MusicFeatures();

    public MusicFeatures getMusicFeatures() {
        return musicFeatures;
    }

    /** What the music part of the app offers on this device. */
    public static final class MusicFeatures {
        /** Whether the music subscription can be bought here: the store's billing is there. */
        public boolean isSubscriptionAvailable() {
            return com.vk.music.subscription.billing.MusicBillingClient.isAvailable();
        }

        /** Whether the user is offered the subscription: it can be bought, and billing never answers it paid. */
        public boolean isSubscriptionOffered() {
            return isSubscriptionAvailable();
        }
    }

    public hx.SettingsStore getSettingsStore() {
        return hx.SettingsStoreFactory.get();
    }

    public int getUid() {
        Long id = ImAuth.INSTANCE.restore(AppContextHolder.context);
        return id != null ? id.intValue() : 0;
    }

    public int getProfileId() {
        return getUid();
    }

    /** True for the signed-in user's own id; never for 0. */
    public boolean isMe(int id) {
        return id != 0 && id == getUid();
    }
}
