package com.vk.stats

import xsna.AppStateTracker.AppStateListener
import com.vk.core.fragments.BaseFragment
import com.vk.navigation.NavigationHost
import com.syvitix.android.data.StatisticLoader
import com.vk.log.L
import org.json.JSONArray
import org.json.JSONObject

object AppUseTime : AppStateListener {

    enum class Section {
        app,
        feed,
        feed_post,
        discover,
        discover_full,
        discover_topics,
        discover_tabs,
        discover_full_tabs,
        discover_post,
        notifications,
        menu,
        friends,
        groups,
        photos,
        audio,
        video,
        games,
        fave,
        docs,
        money_transfers,
        support,
        bug_tracker,
        profile,
        club,
        friends_search,
        friends_import_address_book,
        friends_import_odnoklassniki,
        friends_import_facebook,
        friends_import_twitter,
        friends_import_google,
        friends_nearby,
        search_all,
        search_people,
        search_groups,
        search_news,
        search_music,
        story_list,
        story_snippet,
        story_profile,
        story_replies_list,
        story_reply_story,
        story_discover,
        story,
        feed_comment,
        discover_comment,
        post_comment,
        post,
        feed_likes,
        apps_catalog,
        contacts,
        im,
        settings,
        subscriptions,
        articles_list,
        article_read,
        atlas
    }

    enum class ParentSection { feed, discover, im, notifications, menu, contacts, settings }

    /**
     * Only one start time is kept per Section. Reopening a section that is already open overwrites
     * its earlier start.
     */
    private val sectionStartTimes: HashMap<Section, Long> = HashMap()
    private var pendingRecords: JSONArray = JSONArray()
    /**
     * If init was not called, the first close that passes a fragment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var parentSectionProvider: ParentSectionProvider

    // Singleton reference exposed as an instance getter
    val instance: AppUseTime = this

    fun init(provider: ParentSectionProvider) {
        parentSectionProvider = provider
    }

    fun onSectionOpened(section: Section, fragment: BaseFragment?) {
        val time = System.currentTimeMillis()
        sectionStartTimes[section] = time
        L.log("open", section.name, System.currentTimeMillis())
    }

    /** The services menu's form of [onSectionOpened]. */
    fun startTracking(section: Section, fragment: BaseFragment?) = onSectionOpened(section, fragment)

    /** The services menu's form of [onSectionClosed]. */
    fun stopTracking(section: Section, fragment: BaseFragment?) = onSectionClosed(section, fragment)

    fun onSectionClosed(section: Section, fragment: BaseFragment?) {
        val time = System.currentTimeMillis()
        // The parent is resolved before the open-time check, so the provider is consulted even
        // when no start time was recorded.
        val parent = if (fragment != null) resolveParentSection(fragment) else null
        // A close with no matching open is ignored, and no record is written.
        val openTime = sectionStartTimes.get(section) ?: return
        recordUsage(section, parent, openTime, time)
        sectionStartTimes.remove(section)
        L.log("close", section.name, time, parent?.name ?: "")
    }

    override fun onAppOpened(time: Long) {
        // Repeated app-open calls keep the first start time until onAppClosed removes it.
        if (!sectionStartTimes.containsKey(Section.app)) {
            sectionStartTimes[Section.app] = time
            L.log("open_app", time)
        }
    }

    override fun onAppClosed(time: Long) {
        val openTime = sectionStartTimes.get(Section.app) ?: return
        recordUsage(Section.app, null, openTime, time)
        sectionStartTimes.remove(Section.app)
        // Records are sent only here. Section closes only add to the buffer.
        flushRecords()
        L.log("close_app", time)
    }

    private fun recordUsage(target: Section, parent: ParentSection?, startTime: Long, endTime: Long) {
        // For example, closing feed opened at 1000 and closed at 4000 under parent feed yields
        // {"target":"feed","time_open":1000,"time_close":4000,"parent":"feed"}. The app record has
        // no parent key.
        pendingRecords.put(JSONObject()
            .put("target", target.name)
            .put("time_open", startTime)
            .put("time_close", endTime)
            .apply {
                if (parent != null)
                    put("parent", parent.name)
            })
    }

    private fun resolveParentSection(fragment: BaseFragment): ParentSection {
        // If the activity is not a NavigationHost, or it resolves nothing, the provider receives
        // null and must still return a ParentSection.
        val fragmentClass = (fragment.activity as? NavigationHost)?.getSectionResolver()?.resolveSectionClass(fragment) as Class<out BaseFragment>?
        return parentSectionProvider.resolve(fragmentClass)
    }

    private fun flushRecords() {
        StatisticLoader.event("app_use_time").put("times", pendingRecords).commit()
        // A fresh array replaces the committed one, so the next session starts with no records.
        pendingRecords = JSONArray()
    }

    interface ParentSectionProvider {
        fun resolve(fragmentClass: Class<out BaseFragment>?): ParentSection
    }
}
