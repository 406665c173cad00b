/*
 * Sends one docs.get page request and turns its JSON answer into a pagination list of documents.
 * The constructor keeps the requested offset because parse needs it, together with the answer's
 * count, to tell whether this page is the last one.
 */
package requests;

import com.vk.api.base.ApiRequest;
import com.vk.api.base.Document;
import com.vk.core.common.VkPaginationList;
import com.vk.dto.common.id.UserId;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of an owner's documents of one type: "docs.get" (owner_id, offset, count, type; type 0
 * is every type). The page says whether more documents follow it.
 */
public class DocumentsPageRequest extends ApiRequest<VkPaginationList<Document>> {

    private final int offset;

    public DocumentsPageRequest(UserId ownerId, int offset, int count, int type) {
        super("docs.get");
        this.offset = offset;
        param("owner_id", ownerId.getValue());
        param("offset", offset);
        param("count", count);
        param("type", type);
    }

    @Override
    public VkPaginationList<Document> parse(JSONObject json) {
        JSONObject response = json.optJSONObject("response");
        ArrayList<Document> items = new ArrayList<>();
        int total = 0;
        if (response != null) {
            total = response.optInt("count");
            JSONArray array = response.optJSONArray("items");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    items.add(new Document(array.optJSONObject(i)));
                }
            }
        }
        // More follow while the documents up to this page's end fall short of the total: offset 20
        // with 10 items and count 35 gives 30 < 35, so true; with count 30 it is false. A missing
        // response leaves total 0 and an empty list, so nothing more.
        return new VkPaginationList<>(items, total, offset + items.size() < total);
    }
}
