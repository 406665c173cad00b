package xsna

/** What a list shows when it has nothing: a title. */
open class EmptyConfig(open val title: CharSequence?)
