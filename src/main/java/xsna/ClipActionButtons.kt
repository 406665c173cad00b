package xsna

/** The action buttons over a clip in the feed (its primary and secondary links). */
interface ClipActionButtons
