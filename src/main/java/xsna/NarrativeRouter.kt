package xsna

/**
 * Opens a community's or user's narratives (story collections).
 */
interface NarrativeRouter
