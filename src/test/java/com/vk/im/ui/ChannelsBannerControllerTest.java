/*
 * Tests when the channels onboarding banner is shown. A controller is built from
 * ChannelsPreferences, OnboardingStorage and feature flags, and every controller in a test reuses
 * the same preferences and storage, so what one records, the next sees. Each controller's listener
 * appends its visibility reports to shown. The tests cover showing once, staying hidden when
 * channels are off or the user has closed the banner, and what release does.
 */
package com.vk.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import xsna.ChannelsPreferences;
import xsna.DefaultImFeatureFlags;
import xsna.OnboardingStorage;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelsBannerControllerTest {
    private ChannelsPreferences preferences;
    private OnboardingStorage storage;
    /**
     * Shared by all controllers of one test, because the controller helper wires each listener to
     * this list.
     */
    private final List<Boolean> shown = new ArrayList<>();

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        preferences = new ChannelsPreferences(app);
        storage = new OnboardingStorage(app);
    }

    private ChannelsBannerController controller(boolean channelsEnabled) {
        // The boolean passed to DefaultImFeatureFlags turns channels on or off.
        ChannelsBannerController controller = new ChannelsBannerController(preferences, storage, new DefaultImFeatureFlags(channelsEnabled));
        controller.setListener(visible -> {
            shown.add(visible);
            return kotlin.Unit.INSTANCE;
        });
        return controller;
    }

    @Test
    public void bannerShowsOnceForANonEmptyCarouselAndNeverInALaterRun() {
        ChannelsBannerController first = controller(true);
        first.onCarouselNotEmpty();
        first.onCarouselNotEmpty();
        assertTrue(first.isVisible());
        // The listener saw exactly false and then true, in that order, across setup and the two
        // calls.
        assertEquals(List.of(false, true), shown);

        // Built on the same storage, so it sees that the banner was already shown and keeps it
        // hidden.
        ChannelsBannerController later = controller(true);
        later.onCarouselNotEmpty();
        assertFalse(later.isVisible());
    }

    @Test
    public void bannerStaysHiddenWithChannelsOffOrAfterTheUserClosedIt() {
        ChannelsBannerController off = controller(false);
        off.onCarouselNotEmpty();
        assertFalse(off.isVisible());

        // The user's close is stored in preferences before the controller exists.
        preferences.setOnboardingBannerClosed(true);
        ChannelsBannerController closed = controller(true);
        closed.onCarouselNotEmpty();
        assertFalse(closed.isVisible());
    }

    @Test
    public void closingHidesTheBannerAndIsRemembered() {
        ChannelsBannerController controller = controller(true);
        controller.onCarouselNotEmpty();
        controller.onBannerClosed();
        assertFalse(controller.isVisible());
        assertTrue(preferences.isOnboardingBannerClosed());
        // After release, a later carousel call adds no report, so shown ends as false, true,
        // false.
        controller.release();
        controller.onCarouselNotEmpty();
        assertEquals(List.of(false, true, false), shown);
    }
}
