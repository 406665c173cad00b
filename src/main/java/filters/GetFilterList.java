/*
 * Asks for the hidden sources with their 100-pixel photos and parses the answer into two lists:
 * users through the profile constructor, and communities assembled into profiles field by field.
 */
package filters;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.id.UserId;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * "newsfeed.getBanned" with extended=1: the users and communities the viewer hid from the feed.
 * Communities come as profiles with the negative id of the community.
 */
public class GetFilterList extends ApiRequest<GetFilterList.Result> {

    public GetFilterList() {
        super("newsfeed.getBanned");
        param("extended", 1);
        param("fields", "photo_100");
    }

    public static GetFilterList create() {
        return new GetFilterList();
    }

    @Override
    public Result parse(JSONObject json) throws Exception {
        JSONObject response = json.getJSONObject("response");
        Result result = new Result();
        JSONArray profiles = response.optJSONArray("profiles");
        // A missing profiles array leaves users empty instead of failing, because the null check
        // sits in the loop condition.
        for (int i = 0; profiles != null && i < profiles.length(); i++) {
            result.users.add(new UserProfile(profiles.getJSONObject(i)));
        }
        JSONArray groups = response.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            UserProfile profile = new UserProfile();
            // Negating the absolute value makes the id negative whether the server sends 123 or
            // -123; both become -123.
            profile.uid = new UserId(-Math.abs(group.optLong("id")));
            profile.fullName = group.optString("name");
            profile.firstName = profile.fullName;
            // With the null fallback, a community without photo_100 keeps a null photo rather than
            // an empty string.
            profile.photo = group.optString("photo_100", null);
            result.groups.add(profile);
        }
        return result;
    }

    public static class Result {
        public ArrayList<UserProfile> users = new ArrayList<>();
        public ArrayList<UserProfile> groups = new ArrayList<>();
    }
}
