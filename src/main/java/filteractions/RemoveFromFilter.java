package filteractions;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.id.UserId;

import org.json.JSONObject;

/**
 * "newsfeed.deleteBan": shows a hidden user (positive id) or community (negative id) in the
 * feed again. Answers 1.
 */
public class RemoveFromFilter extends ApiRequest<Integer> {

    public RemoveFromFilter(UserId id) {
        super("newsfeed.deleteBan");
        if (id.getValue() > 0) {
            param("user_ids", id.getValue());
        } else {
            param("group_ids", -id.getValue());
        }
    }

    @Override
    public Integer parse(JSONObject json) throws Exception {
        return json.getInt("response");
    }
}
