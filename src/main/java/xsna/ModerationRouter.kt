package xsna

/** The screen that shows the moderation's restrictions, as the restriction handlers get it. */
interface ModerationRouter
