package profilebase

import android.view.View
import com.syvitix.android.api.ExtendedUserProfile
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.profile.CatchUpBanner
import io.reactivex.disposables.Disposable

/** The profile screen as its presenter drives it: the header of the loaded profile and the wall below. */
interface ProfileView<T : ExtendedUserProfile> {
    fun addDisposable(disposable: Disposable)

    fun bindProfile(profile: T, animate: Boolean)

    fun setTitle(title: CharSequence?)

    /** Shows the profile's catch-up banner, or takes it away (null). */
    fun onCatchUpBannerChanged(banner: CatchUpBanner?)

    fun updateItems()

    fun showWall(entries: List<NewsEntry>, clean: Boolean)

    fun showError(error: Throwable)

    fun isExtendedMode(): Boolean

    fun onHidden()

    fun onShown()

    fun onWallReloaded()

    fun updateClosedProfileState()

    fun showProfileOpenedMessage()

    fun showOnboarding()

    fun showActions()

    fun scrollToTop()

    fun openRequests()

    fun showRequestsMenu(anchor: View)

    fun showHint(anchor: View, key: String)

    /** Asks the user for a new profile photo. */
    fun pickProfilePhoto()
}
