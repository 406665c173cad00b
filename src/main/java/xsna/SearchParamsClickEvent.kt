package xsna

/** The user tapped the filters line of a search screen (the filters open). */
class SearchParamsClickEvent
