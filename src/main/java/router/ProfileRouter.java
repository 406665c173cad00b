/*
 * Turns a page id into the page's link and an intent for the screen that shows that page, then
 * starts the intent from the given context. The referrer and track code go both into the link's
 * query and into the screen's builder, and the built link becomes the intent's data with the VIEW
 * action.
 */
package router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syvitix.android.fragments.ProfileFragment;
import com.vk.dto.common.id.UserId;
import com.vk.log.L;
import com.vk.profile.ui.community.CommunityFragment;

/**
 * Opens a user's or a community's page by its id in the app: a user's in the profile screen, a
 * community's in the community screen; the intent carries the page's link (vk.com/idN, vk.com/clubN).
 */
public class ProfileRouter {

    private static final String SITE = "https://vk.com";
    private static final ProfileRouter INSTANCE = new ProfileRouter();

    public static ProfileRouter get() {
        return INSTANCE;
    }

    public static String profileUrl(UserId id) {
        long value = id.getValue();
        return value < 0 ? SITE + "/club" + (-value) : SITE + "/id" + value;
    }

    public void openProfile(Context context, UserId id, ProfileRouteOptions.Options options) {
        if (context == null || id == null) {
            return;
        }
        Uri.Builder uri = Uri.parse(profileUrl(id)).buildUpon();
        if (options != null && options.referrer != null) {
            uri.appendQueryParameter("ref", options.referrer);
        }
        if (options != null && options.trackCode != null) {
            uri.appendQueryParameter("track_code", options.trackCode);
        }
        Intent intent;
        // Only positive ids open the profile screen; zero and negative ids go to the community
        // screen, even though profileUrl gives 0 an /id link.
        if (id.getValue() > 0) {
            intent = new ProfileFragment.Builder(id)
                    .setReferrer(options != null ? options.referrer : null)
                    .setTrackCode(options != null ? options.trackCode : null)
                    .createIntent(context);
        } else {
            intent = new CommunityFragment.Builder(id)
                    .setReferrer(options != null ? options.referrer : null)
                    .setTrackCode(options != null ? options.trackCode : null)
                    .createIntent(context);
        }
        intent.setAction(Intent.ACTION_VIEW).setData(uri.build());
        // Android requires a new task when an activity is started from a context that is not an
        // Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.w("ProfileRouter", "no handler for " + intent.getData());
        }
    }
}
