package xsna

/** Where the feed list stands: its first visible position and that card's offset. */
class FeedScrollState(val position: Int, val offset: Int)

/** Gives the feed's scroll place to the screens opened over it. */
interface FeedScrollStateProvider {
    fun getFeedScrollState(): FeedScrollState?
}
