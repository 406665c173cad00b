/*
 * Defines the contract between a profile presenter and the view it drives, and both sides extend
 * BaseContract's base types. Presenter and ProfileView share a type parameter bound to
 * ExtendedUserProfile, so the profile type emitted by getProfileStream is the one the view
 * receives in showProfile and showProfileAt. The view groups screen-state switches (loading,
 * refreshing, empty, retry, content), navigation through Navigator, access to its toolbar, header
 * and info items, and stream hooks for location and lifecycle binding.
 */
package com.vk.newsfeed.contracts

import android.location.Location
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.vk.core.util.Optional
import com.vk.dto.common.data.VKList
import com.vk.dto.music.MusicTrack
import com.vk.dto.photo.Photo
import com.vk.dto.profile.Address
import com.vk.navigation.Navigator
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.presenter.BaseProfilePresenter
import com.vk.profile.ui.header.ProfileHeader
import com.syvitix.android.api.ExtendedUserProfile
import io.reactivex.j

interface ProfileContract: BaseContract {
    interface Presenter<T: ExtendedUserProfile>: BaseContract.BasePresenter {
        /**
         * The presenter's wall filter, handed to the view through setWallMode.
         */
        enum class WallMode {
            ALL, OWNER, ARCHIVE
        }

        fun onRefresh()
        fun getProfileStream(): j<T>
    }

    interface ProfileView<T: ExtendedUserProfile>: BaseContract.BaseView {
        fun setWallMode(mode: Presenter.WallMode)

        fun showProfile(profile: T)
        fun showProfileAt(profile: T, address: Location)

        fun showTitle(title: String)

        fun showActionButton(icon: View, trackCode: String)

        fun showError(e: Throwable)
        fun setRefreshing(refreshing: Boolean)
        fun hideLoading()
        fun showLoading()

        fun showContent()

        fun showEmptyState()
        fun hideEmptyState()

        fun showRetry()
        fun openScreen(screen: Navigator)
        fun getToolbar(): Toolbar
        fun getInfoItems(): List<BaseInfoItem>
        fun hideInfo()
        fun refreshInfo()
        fun updateCounters(photos: Int, audios: Int)
        fun showPhotos(photos: VKList<Photo>, listener: BaseProfilePresenter<*>.PhotosListener)

        fun clearContent()
        fun getHeader(): ProfileHeader
        fun setSubtitle(subtitle: CharSequence)
        fun showToast(text: String)
        fun playTrack(musicTrack: MusicTrack)
        fun openScreenForResult(intent: Navigator)
        fun setStatus(status: String)
        fun setCounter(counter: Int)
        fun refresh()
        fun showAddress(address: Address, showLocation: Boolean)
        fun showMessage(msg: String)
        fun showHint(hint: String)

        fun getLocationStream(): j<Optional<Location>>

        fun hideKeyboard()
        fun finishScreen()
        fun setTabsEnabled(enabled: Boolean)
        fun setTabIndex(tabIndex: Int)
        fun setPhotoCount(count: Int)

        /**
         * Takes and returns a stream of the same element type, so it can be applied inside a chain
         * without changing the chain's type.
         */
        fun <R> bindLifecycle(source: j<R>): j<R>
    }
}
