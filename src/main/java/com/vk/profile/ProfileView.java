package com.vk.profile;

import android.location.Location;
import android.view.View;

import com.syvitix.android.api.ExtendedUserProfile;
import com.vk.dto.common.data.VKList;
import com.vk.dto.common.id.UserId;
import com.vk.dto.narratives.Narrative;
import com.vk.dto.photo.Photo;
import com.vk.dto.search.SearchStatsLoggingInfo;
import com.vk.profile.core.info_items.InfoItem;
import com.vk.profile.presenter.ProfilePresenter;

import java.util.List;

import io.reactivex.Observable;

import shared.ScreenOverlay;

/**
 * The profile page as its {@link ProfilePresenter} drives it (com.vk.profile.ui.BaseProfileFragment): the
 * header's info items above the owner's wall, the wall's tabs and counters, and the screens the
 * page opens from its sections.
 */
public interface ProfileView<T extends ExtendedUserProfile> {

    void setTitle(CharSequence title);

    void showError(Throwable error);

    void updateProfileViews();

    void onProfileUpdated();

    void onHeaderChanged();

    void updateUserId(UserId id);

    List<InfoItem> getInfoItems();

    void showOverlay(ScreenOverlay overlay);

    void hideOverlay(ScreenOverlay overlay);

    void removePromoItem();

    void showEmptyItem();

    void removeEmptyItem();

    void setEmptyText(CharSequence text);

    void setEmptyTextRes(int textRes);

    void showListLoading();

    boolean hasWall();

    /** The wall's author filter changed (all posts, the owner's, the archive, donut). */
    void onWallModeChanged(ProfileContract$Presenter.WallMode mode);

    /** Whether the wall offers the all-posts tab at all. */
    void onWallTabsChanged(boolean allTabAvailable);

    void setAllPostsCount(int count);

    /** The postponed and suggested counters changed by these amounts. */
    void onWallCountersChanged(int postponedDiff, int suggestedDiff);

    void updatePostponedItems();

    void onWallError(Throwable error);

    void onWallReset();

    void onCountChanged(int count);

    void onCounterChanged(int counter);

    /** The list position of the wall's first entry. */
    int getWallStartPosition();

    void scrollToWall();

    void scrollToPostAndRun(int position, int postId, View view, Runnable onScrolled);

    void checkScrollState();

    void showSearchButton();

    void showStoriesSnackbar();

    void openPhotos(VKList<Photo> photos, ProfilePresenter<?>.PhotosCallback callback);

    void openSection(String section);

    void openSectionManagement(String section);

    void openUrl(String url);

    void openExternal(String url);

    void openNarrative(Narrative narrative);

    void openNarrativesForResult(UserId ownerId);

    void openAvatarPicker();

    /** The device's location once the user allows it (empty when refused). */
    Observable<com.vk.core.util.Optional<Location>> requestLocation(boolean fromWall);

    /** The stream, with a progress dialog shown while it runs. */
    <R> Observable<R> bindProgress(Observable<R> stream);

    SearchStatsLoggingInfo getSearchStatsLoggingInfo();
}
