/*
 * Defines the data source for a user profile. Each load method returns an Observable2 of one kind
 * of content, and tab pinning info can also be saved or cleared. ContentCacheStrategy is the
 * argument to loadWithCacheStrategy. DefaultImpls fills in default arguments for getAllPhotos, and
 * TabPinningInfo is an immutable value compared by all four of its fields.
 */
package com.vk.profile.user.api.data;

import com.vk.dto.common.VideoFile;
import com.vk.dto.common.data.VKList;
import com.vk.dto.common.id.UserId;
import com.vk.dto.music.MusicTrack;
import com.vk.dto.music.Playlist;
import com.vk.dto.nft.Nft;
import com.vk.dto.photo.Photo;
import com.vk.dto.photo.PhotoAlbum;

import kotlin.Result;

import xsna.ExtraInfo;
import xsna.NullSafeEquals;
import xsna.Observable2;
import xsna.ProfileContent;
import xsna.ProfileCounters;
import xsna.ProfileInfo;

public interface UserProfileContentRepository {

    Observable2<ProfileContent> loadWithCacheStrategy(ContentCacheStrategy contentCacheStrategy);

    Observable2<ExtraInfo> loadExtraInfo();

    Observable2<ProfileInfo> loadProfileInfo();

    Observable2<VKList<PhotoAlbum>> loadAlbums();

    Observable2<VKList<VideoFile>> loadVideos();

    Observable2<VKList<Nft>> loadNfts(int photoId, boolean forceReload);

    Observable2<VKList<MusicTrack>> loadMusicTracks();

    Observable2<ProfileCounters> loadCounters();

    Observable2<Result<TabPinningInfo>> loadTabPinningInfo();

    Observable2<PhotoAlbum> loadAlbum(UserId ownerId, int albumId);

    Observable2<VKList<Photo>> loadPhotos(boolean forceReload);

    void clearTabPinningInfo(TabPinningInfo tabPinningInfo);

    void saveTabPinningInfo(TabPinningInfo tabPinningInfo);

    Observable2<VKList<Photo>> getAllPhotos(int wallId, String startFrom, int count);

    enum ContentCacheStrategy {
        RELOAD,
        CACHE_FIRST,
        ONLY_CACHE;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static final ContentCacheStrategy[] all() {
            ContentCacheStrategy[] strategies = {RELOAD, CACHE_FIRST, ONLY_CACHE};

            return strategies;
        }
    }

    Observable2<VKList<Playlist>> loadPlaylists();

    final class DefaultImpls {
        /**
         * Bits of i3 select defaults: bit 1 sets wallId to 0, bit 2 sets startFrom to "0" and bit
         * 4 sets count to 20. For example, mask 6 with i = 7 calls getAllPhotos(7, "0", 20).
         */
        public static Observable2 getAllPhotos(UserProfileContentRepository userContentRepository, int i, String str, int i2, int i3, Object obj) {
            // A non-null obj throws UnsupportedOperationException before getAllPhotos is called.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: photosGetAll");
            }
            return userContentRepository.getAllPhotos((i3 & 1) != 0 ? 0 : i, (i3 & 2) != 0 ? "0" : str, (i3 & 4) != 0 ? 20 : i2);
        }
    }

    /**
     * Immutable, since all four fields are final and set only in the constructor.
     */
    final class TabPinningInfo {
        public final boolean isOnlyMobile;
        public final boolean isPinned;
        public final boolean isPrivate;
        public final String tabName;

        public TabPinningInfo(String tabName, boolean isPinned, boolean isPrivate, boolean isOnlyMobile) {
            this.tabName = tabName;
            this.isPinned = isPinned;
            this.isPrivate = isPrivate;
            this.isOnlyMobile = isOnlyMobile;
        }

        public final String getTabName() {
            return this.tabName;
        }

        public final boolean isPinned() {
            return this.isPinned;
        }

        public final boolean isPrivate() {
            return this.isPrivate;
        }

        public final boolean isOnlyMobile() {
            return this.isOnlyMobile;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TabPinningInfo)) {
                return false;
            }
            TabPinningInfo tabPinningInfo = (TabPinningInfo) obj;
            // Compares tabName through NullSafeEquals.areEqual and the three flags directly. These
            // are the same fields hashCode mixes, so equal values hash alike.
            if (!NullSafeEquals.areEqual(this.tabName, tabPinningInfo.tabName) || this.isPinned != tabPinningInfo.isPinned || this.isPrivate != tabPinningInfo.isPrivate || this.isOnlyMobile != tabPinningInfo.isOnlyMobile) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Calls tabName.hashCode() directly, so a null tabName throws NullPointerException
            // here. For a name hash h, with pinned true, private false and onlyMobile true, the
            // result is ((h*31+1)*31+0)*31+1.
            int result = this.tabName.hashCode() * 31;
            result = (result + (this.isPinned ? 1 : 0)) * 31;
            result = (result + (this.isPrivate ? 1 : 0)) * 31;
            return result + (this.isOnlyMobile ? 1 : 0);
        }

        @Override
        public String toString() {
            // The labels differ from the field names: pin, private and onlyMobile.
            return "TabPinningInfo(tabName=" + this.tabName + ", pin=" + this.isPinned + ", private=" + this.isPrivate + ", onlyMobile=" + this.isOnlyMobile + ")";
        }
    }
}
