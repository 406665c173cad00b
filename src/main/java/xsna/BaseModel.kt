package xsna

/**
 * The base of the music models: what a screen holds to reach its data and actions.
 */
interface BaseModel
