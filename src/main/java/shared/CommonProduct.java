package shared;

import com.vk.dto.common.id.UserId;

/**
 * A product of any kind (a market good or a classified listing) as the lists show it: its ids,
 * its owner, whether it is in bookmarks, and the track code of the feed it came from.
 */
public interface CommonProduct {

    String getId();

    int getInternalId();

    UserId getOwnerId();

    UserId getInternalOwnerId();

    boolean isFave();

    void setFave(boolean isFave);

    String getTrackCode();
}
