package com.vk.stories;

import com.vk.dto.stories.model.StoriesAds;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.dto.stories.model.StoryEntry;

import java.util.HashSet;

/**
 * Decides when the feed's viewer gets an advertising story: after every `interval` distinct stories
 * opened from the stories list, the next ad in order, until the ads run out.
 */
class StoriesAdsTracker {

    private StoriesAds ads;
    private final HashSet<String> opened = new HashSet<>();
    private int openedSinceAd;
    private int nextAd;

    void setAds(StoriesAds ads) {
        this.ads = ads;
        reset();
    }

    /** A new list of stories starts the count again; the ads already shown stay shown. */
    void reset() {
        opened.clear();
        openedSinceAd = 0;
    }

    void onStoryOpened(StoryEntry story, StoriesController.SourceType sourceType) {
        if (story == null || sourceType != StoriesController.SourceType.LIST) {
            return;
        }
        if (opened.add(story.getUniqueKey())) {
            openedSinceAd++;
        }
    }

    void onStoryClosed(StoryEntry story, StoriesController.SourceType sourceType) {
        if (story != null) {
            opened.remove(story.getUniqueKey());
        }
    }

    boolean hasAd(StoriesController.SourceType sourceType) {
        return sourceType == StoriesController.SourceType.LIST && ads != null && ads.interval > 0
                && nextAd < ads.ads.size() && openedSinceAd >= ads.interval;
    }

    /** The next ad; the count of opened stories starts again. */
    StoriesContainer getAd() {
        if (ads == null || nextAd >= ads.ads.size()) {
            return null;
        }
        openedSinceAd = 0;
        return ads.ads.get(nextAd++);
    }
}
