package xsna

import com.vk.dto.common.id.UserId
import io.reactivex.rxjava3.disposables.Disposable

/** The stories events a list hears: whose stories the viewer has just seen. */
class StoryEventBus private constructor() {

    /** Calls [onSeen] with the owner each time the viewer sees someone's stories. */
    fun subscribeSeen(onSeen: (UserId) -> Unit): Disposable = StoriesComponent().storyViewedEvents().observe(onSeen)

    companion object {
        private val INSTANCE = StoryEventBus()

        @JvmStatic
        fun get(): StoryEventBus = INSTANCE
    }
}
