package xsna;

import androidx.annotation.NonNull;

import com.syvitix.android.fragments.friends.FriendsFragment;
import com.vk.api.base.ApiRequest;
import com.vk.dto.common.data.VKList;
import com.vk.dto.user.UserProfile;

import org.json.JSONObject;

/**
 * The friends who play the app with the given id, who can be sent a request from it.
 */
public class FriendsRequest extends ApiRequest<VKList<UserProfile>> {

    public FriendsRequest(int appId) {
        super("apps.getFriendsList");
        param("app_id", appId);
        param("type", "request");
        param("extended", 1);
        param("fields", "photo_100,online");
    }

    @Override
    public VKList<UserProfile> parseResponse(@NonNull JSONObject r) {
        return FriendsFragment.parseUsers(r);
    }
}
