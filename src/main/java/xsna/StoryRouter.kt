package xsna

/**
 * The stories router of a screen, handed to its presenter; the friends screen's presenter opens no
 * other stories screen through it.
 */
class StoryRouter
