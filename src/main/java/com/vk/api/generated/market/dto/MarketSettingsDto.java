package com.vk.api.generated.market.dto;

import org.json.JSONObject;

/**
 * The market settings of a community (market.getSettings): how many albums it has and how many it
 * may have; either count is null when the answer leaves it out.
 */
public final class MarketSettingsDto {
    private final Integer albumsCount;
    private final Integer maxAlbumsCount;

    public MarketSettingsDto(Integer albumsCount, Integer maxAlbumsCount) {
        this.albumsCount = albumsCount;
        this.maxAlbumsCount = maxAlbumsCount;
    }

    public static MarketSettingsDto fromJson(JSONObject json) {
        return new MarketSettingsDto(
                json.has("albums_count") ? json.optInt("albums_count") : null,
                json.has("max_albums_count") ? json.optInt("max_albums_count") : null);
    }

    public Integer getAlbumsCount() {
        return albumsCount;
    }

    public Integer getMaxAlbumsCount() {
        return maxAlbumsCount;
    }
}
