/*
 * Shows a card for the parent story of a bound story entry: its preview and owner name, or a
 * deleted, private or failure notice. Two states feed the card. fetchState tracks loading the
 * parent story through ParentStoryLoader, and previewState tracks loading its preview image;
 * getCurrentState merges them, and each setter re-renders through updateView only when the merged
 * state changes. bindEntry resets both states and calls loadParentStory. That method's callback
 * sets fetchState and may start the image load, whose callbacks then set previewState. Tapping the
 * card opens the parent story in a StoryViewDialog anchored on it, or finishes the host when
 * viewing from the replies list.
 */
package com.vk.stories;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.attachpicker.fragment.StoryReporter;
import com.vk.core.util.Screen;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.StoryEntryExtended;
import com.vk.dto.stories.model.StoryViewAction;
import com.vk.extensions.ViewExtensions;
import com.vk.im.R;
import xsna.ImageLoadCallback;
import com.vk.imageloader.view.VKImageView;
import com.vk.imageloader.view.VKImageViewLoadingKt;
import com.vk.stories.view.StoryView;
import com.vk.log.L;

import java.util.ArrayList;

public class StoryParentView extends FrameLayout {

    private StoryEntry entry;
    private VKImageView imageView;
    private ImageView iconView;
    private TextView infoTextView;
    private TextView parentNameView;

    private View gradientView;

    /**
     * Assigned from outside and null-checked on every use; after each visible render it receives
     * onParentViewUpdated.
     */
    public StoryView storyView;
    /**
     * When false, onTouchEvent returns false without calling super, so there is neither a press
     * animation nor a click.
     */
    public boolean touchEnabled = true;
    private ViewPropertyAnimator scaleAnimator;

    // The view state combines the parent story fetch and the preview image load
    public State getCurrentState() {
        // The order of checks sets priority: Success needs both sources, then InitialLoading beats
        // Loading, which beats Failure. For example, fetch Success with preview Failure gives
        // Failure, while fetch Failure with preview InitialLoading gives InitialLoading.
        if (fetchState == State.Success && previewState == State.Success) {
            return State.Success;
        } else if (fetchState == State.InitialLoading || previewState == State.InitialLoading) {
            return State.InitialLoading;
        } else if (fetchState == State.Loading || previewState == State.Loading) {
            return State.Loading;
        } else if (fetchState == State.Failure || previewState == State.Failure) {
            return State.Failure;
        }  else {
            return State.Initial;
        }
    }

    private void setFetchParentStoryState(State state) {
        log("setFetchParentStoryState to " + state);
        // The merged state is compared before and after the change so that updateView runs only on
        // a real transition, not on every setter call.
        State old = getCurrentState();
        fetchState = state;
        if (getCurrentState() != old) {
            refresh();
        }
    }

    private void setLoadParentStoryImagePreviewState(State state) {
        log("setLoadParentStoryImagePreviewState to " + state);
        State old = getCurrentState();
        previewState = state;
        if (getCurrentState() != old) {
            refresh();
        }
    }

    private void refresh() {
        updateView();
    }

    public enum State {
        Initial,
        InitialLoading,
        Success,
        Failure,
        Loading,
    }

    /**
     * Filled once by computeSize and forced as exact dimensions in onMeasure.
     */
    private int cardWidth, cardHeight;

    public boolean hasParentStory() {
        // Both the parent story id and the parent owner id must be present; with no bound entry
        // this returns false.
        return entry != null && entry.hasParentStoryId() && entry.hasParentOwnerId();
    }

    public StoryParentView(Context context) {
        super(context);
        init();
    }

    public StoryParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoryParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both start at Initial, so the merged state stays Initial until an entry is bound.
     */
    private State fetchState = State.Initial;
    private State previewState = State.Initial;

    private void init() {
        // The 7 dp padding on each side matches the 14 dp that computeSize adds to the card size.
        int padding = Screen.dp(7);
        setPadding(padding, padding, padding, padding);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_stories_parent_card));
        LayoutInflater.from(getContext()).inflate(R.layout.story_parent_view, this);

        imageView = (VKImageView) findViewById(R.id.iv_parent);

        ViewExtensions.setClickListener(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onParentClicked();
            }
        });

        infoTextView = (TextView) findViewById(R.id.tv_info_text);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        parentNameView = (TextView) findViewById(R.id.tv_parent_name);

        VKImageViewLoadingKt.setPlaceholderDrawable(imageView, new ColorDrawable(0xFF3B3C3D));
        // The outcome of the preview image load alone drives previewState.
        imageView.setOnLoadCallback(new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, int width, int height) {
                setLoadParentStoryImagePreviewState(State.Success);
            }

            @Override
            public void onError(String url, Throwable throwable) {
                setLoadParentStoryImagePreviewState(State.Failure);
            }
        });

        gradientView = findViewById(R.id.gradient_corners);
        // Size is computed once, from the screen dimensions at construction time.
        computeSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) return false;
        // Press feedback: shrink on a single-finger press, restore on release
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            // The card shrinks only for the first finger; later pointers do not start a new
            // shrink.
            if (ev.getPointerCount() == 1) {
                final float sc = 0.95f;
                scaleAnimator = animate().scaleX(sc).scaleY(sc);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            final float sc = 1f;
            scaleAnimator = animate().scaleX(sc).scaleY(sc);
        }
        // Whichever animator is stored gets the 300 ms ease and is started.
        if (scaleAnimator != null) {
            scaleAnimator.setInterpolator(new FastOutSlowInInterpolator())
                    .setDuration(300);
            scaleAnimator.start();
        }
        return super.onTouchEvent(ev);
    }

    private void computeSize() {
        // The card is 28% of each screen dimension plus 14 dp. For example, a 1080 px width at 3x
        // density gives 302.4 + 42 = 344.4, which rounds to 344.
        float widthf = (Screen.width() * 28f / 100.f);
        float heightf = (Screen.height() * 28f / 100.f);
        widthf += Screen.dp(14);
        heightf += Screen.dp(14);
        cardWidth = Math.round(widthf);
        cardHeight = Math.round(heightf);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the card is always exactly cardWidth by
        // cardHeight.
        super.onMeasure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY));
    }


    private void onParentClicked() {
        // When opened from the replies list, a tap finishes storyView's host instead of opening
        // another viewer.
        if (storyView != null && storyView.sourceType == StoriesController.SourceType.REPLIES_LIST && storyView.host != null) {
            storyView.host.finish();
        } else if (entry.getParentStory() != null && storyView != null) {
            // Any running press animation is cancelled and dropped before the dialog opens from
            // this view.
            if (scaleAnimator != null) {
                scaleAnimator.cancel();
                scaleAnimator = null;
            }
            // Navigation is reported only when the story view currently has a story.
            StoryEntry currentStory = storyView.getCurrentStory();
            if (currentStory != null) {
                StoryReporter.INSTANCE.reportStoryNavigation(StoryViewAction.OPEN_PARENT_STORY,
                        storyView.sourceType, currentStory);
            }
            // The dialog is built from a single-container list and keyed by the parent owner's
            // uid, and it returns this card as the anchor for its rect-to-fullscreen animation.
            StoryViewDialog dialog = new StoryViewDialog((Activity) getContext(),
                    getParentAsStoriesContainer(),
                    StoriesContainer.makeUniqueId(entry.getParentStory().getOwner().getUid()),
                    new StoryViewDialog.AnchorViewProvider() {
                        @Override
                        public View getAnchorView(String s) {
                            return StoryParentView.this;
                        }

                        @Override
                        public void onAnchorViewReleased(String s) {
                        }
                    }, StoriesController.SourceType.REPLY_STORY)
                    .setInOutAnimation(StoryViewDialog.InOutAnimation.RectToFullScreen);
            storyView.openDialog(dialog);
        }
    }

    /**
     * Returns an empty list when there is no parent story, and otherwise exactly one container.
     */
    private ArrayList<StoriesContainer> getParentAsStoriesContainer() {
        final ArrayList<StoriesContainer> arrayList = new ArrayList<>();
        if (entry.getParentStory() != null){
            arrayList.add(new StoriesContainer(entry.getParentStory().getOwner(),
                    entry.getParentStory().getStoryEntry()));
        }
        return arrayList;
    }

    public void bindStory(StoryEntryExtended storyEntry) {
        // Copying into a new StoryEntry makes each call bind a different instance, so bindEntry
        // always resets both states.
        StoryEntry entry = new StoryEntry();
        entry.copyFrom(storyEntry);
        bindEntry(entry);
    }

    public void bindEntry(StoryEntry i) {
        // Reference comparison: rebinding the same instance keeps the current states but still
        // clears the image and reloads.
        if (entry != i) {
            entry = i;
            log("Bind to childEntry");
            setLoadParentStoryImagePreviewState(State.Initial);
            setFetchParentStoryState(State.Initial);
        }

        imageView.clear();
        // true marks this as an initial load, so the states move to InitialLoading rather than
        // Loading.
        loadParentStory(true);
    }

    public void showFailure(boolean showPreview) {
        // Only fills in the failure icon and text when the merged state is Failure and showPreview
        // is false; otherwise it does nothing.
        if (getCurrentState() == State.Failure && !showPreview) {
            iconView.setImageResource(R.drawable.ic_stories_replies_failed_24);
            infoTextView.setText(R.string.upload_error);
            iconView.setVisibility(VISIBLE);
            infoTextView.setVisibility(VISIBLE);
        }
    }


    private void loadParentStory(final boolean initial) {
        // The bound entry is captured so the callback can tell whether another entry was bound
        // while loading.
        final StoryEntry story = entry;
        final boolean hasParentStory = hasParentStory();
        if (hasParentStory) {
            setFetchParentStoryState(initial ? State.InitialLoading : State.Loading);
            ParentStoryLoader.getInstance()
                    .load(entry, new ParentStoryLoader.Callback() {
                        @Override
                        public void onLoaded(boolean success) {
                            // Ignore results for an entry that is no longer bound
                            if (story == entry) {
                                if (success) {
                                    setFetchParentStoryState(State.Success);

                                    // With no preview URL the preview counts as loaded, so the
                                    // merged state can still reach Success.
                                    if (!TextUtils.isEmpty(entry.getParentPreviewUrl())) {
                                        setLoadParentStoryImagePreviewState(initial ? State.InitialLoading : State.Loading);
                                        VKImageViewLoadingKt.load(imageView, entry.getParentPreviewUrl());
                                    } else {
                                        setLoadParentStoryImagePreviewState(State.Success);
                                    }
                                } else {
                                    setFetchParentStoryState(State.Failure);
                                }
                            }
                        }
                    });
        } else {
            // With no parent, both states become Success, and updateView then hides the card
            // because hasParentStory is false.
            setFetchParentStoryState(State.Success);
            setLoadParentStoryImagePreviewState(State.Success);
        }
    }

    private void updateView() {
        // The card is hidden whenever story creation is unavailable or there is no parent to show.
        if (!StoriesController.canCreateStories() || !hasParentStory()) {
            setVisibility(GONE);
        } else {
            State currentState = getCurrentState();
            setVisibility(VISIBLE);

            // Defaults: the icon and info text are shown, and the name and gradient are hidden.
            // The branches below override these defaults. In the loading states no branch matches,
            // so whatever icon and text were set earlier stay visible.
            iconView.setVisibility(VISIBLE);
            infoTextView.setVisibility(VISIBLE);
            gradientView.setVisibility(GONE);
            parentNameView.setVisibility(GONE);

            // Deleted is checked before private, so a parent that is both shows as deleted.
            if (currentState == State.Success && entry.isParentDeleted()) {
                iconView.setImageResource(R.drawable.ic_stories_replies_deleted_24);
                infoTextView.setText(R.string.story_deleted);
            } else if (currentState == State.Success && entry.isParentPrivate()) {
                iconView.setImageResource(R.drawable.ic_stories_replies_private_24);
                infoTextView.setText(R.string.story_private);
            } else if (currentState == State.Failure) {
                // Failure blanks the icon and text; showFailure can fill them in afterwards.
                iconView.setImageResource(0);
                infoTextView.setText("");
            } else if (currentState == State.Success) {
                StoryEntry entry = this.entry.getParentStory().getStoryEntry();
                // Falls back to parentOwnerName, or to "" if that is empty. Only the first space
                // becomes a line break, so "A B C" is shown as "A\nB C".
                if (!entry.hasOwnerName()) {
                    String name = !TextUtils.isEmpty(this.entry.getParentOwnerName())
                            ? this.entry.getParentOwnerName()
                            : "";
                    parentNameView.setText(name.replaceFirst(" ", "\n"));
                } else {
                    parentNameView.setText(entry.ownerInfo.getName());
                }

                parentNameView.setVisibility(VISIBLE);
                gradientView.setVisibility(VISIBLE);

                iconView.setVisibility(GONE);
                infoTextView.setVisibility(GONE);
            }
            // storyView is notified after every render in which the card is visible.
            if (storyView != null) {
                storyView.onParentViewUpdated();
            }
        }
    }

    private void log(String s) {
        L.log("StoryParentView", s);
    }
}
