/*
 * Shows the profiles filtered out of the news feed and lets the user remove or restore them,
 * switching between the inherited list behaviour and a redesigned one on a feature flag. Each
 * overridden hook reads filterEnabled and either defers to FilterListFragment or takes the
 * redesign path: no header texts, a ProfileSectionAdapter with per-row add and remove callbacks,
 * and an undo snackbar after a removal. Add and remove each send a newsfeed filter request with a
 * progress indicator on the activity. On success the superclass update runs first, then the
 * activity result is set to RESULT_OK with the new count.
 */
package com.vk.feed.settings.impl.base.fragment;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.base.ApiErrorMessages;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.snackbar.TextSnackbarBuilder;
import com.vk.core.snackbar.VkSnackbar;
import com.vk.core.ui.themes.VkThemeHelper;
import com.vk.core.ui.tracking.UiTracker;
import com.vk.dto.user.UserProfile;
import com.vk.extensions.SnackbarExtensions;
import com.vk.navigation.FragmentBuilder;
import com.vk.toggle.FeaturesHelper;
import com.syvitix.android.fragments.base.SegmenterFragment;

import xsna.FeedSettingsAttrs;
import xsna.FeedSettingsDrawables;
import xsna.FeedSettingsStrings;
import xsna.FilterListConfig;
import xsna.FilterProfileHolder;
import xsna.NewsfeedAddFilterRequest;
import xsna.NewsfeedRemoveFilterRequest;
import xsna.RecyclerHolder;
import xsna.SimpleApiCallback;
import xsna.b020;
import xsna.dvi;
import xsna.gxi;
import xsna.jze;

public class NewsfeedFilterListFragment extends FilterListFragment {

    /**
     * Feature flag read through FeaturesHelper; each overridden hook uses it to choose between the
     * inherited behaviour and the redesigned list.
     */
    public final dvi<Boolean> filterEnabled = gxi.a(FeaturesHelper::isNewsfeedFilterRedesignEnabled);

    /**
     * Handed to each FilterProfileHolder so that a row's remove action runs removeProfile for that
     * row's profile.
     */
    public jze<UserProfile, b020> removeCallback = new jze<UserProfile, b020>() {
        @Override
        public b020 invoke(UserProfile userProfile) {
            removeProfile(userProfile);
            return b020.a;
        }
    };

    /**
     * A row's add action goes to the inherited onAddProfileClick, not straight to addProfile.
     */
    public jze<UserProfile, b020> addCallback = new jze<UserProfile, b020>() {
        @Override
        public b020 invoke(UserProfile userProfile) {
            onAddProfileClick(userProfile);
            return b020.a;
        }
    };

    @Override
    public int getHeaderTitleRes() {
        // Returns 0 instead of a string resource id when the redesign is on; the subtitle follows
        // the same rule.
        return filterEnabled.getValue() ? 0 : FeedSettingsStrings.filter_list_title;
    }

    @Override
    public int getHeaderSubtitleRes() {
        return filterEnabled.getValue() ? 0 : FeedSettingsStrings.filter_list_subtitle;
    }

    @Override
    public FilterListConfig createListConfig() {
        return FilterListConfig.create(filterEnabled.getValue());
    }

    @Override
    public void removeProfile(final UserProfile profile) {
        // Removes the profile's uid from the server-side filter, with the progress indicator bound
        // to the hosting activity.
        new NewsfeedRemoveFilterRequest(profile.uid)
                .setCallback(new SimpleApiCallback(this) {
                    @Override
                    public void onError(VKApiExecutionException ex) {
                        // With the redesign, a failure is shown in a snackbar; otherwise
                        // SimpleApiCallback's own error handling runs.
                        if (filterEnabled.getValue()) {
                            handleAddError(NewsfeedFilterListFragment.this, ex);
                        } else {
                            super.onError(ex);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Lets the superclass update the list first, then records the new count as
                        // the activity result.
                        onRemoveSucceeded(profile);
                        onActionSucceeded(NewsfeedFilterListFragment.this);
                    }
                })
                .withProgress(getActivity())
                .exec();
    }

    @Override
    public void onProfileRemoved(final UserProfile profile, final int listId) {
        // With the redesign, a removal is confirmed by a snackbar whose undo action re-adds the
        // profile to the same listId; hiding a profile follows the same path.
        if (filterEnabled.getValue()) {
            showUndoSnackbar(profile, listId);
        } else {
            super.onProfileRemoved(profile, listId);
        }
    }

    @Override
    public void onProfileHidden(final UserProfile profile, final int listId) {
        if (filterEnabled.getValue()) {
            showUndoSnackbar(profile, listId);
        } else {
            super.onProfileHidden(profile, listId);
        }
    }

    public final void addProfile(final UserProfile profile, final int listId) {
        // The current UI tracking ref is sent with the request, together with the fixed "always"
        // argument.
        final String ref = UiTracker.INSTANCE.getRef();

        new NewsfeedAddFilterRequest(profile.uid, ref, null, "always")
                .setCallback(new SimpleApiCallback(this) {
                    @Override
                    public void onError(VKApiExecutionException ex) {
                        if (filterEnabled.getValue()) {
                            handleRemoveError(NewsfeedFilterListFragment.this, ex);
                        } else {
                            super.onError(ex);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        onAddSucceeded(profile, listId);
                        onActionSucceeded(NewsfeedFilterListFragment.this);
                    }
                })
                .withProgress(getActivity())
                .exec();
    }

    @Override
    public SegmenterFragment<UserProfile>.FragmentAdapter<UserProfile, ?> createAdapter() {
        return filterEnabled.getValue() ? new ProfileSectionAdapter() : super.createAdapter();
    }

    @Override
    public int getColumnCount() {
        // With the redesign, landscape allows up to two columns and portrait allows one, never
        // more than the inherited count. For example, 1920x1080 with an inherited count of 3 gives
        // min(2, 3) = 2, and 1080x1920 gives 1. Equal width and height counts as portrait.
        return filterEnabled.getValue()
                ? Math.min(screenWidth > screenHeight ? 2 : 1, super.getColumnCount())
                : super.getColumnCount();
    }

    public static void onActionSucceeded(final NewsfeedFilterListFragment fragment) {
        fragment.finishWithNewCount();
    }

    public static void handleRemoveError(final NewsfeedFilterListFragment fragment, final VKApiExecutionException ex) {
        fragment.showRemoveError(ex);
    }

    public static void handleAddError(final NewsfeedFilterListFragment fragment, final VKApiExecutionException ex) {
        fragment.showAddError(ex);
    }

    /**
     * Undo sends the add request again for the same profile and list, then closes the snackbar at
     * once without waiting for the response.
     */
    private b020 onUndoSnackbarAction(final UserProfile profile, final int listId, final VkSnackbar vkSnackbar) {
        addProfile(profile, listId);
        vkSnackbar.dismiss();

        return b020.a;
    }

    public final void finishWithNewCount() {
        final Intent intent = new Intent();
        // Runs after each successful add or remove, so the last successful change decides the
        // result.
        intent.putExtra("new_count", getNewCount());
        setResult(RESULT_OK, intent);
    }

    public final void showRemoveError(final VKApiExecutionException ex) {
        showErrorSnackbar(ex, FeedSettingsStrings.filter_remove_error);
    }

    public final void showAddError(final VKApiExecutionException ex) {
        showErrorSnackbar(ex, FeedSettingsStrings.filter_add_error);
    }

    public final void showErrorSnackbar(final VKApiExecutionException ex, @StringRes final int errorMessageStringRes) {
        final Context context = getContext();
        // Builds the message text with ApiErrorMessages from the exception and the given string
        // resource. The snackbar then gets default styling and is shown inside this fragment.
        final String errorText = ApiErrorMessages.getMessage(context, ex, errorMessageStringRes);
        final VkSnackbar snackbar = new TextSnackbarBuilder(context)
                .setText(errorText)
                .build();
        SnackbarExtensions.applyDefaults(snackbar);
        SnackbarExtensions.showInFragment(snackbar, this);
    }

    public final void showUndoSnackbar(final UserProfile profile, final int listId) {
        // Uses requireContext, so this must only run while the fragment is attached. The icon is
        // tinted from a theme attribute.
        new VkSnackbar.Builder(requireContext())
                .setIcon(VkThemeHelper.getTintedDrawable(FeedSettingsDrawables.snackbar_icon, FeedSettingsAttrs.snackbar_icon_tint))
                .setMessage(FeedSettingsStrings.filter_profile_removed)
                .setAction(FeedSettingsStrings.filter_undo, vkSnackbar -> onUndoSnackbarAction(profile, listId, vkSnackbar))
                .show();
    }

    /**
     * Adapter used only with the redesign. Every row is a FilterProfileHolder wired to addCallback
     * and removeCallback, and all segments share view type 0 and have no title.
     */
    public class ProfileSectionAdapter extends SegmenterFragment<UserProfile>.FragmentAdapter<UserProfile, RecyclerHolder<UserProfile>> {

        @Override
        public RecyclerHolder<UserProfile> onCreateItemHolder(final ViewGroup parent) {
            return new FilterProfileHolder(parent, addCallback, removeCallback);
        }

        @Override
        public int getSegmentViewType(int pos) {
            return 0;
        }

        @Override
        public String getSegmentTitle(int segment, int position) {
            return null;
        }

        @Override
        public void applySectionParams(final com.tonicartos.superslim.a.a_2 layoutParams) {
            // The column count is applied after the inherited defaults, so it overrides them when
            // the redesign is on.
            super.applySectionParams(layoutParams);

            if (filterEnabled.getValue()) {
                layoutParams.H(NewsfeedFilterListFragment.this.getColumnCount());
            }
        }

        @Override
        public void onBindHeader(RecyclerView.ViewHolder holder, com.tonicartos.superslim.a.a_2 layoutParams, int position) {
            // Section params are applied again on every header and item bind, after the superclass
            // has filled them.
            super.onBindHeader(holder, layoutParams, position);
            applySectionParams(layoutParams);
        }

        @Override
        public void onBindItem(RecyclerHolder<UserProfile> holder, com.tonicartos.superslim.a.a_2 layoutParams, int position) {
            super.onBindItem(holder, layoutParams, position);
            applySectionParams(layoutParams);
        }

    }

    /**
     * Navigation builder that opens NewsfeedFilterListFragment.
     */
    public static class FilterListFragmentFactory extends FragmentBuilder {

        public FilterListFragmentFactory() {
            super(NewsfeedFilterListFragment.class);
        }

    }

}
