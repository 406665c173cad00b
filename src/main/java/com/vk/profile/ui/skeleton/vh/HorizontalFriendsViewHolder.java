/*
 * Shows a placeholder row for the friends block. The holder inflates a skeleton layout and passes
 * the shimmer view id to its base class. On bind, the holder sets up the row's horizontal recycler
 * with an adapter that always reports twenty entries. Each entry is inflated from the friend
 * skeleton item layout and binds no data. The layout manager refuses horizontal scrolling, so the
 * placeholders stay where they are first laid out.
 */
package com.vk.profile.ui.skeleton.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import adapters.MediaAdapter;

import holders.ProfileItemHolder;

import me.brasavel.appkit.views.UsableRecyclerView;

import com.vk.im.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HorizontalFriendsViewHolder extends skeletons.BaseSkeletonHolder<profileitems.SkeletonItem> {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final class SkeletonAdapter extends MediaAdapter<Object, SkeletonViewHolder> {
        @Override
        public void onBindViewHolder(SkeletonViewHolder skeletonViewHolder, int i13) {
        }

        /**
         * The count does not depend on any data. Because scrolling is disabled, entries beyond the
         * visible width are never brought into view.
         */
        public int getItemCount() {
            return 20;
        }

        @Override
        public SkeletonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i13) {
            return new SkeletonViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.friend_skeleton_item, viewGroup, false));
        }
    }

    public static final class SkeletonViewHolder extends ProfileItemHolder<Object> {
        public SkeletonViewHolder(View view) {
            super(view);
        }

        @Override
        public void onBind(Object obj) {
        }
    }

    public HorizontalFriendsViewHolder(ViewGroup viewGroup) {
        super(R.layout.horizontal_friends_skeleton, viewGroup, R.id.skeleton_shimmer);
    }

    @Override
    public void bind(profileitems.SkeletonItem item) {
        // Each call to bind creates a new layout manager and a new adapter, so binding again
        // replaces the ones set before.
        UsableRecyclerView usableRecyclerView = (UsableRecyclerView) this.itemView.findViewById(R.id.friends_recycler);
        // Orientation 0 is horizontal and false means not reversed. Returning false from
        // canScrollHorizontally blocks user scrolling.
        usableRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        usableRecyclerView.setItemAnimator(null);
        usableRecyclerView.setClipToPadding(false);
        // The item count never changes, so the recycler can treat its size as fixed.
        usableRecyclerView.setHasFixedSize(true);
        usableRecyclerView.setAdapter(new SkeletonAdapter());
    }
}
