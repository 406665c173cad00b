package com.syvitix.android.api.docs;

import com.vk.api.base.ApiRequest;

import org.json.JSONObject;

/**
 * Request for "docs.getUploadServer" (or "docs.getWallUploadServer" for a document to attach to a
 * wall post): answers the upload address. A negative owner is a community (group_id).
 */
public class DocsGetUploadServer extends ApiRequest<String> {

    public DocsGetUploadServer(int ownerId, boolean wall) {
        super(wall ? "docs.getWallUploadServer" : "docs.getUploadServer");
        if (ownerId < 0) {
            param("group_id", -ownerId);
        }
    }

    @Override
    public String parse(JSONObject json) throws Exception {
        return json.getJSONObject("response").getString("upload_url");
    }
}
