package xsna

import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.checklist.domain.model.CommunityCheckList
import com.vk.log.L

/** A row of a community's check list. */
sealed class CommunityCheckListItem {
    /** The community and how many of its steps are done; the help link, when there is one. */
    class Header(val title: String, val done: Int, val total: Int, val helpLink: String?) : CommunityCheckListItem()

    class Step(val step: CommunityCheckList.Step) : CommunityCheckListItem()
}

/** Builds the check list's rows: the header, then the steps in the API's order. */
class CommunityCheckListItemsFactory {
    fun create(checkList: CommunityCheckList, communityName: String): List<CommunityCheckListItem> =
        listOf(CommunityCheckListItem.Header(communityName, checkList.steps.count { it.isDone }, checkList.steps.size, checkList.helpLink)) +
            checkList.steps.map { CommunityCheckListItem.Step(it) }
}

/** What the check list's rows report for the stats: a step shown or tapped (by its id). */
sealed class CommunityCheckListAnalyticsEvent(val data: String) {
    class Show(data: String) : CommunityCheckListAnalyticsEvent(data)

    class Click(data: String) : CommunityCheckListAnalyticsEvent(data)
}

/** The check list's stat events; each is written to the app's log. */
class CommunityCheckListTracker {
    fun trackLoaded(ownerId: UserId, done: Int, total: Int) {
        L.d("community check list loaded", ownerId.value, done, total)
    }
}

/** The app's features that the check list leads to; here, the messages it shows. */
class FeatureBridge private constructor() {
    fun notifiers(): Notifiers = Notifiers.get()

    companion object {
        private val instance = FeatureBridge()

        @JvmStatic
        fun get(): FeatureBridge = instance
    }
}

/** Opens links through the app's link handler, with the app's screens first. */
class LinkHandler private constructor() {
    fun open(context: android.content.Context, url: String): Boolean =
        shared.AppBridges.get().linkHandler().openLink(context, url, com.vk.common.links.LaunchContext.create())

    companion object {
        private val instance = LinkHandler()

        @JvmStatic
        fun get(): LinkHandler = instance
    }
}

/** Ends a screen. */
object FragmentExt {
    @JvmStatic
    fun finish(fragment: androidx.fragment.app.Fragment) {
        (fragment as? com.vk.core.fragments.BaseFragment)?.finish() ?: fragment.activity?.onBackPressed()
    }
}
