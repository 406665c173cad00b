package shared

/** The carousels of a profile page (its photos, clips, friends rows). */
object ProfileCarousels {
    /** A carousel's holder, told when the page's list stopped scrolling (to play or load what shows). */
    interface Holder {
        fun onListIdle()
    }
}
