package xsna

import android.content.Context
import com.vk.dto.stories.model.StoriesContainer
import com.vk.stat.scheme.SchemeStat
import com.vk.stories.StoryViewDialog
import kotlin.reflect.KClass
import storyviewer.openStories

/**
 * A screen's stories as its stories blocks show them: the stories of each section, kept here as
 * they load, and the viewer opened on a tap.
 */
class StoriesCallback {
    private val stories = HashMap<String?, List<StoriesContainer>>()
    private val listeners = ArrayList<() -> Unit>()

    fun getStories(section: String?): List<StoriesContainer> = stories[section].orEmpty()

    fun setStories(section: String?, containers: List<StoriesContainer>) {
        stories[section] = containers
        listeners.forEach { it() }
    }

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    /** Opens the viewer on the stories of [section] from the [position]th owner's on. */
    fun onStoryClick(
        context: Context,
        section: String?,
        position: Int,
        entryPoint: SchemeStat.TypeStoryViewItem.ViewEntryPoint,
        sessionId: String,
    ): StoryViewDialog? {
        val containers = getStories(section)
        return openStories(context, containers.drop(position), containers[position].uniqueId, entry = entryPoint, trackData = sessionId)
    }
}

/** A screen's stories feature: one [StoriesCallback] for all its stories blocks. */
class StoriesFeatureComponent {
    private val callback = StoriesCallback()

    fun getStoriesCallback(): StoriesCallback = callback
}

fun <T : Any> FragmentScope.getFeatureOrThrow(type: KClass<T>): T = component(type)
