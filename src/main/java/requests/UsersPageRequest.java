package requests;

import androidx.annotation.NonNull;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.data.VKList;
import com.vk.dto.common.id.UserId;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page {count, items} of people and communities that method answers: a community (an item whose
 * type is not "profile") comes as a profile under its negative id and its name, so a list of
 * profiles shows it and opens its page.
 */
public class UsersPageRequest extends ApiRequest<VKList<UserProfile>> {

    public UsersPageRequest(String method, int offset, int count) {
        super(method);
        param("offset", offset);
        param("count", count);
        param("fields", "photo_100,online");
    }

    @Override
    public VKList<UserProfile> parseResponse(@NonNull JSONObject r) {
        JSONObject response = r.optJSONObject("response");
        VKList<UserProfile> items = new VKList<>();
        JSONArray array = response != null ? response.optJSONArray("items") : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            if ("profile".equals(item.optString("type", "profile"))) {
                items.add(new UserProfile(item));
            } else {
                UserProfile community = new UserProfile();
                community.uid = new UserId(-item.optLong("id"));
                community.firstName = item.optString("name");
                community.lastName = "";
                community.fullName = community.firstName;
                community.photo = item.optString("photo_100", null);
                items.add(community);
            }
        }
        items.setTotal(response != null ? response.optInt("count", items.size()) : 0);
        return items;
    }
}
