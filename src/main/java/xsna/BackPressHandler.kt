package xsna

/** A screen that decides itself what the back key does (its onBackPressed asks its presenter first). */
interface BackPressHandler
