package newtags

import photolist.PhotoListView

/**
 * The new tags screen, as its presenter drives it.
 */
interface NewTagsView : PhotoListView<NewTagsPresenter>
