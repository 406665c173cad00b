/*
 * Shows documents as rows in a list and passes a row's taps out. The adapter owns the list of
 * documents, which only grows through addAll. On each bind it sets the row's picked mark from the
 * shared selection. The view holder fills a row and sends a tap either to the open listener (the
 * action icon) or to the click listener, together with the row's position. Marks are read only
 * while binding, so after the selection changes, updateItem has to be called for that document.
 */
package documents

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.fragments.base.GridFragment
import com.vk.api.base.Document
import com.vk.im.R
import pickeradapter.SelectionState
import picker.DocumentOpenListener
import pickerlisteners.ItemClickListener

/**
 * Rows of documents: a tap picks the row's document ([clickListener]), a tap on its action icon
 * opens it ([openListener]); a picked one (by [selection]) shows its mark.
 */
class DocumentsListAdapter(
    private val selection: SelectionState<Document>?,
    private val clickListener: ItemClickListener<Document>?,
    private val openListener: DocumentOpenListener<Document>?
) : RecyclerView.Adapter<DocumentsListAdapter.DocumentViewHolder>() {
    private val items = ArrayList<Document>()

    fun getItems(): List<Document> = items

    /**
     * Adds documents at the end and notifies just the new range, so rows already shown keep their
     * views; an empty list inserts nothing.
     */
    fun addAll(documents: List<Document>) {
        val start = items.size
        items.addAll(documents)
        notifyItemRangeInserted(start, documents.size)
    }

    /** Binds the row of [document] again, as after its being picked or unpicked. */
    fun updateItem(document: Document) {
        // The document is found by equals, so the row of the first equal document is bound again;
        // a document not in the list is ignored.
        val index = items.indexOf(document)
        if (index >= 0) notifyItemChanged(index)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DocumentViewHolder(parent, clickListener, openListener)

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        val document = items[position]
        holder.bind(document)
        // A null selection means no row is ever shown as picked. Both the activated state and the
        // check view are set on every bind, because holders are reused and would otherwise keep an
        // earlier row's mark.
        val picked = selection?.isSelected(document) == true
        holder.itemView.isActivated = picked
        holder.itemView.findViewById<View>(R.id.attach_picker_check).visibility = if (picked) View.VISIBLE else View.GONE
    }

    /** A document's row: its title, its extension and size, and the icon that opens it. */
    open class DocumentViewHolder @JvmOverloads constructor(
        parent: ViewGroup,
        private val clickListener: ItemClickListener<Document>? = null,
        private val openListener: DocumentOpenListener<Document>? = null
    ) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.attach_document_item, parent, false)),
        View.OnClickListener, View.OnLongClickListener, GridFragment.Bindable<Document> {

        @JvmField
        protected var item: Document? = null
        private val titleView: TextView = itemView.findViewById(R.id.attach_document_title)
        private val subtitleView: TextView = itemView.findViewById(R.id.attach_document_subtitle)
        private val actionView: ImageView = itemView.findViewById(R.id.attach_document_action)

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
            actionView.setOnClickListener(this)
        }

        fun getTitleView(): TextView = titleView

        fun getSubtitleView(): TextView = subtitleView

        fun getActionView(): ImageView = actionView

        fun getItemPosition(): Int = bindingAdapterPosition

        override fun bind(item: Document) {
            this.item = item
            titleView.text = item.title
            val size = Formatter.formatShortFileSize(itemView.context, item.size)
            // For example, the extension "pdf" gives "PDF · " followed by the formatted size; a
            // null or empty extension leaves only the size.
            subtitleView.text = listOfNotNull(item.ext?.takeIf { it.isNotEmpty() }?.uppercase(), size).joinToString(" · ")
        }

        override fun onClick(view: View?) {
            // A tap that comes before the first bind has no document and is dropped.
            val document = item ?: return
            // The action icon and the row share this listener, so the id of the tapped view tells
            // an open from a pick.
            if (view?.id == R.id.attach_document_action) {
                openListener?.onItemOpen(document)
            } else {
                clickListener?.onItemClick(document, getItemPosition())
            }
        }

        /**
         * Returning false leaves long taps unconsumed, so they do nothing here.
         */
        override fun onLongClick(view: View?): Boolean = false
    }
}
