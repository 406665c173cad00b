package menu

/** Where the player's menus open from. */
interface MenuRouter
