package com.vk.stories;

import com.syvitix.android.api.stories.StoriesGetById;
import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.StoryEntryExtended;

import java.util.ArrayList;

/**
 * Loads the story a reply answers (stories.getById) into the reply's entry: the parent's preview,
 * owner and state, and the parent story itself when the viewer may open it.
 */
public final class ParentStoryLoader {

    private static final ParentStoryLoader INSTANCE = new ParentStoryLoader();

    public interface Callback {
        void onLoaded(boolean success);
    }

    private ParentStoryLoader() {
    }

    public static ParentStoryLoader getInstance() {
        return INSTANCE;
    }

    /** Tells the callback, on the main thread, whether the server gave the parent. */
    public void load(final StoryEntry entry, final Callback callback) {
        new StoriesGetById(entry.parentOwnerId, entry.parentStoryId, entry.parentAccessKey)
                .setCallback(new ApiCallback<ArrayList<StoryEntryExtended>>() {
                    @Override
                    public void onSuccess(ArrayList<StoryEntryExtended> stories) {
                        for (StoryEntryExtended story : stories) {
                            if (story.getStoryEntry().ownerId == entry.parentOwnerId && story.getStoryEntry().id == entry.parentStoryId) {
                                entry.setParent(story);
                                callback.onLoaded(true);
                                return;
                            }
                        }
                        callback.onLoaded(false);
                    }

                    @Override
                    public void onError(VKApiExecutionException error) {
                        callback.onLoaded(false);
                    }
                })
                .execute();
    }
}
