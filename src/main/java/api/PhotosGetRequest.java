/*
 * Builds one photos.getUserPhotos request for a page. Its parse fills a Result with the page's
 * photos and total. For offset 0 it also sends photos.getNewTags synchronously from inside that
 * same parse and adds up to 100 new tags. Profiles from both answers go into one map keyed by uid.
 * The callback given to setCallback receives the Result when execute sends the request.
 */
package api;

import com.vk.api.base.ApiCallback;
import com.vk.api.base.ApiRequest;
import com.vk.dto.common.data.VKList;
import com.vk.dto.common.id.UserId;
import com.vk.dto.photo.Photo;
import com.vk.dto.photo.TaggedPhoto;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * A page of the photos the user is tagged in (photos.getUserPhotos, offset and count); the first
 * page (offset 0) also brings the tags still to be confirmed (photos.getNewTags). Both come with
 * the profiles of their owners and of who placed the tags.
 */
public class PhotosGetRequest {

    public static class Result {
        public VKList<Photo> album = new VKList<>();
        public VKList<TaggedPhoto> tagged = new VKList<>();
        public Map<UserId, UserProfile> profiles = new HashMap<>();
    }

    /**
     * Kept for parse, which decides by it whether to fetch new tags.
     */
    private final int offset;

    private final ApiRequest<Result> request = new ApiRequest<Result>("photos.getUserPhotos") {
        @Override
        public Result parse(JSONObject json) throws Exception {
            Result result = new Result();
            JSONObject page = json.getJSONObject("response");
            // The server's total, which can exceed the items on this page.
            result.album.setTotal(page.optInt("count"));
            JSONArray items = page.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                result.album.add(new Photo(items.getJSONObject(i)));
            }
            addProfiles(page, result.profiles);
            if (offset == 0) {
                // Runs on whichever thread runs this parse, and its exception leaves parse too. So
                // on the first page, a failure of either call fails the whole page.
                JSONObject tags = new ApiRequest<JSONObject>("photos.getNewTags").param("extended", true).param("count", 100).executeSync().getJSONObject("response");
                result.tagged.setTotal(tags.optInt("count"));
                JSONArray tagged = tags.getJSONArray("items");
                for (int i = 0; i < tagged.length(); i++) {
                    result.tagged.add(new TaggedPhoto(tagged.getJSONObject(i)));
                }
                addProfiles(tags, result.profiles);
            }
            return result;
        }
    };

    public PhotosGetRequest(int offset, int count) {
        this.offset = offset;
        request.param("offset", offset).param("count", count).param("extended", true);
    }

    private static void addProfiles(JSONObject page, Map<UserId, UserProfile> profiles) throws org.json.JSONException {
        JSONArray list = page.optJSONArray("profiles");
        // A missing profiles array adds nothing; a profile present in both answers is put twice,
        // the later one replacing the earlier.
        for (int i = 0; list != null && i < list.length(); i++) {
            UserProfile profile = new UserProfile(list.getJSONObject(i));
            profiles.put(profile.uid, profile);
        }
    }

    public PhotosGetRequest setCallback(ApiCallback<Result> callback) {
        request.setCallback(callback);
        return this;
    }

    public Disposable execute() {
        return request.exec();
    }
}
