package docs

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.Document
import com.vk.im.R
import listeners.DocumentClickListener
import listeners.DocumentLongClickListener

/**
 * The rows of a documents list: each document's title and its extension and size. A tap goes to
 * the click listener, a long tap to the long-click one. The adapter also keeps how many
 * documents the owner has (the offset the next page starts at) and whether a page is loading.
 */
class DocumentsAdapter(
    private val clickListener: DocumentClickListener,
    private val longClickListener: DocumentLongClickListener
) : RecyclerView.Adapter<DocumentsAdapter.DocumentHolder>() {

    private val documents = ArrayList<Document>()
    private var documentsCount = 0
    private var loading = false
    private var recyclerView: RecyclerView? = null

    override fun getItemCount(): Int = documents.size

    /** The documents count the list was told (it goes down by one with each deletion). */
    fun getOffset(): Int = documentsCount

    fun setDocumentsCount(count: Int) {
        documentsCount = count
    }

    fun isLoading(): Boolean = loading

    fun setLoadingState(isLoading: Boolean) {
        loading = isLoading
    }

    fun getDocuments(): List<Document?> = documents

    fun replaceAll(list: List<Document>) {
        documents.clear()
        documents.addAll(list)
        notifyDataSetChanged()
    }

    fun appendAll(list: List<Document>) {
        val start = documents.size
        documents.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun remove(document: Document) {
        val index = documents.indexOf(document)
        if (index >= 0) {
            documents.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun clear() {
        documents.clear()
        notifyDataSetChanged()
    }

    fun scrollTo(position: Int) {
        recyclerView?.scrollToPosition(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentHolder =
        DocumentHolder(LayoutInflater.from(parent.context).inflate(R.layout.document_item, parent, false))

    override fun onBindViewHolder(holder: DocumentHolder, position: Int) {
        holder.bind(documents[position])
    }

    inner class DocumentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.document_title)
        private val info: TextView = itemView.findViewById(R.id.document_info)
        private var document: Document? = null

        init {
            itemView.setOnClickListener { clickListener.onDocumentClick(document) }
            itemView.setOnLongClickListener { longClickListener.onDocumentLongClick(document) }
        }

        fun bind(document: Document) {
            this.document = document
            title.text = document.title
            val size = Formatter.formatShortFileSize(itemView.context, document.size)
            info.text = listOfNotNull(document.ext?.takeIf { it.isNotEmpty() }?.uppercase(), size).joinToString(" · ")
        }
    }
}
