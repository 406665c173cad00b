package xsna

/** A video that comes after the one shown (a playlist's next), handed with each update of the file. */
interface VideoFileChange
