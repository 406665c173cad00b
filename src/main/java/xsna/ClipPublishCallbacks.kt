package xsna

/** The host of a clip publishing controller: it closes when the controller is done (published or left). */
interface ClipPublishCallbacks
