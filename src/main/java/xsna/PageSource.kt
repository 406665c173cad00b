package xsna

/** The album the picked photos are in now, which the album picker doesn't offer as a target. */
class PageSource(val albumId: Int)
