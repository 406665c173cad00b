/*
 * Shows recommended posts in a mode taken from the "mode" argument: "empty", "prefilled" when
 * posts are passed in, or "recommendation_for_post". Only in recommendation_for_post mode does
 * onCreateView wrap the list in a FrameLayout with a tooltip pinned to the bottom centre. The
 * presenter calls showTooltip and hideTooltip, which slide the tooltip in and out with 400 ms
 * overshoot animations; the running animator is kept in tooltipAnimator and cancelled before a new
 * one starts. Hiding sets the static tooltipDismissed flag, so once hidden, no instance in the
 * process shows the tooltip again. PostRecommendationsBuilder writes the arguments that getMode
 * and the presenter read.
 */
package com.vk.discover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import discoverfeed.PostRecommendationsPresenter;
import discoverfeed.PostRecommendationsPresenterImpl;
import discoverfeed.PostRecommendationsView;

import com.vk.core.fragments.FragmentImpl;
import com.vk.core.util.Screen;
import com.vk.core.view.OverlayTextView;
import com.vk.dto.newsfeed.entries.NewsEntry;
import com.vk.dto.newsfeed.entries.Post;
import com.vk.newsfeed.EntriesListFragment;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import com.vk.im.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.vk.navigation.Navigator;
import com.vk.navigation.NavigatorKeys;
import navigation.ScrollToTopScreen;

public final class NewsfeedPostRecommendationsFragment extends EntriesListFragment<PostRecommendationsPresenter>
        implements PostRecommendationsView, ScrollToTopScreen {
    /**
     * Static, so it is shared by every instance; it is set by hideTooltip and never reset here.
     */
    public static boolean tooltipDismissed;
    /**
     * Set only by wrapWithTooltip, so in the other modes it stays null and the tooltip calls do
     * nothing.
     */
    public View tooltipView;
    /**
     * Animator currently moving the tooltip, or null once it ends or is cancelled.
     */
    public Animator tooltipAnimator;
    public TextView tooltipText;
    public static final NewsfeedPostRecommendationsFragment.Companion companion;

    @Override
    public PostRecommendationsPresenterImpl createPresenter() {
        return new PostRecommendationsPresenterImpl(this);
    }

    public final String getMode() {
        Bundle args = this.getArguments();
        String mode;
        if (args != null) {
            mode = args.getString("mode");
        } else {
            mode = null;
        }

        // Falls back to "empty" when there are no arguments or no mode key.
        return mode != null ? mode : "empty";
    }

    @Override
    public boolean scrollToTopIfNeeded() {
        RecyclerView recyclerView = this.getRecyclerView();
        if (recyclerView == null) {
            return false;
        } else {
            if (recyclerView.computeVerticalScrollOffset() != 0) {
                recyclerView.scrollToPosition(0);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        RecyclerView recyclerView = this.getRecyclerView();
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(position);
            }

        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        RecyclerView recyclerView = this.getRecyclerView();
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                Context context = this.getContext();
                // This scroller snaps the target item to the top edge of the list.
                RecyclerView.SmoothScroller linearSmoothScroller = new PostRecommendationsScroller(context);
                linearSmoothScroller.setTargetPosition(position);
                layoutManager.startSmoothScroll(linearSmoothScroller);
            }

            // Any smooth scroll hides the tooltip for good, even when the layout manager was
            // missing.
            this.hideTooltip();
        }

    }

    @Override
    public void showTooltip(String text) {
        if (tooltipDismissed) {
            return;
        }

        View view = this.tooltipView;
        // Visibility 8 is View.GONE, so a tooltip that is already showing or sliding in is not
        // restarted, and empty text shows nothing.
        if (view != null && view.getVisibility() == 8 && !TextUtils.isEmpty(text)) {
            TextView textView = this.tooltipText;
            if (textView != null) {
                textView.setText(text);
            }

            Animator previous = this.tooltipAnimator;
            if (previous != null) {
                previous.cancel();
            }

            this.tooltipAnimator = null;
            view.setVisibility(0);
            // A translation of 0 means the view is sitting in place, so it is first pushed 56dp
            // down to slide in from below.
            if (view.getTranslationY() == 0.0F) {
                view.setTranslationY(Screen.dp(56.0F));
            }

            ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                    new float[]{view.getTranslationY(), 0.0F}).setDuration(400L);
            animator.setInterpolator(new OvershootInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleared when the animation ends, so a later show or hide cancels nothing.
                    tooltipAnimator = null;
                }
            });
            animator.start();
            this.tooltipAnimator = animator;
        }
    }

    @Override
    public void hideTooltip() {
        if (tooltipDismissed) {
            return;
        }

        // The flag is set before the visibility check, so even a tooltip that was never shown can
        // no longer appear.
        tooltipDismissed = true;
        View view = this.tooltipView;
        // Visibility 0 is View.VISIBLE; a tooltip that is already gone needs no animation.
        if (view != null && view.getVisibility() == 0) {
            Animator previous = this.tooltipAnimator;
            if (previous != null) {
                previous.cancel();
            }

            this.tooltipAnimator = null;
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                    new float[]{view.getTranslationY(), Screen.dp(56.0F)}).setDuration(400L);
            animator.setInterpolator(new OvershootInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator anim) {
                    tooltipAnimator = null;
                    // The view becomes GONE only once the slide-out ends, which lets showTooltip's
                    // GONE check pass again; the static flag still blocks it.
                    view.setVisibility(8);
                }
            });
            animator.start();
            this.tooltipAnimator = animator;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only recommendation_for_post mode gets the tooltip wrapper; other modes return the list
        // view unchanged.
        return Intrinsics.areEqual(this.getMode(), "recommendation_for_post")
                ? this.wrapWithTooltip(inflater, view) : view;
    }

    public final View wrapWithTooltip(LayoutInflater inflater, View base) {
        // A null base view stays null, so no tooltip views are created.
        if (base == null) {
            return null;
        } else {
            FrameLayout wrapper = new FrameLayout(inflater.getContext());
            wrapper.addView(base);
            // Inflated against the wrapper for its layout params but not attached, so it can be
            // added below with explicit params.
            View view = inflater.inflate(R.layout.recommendations_tooltip, wrapper, false);
            view.setVisibility(8);
            view.setOnClickListener(clicked -> requirePresenter().onTooltipClick());
            // -2 is WRAP_CONTENT for both sizes, and gravity 81 is Gravity.BOTTOM |
            // Gravity.CENTER_HORIZONTAL, which pins the tooltip to the bottom centre above the
            // list.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.gravity = 81;
            wrapper.addView(view, params);
            // The tooltip layout's button1 view must be an OverlayTextView; its text is set later
            // by showTooltip.
            OverlayTextView text = view.findViewById(android.R.id.button1);
            text.setOverlay(R.drawable.tooltip_overlay);
            this.tooltipText = text;
            this.tooltipView = view;
            return wrapper;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unlike NewsfeedCustomFragment, this flushes stats on every stop with no feature toggle
        // check.
        storage.StatsTracker.INSTANCE.flush();
    }

    static {
        // Creates the single shared Companion instance when the class loads.
        companion = new NewsfeedPostRecommendationsFragment.Companion(null);
    }

    public static final class PostRecommendationsBuilder extends Navigator {
        public final PostRecommendationsBuilder withScrollTo(String uid, boolean scrollToTop) {
            // A null uid leaves scroll_to unset, but SCROLL_TO_TOP is always written.
            if (uid != null) {
                args.putString("scroll_to", uid);
            }

            args.putBoolean(NavigatorKeys.SCROLL_TO_TOP, scrollToTop);
            return this;
        }

        public final PostRecommendationsBuilder withTooltip(
                int ownerId, int postId, String text, NewsEntry entry) {
            args.putInt(NavigatorKeys.OWNER_ID, ownerId);
            args.putInt(NavigatorKeys.POST_ID, postId);
            args.putString("tooltip", text);
            if (entry instanceof Post) {
                Post post = (Post) entry;
                // The entry is put into the posts argument only when its owner and id equal the
                // given ones; for example, ownerId -5 and postId 10 must match a Post owned by -5
                // with id 10.
                if (ownerId == (int) post.getOwnerId().getValue() && postId == post.getId()) {
                    args.putParcelableArrayList("posts",
                            CollectionsKt.arrayListOf(new Post[]{post}));
                }
            }

            // Sets the mode last, replacing the "empty" written by the constructor.
            args.putString("mode", "recommendation_for_post");
            return this;
        }

        public final PostRecommendationsBuilder withPosts(List<Post> postsList) {
            if (postsList != null) {
                ArrayList posts;
                // An ArrayList is stored as it is; any other list is copied into a new ArrayList
                // first.
                if (postsList instanceof ArrayList) {
                    posts = (ArrayList) postsList;
                } else {
                    posts = new ArrayList<>(postsList);
                }

                args.putParcelableArrayList("posts", posts);
                // Passing null changes nothing, so the mode stays as it was.
                args.putString("mode", "prefilled");
            }

            return this;
        }

        public final PostRecommendationsBuilder withTag(String tag) {
            if (tag != null) {
                args.putString(NavigatorKeys.REF, tag);
            }

            return this;
        }

        public final PostRecommendationsBuilder withTitle(String title) {
            if (title != null) {
                args.putString(NavigatorKeys.TITLE, title);
            }

            return this;
        }

        public PostRecommendationsBuilder(String feedId, Class<? extends FragmentImpl> clazz) {
            super(clazz);
            args.putString("feed_id", feedId);
            // Every builder starts in "empty" mode until withTooltip or withPosts overwrites it.
            args.putString("mode", "empty");
        }

        public PostRecommendationsBuilder(
                String feedId, Class clazz, int mask, DefaultConstructorMarker marker) {
            // When mask bit 2 is set, the fragment class becomes
            // NewsfeedPostRecommendationsFragment whatever clazz was passed.
            this(feedId, (mask & 2) != 0 ? NewsfeedPostRecommendationsFragment.class : clazz);
        }
    }

    /**
     * Holds no state; its marker constructor only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
