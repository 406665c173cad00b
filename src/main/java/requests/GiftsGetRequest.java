/*
 * Builds a gifts.get request that asks for the senders' profiles. parse first reads those profiles
 * into a map by user id, then builds each GiftItem from its JSON and that map.
 */
package requests;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.data.VKList;
import com.vk.dto.common.id.UserId;
import com.vk.dto.gift.GiftItem;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of the gifts a user received: "gifts.get" (user_id, offset, count, extended for the
 * senders' profiles); the list's total is the count of all the user's gifts.
 */
public class GiftsGetRequest extends ApiRequest<VKList<GiftItem>> {

    public GiftsGetRequest(UserId userId, int offset, int count) {
        super("gifts.get");
        param("user_id", userId.getValue());
        param("offset", offset);
        param("count", count);
        param("extended", 1);
        param("fields", "photo_100,first_name_gen,last_name_gen,can_see_gifts");
    }

    @Override
    public VKList<GiftItem> parse(JSONObject json) throws Exception {
        JSONObject response = json.getJSONObject("response");
        // Keyed by uid, so when the answer lists one profile twice, the later entry replaces the
        // earlier.
        Map<UserId, UserProfile> profiles = new HashMap<>();
        JSONArray users = response.optJSONArray("profiles");
        if (users != null) {
            for (int i = 0; i < users.length(); i++) {
                UserProfile profile = new UserProfile(users.getJSONObject(i));
                profiles.put(profile.uid, profile);
            }
        }
        VKList<GiftItem> result = new VKList<>();
        // Unlike profiles, items is required: getJSONArray throws when it is missing, and the
        // exception leaves parse.
        JSONArray items = response.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            result.add(new GiftItem(items.getJSONObject(i), profiles));
        }
        // Without a count, the total falls back to this page's size, so a page of 5 gifts reports
        // a total of 5.
        result.setTotal(response.optInt("count", result.size()));
        return result;
    }
}
