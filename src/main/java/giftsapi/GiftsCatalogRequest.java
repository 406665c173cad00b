package giftsapi;

import com.syvitix.android.data.UserNotification;
import com.vk.api.base.ApiCallback;
import com.vk.api.base.ApiRequest;
import com.vk.dto.common.id.UserId;
import com.vk.dto.gift.GiftCategory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The whole gifts catalog for the recipient (user_id, none for several): "gifts.getCatalog" with
 * the ref the screen was opened from. Its answer is the list of categories; the count is the
 * number of their gifts, and the answer carries no notices. execute() sends it and gives what
 * cancels the answer.
 */
public class GiftsCatalogRequest {

    public static class Response {
        public int count;
        public List<GiftCategory> categories = new ArrayList<>();
        public List<UserNotification> notifications = new ArrayList<>();
    }

    private final ApiRequest<Response> request = new ApiRequest<Response>("gifts.getCatalog") {
        @Override
        public Response parse(JSONObject json) throws Exception {
            Response result = new Response();
            JSONArray categories = json.getJSONArray("response");
            for (int i = 0; i < categories.length(); i++) {
                GiftCategory category = new GiftCategory(categories.getJSONObject(i));
                result.categories.add(category);
                result.count += category.getGifts().size();
            }
            return result;
        }
    };

    public GiftsCatalogRequest(UserId userId, String ref) {
        if (userId != null) {
            request.param("user_id", userId.getValue());
        }
        request.param("ref", ref);
    }

    public GiftsCatalogRequest setCallback(ApiCallback<Response> callback) {
        request.setCallback(callback);
        return this;
    }

    public Disposable execute() {
        return request.exec();
    }
}
