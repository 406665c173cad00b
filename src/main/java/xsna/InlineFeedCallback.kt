package xsna

/** A source that plays its video inline in a feed: the feed dialog then loads no page of its own first. */
interface InlineFeedCallback : AnimationSource
