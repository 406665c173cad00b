package com.syvitix.android.api.photos;

import com.vk.api.base.ApiRequest;

import org.json.JSONObject;

/**
 * Request for "stickers.addUsage": tells the server a sticker was put on a story, so it comes
 * first among the recent ones. Answers 1.
 */
public class StickerUsageRequest extends ApiRequest<Integer> {

    public StickerUsageRequest(int stickerId) {
        super("stickers.addUsage");
        param("sticker_id", stickerId);
    }

    @Override
    public Integer parse(JSONObject json) throws Exception {
        return json.getInt("response");
    }
}
