package com.vk.profile.presenter

import android.view.View
import com.syvitix.android.api.ExtendedCommunityProfile
import com.syvitix.android.api.stories.StoriesGetByOwner
import com.vk.api.groups.GroupsJoin
import com.syvitix.android.api.groups.GroupsLeave
import com.vk.core.extensions.toActivity
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.stories.model.StoriesContainer
import com.vk.log.L
import com.vk.music.player.PlayerModel
import com.vk.profile.ui.community.CommunityFragment
import com.vk.stat.scheme.SchemeStat
import datarepo.KeyedRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import photos.AlbumQuery
import profileapi.CommunityGetRequest
import profilebase.BaseProfilePresenter
import profilebase.StoryViewerCallback
import profiledata.ProfileDataLoader
import stat.screenRef
import storyviewer.launchStoryViewer

/**
 * A community's page: loads the community ("groups.getById"), its wall ("wall.get") and stories
 * ("stories.get"), joins or leaves it, and hands the name it had before to the view.
 */
class CommunityPresenter(
    private val fragment: CommunityFragment,
    playerModel: PlayerModel,
    albumRepo: KeyedRepository<AlbumQuery, VKList<Photo>>
) : BaseProfilePresenter<ExtendedCommunityProfile>(fragment, playerModel, albumRepo), ProfilePresenter {

    private val dataLoader = ProfileDataLoader()

    override fun getLoadOptions(): String = CommunityGetRequest.FIELDS

    override fun getDataLoader(): ProfileDataLoader = dataLoader

    override fun getOwnerId(): UserId = getUid()

    override fun loadProfile(refresh: Boolean): Observable<ExtendedCommunityProfile> =
        CommunityGetRequest(getUid(), getLoadOptions()).toObservable()
            .flatMap { profile ->
                dataLoader.prepare(profile)
                dataLoader.load(profile)
            }
            .observeOn(AndroidSchedulers.mainThread())

    /** The wall is shown unless the community is closed to the viewer. */
    override fun isWallVisible(): Boolean = getProfile()?.isClosed != true

    /** Joins the community, or leaves it (or takes back the request) when the viewer is in; then loads it again. */
    fun toggleMembership() {
        val profile = getProfile() ?: return
        val request = if (profile.isMember || profile.isRequestSent) GroupsLeave(getUid().value) else GroupsJoin(getUid())
        fragment.addDisposable(request.toUiObservable().subscribe({
            reloadProfile(true)
        }, { error ->
            L.e(error)
            fragment.showError(error)
        }))
    }

    fun openNameHistory() {
        val profile = getProfile() ?: return
        val previousName = profile.previousName ?: return
        fragment.showNameHistory(previousName, profile.nameChangeDate)
    }

    /** Loads the community's stories and hands them to [consumer]. */
    fun loadStories(consumer: (ArrayList<StoriesContainer>) -> Unit) {
        fragment.addDisposable(StoriesGetByOwner(getUid().value.toInt()).toUiObservable().subscribe({ response ->
            consumer(response.containers)
        }, { error ->
            L.e(error)
        }))
    }

    /** Opens the community's stories in the viewer, growing from [view]. */
    fun openStories(view: View) {
        val profile = getProfile() ?: return
        if (!profile.hasStories()) {
            return
        }
        launchStoryViewer(
            view.context.toActivity(),
            profile.stories,
            profile.stories[0].uniqueId,
            entryPoint = SchemeStat.TypeStoryViewItem.ViewEntryPoint.PROFILE,
            ref = screenRef(SchemeStat.EventScreen.GROUP),
            callback = StoryViewerCallback(view)
        )
    }
}
