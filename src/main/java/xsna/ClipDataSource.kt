package xsna

/** Where a clips catalog page is hosted and takes its clips from. */
interface ClipDataSource
