package xsna

/** A screen whose loading skeleton its host draws: the skeleton's colours and paddings. */
interface SkeletonColorsProvider {
    fun getSkeletonConfig(): SkeletonColors.Config
}
