package shared

/**
 * A shown clips feed, as [ClipsObservers] holds it: one a feed screen, registered while the screen
 * takes its broadcasts.
 */
class ClipsObserver
