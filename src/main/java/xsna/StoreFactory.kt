package xsna

/**
 * What an MVI screen hands the store it creates besides its arguments: the params of its
 * creation (the state saved before a recreation).
 */
class StoreFactory(val params: FeatureParams)

/**
 * Where a store works: the screen it serves (its key), whether it runs on a tablet and whether
 * its screen was on top of the stack when it was created.
 */
data class StoreConfig(val className: String, val isTablet: Boolean, val isForeground: Boolean)
