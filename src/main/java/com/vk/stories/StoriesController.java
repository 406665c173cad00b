/*
 * Runs the stories feature from static state: it sends seen, hide, subscribe and reaction requests
 * and reports each success as a numbered event with a payload on one shared EventBus. It fetches
 * stories, keeps the raw response JSON in preferences, and rebuilds the displayed feed list by
 * moving the current user's container to the front and adding stub entries for local uploads.
 * Upload records live in a static list and are matched by upload-task id (the upload callbacks) or
 * by local id (stub entries shown in the feed). Each upload request is parked in a SparseArray
 * under a generated id until the task takes it back with takeUploadRequest. Ad and view analytics
 * are handed to tracker objects.
 */
package com.vk.stories;

import com.vk.dto.stories.model.CommonUploadParams;
import com.vk.dto.stories.StoryMediaData;
import com.vk.media.entities.StoryMultiData;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.vk.api.base.ApiCallback;
import com.vk.api.base.ApiRequest;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.stories.PublishStorySeenRequest;
import com.vk.app.AppContainer;
import com.vk.attachpicker.events.EventBus;
import com.vk.core.concurrent.AppExecutors;
import com.vk.core.extensions.RxExtKt;
import com.vk.core.files.FileFactory;
import com.vk.core.preference.Preference;
import com.vk.core.util.AppContextHolder;
import xsna.CollectionUtils;
import xsna.ToastUtils;
import com.vk.dto.stories.entities.StorySharingInfo;
import com.vk.dto.stories.model.GetStoriesResponse;
import com.vk.dto.stories.model.PublishStoryContainer;
import com.vk.dto.stories.model.PublishStoryEntry;
import com.vk.dto.stories.model.StoriesAds;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.StoryEntryExtended;
import com.vk.dto.stories.model.StoryOwner;
import com.vk.dto.stories.model.StoryUploadParams;
import com.vk.dto.stories.model.StoryViewAction;
import com.vk.im.R;
import com.vk.medianative.MediaNative;
import com.vk.sharing.stats.SharingStats;
import com.vk.stats.AppUseTime;
import com.vk.dto.camera.CameraVideoEncoderParameters;
import com.vk.toggle.FeatureManager;
import com.vk.toggle.Features;
import com.vk.dto.user.UserProfile;
import com.vk.dto.group.Group;
import com.syvitix.android.api.stories.StoriesGet;
import com.syvitix.android.api.stories.StoriesGetByOwner;
import com.syvitix.android.api.stories.StoriesGetByStory;
import com.syvitix.android.api.stories.StoriesGetFeed;
import com.syvitix.android.api.stories.StoriesHide;
import com.syvitix.android.api.stories.StoriesMarkSeen;
import com.syvitix.android.api.stories.StoriesReaction;
import com.syvitix.android.api.stories.StoriesSubscribe;
import com.syvitix.android.auth.VkAccountManager;
import com.syvitix.android.cache.ProfileCache;
import com.syvitix.android.data.Groups;
import com.vk.im.ui.DialogsScreenFragment;
import com.syvitix.android.upload.UploadIds;
import com.syvitix.android.upload.UploadNotification;
import com.syvitix.android.upload.tasks.StoryPhotoUploadTask;
import com.syvitix.android.upload.tasks.StoryVideoUploadTask;
import com.vk.log.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Disposable returned by each RxJava subscribe call is dropped throughout the class, and this
 * annotation silences the lint check about that.
 */
@SuppressLint("CheckResult")
public class StoriesController {

    /**
     * Name of the preference store that holds both the boolean story flags and the cached stories
     * JSON.
     */
    private static final String STORIES_DEFAULT_PREF = "stories_default";
    /**
     * Key inside STORIES_DEFAULT_PREF for the raw stories JSON. cacheStories writes it,
     * getCachedStoriesJson reads it and clearStories removes it.
     */
    private static final String STORIES_JSON_PREF = "stories2";
    /**
     * Flag key read by isAnimationOverlayEnabled, which defaults to true when the key was never
     * stored.
     */
    private static final String STORIES_ANIMATION_OVERLAY_PREF = "stories_animation_overlay";

    /**
     * Every static method posts to this single bus, so listeners get all codes from 100 to 111
     * from one place through getEventBus.
     */
    private static final EventBus eventBus = new EventBus();
    /**
     * Unique keys of stories whose seen request succeeded during this process. sendStory returns
     * early for any key found here.
     */
    private static final HashSet<String> sentStoryKeys = new HashSet<>();
    /**
     * Keys whose seen request is still in flight. A key moves to sentStoryKeys on success, and on
     * failure it is only removed so that a later call can retry.
     */
    private static final HashSet<String> pendingStoryKeys = new HashSet<>();

    public static EventBus getEventBus() {
        return eventBus;
    }

    public static UploadRegistry getUploadRegistry() {
        return uploadRegistry;
    }

    /**
     * Reports one story as seen at most once per process. A null story is ignored, and a key that
     * is already sent or still pending is skipped.
     */
    public static void sendStory(final StoryEntry story, final SourceType sourceType) {
        if (story == null)
            return;

        final String key = story.getUniqueKey();
        if (sentStoryKeys.contains(key) || pendingStoryKeys.contains(key))
            return;

        // The key is marked pending before the asynchronous request, so a second call made while
        // the first is in flight returns at the check above.
        pendingStoryKeys.add(key);

        // Publish placeholder entries go through PublishStorySeenRequest and post no event. All
        // other stories use StoriesMarkSeen and then post event 100.
        if (story instanceof PublishStoryEntry) {
            new PublishStorySeenRequest()
                    .toObservable()
                    .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            sentStoryKeys.add(key);
                            pendingStoryKeys.remove(key);
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            pendingStoryKeys.remove(key);
                        }
                    });
        } else {
            // Passes false as the third argument, where updateStoryState passes true, plus the
            // source's text and the story's track code.
            new StoriesMarkSeen(story.ownerId, story.id, false, story.accessKey, sourceType.getText(), story.trackCode)
                    .toObservable()
                    .subscribe(new io.reactivex.functions.Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            sentStoryKeys.add(key);
                            pendingStoryKeys.remove(key);

                            // Listeners get a one-element list, the same payload type as
                            // updateStoryState, which posts a whole container's list.
                            eventBus.post(100, Collections.singletonList(story));
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            pendingStoryKeys.remove(key);
                        }
                    });
        }
    }

    /**
     * Does nothing when the container has no unseen stories. Otherwise it sends StoriesMarkSeen
     * for the given story and, on success, posts event 100 with the container's full story list.
     * Neither argument is null-checked.
     */
    public static void updateStoryState(final StoriesContainer storyContainer, final StoryEntry story,
                                        final SourceType sourceType) {
        if (storyContainer.getUnseenCount() == 0)
            return;

        // Holds the container's own list reference, so listeners see that list's contents as they
        // are when the response arrives.
        final List<StoryEntry> entries = storyContainer.stories;
        new StoriesMarkSeen(story.ownerId, story.id, true, story.accessKey, sourceType.getText(), story.trackCode)
                .toObservable()
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        eventBus.post(100, entries);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        L.e(throwable, new Object[0]);
                    }
                });
    }

    /**
     * Hides a story on the server and posts event 106 with it on success. A failure is swallowed
     * without logging or any event.
     */
    public static void hideStory(final StoryEntry story) {
        if (story == null)
            return;

        new StoriesHide(story.ownerId, story.id)
                .toObservable()
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        eventBus.post(106, story);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Loads stories for an owner with a ref value. On success it saves the raw JSON first, then
     * posts event 101 with the rebuilt feed, then calls cb. On error it only forwards to cb, which
     * may be null.
     */
    public static void loadStories(Context ctx, int owner, String ref, final ApiCallback<GetStoriesResponse> cb) {
        ApiRequest<GetStoriesResponse> request = new StoriesGet(owner)
                .setRef(ref)
                .setCallback(new ApiCallback<GetStoriesResponse>() {
                    @Override
                    public void onSuccess(GetStoriesResponse response) {
                        cacheStories(response.json);
                        eventBus.post(101, buildFeedWithDefaults(response.containers));
                        if (cb != null)
                            cb.onSuccess(response);
                    }

                    @Override
                    public void onError(VKApiExecutionException ex) {
                        if (cb != null)
                            cb.onError(ex);
                    }
                });
        // A progress indicator is bound to the context only when one is given, so a null ctx runs
        // the request without it.
        if (ctx != null)
            request.withProgress(ctx);
        request.execute();
    }

    /**
     * Subscribes to a story's owner through the story, with progress shown on the context. Success
     * posts event 108 with the story before cb runs.
     */
    public static void subscribeToStory(final StoryEntry story, Context context, final ApiCallback cb) {
        StoriesSubscribe request = new StoriesSubscribe(story.ownerId, story.id, story.accessKey);
        RxExtKt.wrapProgress(request.toSingle(), context)
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        eventBus.post(108, story);
                        if (cb != null)
                            cb.onSuccess(o);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The throwable is not passed on, so cb.onError always receives null from
                        // this path.
                        if (cb != null)
                            cb.onError(null);
                    }
                });
    }

    /**
     * The server request is built from storyIndex alone. The owner, story id and reactionId travel
     * only in the StoryCounters payload of event 111, where reactionId lands in the totalCount
     * field.
     */
    public static void sendStoryReaction(final int storyIndex, final int storyOwner, final int storyId, final int reactionId, Context context, final ApiCallback cb) {
        StoriesReaction request = new StoriesReaction(storyIndex);
        RxExtKt.wrapProgress(request.toSingle(), context)
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        eventBus.post(111, new StoryCounters(storyIndex, storyOwner, storyId, reactionId));
                        if (cb != null)
                            cb.onSuccess(o);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (cb != null)
                            cb.onError(null);
                    }
                });
    }

    /**
     * Same flow as loadStories without a ref, but withProgress is always called, so ctx has to be
     * usable for it.
     */
    public static void loadStoriesByOwner(int owner, Context ctx, final ApiCallback<GetStoriesResponse> cb) {
        ApiRequest<GetStoriesResponse> request = new StoriesGetByOwner(owner)
                .setCallback(new ApiCallback<GetStoriesResponse>() {
                    @Override
                    public void onSuccess(GetStoriesResponse response) {
                        cacheStories(response.json);
                        eventBus.post(101, buildFeedWithDefaults(response.containers));
                        if (cb != null)
                            cb.onSuccess(response);
                    }

                    @Override
                    public void onError(VKApiExecutionException ex) {
                        if (cb != null)
                            cb.onError(ex);
                    }
                });
        request.withProgress(ctx).execute();
    }

    /**
     * Parses the cached JSON string. Any exception, including nothing cached, an empty string left
     * by a failed save, or malformed JSON, gives null.
     */
    public static GetStoriesResponse getCachedStories() {
        try {
            String json = getCachedStoriesJson();
            return new GetStoriesResponse(new JSONObject(json));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Loads the stories around one story, passing the live-stories feature flag. On success it
     * caches, posts 101 with the rebuilt feed and then 108 with the requested story. A null story
     * is ignored.
     */
    public static void loadLiveStories(final StoryEntry story, final ApiCallback<GetStoriesResponse> cb) {
        if (story == null)
            return;

        boolean liveStoriesEnabled = FeatureManager.isEnabled(Features.Type.FEATURE_LIVE_STORIES);
        ApiRequest<GetStoriesResponse> request = new StoriesGetByStory(story.ownerId, story.id, liveStoriesEnabled)
                .setCallback(new ApiCallback<GetStoriesResponse>() {
                    @Override
                    public void onSuccess(GetStoriesResponse response) {
                        cacheStories(response.json);
                        eventBus.post(101, buildFeedWithDefaults(response.containers));
                        eventBus.post(108, story);
                        if (cb != null)
                            cb.onSuccess(response);
                    }

                    @Override
                    public void onError(VKApiExecutionException ex) {
                        if (cb != null)
                            cb.onError(ex);
                    }
                });
        request.execute();
    }

    /**
     * Fetches the whole feed again, caches it and posts event 101. Errors are ignored, so the feed
     * stays as it was. onUploadFinished calls this after a successful upload.
     */
    public static void refreshLiveStories() {
        boolean liveStoriesEnabled = FeatureManager.isEnabled(Features.Type.FEATURE_LIVE_STORIES);
        new StoriesGetFeed(liveStoriesEnabled)
                .setCallback(new ApiCallback<GetStoriesResponse>() {
                    @Override
                    public void onSuccess(GetStoriesResponse response) {
                        cacheStories(response.json);
                        eventBus.post(101, buildFeedWithDefaults(response.containers));
                    }

                    @Override
                    public void onError(VKApiExecutionException ex) {
                    }
                })
                .execute();
    }

    /**
     * The cache is parsed off the main thread and event 101 is posted on the main thread. If
     * parsing fails (no stories cached), the error goes to the subscriber, which has no error
     * handler, so the app's RxJava error handler logs it.
     */
    public static void refreshStoriesCache() {
        io.reactivex.Observable.fromCallable(new Callable<GetStoriesResponse>() {
            @Override
            public GetStoriesResponse call() throws Exception {
                String json = getCachedStoriesJson();
                return new GetStoriesResponse(new JSONObject(json));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<GetStoriesResponse>() {
            @Override
            public void accept(GetStoriesResponse getStoriesResponse) throws Exception {
                if (getStoriesResponse != null)
                    eventBus.post(101, buildFeedWithDefaults(getStoriesResponse.containers));
            }
        });
    }

    /**
     * Forgets all local upload records and posts event 110, then deletes only the cached JSON key
     * and keeps the story flags. Upload tasks and their files are left as they are here.
     */
    public static void clearStories() {
        uploads.clear();
        eventBus.post(110);
        Preference.remove(STORIES_DEFAULT_PREF, STORIES_JSON_PREF);
    }

    /**
     * Edits the given JSON in place on a background executor, so the caller's object changes too.
     * Nothing happens for a null json or an empty seen list.
     */
    public static void markStoriesSeen(final JSONObject json, final List<StoryEntry> seenStories) {
        if (json == null || CollectionUtils.isEmpty(seenStories)) {
            return;
        }

        AppExecutors.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The code expects "items" to be an array of arrays of story objects. Each
                    // story object whose id and owner_id match a seen story gets "seen" set to 1.
                    JSONArray entries = json.optJSONArray("items");
                    if (entries == null)
                        return;

                    for (int i = 0; i < entries.length(); i++) {
                        // getJSONArray throws when a row is not an array. The catch below then
                        // logs the error and the remaining rows are skipped.
                        JSONArray innerArray = entries.getJSONArray(i);
                        if (innerArray != null && innerArray.length() > 0) {
                            for (int j = 0; j < innerArray.length(); j++) {
                                JSONObject entry = innerArray.optJSONObject(j);
                                if (entry != null && containsStory(seenStories, entry.optInt("id"), entry.optInt("owner_id"))) {
                                    entry.put("seen", 1);
                                    // The whole JSON is saved again after each match, so with two
                                    // matches the preference is written twice, and edits made
                                    // before an exception stay saved.
                                    StoriesController.cacheStories(json);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    L.e("can't mark story ", ex);
                }
            }
        });
    }


    /**
     * Shorthand for the usual feed: no extended story, and the caller's list is changed in place
     * rather than copied.
     */
    public static ArrayList<StoriesContainer> buildFeedWithDefaults(ArrayList<StoriesContainer> feedEntries) {
        return buildFeedWithExtended(feedEntries, null, true);
    }

    /**
     * Always asks for the default own-story container, leaving the extended story and the copy
     * choice to the caller.
     */
    public static ArrayList<StoriesContainer> buildFeedWithExtended(ArrayList<StoriesContainer> feedEntries,
                                                                    final StoryEntryExtended extended,
                                                                    boolean addOwnerStoriesFirst) {
        return buildStoriesFeed(feedEntries, extended, addOwnerStoriesFirst, true);
    }

    /**
     * Returns the feed list in display order with the user's own container first, stub entries for
     * local uploads added, and parent stories linked to the extended story. A null input becomes
     * an empty list.
     */
    public static ArrayList<StoriesContainer> buildStoriesFeed(ArrayList<StoriesContainer> feedEntries,
                                                               final StoryEntryExtended extended,
                                                               boolean addOwnerStoriesFirst,
                                                               boolean addDefaultOwnerStory) {
        if (feedEntries == null)
            feedEntries = new ArrayList<>();

        // The flag only decides whether to copy. When it is true, the caller's list is changed and
        // returned, and moveOwnStoryFirst runs either way.
        if (!addOwnerStoriesFirst)
            feedEntries = new ArrayList<>(feedEntries);

        // replace a trailing publish container with a fresh one
        if (feedEntries.size() > 0 && feedEntries.get(feedEntries.size() - 1) instanceof PublishStoryContainer) {
            // A publish container in last place is swapped for a new one built from the current
            // account profile and a fresh PublishStoryEntry.
            feedEntries.remove(feedEntries.size() - 1);

            StoryOwner owner = new StoryOwner(VkAccountManager.getCurrent().getProfile());
            PublishStoryEntry storyEntry = new PublishStoryEntry();
            feedEntries.add(
                    new PublishStoryContainer(owner, storyEntry)
            );
        }

        // Puts the user's regular container at index 0 before the checks below, which look at
        // index 0.
        moveOwnStoryFirst(feedEntries);

        // With no extended story, uploads published to stories are shown. With one, only uploads
        // that reply to that story are shown, whatever their publish flag.
        final List<StoryUpload> uploadsToShow = extended == null ? getActiveUploads() : findUploadsFor(extended.getStory().ownerId, extended.getStory().id);

        // create empty item for own stories if needed
        if ((
                (addDefaultOwnerStory && feedEntries.size() > 0 && !feedEntries.get(0).isMy()
                        && (extended == null || !extended.getOwner().isCurrentUser()))
                        || feedEntries.size() == 0
                        && uploadsToShow.size() > 0
        )
                || (addDefaultOwnerStory
                && feedEntries.size() > 0
                && feedEntries.get(0).isMy()
                && (feedEntries.get(0).isPromo() || feedEntries.get(0).isDiscover()))
                ) {
            // Reached in three cases. First, the defaults flag is on, the feed's first item is not
            // the user's, and the extended story's owner is not the user. Second, the feed is
            // empty and there are uploads to show, and because && binds tighter this case ignores
            // the flag. Third, the defaults flag is on and the first item is the user's but is
            // promo or discover.
            UserProfile owner = ProfileCache.Companion.getProfile(AppContainer.get().getProfileId());
            StoriesContainer ownerContainer = new StoriesContainer(owner, new ArrayList<StoryEntry>());
            ownerContainer.extendedEntry = extended;
            feedEntries.add(0, ownerContainer);
        }

        for (StoryUpload upload : uploadsToShow) {
            // add user upload
            if (!upload.isForGroup()) {
                // When uploads exist, index 0 is present, because an empty feed gets the own
                // container from the insertion above.
                StoriesContainer ownerContainer = feedEntries.get(0);
                if (ownerContainer == null || !ownerContainer.getOwner().isCurrentUser()) {
                    UserProfile owner = ProfileCache.Companion.getProfile(AppContainer.get().getProfileId());
                    ownerContainer = new StoriesContainer(owner, new ArrayList<StoryEntry>());
                    ownerContainer.extendedEntry = extended;
                    feedEntries.add(0, ownerContainer);
                }
                // The stub is appended after the container's existing stories.
                ownerContainer.stories.add(upload.toStoryEntry());
            }
            // add group upload
            else {
                StoriesContainer groupEntry = null;
                int groupEntryIndex = -1;

                // find the group's container in the feed
                for (int i = 0; i < feedEntries.size(); i++) {
                    StoriesContainer entry = feedEntries.get(i);
                    StoryOwner owner = entry.getOwner();
                    // Matching compares the group id with the negated upload group id, so a group
                    // with id 42 matches an upload whose getGroupId() is -42. Promo and discover
                    // containers are skipped.
                    if (owner.group != null && owner.group.id.getValue() == -upload.getGroupId() && !entry.isPromo() && !entry.isDiscover()) {
                        groupEntry = entry;
                        groupEntryIndex = i;
                        break;
                    }
                }
                // take the found container out, it is inserted again below
                if (groupEntry != null) {
                    // Removing the container here lets the insertion below move it near the top
                    // instead of leaving it where the server placed it.
                    feedEntries.remove(groupEntryIndex);
                }
                // create a container for the group
                else {
                    // A group missing from the feed comes from the Groups cache and is flagged as
                    // having stories. If the cache has no such group, the error is logged and this
                    // upload gets no entry.
                    Group group = Groups.getById(upload.getGroupId());
                    if (group != null) {
                        group.hasStories = true;
                        groupEntry = new StoriesContainer(Groups.getById(upload.getGroupId()), new ArrayList<StoryEntry>());
                    } else {
                        L.e("Error! Cache don't contains story group!");
                    }
                }
                // insert the group container near the top
                if (groupEntry != null) {
                    // indexOfOwnStory returns the position of the first promo container. The group
                    // goes right after it, or at index 1 when there is none. For example, [own,
                    // promo, A] puts the group at index 2.
                    int indexOfOwn = indexOfOwnStory(feedEntries);
                    if (indexOfOwn != -1) {
                        feedEntries.add(indexOfOwn + 1, groupEntry);
                        groupEntry.stories.add(upload.toStoryEntry());
                    } else {
                        feedEntries.add(1, groupEntry);
                        groupEntry.stories.add(upload.toStoryEntry());
                    }
                }
            }
        }


        // Links each story that names the extended story as its parent to that extended entry,
        // unless it already has a parent object. Promo and discover containers are skipped.
        for (StoriesContainer entry : feedEntries) {
            if (entry.isPromo() || entry.isDiscover())
                continue;

            for (StoryEntry story : entry.stories) {
                if (extended != null && story.parentStoryId == extended.getStory().id && story.parentOwnerId == extended.getStory().ownerId) {
                    if (story.getParentStory() == null) {
                        story.setParentStory(extended);
                    }
                }
            }
        }

        return feedEntries;
    }

    /**
     * Returns the index of the first container whose isPromo() is true, or -1 when none is.
     */
    public static int indexOfOwnStory(ArrayList<StoriesContainer> feed) {
        int index = 0;
        for (StoriesContainer item : feed) {
            if (item.isPromo()) {
                return index;
            }

            index++;
        }

        return -1;
    }

    /**
     * Builds the list for one owner's screen from a copy, so the caller's list is not changed. The
     * uploads then go into the matching containers.
     */
    public static ArrayList<StoriesContainer> buildFeedForOwner(ArrayList<StoriesContainer> feedEntries, int ownerId) {
        // create a copy of the array, since we modify the list
        if (feedEntries == null) {
            feedEntries = new ArrayList<>();
        } else {
            feedEntries = new ArrayList<>(feedEntries);
        }

        // create empty item for owner if needed
        if (CollectionUtils.isEmpty(feedEntries)) {
            // A negative owner id is a group and is looked up by its positive id, so -7 reads
            // group 7. For a positive id, a container is created only for the current user, and no
            // container is added when the group is not cached.
            if (ownerId < 0) {
                Group group = Groups.getById(-ownerId);
                if (group != null) {
                    feedEntries.add(new StoriesContainer(group, new ArrayList<StoryEntry>()));
                }
            } else if (AppContainer.get().isMe(ownerId)) {
                UserProfile owner = ProfileCache.Companion.getProfile(AppContainer.get().getProfileId());
                feedEntries.add(new StoriesContainer(owner, new ArrayList<StoryEntry>()));
            }
        }

        // Each active upload goes into the first container that matches it, meaning a user upload
        // into the current user's container and a group upload into that group's. An upload that
        // matches no container is not shown.
        for (StoryUpload upload : getActiveUploads()) {
            for (StoriesContainer entry : feedEntries) {
                StoryOwner owner = entry.getOwner();
                boolean isUser = !upload.isForGroup() && owner.isCurrentUser();
                boolean isGroup = upload.isForGroup() && owner.group != null && owner.group.id.getValue() == -upload.getGroupId();
                if (isUser || isGroup) {
                    entry.stories.add(upload.toStoryEntry());
                    break;
                }
            }
        }

        return feedEntries;
    }

    /**
     * Camera support depends only on native media support on this device.
     */
    public static boolean isCameraAvailable() {
        return MediaNative.isMediaSupported();
    }

    public static boolean isAnimationOverlayEnabled() {
        return getStoryFlag(STORIES_ANIMATION_OVERLAY_PREF, true);
    }

    /** Whether the user may share what the editor makes as a story; the "sharing_available" story flag, on by default. */
    public static boolean isSharingAvailable() {
        return getStoryFlag("sharing_available", true);
    }

    /**
     * True whenever the key is stored, whatever its value, which tells a stored value apart from a
     * default supplied by getStoryFlag.
     */
    public static boolean hasStoryFlag(String key) {
        return Preference.contains(STORIES_DEFAULT_PREF, key);
    }

    public static boolean getStoryFlag(String key, boolean def) {
        return Preference.getBoolean(STORIES_DEFAULT_PREF, key, def);
    }

    /**
     * Can return null or the empty string. Both fail JSON parsing in getCachedStories and
     * refreshStoriesCache.
     */
    public static String getCachedStoriesJson() {
        return Preference.getString(STORIES_DEFAULT_PREF, STORIES_JSON_PREF);
    }

    /**
     * A null json leaves the previous cache unchanged. If writing fails, an empty string is stored
     * so an older feed is not read back later.
     */
    public static void cacheStories(JSONObject json) {
        if (json != null) {
            try {
                Preference.putString(STORIES_DEFAULT_PREF, STORIES_JSON_PREF, json.toString());
            } catch (Exception ex) {
                Preference.putString(STORIES_DEFAULT_PREF, STORIES_JSON_PREF, "");
                L.d("error: can't save story " + ex);
            }
        }
    }

    public static void setStoryFlag(String key, boolean value) {
        Preference.putBoolean(STORIES_DEFAULT_PREF, key, value);
    }

    /**
     * Moves the first container that is the user's and is not promo, discover or a publish
     * container to index 0. For example, [A, B(mine)] becomes [B, A], and a match already at index
     * 0 causes no change.
     */
    private static void moveOwnStoryFirst(ArrayList<StoriesContainer> list) {
        int stories_index = -1;
        for (int i = 0; i < list.size(); ++i) {
            StoriesContainer elem = list.get(i);
            if (elem.isMy() && !elem.isPromo() && !elem.isDiscover() && !(elem instanceof PublishStoryContainer)) {
                stories_index = i;
                break;
            }
        }
        if (stories_index > 0) {
            list.add(0, list.remove(stories_index));
        }
    }

    /*** Uploads */

    private static final LinkedList<StoryUpload> uploads = new LinkedList<>();

    /**
     * Returns a new list of the records queued for the stories feed, where isQueued means
     * publish-to-stories. Reply-only uploads are left out.
     */
    private static List<StoryUpload> getActiveUploads() {
        ArrayList<StoryUpload> items = new ArrayList<>();
        for (int i = 0; i < uploads.size(); i++) {
            StoryUpload item = uploads.get(i);
            if (item.isQueued()) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Counts the uploads that reply to the given story, whatever their publish flag.
     */
    public static int countUploadsFor(int ownerId, int storyId) {
        List<StoryUpload> list = findUploadsFor(ownerId, storyId);
        return list.size();
    }

    private static ArrayList<StoryUpload> findUploadsFor(int ownerId, int storyId) {
        ArrayList<StoryUpload> result = new ArrayList<>();
        for (StoryUpload upload : uploads) {
            if (upload.isForEntry(ownerId, storyId)) {
                result.add(upload);
            }
        }
        return result;
    }

    /**
     * Handles a completed upload task. A result that is not a StoryEntry is ignored, and otherwise
     * the record is matched by task id.
     */
    public static void onUploadFinished(int uploadId, Object obj) {
        if (obj == null || !(obj instanceof StoryEntry))
            return;

        StoryUpload upload = findUploadByTaskId(uploadId);
        if (upload != null) {
            StoryEntry entry = (StoryEntry) obj;
            // The server entry is marked seen and attached to the record before the record leaves
            // the list, so listeners of event 102 can read it.
            entry.seen = true;
            upload.setEntry(entry);

            uploads.remove(upload);

            eventBus.post(110);
            eventBus.post(102, upload);

            if (upload.uploadParams.getSharingInfo() != null)
                SharingStats.INSTANCE.onStoryShared();

            // The local stub is gone from the list after the removal above, so the feed is fetched
            // again to show the server's copy of the story.
            refreshLiveStories();
        }
    }

    /**
     * Progress is written / length as a float, so 250 of 1000 gives 0.25, and event 103 follows. A
     * length of zero or less skips the update, which keeps the ratio finite.
     */
    public static void onUploadProgress(int uploadId, int written, int length, boolean indeterminate) {
        StoryUpload upload = findUploadByTaskId(uploadId);
        if (upload != null) {
            if (length > 0) {
                upload.setProgress(written / (float) length);
                eventBus.post(103, upload);
            }
        }
    }

    /**
     * A failed record stays in the list so the user can retry it with restartUpload or drop it
     * with removeUploadForEntry. Event 104 is posted, the feed is rebuilt from the cache and a
     * toast is shown.
     */
    public static void onUploadFailed(int uploadId) {
        StoryUpload upload = findUploadByTaskId(uploadId);
        if (upload != null) {
            upload.setFailed(true);
            eventBus.post(104, upload);
            refreshStoriesCache();
            ToastUtils.show(R.string.story_failed_to_send);
        }
    }

    /**
     * Stores the preview the task produced and posts event 105 so the stub can show it.
     */
    public static void onUploadFileReady(int uploadId, File file) {
        StoryUpload upload = findUploadByTaskId(uploadId);
        if (upload != null) {
            upload.setPreviewFile(file);
            eventBus.post(105, upload);
        }
    }

    /**
     * Linear scan that returns the first record with this task id, or null. Callbacks for tasks
     * whose record was never kept or was already removed find nothing and do nothing.
     */
    private static StoryUpload findUploadByTaskId(int uploadId) {
        for (StoryUpload upload : uploads) {
            if (upload.taskId == uploadId) {
                return upload;
            }
        }
        return null;
    }

    /**
     * Stub entries use the local id as their id, so a feed entry leads back here to its upload
     * record.
     */
    private static StoryUpload findUploadByLocalId(int localId) {
        for (StoryUpload upload : uploads) {
            if (upload.localId == localId) {
                return upload;
            }
        }
        return null;
    }

    public static boolean hasUploadForEntry(StoryEntry entry) {
        if (entry == null)
            return false;
        StoryUpload upload = findUploadByLocalId(entry.id);
        return upload != null;
    }

    /**
     * Unlike hasUploadForEntry, there is no null check, so entry must be non-null.
     */
    public static StoryUpload findUploadForEntry(StoryEntry entry) {
        return findUploadByLocalId(entry.id);
    }

    /**
     * Deletes the record's files, cancels its task, then drops the record and posts 110 and 109
     * before rebuilding the feed from the cache.
     */
    public static void removeUploadForEntry(StoryEntry entry) {
        if (entry == null)
            return;

        StoryUpload upload = findUploadByLocalId(entry.id);
        if (upload != null) {
            releaseUploadFiles(upload);
            UploadIds.cancel(upload.getTaskId());

            uploads.remove(upload);
            eventBus.post(110);
            eventBus.post(109, upload);
            refreshStoriesCache();
        }
    }

    /**
     * Clears the failure and progress and retries under the same task id, so later callbacks still
     * find this record. No upload event is posted, but refreshStoriesCache posts 101.
     */
    public static void restartUpload(StoryEntry entry) {
        if (entry == null)
            return;

        StoryUpload upload = findUploadByLocalId(entry.id);
        if (upload != null) {
            upload.setFailed(false);
            upload.setProgress(0F);

            UploadIds.retry(upload.getTaskId());

            refreshStoriesCache();
        }
    }

    /**
     * Registers the request before building the task, because the task carries only the request id
     * and takes the request back through takeUploadRequest.
     */
    public static void startPhotoUpload(File file, StoryUploadParams uploadParams) {

        UploadRequest uploadRequest = UploadRequest.ofPhoto(file, uploadParams);
        int requestId = registerUploadRequest(uploadRequest);


        Intent mPopupIntent = new DialogsScreenFragment.DialogsScreenBuilder().createIntent(AppContextHolder.context);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every story upload notification share one
        // PendingIntent to the dialogs screen, updated on each use.
        PendingIntent mPopupPendingIntent = PendingIntent.getActivity(AppContextHolder.context, 0, mPopupIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        StoryPhotoUploadTask task = new StoryPhotoUploadTask(file.getAbsolutePath(), requestId, uploadRequest);

        UploadIds.setNotification(task, new UploadNotification.Info(AppContextHolder.context.getString(R.string.story_sent), null, mPopupPendingIntent));
        UploadIds.start(task);

        // A record, and so a feed stub and callback tracking, exists only for uploads that
        // shouldKeepUpload accepts. It is added after the task has started.
        if (shouldKeepUpload(uploadParams)) {
            StoryUpload upload = StoryUpload.createPhotoUpload(file, task.getId(), uploadParams);
            uploads.add(upload);
            eventBus.post(110);
            eventBus.post(107, upload);
            refreshStoriesCache();
        }
    }

    public static void startVideoUpload(CameraVideoEncoderParameters videoParameters, StoryUploadParams uploadParams) {
        UploadRequest uploadRequest = UploadRequest.ofVideo(videoParameters, uploadParams);
        int requestId = registerUploadRequest(uploadRequest);

        // The task uploads from the encoder's source file, while the record below keeps the output
        // file for its stub and for deletion.
        StoryVideoUploadTask task = new StoryVideoUploadTask(videoParameters.getSourceFile().getAbsolutePath(), requestId, uploadRequest);

        Intent mPopupIntent = new DialogsScreenFragment.DialogsScreenBuilder().createIntent(AppContextHolder.context);
        PendingIntent mPopupPendingIntent = PendingIntent.getActivity(AppContextHolder.context, 0, mPopupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        UploadIds.setNotification(task, new UploadNotification.Info(AppContextHolder.context.getString(R.string.story_sent), null, mPopupPendingIntent));
        UploadIds.start(task);

        if (shouldKeepUpload(uploadParams)) {
            StoryUpload upload = StoryUpload.createVideoUpload(videoParameters.getOutputFile(), task.getId(), uploadParams, videoParameters);
            uploads.add(upload);
            eventBus.post(110);
            eventBus.post(107, upload);
            refreshStoriesCache();
        }
    }

    /**
     * Starts the upload of each story of a multi-story send: the receivers, the "my story" flag,
     * the owner and the parent story chosen for all of them go into each story's own upload params.
     * The common params name a community by its positive id; the upload params take it as owner -id.
     */
    public static void startUpload(StoryMultiData data) {
        CommonUploadParams common = data.getCommonUploadParams();
        for (StoryMediaData media : data.getStories()) {
            // A media item with no params gets a fresh object. Otherwise the shared settings are
            // written into the media's own params object.
            StoryUploadParams params = media.getUploadParams() != null ? media.getUploadParams() : new StoryUploadParams();
            params.setOwnerId(-common.getOwnerId())
                    .setAddToMyStory(common.isAddToMyStory())
                    .setReceiverIds(common.getReceiverIds())
                    .setParentStory(common.getParentStory());
            // Encoder parameters mark a video. Without them the item's file is uploaded as a
            // photo.
            if (media.getEncoderParameters() != null) {
                startVideoUpload(media.getEncoderParameters(), params);
            } else {
                startPhotoUpload(media.getFile(), params);
            }
        }
    }

    /**
     * Uses the account's limit and falls back to 5000 when the account reports zero or less.
     */
    public static int getMaxVideoDuration() {
        int dur = VkAccountManager.getCurrent().getMaxStoryVideoDuration();
        return dur <= 0 ? 5000 : dur;
    }

    /**
     * Analytics & Ads
     */

    private static final StoriesAdsTracker adsTracker = new StoriesAdsTracker();

    /**
     * The ads tracker is notified first, then the source type picks a time-tracking section.
     * Narrative types, FAVE and any other value use the generic story section.
     */
    public static void onStoryOpened(StoryEntry story, SourceType sourceType) {
        adsTracker.onStoryOpened(story, sourceType);

        switch (sourceType) {
            case SNIPPET:
                AppUseTime.INSTANCE.onSectionOpened(AppUseTime.Section.story_snippet, null);
                break;
            case REPLY_STORY:
                AppUseTime.INSTANCE.onSectionOpened(AppUseTime.Section.story_reply_story, null);
                break;
            case DISCOVER:
                AppUseTime.INSTANCE.onSectionOpened(AppUseTime.Section.story_discover, null);
                break;
            case PROFILE:
                AppUseTime.INSTANCE.onSectionOpened(AppUseTime.Section.story_profile, null);
                break;
            case LIST:
                AppUseTime.INSTANCE.onSectionOpened(AppUseTime.Section.story_list, null);
                break;
            case REPLIES_LIST:
                AppUseTime.INSTANCE.onSectionOpened(AppUseTime.Section.story_replies_list, null);
                break;
            default:
                AppUseTime.INSTANCE.onSectionOpened(AppUseTime.Section.story, null);
                break;
        }
    }

    /**
     * Mirrors onStoryOpened case by case, so each opened section is closed under the same section.
     */
    public static void onStoryClosed(StoryEntry story, SourceType sourceType) {
        adsTracker.onStoryClosed(story, sourceType);

        switch (sourceType) {
            case SNIPPET:
                AppUseTime.INSTANCE.onSectionClosed(AppUseTime.Section.story_snippet, null);
                break;
            case REPLY_STORY:
                AppUseTime.INSTANCE.onSectionClosed(AppUseTime.Section.story_reply_story, null);
                break;
            case DISCOVER:
                AppUseTime.INSTANCE.onSectionClosed(AppUseTime.Section.story_discover, null);
                break;
            case PROFILE:
                AppUseTime.INSTANCE.onSectionClosed(AppUseTime.Section.story_profile, null);
                break;
            case LIST:
                AppUseTime.INSTANCE.onSectionClosed(AppUseTime.Section.story_list, null);
                break;
            case REPLIES_LIST:
                AppUseTime.INSTANCE.onSectionClosed(AppUseTime.Section.story_replies_list, null);
                break;
            default:
                AppUseTime.INSTANCE.onSectionClosed(AppUseTime.Section.story, null);
                break;
        }
    }

    /**
     * Resets ad tracking. Then, scanning from the end down to index 1, it removes every publish
     * container after the first position from a lazily made copy, so index 0 is never removed.
     */
    public static void setStoriesList(List<StoriesContainer> storiesList) {
        adsTracker.reset();
        // drop publish containers after the first position and rebuild the feed from the copy
        ArrayList<StoriesContainer> storiesCpy = null;
        if (storiesList != null) {
            // Going backwards keeps the lower indices valid after each removal. For example, [P,
            // A, P2, B] loses P2 at index 2 and becomes [P, A, B].
            for (int i = storiesList.size() - 1; i > 0; --i) {
                if (storiesList.get(i) instanceof PublishStoryContainer) {
                    if (storiesCpy == null) {
                        storiesCpy = new ArrayList<>(storiesList);
                    }
                    storiesCpy.remove(i);
                }
            }
        }
        // The feed is rebuilt and posted only when something was removed. A null list or one with
        // no extra publish containers posts nothing.
        if (storiesCpy != null) {
            getEventBus().post(101, buildFeedWithDefaults(storiesCpy));
        }
    }

    /**
     * Returns the tracker's ad container when it has an ad for this source, otherwise null.
     */
    public static StoriesContainer getStoryForSource(SourceType sourceType) {
        return adsTracker.hasAd(sourceType) ? adsTracker.getAd() : null;
    }

    public static void setAds(StoriesAds ads) {
        adsTracker.setAds(ads);
    }

    public static void trackStoryAction(final StoryViewAction action, final StoryEntry story) {
        viewTracker.track(action, story);
    }

    private final static StoryViewTracker viewTracker = new StoryViewTracker();

    /**
     * Keeps a record for uploads published to stories, and for replies whose parent story is not
     * deleted. A reply's params must therefore carry a parent story.
     */
    private static boolean shouldKeepUpload(StoryUploadParams params) {
        return params.isPublishToStories() || (params.isReply() && !params.getParentStory().getStory().deleted) ;
    }
    /*** Misc */

    private static void releaseUploadFiles(StoryUpload upload) {
        if (upload == null)
            return;

        FileFactory.deleteFile(upload.file);
        FileFactory.deleteFile(upload.previewFile);
    }

    /**
     * A story matches only when both id and owner id are equal, since ids alone can repeat across
     * owners.
     */
    private static boolean containsStory(List<StoryEntry> stories, int id, int ownerId) {
        for (StoryEntry entry : stories) {
            if (entry.ownerId == ownerId && entry.id == id)
                return true;
        }

        return false;
    }

    public static boolean canCreateStories() {
        return VkAccountManager.getCurrent().canCreateStories();
    }

    public static boolean canReplyToStories() {
        return VkAccountManager.getCurrent().canReplyToStories();
    }

    /*** Upload registry */

    public static class UploadRegistry {
        /**
         * Maps request ids to StoryLayout items for cancel and pause calls.
         */
        private SparseArray<StoryLayout> items = new SparseArray<>();

        public StoryLayout getItem(int requestId) {
            return items.get(requestId);
        }

        /**
         * The id is the current size plus one, so an empty registry gives 1 and the next call
         * gives 2.
         */
        public int addItem(StoryLayout item) {
            int id = items.size() + 1;
            items.put(id, item);
            return id;
        }

        /**
         * Cancels the item and removes it. pauseItem keeps it registered. An unknown id does
         * nothing in either method.
         */
        public void cancelItem(int requestId) {
            if (getItem(requestId) != null) {
                getItem(requestId).cancel();
                items.remove(requestId);
            }
        }

        public void pauseItem(int requestId) {
            if (getItem(requestId) != null) {
                getItem(requestId).pause();
            }
        }
    }

    private static final UploadRegistry uploadRegistry = new UploadRegistry();

    /**
     * Local record of one story upload, from start until it finishes or is removed. Its params
     * decide whether it is queued for the feed, is a reply, or targets a group.
     */
    public static class StoryUpload {
        private File file;

        private File previewFile;
        /**
         * Drawn from nextLocalId and also used as the id of the stub entry made by toStoryEntry.
         */
        private final int localId;
        /**
         * Id of the background upload task, used to match the upload callbacks to this record.
         */
        private final int taskId;
        private StoryEntry entry;
        private float progress;
        private boolean failed;
        private StoryUploadParams uploadParams;

        private final String type;
        private final long createdAt;

        /**
         * Process-wide counter starting at 0 and incremented by each constructor call.
         */
        private static int nextLocalId;

        /**
         * Stores the encoded output file as the record's file with the type "video".
         */
        public static StoryUpload createVideoUpload(File videoFile, int taskId, StoryUploadParams uploadParams, CameraVideoEncoderParameters parameters) {
            StoryUpload upload = new StoryUpload("video", taskId);
            upload.setFile(videoFile);
            upload.uploadParams = uploadParams;
            return upload;
        }

        public static StoryUpload createPhotoUpload(File photoFile, int taskId, StoryUploadParams uploadParams) {
            StoryUpload upload = new StoryUpload("photo", taskId);
            upload.setFile(photoFile);
            upload.uploadParams = uploadParams;
            return upload;
        }

        private StoryUpload(String type, int taskId) {
            this.localId = nextLocalId++;
            // Creation time in whole seconds, copied into the stub's date.
            this.createdAt = System.currentTimeMillis() / 1000L;
            this.taskId = taskId;
            this.type = type;
        }

        public int getLocalId() {
            return localId;
        }

        public String getType() {
            return type;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public File getPreviewFile() {
            return previewFile;
        }

        public void setPreviewFile(File previewFile) {
            this.previewFile = previewFile;
        }

        public int getTaskId() {
            return taskId;
        }

        public StoryEntry getEntry() {
            return entry;
        }

        public void setEntry(StoryEntry entry) {
            this.entry = entry;
        }

        public StoryEntryExtended getExtendedEntry() {
            return uploadParams.getParentStory();
        }

        /**
         * True only for a reply whose parent story has this owner and id.
         */
        public boolean isForEntry(int ownerId, int id) {
            return uploadParams.isReply() &&
                    uploadParams.getParentStory().getStory().ownerId == ownerId &&
                    uploadParams.getParentStory().getStory().id == id;
        }

        /**
         * Queued here means published to stories, which is the filter used by getActiveUploads.
         */
        public boolean isQueued() {
            return uploadParams.isPublishToStories();
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public boolean isFailed() {
            return failed;
        }

        public void setFailed(boolean failed) {
            this.failed = failed;
        }

        /**
         * Any nonzero group id marks a group upload. buildStoriesFeed and buildFeedForOwner match
         * it against -getGroupId().
         */
        public boolean isForGroup() {
            return uploadParams.getGroupId() != 0;
        }

        public int getGroupId() {
            return uploadParams.getGroupId();
        }

        /**
         * Builds a placeholder StoryEntry for the feed: marked local and seen, using the local id
         * and the current user's uid even for group uploads, showing the local file and preview,
         * with server media, link and track code cleared.
         */
        public StoryEntry toStoryEntry() {
            StoryEntry stub = new StoryEntry();
            stub.local = true;
            stub.id = getLocalId();
            stub.ownerId = AppContainer.get().getUid();
            stub.type = getType();
            stub.date = getCreatedAt();
            stub.photo = null;
            stub.video = null;
            stub.localFile = getFile();
            stub.localPreview = getPreviewFile();
            stub.parentStory = getExtendedEntry();
            // Parent ids and access key are copied from the reply's parent story, or zeroed and
            // nulled when there is none.
            if (stub.parentStory != null) {
                stub.parentOwnerId = stub.parentStory.getStory().ownerId;
                stub.parentStoryId = stub.parentStory.getStory().id;
                stub.parentAccessKey = stub.parentStory.getStory().accessKey;
            } else {
                stub.parentOwnerId = 0;
                stub.parentStoryId = 0;
                stub.parentAccessKey = null;
            }
            stub.canSee = true;
            stub.canReply = true;
            stub.seen = true;
            stub.link = null;
            stub.trackCode = null;
            StorySharingInfo info = uploadParams.getSharingInfo();
            if(info != null){
                stub.sharingTitle = info.getTitle();
            }
            return stub;
        }
    }

    /*** Upload request */

    public static UploadRequest takeUploadRequest(int id) {
        // Each request can be taken once. A second call with the same id finds nothing and returns
        // null.
        UploadRequest uploadRequest = uploadRequests.get(id);
        uploadRequests.remove(id);
        return uploadRequest;
    }

    private static final SparseArray<UploadRequest> uploadRequests = new SparseArray<>();

    private static int registerUploadRequest(UploadRequest uploadRequest) {
        int requestId = uploadRequest.nextId();
        // append suits keys that grow in order, and nextId only ever increases them.
        uploadRequests.append(requestId, uploadRequest);
        return requestId;
    }

    public static class UploadRequest {

        public CameraVideoEncoderParameters videoParameters;
        public StoryUploadParams uploadParams;
        public File file;

        /**
         * Static, so all requests share one counter. It starts at the current time in seconds, so
         * a start value of N gives N+1 as the first id.
         */
        private static int lastId = (int) (System.currentTimeMillis() / 1000L);

        public int nextId() {
            return ++lastId;
        }

        public static UploadRequest ofPhoto(File file, StoryUploadParams uploadParams) {
            UploadRequest request = new UploadRequest();
            request.file = file;
            request.uploadParams = uploadParams;
            return request;
        }

        public static UploadRequest ofVideo(CameraVideoEncoderParameters videoParameters, StoryUploadParams uploadParams) {
            UploadRequest request = new UploadRequest();
            request.videoParameters = videoParameters;
            request.uploadParams = uploadParams;
            return request;
        }

    }

    /**
     * Payload of event 111. sendStoryReaction passes the reaction id into totalCount.
     */
    public static class StoryCounters {
        public final int storyIndex;
        public final int ownerId;
        public final int storyId;
        public final int totalCount;

        public StoryCounters(int storyIndex, int ownerId, int storyId, int totalCount) {
            this.storyIndex = storyIndex;
            this.ownerId = ownerId;
            this.storyId = storyId;
            this.totalCount = totalCount;
        }
    }

    /**
     * Where a story was opened from. The text goes to StoriesMarkSeen as the source value, and the
     * constant chooses the time-tracking section in onStoryOpened and onStoryClosed.
     */
    public enum SourceType {
        LIST("list"),
        SNIPPET("snippet"),
        PROFILE("profile"),
        REPLIES_LIST("replies_list"),
        REPLY_STORY("reply_story"),
        DISCOVER("discover"),
        NARRATIVE_SNIPPET("narrative_snippet"),
        NARRATIVE_STORY("narrative_story"),
        NARRATIVE_RECOMMENDATIONS("narrative_recommendations"),
        NARRATIVE_LINK("narrative_link"),
        FAVE("fave");

        private final String text;

        SourceType(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
