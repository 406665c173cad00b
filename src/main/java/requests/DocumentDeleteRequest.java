package requests;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.id.UserId;

import org.json.JSONObject;

/**
 * Deletes one document of its owner: "docs.delete" (owner_id, doc_id); true once the server
 * answers 1.
 */
public class DocumentDeleteRequest extends ApiRequest<Boolean> {

    public DocumentDeleteRequest(UserId ownerId, int docId) {
        super("docs.delete");
        param("owner_id", ownerId.getValue());
        param("doc_id", docId);
    }

    @Override
    public Boolean parse(JSONObject json) {
        return json.optInt("response") == 1;
    }
}
