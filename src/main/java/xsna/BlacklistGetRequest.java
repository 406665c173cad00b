package xsna;

import androidx.annotation.NonNull;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.data.VKList;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the users the signed-in user has blocked.
 */
public class BlacklistGetRequest extends ApiRequest<VKList<UserProfile>> {

    public BlacklistGetRequest(int offset, int count) {
        super("account.getBanned");
        param("offset", offset);
        param("count", count);
        param("fields", "photo_100,online");
    }

    /**
     * The answer lists ids in "items" and the users in "profiles"; the users keep the order of
     * the ids.
     */
    @Override
    public VKList<UserProfile> parseResponse(@NonNull JSONObject r) {
        JSONObject response = r.optJSONObject("response");
        VKList<UserProfile> users = new VKList<>();
        if (response == null) {
            return users;
        }
        JSONArray ids = response.optJSONArray("items");
        JSONArray profiles = response.optJSONArray("profiles");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            long id = ids.optLong(i);
            for (int j = 0; profiles != null && j < profiles.length(); j++) {
                JSONObject profile = profiles.optJSONObject(j);
                if (profile != null && profile.optLong("id") == id) {
                    users.add(new UserProfile(profile));
                    break;
                }
            }
        }
        users.setTotal(response.optInt("count", users.size()));
        return users;
    }
}
