package ads

/** An ad banner shown over the player, by its address. */
class BannerData(val url: String?)
