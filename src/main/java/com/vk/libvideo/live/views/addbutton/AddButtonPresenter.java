/*
 * Drives the add button from the stream owner's data. start picks a state from the profile or the
 * group, apply shows that state through the view, and onButtonClick sends the request that toggles
 * it. Only one request runs at a time: pending holds its subscription until the answer, and clicks
 * in between are dropped. The state moves only on a true answer, and errors are logged and leave
 * it unchanged. setView must come before start or resume, because apply calls the view.
 */
package com.vk.libvideo.live.views.addbutton;

import com.vk.api.base.ApiRequest;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.common.VideoFile;
import com.vk.dto.group.Group;
import com.vk.dto.user.UserProfile;
import com.vk.libvideo.R;
import com.vk.libvideo.live.base.LiveStatNew;
import com.vk.log.L;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import xsna.PresenterView;

/**
 * The add button of a stream: befriends its user (friends.add, friends.delete) or joins its
 * community (groups.join, groups.leave); the button shows the new state once the API agrees.
 */
public class AddButtonPresenter implements AddButtonContract.Presenter {
    private final VideoFile videoFile;
    private final UserProfile userProfile;
    private final Group group;
    private PresenterView view;
    private LiveStatNew stat;
    /**
     * The state starts as HIDDEN, so a click before start does nothing.
     */
    private AddButtonContract.State state = AddButtonContract.State.HIDDEN;
    /**
     * This is non-null while a request is in flight and is cleared by both handlers and by
     * release.
     */
    private Disposable pending;

    public AddButtonPresenter(VideoFile videoFile, UserProfile userProfile, Group group) {
        this.videoFile = videoFile;
        this.userProfile = userProfile;
        this.group = group;
    }

    @Override
    public void setStat(LiveStatNew stat) {
        this.stat = stat;
    }

    @Override
    public void setView(PresenterView view) {
        this.view = view;
    }

    @Override
    public void start() {
        if (userProfile != null) {
            // A profile wins over a group. The user counts as added when isFriend is set or
            // friendStatus is 1.
            apply(userProfile.isFriend || userProfile.friendStatus == 1 ? AddButtonContract.State.ADDED_USER : AddButtonContract.State.ADD_USER);
        } else if (group != null) {
            apply(group.isMember ? AddButtonContract.State.FOLLOWED_GROUP : AddButtonContract.State.FOLLOW_GROUP);
        } else {
            // With neither a profile nor a group, the button is hidden through the view.
            apply(AddButtonContract.State.HIDDEN);
        }
    }

    private void apply(AddButtonContract.State state) {
        this.state = state;
        if (state.isHidden()) {
            view.setVisible(false);
        } else {
            // The label follows isAdded: the ADDED and FOLLOWED states show the added string, and
            // the others show the label string.
            view.bindState(AppContextHolder.context.getString(state.isAdded() ? R.string.live_add_button_added : R.string.live_add_button_label), state.isAdded(), state);
        }
    }

    @Override
    public void onButtonClick() {
        // Clicks are dropped while a request is pending or while the button is hidden.
        if (pending != null || state.isHidden()) {
            return;
        }
        AddButtonContract.State next;
        ApiRequest<Boolean> request;
        switch (state) {
            case ADD_USER:
                request = request("friends.add").param("user_id", userProfile.uid.getValue());
                next = AddButtonContract.State.ADDED_USER;
                break;
            case ADDED_USER:
                request = request("friends.delete").param("user_id", userProfile.uid.getValue());
                next = AddButtonContract.State.ADD_USER;
                break;
            case FOLLOW_GROUP:
                // The group id is negated for group_id, so a group whose id value is -7 sends 7.
                request = request("groups.join").param("group_id", -group.id.getValue());
                next = AddButtonContract.State.FOLLOWED_GROUP;
                break;
            // The default case can only be FOLLOWED_GROUP, since HIDDEN returned above and the
            // other three states have their own cases.
            default:
                request = request("groups.leave").param("group_id", -group.id.getValue());
                next = AddButtonContract.State.FOLLOW_GROUP;
                break;
        }
        // Both handlers clear pending, so the next click can send again after either a success or
        // a failure.
        pending = request.toUiObservable().subscribe(ok -> {
            pending = null;
            if (ok) {
                apply(next);
            }
        }, e -> {
            pending = null;
            L.d(e);
        });
    }

    private static ApiRequest<Boolean> request(String method) {
        return new ApiRequest<Boolean>(method) {
            @Override
            public Boolean parseResponse(JSONObject r) {
                // The answer is true when "response" is present and is not 0. For example, 1 is
                // true, 0 is false and a missing response is false. A non-number response falls
                // back to the default of 1 and reads as true.
                return r.opt("response") != null && r.optInt("response", 1) != 0;
            }
        };
    }

    @Override
    public void pause() {
    }

    /**
     * resume re-runs start, which recomputes the state from the profile or group given at
     * construction rather than from the last click.
     */
    @Override
    public void resume() {
        start();
    }

    @Override
    public void release() {
        // Disposing stops either handler from running after release. The reset lets a later click
        // send again.
        if (pending != null) {
            pending.dispose();
            pending = null;
        }
    }
}
