/*
 * Lists an owner's videos by building a paged "video.get" request for the base list fragment,
 * which calls loadVideos with each page's offset and count. The Builder's arguments drive both the
 * request and the screen: the owner, the title, the ref and the archive flag.
 */
package com.vk.video.ui.catalog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvitix.android.fragments.videos.AbsVideoListFragment;
import com.vk.dto.common.VideoFile;
import com.vk.dto.common.data.VKList;
import com.vk.dto.common.id.UserId;

import xsna.ArgKeys;
import xsna.FragmentOpener;
import xsna.ListRequest;

/**
 * An owner's videos (the profile's "videos" section): "video.get" of the owner, page by page, the
 * archived ones when opened from the page's archive. The arguments name the owner, the title and
 * the ref the videos are played under.
 */
public class VideoCatalogFragment extends AbsVideoListFragment {

    private static final String FROM_ARCHIVE = "from_archive";

    @Override
    public ListRequest<VKList<VideoFile>> loadVideos(int offset, int count) {
        ListRequest<VKList<VideoFile>> request = new ListRequest<>("video.get", json -> ListRequest.Companion.pageOf(json, VideoFile::new));
        request.param("owner_id", getOwnerId().getValue());
        request.param("offset", offset);
        request.param("count", count);
        // A missing flag reads as false, so archived is sent only after setFromArchive(true).
        if (requireArguments().getBoolean(FROM_ARCHIVE)) {
            request.param("archived", 1);
        }
        return request;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a title argument the title is empty.
        setTitle(requireArguments().getString(ArgKeys.TITLE, ""));
    }

    @Override
    public String getRefScope() {
        String ref = requireArguments().getString(ArgKeys.REF);
        // Falls back to the base fragment's ref when none was given.
        return ref != null ? ref : super.getRefScope();
    }

    /**
     * Each setter writes one argument into the fresh Bundle and returns the builder for chaining.
     */
    public static class Builder extends FragmentOpener {
        public Builder() {
            super(VideoCatalogFragment.class, new Bundle());
        }

        public Builder setOwnerId(UserId ownerId) {
            args.putParcelable(ArgKeys.OWNER_ID, ownerId);
            return this;
        }

        public Builder setTitle(String title) {
            args.putString(ArgKeys.TITLE, title);
            return this;
        }

        public Builder setRef(String ref) {
            args.putString(ArgKeys.REF, ref);
            return this;
        }

        public Builder setFromArchive(boolean fromArchive) {
            args.putBoolean(FROM_ARCHIVE, fromArchive);
            return this;
        }
    }
}
