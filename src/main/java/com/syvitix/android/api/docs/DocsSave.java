package com.syvitix.android.api.docs;

import com.vk.api.base.ApiRequest;
import com.vk.api.base.Document;

import org.json.JSONObject;

/**
 * Request for "docs.save": makes a document of an uploaded file (the upload server's "file"
 * answer) and answers it.
 */
public class DocsSave extends ApiRequest<DocsSave.Result> {

    private DocsSave(String file) {
        super("docs.save");
        param("file", file);
    }

    public static DocsSave create(String file) {
        return new DocsSave(file);
    }

    @Override
    public Result parse(JSONObject json) throws Exception {
        JSONObject response = json.getJSONObject("response");
        return new Result(new Document(response.getJSONObject(response.optString("type", "doc"))));
    }

    public static final class Result {
        public final Document document;

        public Result(Document document) {
            this.document = document;
        }
    }
}
