/*
 * Sends one execute.getBirthdaysInfo call for a list of user ids and maps each entry of the
 * response array to a profile carrying its bdate. toUiObservable runs the call synchronously on
 * the IO scheduler.
 */
package api;

import com.vk.api.base.ApiRequest;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The birthday details of the listed users ("execute.getBirthdaysInfo" with user_ids), in the
 * order asked: each user with the birthday ("bdate") as its birthdayInfo.
 */
public class BirthdaysInfoRequest {

    private final ApiRequest<List<UserProfile>> request = new ApiRequest<List<UserProfile>>("execute.getBirthdaysInfo") {
        @Override
        public List<UserProfile> parse(JSONObject json) throws Exception {
            JSONArray items = json.getJSONArray("response");
            List<UserProfile> result = new ArrayList<>(items.length());
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                UserProfile profile = new UserProfile(item);
                // Null, not empty, when the entry has no bdate.
                profile.birthdayInfo = item.optString("bdate", null);
                result.add(profile);
            }
            return result;
        }
    };

    public BirthdaysInfoRequest(List<Integer> userIds) {
        // Ids are comma-joined without a trailing comma: [5, 7, 9] gives "5,7,9"; an empty list
        // sends an empty user_ids.
        StringBuilder ids = new StringBuilder();
        for (Integer id : userIds) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        request.param("user_ids", ids.toString());
    }

    /** Sent off the main thread; the answer comes on it. */
    public Observable<List<UserProfile>> toUiObservable() {
        // Each subscription sends the request again.
        return Observable.fromCallable(request::executeSync)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
