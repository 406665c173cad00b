package xsna;

import androidx.annotation.NonNull;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.id.UserId;

import org.json.JSONObject;

/**
 * Takes a user (or a group, for a negative id) off a blacklist: the account's, or with newsfeed
 * set the news feed's. The result tells whether the server did it.
 */
public class BlacklistDeleteRequest extends ApiRequest<Boolean> {

    public BlacklistDeleteRequest(UserId ownerId, boolean newsfeed) {
        super(newsfeed ? "newsfeed.deleteBan" : "account.unban");
        if (newsfeed) {
            param(ownerId.getValue() < 0 ? "group_ids" : "user_ids", Math.abs(ownerId.getValue()));
        } else {
            param("owner_id", ownerId.getValue());
        }
    }

    @Override
    public Boolean parseResponse(@NonNull JSONObject r) {
        return r.optInt("response") == 1;
    }
}
