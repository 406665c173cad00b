package xsna

/** What Reef hands its trackers and interceptors to call it back. */
interface ReefCallback
