package xsna

/** What the audio bridge hands back for a sheet or launcher it made. */
interface AudioHandle
