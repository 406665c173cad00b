/*
 * Loads the camera mask catalog for each type, stories or voip, through the API and caches each
 * type's item list in memory. Callers always get a new list, so they can't add or remove cached
 * entries, though the items inside are shared. Every mask parsed from a response is also kept by
 * id, and checkForUpdate asks the server only about ids kept there. The seen set survives catalog
 * reloads and release, which empties only the catalogs and the mask map. Mask files are named by
 * id and version, so a new version needs a new download.
 */
package com.vk.masks

import android.app.ActivityManager
import android.content.Context
import com.syvitix.android.api.masks.MaskByIdRequest
import com.syvitix.android.api.masks.MasksGetRequest
import com.syvitix.android.api.masks.MasksResponse
import com.vk.api.base.ApiCaller
import com.vk.core.network.RxFileDownloader
import com.vk.core.util.AppContextHolder
import com.vk.dto.masks.Mask
import com.vk.dto.masks.MaskItem
import com.vk.dto.masks.MaskSection
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import xsna.AuthProvider

/**
 * The masks of the camera: loads the catalog (masks.get) and keeps it, keeps the masks seen and
 * the geo masks confirmed here, and downloads each mask's file once into the app's files.
 */
class MasksController private constructor() {
    /**
     * Item lists keyed by catalog type; reads and writes synchronize on the map itself.
     */
    private val catalogs = HashMap<String, ArrayList<MaskItem>>()
    private val masks = HashMap<Int, Mask>()
    /**
     * Ids marked seen; release keeps them, so a reloaded catalog still shows these masks as not
     * new.
     */
    private val seen = HashSet<Int>()
    private val geoConfirmed = HashSet<Int>()

    /** Masks need a signed-in user and a device that is not a low-RAM one. */
    val isAvailable: Boolean
        get() {
            // The safe cast leaves null when no ActivityManager is returned, and a null counts as
            // not low-RAM.
            val am = AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            return AuthProvider.get().isAuthorized() && am?.isLowRamDevice != true
        }

    /**
     * With clearCache true the cached stories list is skipped and replaced by a fresh response.
     */
    fun getCatalog(clearCache: Boolean): Observable<ArrayList<MaskItem>> = load(TYPE_STORIES, clearCache)

    /**
     * Once a voip list is cached, it is always served from the cache.
     */
    fun getVoipCatalog(): Observable<ArrayList<MaskItem>> = load(TYPE_VOIP, false)

    private fun load(type: String, clearCache: Boolean): Observable<ArrayList<MaskItem>> {
        // Only this lookup holds the lock; the request below runs without it, and each response
        // overwrites the entry for its type.
        val cached = synchronized(catalogs) { catalogs[type] }
        if (cached != null && !clearCache) {
            return Observable.just(ArrayList(cached))
        }
        // The mapping runs on the thread that delivers the response; only the result moves to the
        // main thread.
        return ApiCaller.toObservable(MasksGetRequest(type)).map { response ->
            val items = toItems(response)
            synchronized(catalogs) { catalogs[type] = items }
            ArrayList(items)
        }.observeOn(AndroidSchedulers.mainThread())
    }

    private fun toItems(response: MasksResponse): ArrayList<MaskItem> {
        val sections = response.sections.associateBy { it.id }
        val items = ArrayList<MaskItem>()
        for (mask in response.masks) {
            // A mask already marked seen keeps its new mark cleared, whatever the server sends.
            if (mask.id in seen) mask.isNew = false
            synchronized(masks) { masks[mask.id] = mask }
            // A mask with no section entry goes under id 0, and an id with no matching section
            // gets an empty one, e.g. id 7 becomes MaskSection(7, null, null, false, 0).
            val sectionId = response.sectionOf[mask] ?: 0
            items.add(MaskItem(mask, sections[sectionId] ?: MaskSection(sectionId, null, null, false, 0)))
        }
        return items
    }

    /** The mask is no longer new: its catalog entries lose the mark. */
    fun markAsSeen(mask: Mask): Observable<Boolean> = Observable.fromCallable {
        synchronized(catalogs) {
            seen.add(mask.id)
            // The same mask can sit in several cached lists as separate objects, so every list and
            // type is searched.
            catalogs.values.forEach { list -> list.filter { it.mask.id == mask.id }.forEach { it.mask.isNew = false } }
        }
        mask.isNew = false
        // Always emits true, and only when subscribed; calling markAsSeen alone changes nothing.
        true
    }

    fun confirmGeo(mask: Mask) {
        geoConfirmed.add(mask.id)
    }

    fun isGeoConfirmed(mask: Mask) = mask.id in geoConfirmed

    fun putMask(mask: Mask) {
        synchronized(masks) { masks[mask.id] = mask }
    }

    /**
     * Because the version is in the file name, a new version counts as missing even when an older
     * file exists.
     */
    fun needsDownload(mask: Mask) = !fileOf(mask).exists()

    fun download(mask: Mask): Observable<RxFileDownloader.DownloadEvent> {
        val url = mask.url ?: return Observable.error(IllegalStateException("mask ${mask.id} has no file"))
        return RxFileDownloader.download(url, fileOf(mask)).observeOn(AndroidSchedulers.mainThread())
    }

    /** The mask as the server has it now, to compare versions; null for a mask not known here. */
    fun checkForUpdate(mask: Mask): Observable<Mask>? {
        // Returns null rather than an Observable for an unknown id, so callers must check before
        // subscribing.
        if (synchronized(masks) { mask.id !in masks }) return null
        // An empty mask list in the response fails the stream with an index error.
        return ApiCaller.call(MaskByIdRequest(mask.id.toString())).map { it.masks[0] }
    }

    /**
     * For example, id 12 at version 3 maps to filesDir/masks/mask12_3.
     */
    private fun fileOf(mask: Mask) = File(File(AppContextHolder.context.filesDir, "masks"), "mask${mask.id}_${mask.version}")

    fun release() {
        synchronized(catalogs) { catalogs.clear() }
        synchronized(masks) { masks.clear() }
    }

    companion object {
        private const val TYPE_STORIES = "stories"
        private const val TYPE_VOIP = "voip"
        private val instance = MasksController()

        @JvmStatic
        fun getInstance() = instance
    }
}
