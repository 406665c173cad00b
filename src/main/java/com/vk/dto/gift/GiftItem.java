package com.vk.dto.gift;

import com.vk.dto.common.id.UserId;
import com.vk.dto.user.UserProfile;

import org.json.JSONObject;

import java.util.Map;

/**
 * A gift that a user received, as "gifts.get" gives it: the gift, who sent it (from_id, 0 when
 * hidden), the message, the date (seconds), and its privacy (0 public, 1 the text and sender
 * shown to the owner only, 2 anonymous to everyone).
 */
public class GiftItem {
    public int id;
    public UserId fromId = UserId.DEFAULT;
    public UserProfile fromUser;
    public String message;
    public long date;
    public Gift gift;
    public int privacy;

    /** profiles holds the senders the answer names, by id. */
    public GiftItem(JSONObject o, Map<UserId, UserProfile> profiles) {
        id = o.optInt("id");
        fromId = new UserId(o.optLong("from_id"));
        fromUser = profiles.get(fromId);
        message = o.optString("message", "");
        date = o.optLong("date");
        JSONObject g = o.optJSONObject("gift");
        gift = g != null ? new Gift(g) : null;
        privacy = o.optInt("privacy");
    }

    public boolean isPrivate() {
        return privacy != 0;
    }

    public boolean isAnonymous() {
        return privacy == 2;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GiftItem && ((GiftItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
