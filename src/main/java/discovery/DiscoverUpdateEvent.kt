package discovery

/** Sent on the app's bus when the discover categories must be loaded again. */
class DiscoverUpdateEvent
