package xsna

/** What the photos section's list adapters take from their screen: the formatter of an album's photo count. */
class AdapterDependencies(val countFormatter: (Int) -> CharSequence)
