package requests;

import com.vk.api.base.ApiRequest;
import com.vk.dto.gift.GiftItem;

import org.json.JSONObject;

/**
 * Deletes a gift from the signed-in user's list: "gifts.delete" (id); true once the server
 * answers 1.
 */
public class GiftsDeleteRequest extends ApiRequest<Boolean> {

    public GiftsDeleteRequest(GiftItem item) {
        super("gifts.delete");
        param("id", item.id);
    }

    @Override
    public Boolean parse(JSONObject json) {
        return json.optInt("response") == 1;
    }
}
