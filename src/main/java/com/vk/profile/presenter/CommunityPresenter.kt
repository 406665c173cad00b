package com.vk.profile.presenter

import allhighlights.AllHighlightsPresenterImpl
import android.view.View
import com.syvitix.android.api.ExtendedCommunityProfile
import com.syvitix.android.api.stories.StoriesGetByOwner
import com.vk.api.groups.GroupsJoin
import com.syvitix.android.api.groups.GroupsLeave
import com.vk.core.extensions.toActivity
import com.vk.dto.common.data.VKList
import com.vk.dto.narratives.Narrative
import com.vk.dto.stories.model.HighlightStoriesContainer
import com.vk.im.R
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.profile.ProfilePrivacy
import com.vk.dto.stories.model.StoriesContainer
import com.vk.log.L
import com.vk.music.player.PlayerModel
import com.vk.profile.core.content.adapter.ProfileContentItem
import com.vk.profile.core.content.adapter.ProfileContentItem.Footer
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
import storyviewer.openStories

/**
 * A community's page: loads the community ("groups.getById"), its wall ("wall.get") and stories
 * ("stories.get") and its narratives ("narratives.getFromOwner") as its content block, joins or
 * leaves it, and hands the name it had before to the view.
 */
class CommunityPresenter(
    private val fragment: CommunityFragment,
    playerModel: PlayerModel,
    albumRepo: KeyedRepository<AlbumQuery, VKList<Photo>>
) : BaseProfilePresenter<ExtendedCommunityProfile>(fragment, playerModel, albumRepo), CoverPresenter {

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

    /** The community's content blocks: its narratives, or why they can't be shown. */
    fun loadContent(consumer: (List<ProfileContentItem>) -> Unit) {
        if (!isWallVisible()) {
            consumer(listOf(narrativesItem(null, hidden = true)))
            return
        }
        fragment.addDisposable(AllHighlightsPresenterImpl.GetFromOwner(getUid()).toUiObservable().subscribe({ narratives ->
            consumer(listOf(narrativesItem(narratives, hidden = false)))
        }, { error ->
            L.e(error)
            consumer(listOf(narrativesItem(null, hidden = false)))
        }))
    }

    /** Opens the tapped narrative of [narratives] in the story viewer. */
    fun openNarrative(view: View, id: Int, narratives: List<Narrative>) {
        val narrative = narratives.firstOrNull { it.id == id } ?: return
        openStories(
            view.context.toActivity(),
            listOf(HighlightStoriesContainer(narrative)),
            ref = screenRef(SchemeStat.EventScreen.GROUP),
            entry = SchemeStat.TypeStoryViewItem.ViewEntryPoint.PROFILE
        )
    }

    companion object {
        const val NARRATIVES_VISIBLE_COUNT = 4

        /**
         * The narratives block: hidden from the viewer (the community is closed), not loaded (null),
         * empty, or the narratives with a "show all" counter when there are more than fit.
         */
        fun narrativesItem(narratives: List<Narrative>?, hidden: Boolean): ProfileContentItem.Narratives {
            val items = narratives.orEmpty()
            val privacy = if (hidden) Footer.Privacy(R.string.profile_content_narratives_private, null) else null
            val more = if (items.size > NARRATIVES_VISIBLE_COUNT) {
                Footer.Text.Icon.WithCounter(R.string.profile_content_more_counter, R.string.profile_content_more_short, items.size)
            } else {
                Footer.Text.Icon.Default.DEFAULT
            }
            val state = when {
                narratives == null && !hidden -> ProfileContentItem.State.ERROR
                items.isEmpty() -> ProfileContentItem.State.EMPTY
                else -> ProfileContentItem.State.CONTENT
            }
            return ProfileContentItem.Narratives(
                ProfileContentItem.NarrativesWrapper(items),
                Footer(items.isNotEmpty(), Footer.Buttons(more, null), privacy),
                ProfileContentItem.EmptyContent(if (hidden) R.string.profile_content_narratives_private else R.string.profile_content_narratives_empty, null),
                ProfileContentItem.ErrorContent(R.string.profile_content_narratives_error),
                state,
                false,
                if (hidden) ProfilePrivacy.Category.ONLY_ME else ProfilePrivacy.Category.ALL
            )
        }
    }
}
