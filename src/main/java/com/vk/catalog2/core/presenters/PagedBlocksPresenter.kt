package com.vk.catalog2.core.presenters

import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.lists.PaginationHelper
import com.vk.log.L
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Pages a catalog list: loads its pages of [T] by their next-from keys and keeps the blocks they
 * make, starting from [initial]; [onChanged] is told each time the blocks change.
 */
abstract class PagedBlocksPresenter<T>(initial: List<UIBlock>) : PaginationHelper.PagedDataProviderWithStartFrom<CatalogResponse<T>> {

    val blocks = ArrayList<UIBlock>(initial)
    var onChanged: (() -> Unit)? = null
    private val disposables = CompositeDisposable()

    protected abstract fun load(next: String?, limit: Int): Observable<CatalogResponse<T>>

    protected abstract fun toBlocks(data: T): List<UIBlock>

    /** The pages come on the main thread, where the paginator shows its states. */
    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<CatalogResponse<T>> =
        load(null, helper.pageSize).observeOn(AndroidSchedulers.mainThread())

    override fun loadNext(nextFrom: String?, helper: PaginationHelper): Observable<CatalogResponse<T>> =
        load(nextFrom, helper.pageSize).observeOn(AndroidSchedulers.mainThread())

    override fun onNewData(observable: Observable<CatalogResponse<T>>, isReload: Boolean, helper: PaginationHelper) {
        disposables.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
            if (isReload) {
                blocks.clear()
            }
            blocks.addAll(toBlocks(response.data))
            helper.setNextFrom(response.nextFrom)
            onChanged?.invoke()
        }, { error -> L.e(error, "catalog page") }))
    }

    fun release() {
        disposables.clear()
    }
}
