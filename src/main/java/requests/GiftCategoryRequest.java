package requests;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.id.UserId;
import com.vk.dto.gift.GiftCategory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One category of the gifts catalog: "gifts.getCatalog" for the recipient (user_id, none for
 * several) and the category named name from its answer, or null when the catalog has none such.
 */
public class GiftCategoryRequest extends ApiRequest<GiftCategory> {

    private final String name;

    public GiftCategoryRequest(UserId userId, String name, String ref) {
        super("gifts.getCatalog");
        this.name = name;
        if (userId != null) {
            param("user_id", userId.getValue());
        }
        param("ref", ref);
    }

    @Override
    public GiftCategory parse(JSONObject json) throws Exception {
        JSONArray categories = json.getJSONArray("response");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            if (category.optString("name").equals(name)) {
                return new GiftCategory(category);
            }
        }
        return null;
    }
}
