package com.vk.dto.common;

/**
 * What an ad video shows over it: its advertiser, its description, its title and its legal
 * disclaimer; each may be missing.
 */
public class AdInfo {
    private final String advertiserName;
    private final String description;
    private final String title;
    private final String disclaimer;

    public AdInfo(String advertiserName, String description, String title, String disclaimer) {
        this.advertiserName = advertiserName;
        this.description = description;
        this.title = title;
        this.disclaimer = disclaimer;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getDisclaimer() {
        return disclaimer;
    }
}
