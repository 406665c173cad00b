/*
 * Each test gets its own ApiServer seeded with SEED, and class-level settings on ApiRequest point
 * every request at it. SectionCatalog is a Catalog whose only working part is the
 * catalog.getSection request, which turns a section's blocks into BlockLinks; LinksFragment
 * renders its block's link titles in a TextView. The main test loads a section and puts one block,
 * together with the catalog, into a Bundle under a key from CatalogFragment.buildKey. It then
 * shows the fragment with those arguments through show. The other tests cover the error paths and
 * the isFollowing rule of BlockActionFollow.
 */
package com.vk.catalog.core

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockActionFollow
import com.vk.catalog.core.blocks.BlockLinks
import com.vk.catalog.core.blocks.BlockList
import com.vk.catalog.core.containers.ContainerDelegate.ContainerCallbacks
import com.vk.catalog.core.events.CatalogEvent
import com.vk.catalog.core.util.CatalogBlockCache
import com.vk.catalog.core.util.CatalogUtil
import com.vk.core.serialize.Serializer
import com.vk.core.util.state.StateUtils
import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile
import com.vk.music.player.ObservablePlayerModel
import com.vk.navigation.NavigationRefs
import io.reactivex.Observable
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer

/**
 * The older catalog: a section's blocks read from the API stand-in's catalog.getSection JSON, and a
 * CatalogFragment that restores its block and catalog from the state its arguments name.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogFragmentTest {
    /**
     * Created in setUp and closed in tearDown, so no server outlives a test.
     */
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        // host and accessToken are set on ApiRequest itself rather than on one request. They
        // therefore apply to every request built afterwards, including the one in SectionCatalog,
        // and accessToken is reset to null for each test.
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
    }

    @After
    fun tearDown() {
        server.close()
    }

    /** A catalog that loads a section's link blocks through catalog.getSection. */
    class SectionCatalog : Serializer.StreamParcelableAdapter(), Catalog {
        /**
         * Set by subscribeEvents and cleared by dispose. The fragment test expects it to be true,
         * which means subscribeEvents was called on the restored catalog.
         */
        var viewCreated = false
        /**
         * Members the tests do not need throw UnsupportedOperationException when called.
         */
        override val catalogUtil: CatalogUtil get() = throw UnsupportedOperationException()
        override fun getPageSize(dataType: Block.DataType) = dataType.ordinal
        override fun subscribeEvents() { viewCreated = true }
        override fun dispose() { viewCreated = false }
        override val dataProvider: DataProvider = DataProviderImpl()
        override val player: ObservablePlayerModel get() = throw UnsupportedOperationException()
        /**
         * The block argument is unused; only blockId, sent as section_id, picks the section.
         * parseResponse reads response.section, wraps each element of its blocks array in a
         * BlockLinks, and passes the section JSON to BlockList.fromJson to build the parent.
         */
        override fun loadBlockList(block: Block, blockId: String?): ApiRequest<BlockList> =
            object : ApiRequest<BlockList>("catalog.getSection") {
                override fun parseResponse(r: JSONObject): BlockList {
                    val section = r.getJSONObject("response").getJSONObject("section")
                    val blocks = section.getJSONArray("blocks")
                    val children = (0 until blocks.length()).map { BlockLinks(blocks.getJSONObject(it)) }
                    return BlockList.createWithBlocks(BlockList.fromJson(section), children)
                }
            }.also { it.param("section_id", blockId) }
        /**
         * Refresh and next page both repeat the first request. nextFrom is ignored, and the
         * block's own id is sent as section_id.
         */
        override fun loadBlockListRefresh(block: Block, blockId: String?, refresh: Boolean) = loadBlockList(block, blockId)
        override fun loadNextBlockList(block: Block, nextFrom: String?) = loadBlockList(block, block.id)
        override fun createContainer(containerType: Block.DataType, viewType: Block.ViewType, unified: Boolean, block: Block?): ContainerCallbacks = throw UnsupportedOperationException()
        override fun getItemDecorations(horizontal: Boolean, unified: Boolean): List<RecyclerView.ItemDecoration> = emptyList()
        override val recycledViewPool = RecyclerView.RecycledViewPool()
        override fun getItemWidth(context: Context, containerType: Block.DataType, viewType: Block.ViewType, availableSpan: Int) = 1
        override fun getColumnCount(containerType: Block.DataType) = 1
        override fun postEvent(event: CatalogEvent) {}
        override fun events(): Observable<CatalogEvent> = Observable.empty()
        override fun shouldRefresh(event: CatalogEvent, block: Block) = false
        override fun getEventKey(event: CatalogEvent, block: Block): String? = null
        override fun getEventPayload(event: CatalogEvent, block: Block): Pair<String, Any?>? = null
        /**
         * Nothing is written, so a copy read through CREATOR is a fresh SectionCatalog with
         * viewCreated false.
         */
        override fun writeToSerializer(s: Serializer) {}
        override fun serializeTo(s: Serializer) {}

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<SectionCatalog> {
                override fun createFromSerializer(s: Serializer) = SectionCatalog()
                override fun newArray(size: Int) = arrayOfNulls<SectionCatalog>(size)
            }
        }
    }

    /** Shows the titles of the links of its block. */
    class LinksFragment : CatalogFragment() {
        /**
         * Exposes the inherited catalog so the test can check the one restored from the arguments.
         */
        val restoredCatalog get() = catalog
        override fun createHolder(context: Context, block: Block): ContainerCallbacks = object : ContainerCallbacks {
            // The block is cast to BlockLinks, so a block of any other type would throw
            // ClassCastException here. The link titles are joined with ", ".
            override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                TextView(context).apply { text = (block as BlockLinks).links.joinToString(", ") { it.title } }
            override fun destroy() {}
        }
    }

    /**
     * Any exception thrown while adding the fragment propagates out of show, and the failure test
     * catches it with runCatching.
     */
    private fun show(args: Bundle): LinksFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = LinksFragment().also { it.arguments = args }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Idling the main looper runs the work posted during the transaction before the fragment
        // is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun aCatalogScreenShowsTheLinksOfTheBlockItsStateHolds() {
        val catalog = SectionCatalog()
        // executeSync runs the request on the calling thread, and loadBlockList ignores the
        // Block.newCatalog() argument.
        val section = catalog.loadBlockList(Block.newCatalog(), "music_links").executeSync()
        // Blocks come back in SEED order: top, then new.
        assertEquals(listOf("top", "new"), section.blocks.map { it.id })
        val top = section.blocks[0] as BlockLinks
        // For a link, getItemId returns its url.
        assertEquals("https://vk.com/top_chart", top.getItemId(top.links[0]))

        // The key goes into the arguments under STATE_KEY, and the CatalogBlockCache is stored in
        // the same Bundle under that key. The failure test shows that a key naming no state makes
        // the fragment fail.
        val key = CatalogFragment.buildKey(top.id)
        val args = Bundle().apply {
            putString(NavigationRefs.STATE_KEY, key)
            StateUtils.putState(this, key, CatalogBlockCache(top, catalog))
        }
        val fragment = show(args)

        // These are the two link titles of block top, joined by LinksFragment's view.
        assertEquals("Top chart, Rising artists", (fragment.view as TextView).text.toString())
        assertTrue((fragment.restoredCatalog as SectionCatalog).viewCreated)
    }

    @Test
    fun aMissingSectionOrStateFails() {
        try {
            // SEED has no section called gone, so the server answers with error code 104, which
            // executeSync throws as VKApiExecutionException.
            SectionCatalog().loadBlockList(Block.newCatalog(), "gone").executeSync()
            // fail throws AssertionError, which the catch below does not handle, so a request that
            // succeeds fails the test.
            fail()
        } catch (e: VKApiExecutionException) {
            assertEquals(104, e.code)
        }
        // no state key: the message names the arguments that were there
        val noKey = runCatching { show(Bundle().apply { putString("other", "x") }) }.exceptionOrNull()
        // The restore error may arrive wrapped, so the cause chain is walked until it reaches
        // null. noKey.toString() serves as the assertion message.
        assertTrue(noKey.toString(), generateSequence(noKey) { it.cause }.any { it is CatalogFragment.CatalogRestoreException && it.message == "other" })
        // a key that names no state
        val noState = runCatching { show(Bundle().apply { putString(NavigationRefs.STATE_KEY, "k") }) }.exceptionOrNull()
        // The same walk, this time for a key with no state stored under it.
        assertTrue(generateSequence(noState) { it.cause }.any { it is CatalogFragment.CatalogRestoreException && it.message == "State not found!" })
    }

    @Test
    fun followBlocksFollowAMemberGroupOrAFriend() {
        // With neither userProfile nor group set, isFollowing is false.
        val follow = BlockActionFollow(JSONObject().put("id", "f").put("data_type", "action"))
        assertFalse(follow.isFollowing)
        // A friend_status of 3 makes the profile count as followed.
        follow.userProfile = UserProfile(JSONObject().put("id", 5).put("friend_status", 3))
        assertTrue(follow.isFollowing)
        // a group, when set, decides: not a member
        follow.group = Group(JSONObject().put("id", 7).put("member_status", 0))
        assertFalse(follow.isFollowing)
        // With the same group id, member_status 1 turns isFollowing back to true; the profile
        // stays set the whole time.
        follow.group = Group(JSONObject().put("id", 7).put("member_status", 1))
        assertTrue(follow.isFollowing)
    }

    companion object {
        /**
         * Block new has an empty links list, and no section named gone exists.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "catalog_sections": [{"id": "music_links", "title": "Music links"}],
            "catalog_blocks": [
                {"id": "top", "title": "Top", "data_type": "links", "section": "music_links", "links": [
                    {"title": "Top chart", "url": "https://vk.com/top_chart", "image": []},
                    {"title": "Rising artists", "url": "https://vk.com/rising", "image": []}]},
                {"id": "new", "title": "New", "data_type": "links", "section": "music_links", "links": []}
            ]
        }"""
    }
}
