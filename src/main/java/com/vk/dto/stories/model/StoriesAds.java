package com.vk.dto.stories.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Advertising stories of the feed: the ad containers in the order they are shown, and how many
 * stories the viewer opens before the next one is offered.
 */
public class StoriesAds {

    public final List<StoriesContainer> ads;
    public final int interval;

    public StoriesAds(List<StoriesContainer> ads, int interval) {
        this.ads = ads != null ? ads : new ArrayList<StoriesContainer>();
        this.interval = interval;
    }
}
