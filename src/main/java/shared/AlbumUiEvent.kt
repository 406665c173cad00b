package shared

/** What the market album screen's views, navigator and results tell: each becomes actions of its feature. */
sealed class AlbumUiEvent {
    object Init : AlbumUiEvent()
    object Refresh : AlbumUiEvent()
    object FilterClick : AlbumUiEvent()
    object MenuFilterClick : AlbumUiEvent()
    object MenuActionClick : AlbumUiEvent()
    object PriceFilterClear : AlbumUiEvent()
    object PlaceholderClick : AlbumUiEvent()
    object SearchFocus : AlbumUiEvent()
    object SearchBlur : AlbumUiEvent()
    class SortSelected(val position: Int) : AlbumUiEvent()
    class SearchQuery(val query: String) : AlbumUiEvent()
    class PriceRange(val min: Long?, val max: Long?) : AlbumUiEvent()
}
