/*
 * Holds a user's badge cards and a total count, built from an API response or restored from a
 * Serializer stream. parse first indexes the response's badges by id and its users by UserId. It
 * then walks owner_info.counters. Badge counters become ProfileBadgeCardItem entries whose senders
 * are resolved against the user map, and the total counter sets count. serializeTo writes the
 * items, then the count, and the Serializer constructor reads them back in that order.
 */
package com.vk.dto.badges;

import android.os.Parcel;
import android.util.SparseArray;

import com.vk.api.parsers.BadgesParsers;
import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.extensions.JsonKt;
import com.vk.core.extensions.JsonKt;

public final class BadgesList implements Serializer.StreamParcelable {
    public static final Serializer.Creator<BadgesList> CREATOR = new Serializer.Creator<BadgesList>() {
        @Override
        public BadgesList createFromSerializer(Serializer serializer) {
            return new BadgesList(serializer);
        }

        @Override
        public BadgesList[] newArray(int i) {
            return new BadgesList[i];
        }
    };
    public static final Companion Companion = new Companion(null);
    /**
     * Taken from the TOTAL counter, not from items.size(); it is 0 when there is no such counter.
     */
    public final int count;
    public final List<ProfileBadgeCardItem> items;

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Example: counters [{type badge, badge_id 3, value 5}, {type total, value 12}], with
         * badge 3 present, give one card with count 5 and a list count of 12.
         */
        public final BadgesList parse(JSONObject json) throws JSONException {
            int total;
            SparseArray badges = new SparseArray();
            // Indexed by id so counters can find their badge by badge_id; an absent array leaves
            // the map empty.
            JSONArray badgesJson = json.optJSONArray("badges");
            if (badgesJson != null) {
                int length = badgesJson.length();
                for (int i = 0; i < length; i++) {
                    BadgeItem badge = BadgeItem.Companion.parse(badgesJson.getJSONObject(i));
                    badges.put(badge.getId(), badge);
                }
            }
            // Keyed by UserId so the ids in recent_sender_ids can be matched against parsed users.
            HashMap users = new HashMap();
            JSONArray usersJson = json.optJSONArray("users");
            if (usersJson != null) {
                int length = usersJson.length();
                for (int i = 0; i < length; i++) {
                    UserSender user = UserSender.Companion.parse(usersJson.getJSONObject(i));
                    users.put(user.getUserId(), user);
                }
            }
            List<ProfileBadgeCardItem> items = new ArrayList<>();
            // getJSONObject throws JSONException if owner_info is missing; absent counters give no
            // items and count 0.
            JSONArray counters = json.getJSONObject("owner_info").optJSONArray("counters");
            if (counters != null) {
                int length = counters.length();
                total = 0;
                for (int i = 0; i < length; i++) {
                    JSONObject counter = counters.getJSONObject(i);
                    int value = counter.optInt("value");
                    BadgesParsers.CounterType counterType;
                    // A missing or unknown type makes valueOf throw, and such a counter is handled
                    // as TOTAL, so its value becomes the count.
                    try {
                        counterType = BadgesParsers.CounterType.valueOf(counter.optString("type").toUpperCase(Locale.ROOT));
                    } catch (Exception e) {
                        counterType = BadgesParsers.CounterType.TOTAL;
                    }
                    switch (counterType) {
                        case BADGE: {
                            int sendersCount = counter.optInt("senders_count");
                            // Ids with no parsed user are dropped and the rest keep their order,
                            // so senders can be shorter than the id list.
                            Iterable senderIds = JsonKt.toNumberList(counter.optJSONArray("recent_sender_ids"));
                            List senders;
                            if (senderIds != null) {
                                ArrayList foundSenders = new ArrayList();
                                for (Number number : (Iterable<Number>) senderIds) {
                                    UserSender userSender = (UserSender) users.get(new UserId(number.longValue()));
                                    if (userSender != null) {
                                        foundSenders.add(userSender);
                                    }
                                }
                                senders = foundSenders;
                            } else {
                                senders = CollectionsKt.emptyList();
                            }
                            // getInt throws if badge_id is missing; an id of 0 skips the counter.
                            int badgeId = counter.getInt("badge_id");
                            if (badgeId == 0) {
                                break;
                            }
                            BadgeItem badgeItem = (BadgeItem) badges.get(badgeId);
                            String donutSum = JsonKt.optStringOrNull(counter, "donut_sum");
                            // A counter whose badge is not in the badges array yields no card.
                            if (badgeItem != null) {
                                // value becomes the card's count and senders_count its position.
                                items.add(new ProfileBadgeCardItem(badgeItem, value, sendersCount, senders, donutSum));
                            }
                            break;
                        }
                        case TOTAL:
                            // A later TOTAL counter overwrites an earlier one.
                            total = value;
                            break;
                        default:
                            break;
                    }
                }
            } else {
                total = 0;
            }
            return new BadgesList(items, total);
        }
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    public final int getCount() {
        return this.count;
    }

    public final List<ProfileBadgeCardItem> getItems() {
        return this.items;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        // Items first, then count; the Serializer constructor reads them in this order.
        serializer.writeStreamParcelableList(this.items);
        serializer.writeInt(this.count);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, i);
    }

    public BadgesList(List<ProfileBadgeCardItem> list, int count) {
        this.items = list;
        this.count = count;
    }

    public BadgesList(Serializer serializer) {
        this(serializer.readStreamParcelableList(ProfileBadgeCardItem.class.getClassLoader()), serializer.readInt());
    }
}
