/*
 * Builds a catalog's search widgets: SearchController owns the text field and reports its changes,
 * and SearchBar shows the back, voice and filter controls around it. SearchBar.bind links the two.
 * After that, a query the field reports goes to onSearchQueryChanged in search mode and to
 * onSearchClick otherwise. Both drop their view references in onDestroyView, so their view setters
 * do nothing until createView runs again.
 */
package g60

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.im.R
import i40.CatalogRouter
import shared.CatalogEventBus

/**
 * The search field of a catalog screen, [hint] in it; it shows after a moment when [showWithDelay].
 * Clearing a query the field held calls [onSearchCleared].
 */
class SearchController(
    private val ref: CatalogRouter,
    private val executor: CatalogEventBus,
    private val hint: String,
    val currentSection: String,
    private val showWithDelay: Boolean,
    private val isFilterNotificationEnabled: () -> Boolean,
    private val onSearchCleared: () -> Unit,
) : BlockHolder {
    /**
     * Null before createView and after onDestroyView; each method below reads it null-safely, so
     * getQuery then gives an empty string.
     */
    private var field: EditText? = null
    private var listener: ((String) -> Unit)? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val field = EditText(inflater.context)
        field.id = R.id.catalog_search_field
        field.hint = hint
        field.isSingleLine = true
        field.addTextChangedListener(object : TextWatcher {
            // The text before the current edit, kept so that afterTextChanged can tell clearing a
            // query from editing an empty field.
            private var before = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                before = s?.toString().orEmpty()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString().orEmpty()
                // Blank after non-blank, such as "cat" deleted to "", calls onSearchCleared and
                // skips the listener; every other change, blank to blank included, goes to the
                // listener.
                if (query.isBlank() && before.isNotBlank()) onSearchCleared() else listener?.invoke(query)
            }
        })
        if (showWithDelay) {
            // An invisible field still takes its layout space, so the bar does not shift when the
            // field appears 300 ms later.
            field.visibility = View.INVISIBLE
            field.postDelayed({ field.visibility = View.VISIBLE }, SHOW_DELAY_MS)
        }
        this.field = field
        return field
    }

    /** [listener] hears each query typed. */
    fun setOnQueryListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    fun getQuery(): String = field?.text?.toString().orEmpty()

    fun setQuery(query: String) {
        val field = field ?: return
        // Setting only a different text avoids firing the watcher, and so the listener, for the
        // query already shown.
        if (field.text.toString() != query) field.setText(query)
    }

    fun resetSearch() {
        // Clearing a non-blank query passes through the watcher, so onSearchCleared runs instead
        // of the query listener.
        field?.text?.clear()
    }

    fun hideKeyboard() {
        val field = field ?: return
        (field.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(field.windowToken, 0)
        field.clearFocus()
    }

    override fun bindBlock(block: UIBlock) = Unit

    override fun onDestroyView() {
        field = null
    }

    private companion object {
        const val SHOW_DELAY_MS = 300L
    }
}

/**
 * The bar over a catalog's search: back, voice search, the filters (with a mark while some are set,
 * hidden without [onClickFilter]) and the import text. A query typed outside the search opens it
 * ([onSearchClick]); in the search each query goes to [onSearchQueryChanged].
 */
class SearchBar(
    private val onSearchClick: () -> Unit,
    private val onBackClicked: () -> Unit,
    private val onVoiceSearchClick: () -> Unit,
    private val onClickFilter: (() -> Unit)?,
    private val onSearchQueryChanged: (String) -> Unit,
) : BlockHolder {
    /**
     * Set by bind and kept through onDestroyView, unlike the view references below.
     */
    private var searchView: SearchController? = null
    /**
     * Read on each reported query, so a later setSearchMode redirects queries without binding
     * again.
     */
    private var searchMode = false
    private var back: View? = null
    private var indicator: View? = null
    private var importText: TextView? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val context = inflater.context
        val row = LinearLayout(context)
        back = ImageView(context).apply {
            id = R.id.catalog_search_back
            contentDescription = context.getString(R.string.catalog_search_back)
            setOnClickListener { onBackClicked() }
            visibility = View.GONE
        }.also { row.addView(it) }
        row.addView(ImageView(context).apply {
            id = R.id.catalog_search_voice
            contentDescription = context.getString(R.string.catalog_search_voice)
            setOnClickListener { onVoiceSearchClick() }
        })
        // Without onClickFilter neither the filter button nor the indicator exists, so
        // setFilterIndicatorVisible then does nothing.
        onClickFilter?.let { click ->
            row.addView(TextView(context).apply {
                id = R.id.catalog_search_filter
                setText(R.string.catalog_search_filters)
                setOnClickListener { click() }
            })
            indicator = View(context).apply { visibility = View.GONE }.also { row.addView(it) }
        }
        importText = TextView(context).also { row.addView(it) }
        return row
    }

    /** The field the bar searches with. */
    fun bind(searchView: SearchController) {
        this.searchView = searchView
        // Replaces any listener the controller had, so only the last bar bound receives its
        // queries.
        searchView.setOnQueryListener { query -> if (searchMode) onSearchQueryChanged(query) else onSearchClick() }
    }

    fun searchView(): SearchController? = searchView

    fun setSearchMode(isSearch: Boolean) {
        searchMode = isSearch
        back?.visibility = if (isSearch) View.VISIBLE else View.GONE
    }

    fun setFilterIndicatorVisible(visible: Boolean) {
        indicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * text is a string resource id, and setText receives it as one.
     */
    fun setImportText(text: Int) {
        importText?.setText(text)
    }

    override fun bindBlock(block: UIBlock) = Unit

    override fun onDestroyView() {
        back = null
        indicator = null
        importText = null
    }
}
