/*
 * A single shared instance fetches the current user's stories on an IO thread, then on the main
 * thread opens the viewer on them, marked with the archive entry point and with the user's id as
 * the starting id.
 */
package xsna

import android.content.Context
import com.syvitix.android.api.stories.StoriesGetByOwner
import com.vk.api.base.showErrorToast
import com.vk.stat.scheme.SchemeStat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import shared.Sessions
import storyviewer.openStories

/**
 * The user's story archive: the user's own stories (stories.get of the user), shown in the story
 * viewer.
 */
class StoryArchiveBridge private constructor() {

    fun open(context: Context) {
        val me = Sessions.get().currentUserId().value.toInt()
        // A failed request shows an error toast instead of opening the viewer.
        StoriesGetByOwner(me).toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                openStories(context, response.containers, me.toString(), entry = SchemeStat.TypeStoryViewItem.ViewEntryPoint.ARCHIVE)
            }, { showErrorToast(it) })
    }

    companion object {
        private val INSTANCE = StoryArchiveBridge()

        @JvmStatic
        fun get(): StoryArchiveBridge = INSTANCE
    }
}
