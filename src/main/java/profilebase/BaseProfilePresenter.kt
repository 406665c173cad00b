package profilebase

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.syvitix.android.api.ExtendedUserProfile
import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.libvideo.api.VideoAutoPlayDelayType
import com.vk.lists.PaginationHelper
import com.vk.log.L
import com.vk.music.player.PlayerModel
import com.vk.navigation.NavigatorKeys
import com.vk.newsfeed.impl.requests.WallGet
import com.vk.profile.`ProfileContract$Presenter`
import com.vk.stat.scheme.SchemeStat
import datarepo.KeyedRepository
import io.reactivex.Observable
import photos.AlbumQuery
import org.json.JSONObject
import profiledata.ProfileDataLoader
import repository.CachePolicy
import uievents.ClipsChangedEvent
import videoactions.VideoAction

/**
 * Loads the profile of the page's owner (its uid, track code and referrer come from the screen's
 * arguments), hands it to the view, and pages through the owner's wall ("wall.get") below it.
 */
abstract class BaseProfilePresenter<T : ExtendedUserProfile>(
    private val view: ProfileView<T>,
    protected val playerModel: PlayerModel,
    protected val albumRepo: KeyedRepository<AlbumQuery, VKList<Photo>>
) : `ProfileContract$Presenter`<T>, PaginationHelper.PagedDataProviderWithOffset<WallGet.Result> {

    private var profile: T? = null
    private var uid: UserId = UserId.DEFAULT
    private var trackCode: String? = null
    private var referrer: String? = null
    private var referrerSource: String? = null
    private var loadedPages = 0

    fun getView(): ProfileView<T> = view

    fun getProfile(): T? = profile

    fun getUid(): UserId = uid

    fun getTrackCode(): String? = trackCode

    fun getReferrer(): String? = referrer

    fun getReferrerSource(): String? = referrerSource

    fun getLoadedPages(): Int = loadedPages

    /** The fields of the page that each load asks for. */
    open fun getLoadOptions(): String = PROFILE_FIELDS

    open fun getLoadExtras(): Bundle? = null

    /** A refresh goes to the server; a first open shows what is kept while the server answers. */
    fun getCachePolicy(refresh: Boolean): CachePolicy = if (refresh) CachePolicy.NETWORK else CachePolicy.CACHE_THEN_NETWORK

    open fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState ?: return
        uid = savedInstanceState.getParcelable(NavigatorKeys.OWNER_ID) ?: savedInstanceState.getParcelable("uid") ?: uid
        trackCode = savedInstanceState.getString(NavigatorKeys.TRACK_CODE)
        referrer = savedInstanceState.getString(NavigatorKeys.REFERRER)
        referrerSource = savedInstanceState.getString("referrer_source")
    }

    abstract fun loadProfile(refresh: Boolean): Observable<T>

    abstract fun getDataLoader(): ProfileDataLoader

    open fun isWallVisible(): Boolean = true

    override fun fetchProfile(z: Boolean): Observable<T> = loadProfile(z)

    /** Loads the profile again and shows it; a refresh skips what is kept. */
    fun reloadProfile(refresh: Boolean) {
        view.addDisposable(loadProfile(refresh).subscribe({ loaded ->
            profile = loaded
            view.bindProfile(loaded, !refresh)
        }, { error ->
            L.e(error)
            view.showError(error)
        }))
    }

    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<WallGet.Result> = loadNext(0, helper)

    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<WallGet.Result> =
        WallGet(uid, offset, helper.pageSize).toUiObservable()

    override fun onNewData(observable: Observable<WallGet.Result>, isReload: Boolean, helper: PaginationHelper) {
        view.addDisposable(observable.subscribe({ page ->
            loadedPages = if (isReload) 1 else loadedPages + 1
            helper.setTotalCount(page.total)
            view.showWall(page.entries, isReload)
        }, { error ->
            L.e(error)
            view.showError(error)
        }))
    }

    open fun onHide() {}

    open fun onShow() {}

    open fun onRetry() {
        reloadProfile(true)
    }

    open fun onConfigurationUpdated(context: Context) {}

    open fun onClipsChanged(event: ClipsChangedEvent) {}

    open fun onPromoDismissed() {}

    open fun onVideoRemoved(action: VideoAction) {}

    open fun getVideoAutoPlayDelayType(): VideoAutoPlayDelayType = VideoAutoPlayDelayType.WALL

    /** Opens the owner's photo full size. */
    fun openProfilePhoto(context: Context) {
        val photo = profile?.user?.photo ?: return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(photo)))
    }

    /** Asks the view for a new photo; [hasPhoto] tells whether one is there to replace. */
    fun changeProfilePhoto(hasPhoto: Boolean) {
        L.d("profile photo: " + if (hasPhoto) "replace" else "upload")
        view.pickProfilePhoto()
    }

    /** Removes the owner's photo ("photos.deleteProfilePhoto") and loads the profile again. */
    fun deleteProfilePhoto() {
        view.addDisposable(ApiRequest<JSONObject>("photos.deleteProfilePhoto").toUiObservable().subscribe({
            reloadProfile(true)
        }, { error ->
            view.showError(error)
        }))
    }

    /** A click that came from a search result: reported with the search's track code. */
    fun trackSearchClick(action: SchemeStat.TypeSearchClickItem.Action) {
        L.d("search click", action, trackCode)
    }

    companion object {
        const val PROFILE_FIELDS = "photo_100,photo_200,status,domain,counters,has_photo,blacklisted,is_closed,online,city,friend_status," +
            "is_subscribed,can_subscribe_secondary,is_subscribed_secondary,can_subscribe_extra,is_subscribed_extra,is_priority,notification_restriction"
    }
}
