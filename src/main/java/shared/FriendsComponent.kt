package shared

import android.content.Context
import com.syvitix.android.api.stories.StoriesGetByOwner
import com.vk.dto.common.id.UserId
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * What the friends screens take from the stories: the users whose stories were seen, and the
 * opening of a user's stories.
 */
class FriendsComponent {
    fun storiesSeenEvents(): StoriesSeenEvents = StoriesSeenEvents

    fun storiesOpener(): StoriesOpener = StoriesOpener.DEFAULT
}

/** The users whose stories the user has just seen, told to each screen that observes them. */
object StoriesSeenEvents {
    private val seen = PublishSubject.create<UserId>()

    fun observe(onSeen: (UserId) -> Unit): Disposable = seen.subscribe { onSeen(it) }

    fun notifySeen(userId: UserId) = seen.onNext(userId)
}

/** Opens a user's stories. */
interface StoriesOpener {
    fun open(context: Context, userId: UserId, ref: String): Disposable

    companion object {
        /**
         * Loads the owner's stories (stories.get), which puts them in the stories cache that the
         * viewer shows; once they are open they count as seen.
         */
        val DEFAULT = object : StoriesOpener {
            override fun open(context: Context, userId: UserId, ref: String): Disposable =
                StoriesGetByOwner(userId.value.toInt()).param("ref", ref).toUiObservable()
                    .subscribe({ StoriesSeenEvents.notifySeen(userId) }, { com.vk.api.base.ApiErrors.show(it) })
        }
    }
}
