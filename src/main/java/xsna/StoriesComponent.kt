package xsna

import com.vk.dto.common.id.UserId
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject

/** The stories parts that a screen takes from its scope: who has just had a story viewed. */
class StoriesComponent {
    class StoryViewedEvents(private val events: Observable<UserId>) {
        fun observe(onViewed: (UserId) -> Unit): Disposable = events.subscribe(onViewed)
    }

    fun storyViewedEvents(): StoryViewedEvents = StoryViewedEvents(viewed)

    private val dataProvider = StoriesDataProvider()

    fun storiesDataProvider(): StoriesDataProvider = dataProvider

    companion object {
        private val viewed = PublishSubject.create<UserId>().toSerialized()

        /** The viewer has seen the stories of [owner]. */
        @JvmStatic
        fun storyViewed(owner: UserId) {
            viewed.onNext(owner)
        }
    }
}
