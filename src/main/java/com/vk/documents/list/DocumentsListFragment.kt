/*
 * Base fragment for document lists: it owns a DocumentsAdapter made in onCreate and a
 * RecyclerPaginatedView built in onCreateView, and wraps the adapter in small methods that
 * subclasses use to fill, count and clear the list. A tap opens or downloads a document. A long
 * tap on the current account's document offers Open or Delete, and Delete asks for confirmation,
 * sends the request, removes the item, lowers the count and posts DocumentDeletedEvent. The
 * adapter outlives the view, while paginatedView is null outside onCreateView to onDestroyView.
 * Dragging the list hides the keyboard.
 */
package com.vk.documents.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.api.base.Document
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.extensions.withProgress
import com.vk.core.fragments.BaseLifecycleFragment
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.common.id.UserId
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.RecyclerPaginatedView
import com.vk.stat.scheme.SchemeStat
import com.vk.api.base.ApiErrors
import api.RxApi
import auth.VKAccountManager
import bus.AppEventBus
import dialogs.ModalDialog
import docs.DocumentActions
import docs.DocumentsAdapter
import ui.Keyboard
import com.vk.im.R
import requests.DocumentDeleteRequest
import listeners.DocumentClickListener
import listeners.DocumentLongClickListener
import events.DocumentDeletedEvent
import androidx.recyclerview.widget.RecyclerView

abstract class DocumentsListFragment : BaseLifecycleFragment(), DocumentLongClickListener, DocumentClickListener {
    /**
     * Created in onCreate and kept while the view is recreated; every wrapper below does nothing
     * while it is null.
     */
    private var adapter: DocumentsAdapter? = null
    var paginatedView: RecyclerPaginatedView? = null
        private set

    /**
     * Adapter items, or 0 before onCreate.
     */
    val documentsCount: Int
        get() = adapter?.itemCount ?: 0
    /**
     * The removal paths read this as the current count and lower it by one.
     */
    val offset: Int
        get() = adapter?.getOffset() ?: 0

    private fun onDeleteError(e: Throwable) {
        // Only API errors show a message; other errors show nothing.
        if (e is VKApiExecutionException) {
            ApiErrors.show(e)
        }
    }

    fun deleteDocument(document: Document) {
        // Progress shows on the activity while the request runs; only success removes the item and
        // posts the event.
        addDisposable(RxApi.request(DocumentDeleteRequest(document.ownerId, document.id))
                .withProgress(activity)
                .subscribe({ onDocumentRemoved(document) }, ::onDeleteError)
        )
    }

    private fun onDocumentRemoved(document: Document) {
        adapter?.remove(document)
        // Lowered only while positive, so the count never goes below 0.
        if (offset > 0) {
            setDocumentsCount(offset - 1)
        }
        postDocumentDeletedEvent(document)
    }

    override fun onDocumentLongClick(document: Document?): Boolean {
        val userId = document?.ownerId ?: UserId.DEFAULT

        // Documents of other accounts return false, leaving the long tap unconsumed.
        if (document != null && VKAccountManager.instance().isCurrentUser(userId)) {
            val act = activity ?: return false
            ModalDialog.Builder(act)
                    .setStatDialogItem(SchemeStat.TypeDialogItem.DialogItem.DOCUMENT_ACTIONS)
                    .onShow {
                        // While the dialog shows, the list and a DocumentsPagerHost parent stop
                        // scrolling; onDismiss enables both again.
                        paginatedView?.setCanScroll(false)
                        (parentFragment as? DocumentsPagerHost)?.setPagerScrollEnabled(false)
                    }
                    .onDismiss {
                        paginatedView?.setCanScroll(true)
                        (parentFragment as? DocumentsPagerHost)?.setPagerScrollEnabled(true)
                    }
                    .setListItems(arrayOf(getString(R.string.document_open), getString(R.string.document_delete))) { _di, which ->
                        when (which) {
                            // Indices follow the items array: 0 opens, 1 asks before deleting.
                            0 ->
                                activity?.let {
                                    DocumentActions.openDocument(document, it)
                                }
                            1 -> confirmDelete(document)
                        }
                    }
                    .showDialog()
            return true
        }

        return false
    }

    override fun onDocumentClick(document: Document?) {
        if (document == null) return
        // The subclass hook runs first, with -1 when the document is not in the adapter.
        onDocumentClick(document, indexOfDocument(document.id))
        DocumentActions.openOrDownload(document, activity) {
            DocumentActions.openDocument(document, activity)
        }
    }

    /** Told that the document at the position changed; lists that show nothing of the change keep as they are. */
    override fun onDocumentUpdated(document: Document?, pos: Int) {
    }

    /** Told of a tap on the document at the position before it opens; lists that report taps use it. */
    open fun onDocumentClick(document: Document, position: Int) {
    }

    /** Adds a page of documents after those shown. */
    fun submitList(list: List<Document>) {
        appendDocuments(list)
    }

    /** Whether loading is over: the loading footer shows only while it is not. */
    fun setLoaded(loaded: Boolean) {
        setLoadingState(!loaded)
    }

    /** The total the list's header tells. */
    fun updateTotal(count: Int) {
        setDocumentsCount(count)
    }

    /**
     * Resets items, the count and the loading footer together.
     */
    open fun clear() {
        adapter?.clear()
        setDocumentsCount(0)
        setLoadingState(false)
    }

    fun confirmDelete(document: Document) {
        val act = activity ?: return
        // Deletion runs only from the positive button; the negative one just closes the dialog.
        ModalDialog.Builder(act)
                .setStatDialogItem(SchemeStat.TypeDialogItem.DialogItem.DOCUMENT_DELETE_CONFIRMATION)
                .setTitleRes(R.string.document_delete_title)
                .setMessageRes(R.string.document_delete_confirm)
                .setPositiveButton(R.string.yes) { _, _ -> deleteDocument(document) }
                .setNegativeButton(R.string.cancel, null)
                .showDialog()
    }


    /** Adds what this list shows to the screen the UI tracking reports. */
    open fun fillTrackingScreen(screen: UiTrackingScreen) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This fragment is both the click and long-click listener of the adapter.
        adapter = DocumentsAdapter(this, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rv: RecyclerPaginatedView = RecyclerPaginatedView(activity)
        rv.buildLayout(AbstractPaginatedView.LayoutType.LINEAR).build()
        rv.setAdapter(adapter)
        // Off by default; subclasses may turn it on after super.onViewCreated.
        rv.setSwipeRefreshEnabled(false)
        rv.recyclerView.addOnScrollListener(scrollListener)
        paginatedView = rv
        return rv
    }

    override fun onDestroyView() {
        // Subclasses must release anything bound to the view before calling super, as this clears
        // it.
        paginatedView = null
        super.onDestroyView()
    }

    fun indexOfDocument(docId: Int): Int {
        // Linear scan by id, skipping null entries; the first match wins, and -1 comes back when
        // none matches or no adapter exists.
        adapter?.getDocuments()?.forEachIndexed { i, document ->
            if (docId == document?.id) {
                return i
            }
        }
        return -1
    }

    /** Drops the document [docId] from the list when it is shown there, with no request. */
    fun removeDocument(docId: Int) {
        // Unlike onDocumentRemoved, this posts no event; unknown ids change nothing.
        val document = adapter?.getDocuments()?.firstOrNull { it?.id == docId } ?: return
        adapter?.remove(document)
        if (offset > 0) {
            setDocumentsCount(offset - 1)
        }
    }

    fun postDocumentDeletedEvent(document: Document) {
        AppEventBus.get().post(DocumentDeletedEvent(document.id, document.ownerId))
    }

    fun scrollToIndex(pos: Int) {
        adapter?.scrollTo(pos)
    }

    fun setDocumentsCount(count: Int) {
        adapter?.setDocumentsCount(count)
    }

    fun setLoadingState(isLoading: Boolean) {
        adapter?.setLoadingState(isLoading)
    }

    fun replaceDocuments(list: List<Document>) {
        adapter?.replaceAll(list)
    }

    fun appendDocuments(list: List<Document>) {
        adapter?.appendAll(list)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                }
                // The keyboard hides when a drag starts; nothing happens once the fragment has no
                // activity.
                RecyclerView.SCROLL_STATE_DRAGGING -> Keyboard.hide(activity ?: return)
                RecyclerView.SCROLL_STATE_SETTLING -> {
                }
            }
        }
    }
}
