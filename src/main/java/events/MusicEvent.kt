package events

/** Something that happened to the music the player shows (a track changed, ...). */
interface MusicEvent
