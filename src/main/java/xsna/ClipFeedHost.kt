package xsna

/** The clips feed that hosts a catalog page among its tabs. */
interface ClipFeedHost : ClipDataSource
