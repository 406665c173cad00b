package common

/** A click listener that reports the click of its subtype before the subclass handles it. */
typealias TypedClickListener = clicks.StatClickListener
