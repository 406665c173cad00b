/*
 * Drives the vmoji character screen as StickerSettingsRouter.openVmojiAvatar opens it. The router
 * shows a dialog, openCat takes the latest dialog as VmojiCharacterScreen and returns its decor
 * view, and waitFor polls until the header shows the loaded name. The API access token decides the
 * outcome. With a token set before opening, the character and its packs load; without one, the
 * screen shows the API's authorization error, and its retry button reloads once a token is set.
 * setUp installs a no-op VmojiRouter and the app context, and tearDown dismisses the dialog and
 * clears the token.
 */
package com.vk.vmoji.character

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.core.util.AppContextHolder
import com.vk.dto.stickers.VmojiAvatar
import com.vk.stickers.settings.StickerSettingsRouter
import com.vk.vmoji.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import xsna.VmojiRouter
import xsna.VmojiRouterProvider

/**
 * The vmoji character screen, opened as the sticker settings open the user's vmoji avatar: it
 * loads the character from the API stand-in and shows its name and its sticker packs.
 */
@RunWith(RobolectricTestRunner::class)
class VmojiCharacterScreenTest {
    /**
     * Pack 13 belongs to character 8, so only packs 11 and 12 of character 7 may be listed.
     */
    @get:Rule
    val rule = ClipsScreenRule(
        """{"users": [{"id": 1, "first_name": "Anna"}],
            "vmoji_avatars": [{"id": 7, "user_id": 1, "name": "Cat", "is_public": false}],
            "vmoji_sticker_packs": [{"id": 11, "character_id": 7, "title": "Cat at work"},
                                    {"id": 12, "character_id": 7, "title": "Cat on holiday"},
                                    {"id": 13, "character_id": 8, "title": "Owl"}]}"""
    )

    /**
     * Kept so tearDown can dismiss the dialog the test opened; it stays null if the test failed
     * before opening.
     */
    private var screen: VmojiCharacterScreen? = null

    @Before
    fun setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        // A router that does nothing keeps any navigation the screen triggers out of these tests.
        VmojiRouterProvider.set(object : VmojiRouter {
            override fun open(context: Context, section: String, params: String?) = Unit
        })
    }

    @After
    fun tearDown() {
        screen?.dismiss()
        // The token is a static on ApiRequest, so it is cleared here or the next test would start
        // with a token already set.
        ApiRequest.accessToken = null
    }

    private fun openCat(): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Avatar id "7" is the seed's avatar id, so the loaded character is Cat.
        StickerSettingsRouter(activity).openVmojiAvatar(VmojiAvatar("7", "Cat"))
        screen = ShadowDialog.getLatestDialog() as VmojiCharacterScreen
        // The screen is a dialog, so views are found under its window's decor view rather than an
        // activity's content.
        return screen!!.window!!.decorView
    }

    /**
     * Searching inside the header keeps other views with id title, such as list rows, from
     * matching.
     */
    private fun headerTitle(root: View) = root.findViewById<View>(R.id.header).findViewById<TextView>(R.id.title).text.toString()

    @Test
    fun theUsersCharacterShowsItsNameAndPacks() {
        ApiRequest.accessToken = rule.server.store().tokenFor(1)
        val root = openCat()
        waitFor { headerTitle(root) == "Cat" }

        assertEquals("Cat", headerTitle(root))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.edit_container).visibility)
        // Row titles in list order: the character's name row, an action row, a section header,
        // then the two packs of character 7.
        assertEquals(
            listOf("Cat", "Create stickers", "Sticker packs", "Cat at work", "Cat on holiday"),
            rowTexts(root.findViewById<RecyclerView>(R.id.recycler), R.id.title)
        )
    }

    @Test
    fun aFailedLoadShowsTheErrorAndRetryLoadsTheCharacter() {
        // No token is set in this test, so the first load fails.
        val root = openCat()
        waitFor { root.findViewById<View>(R.id.placeholder).visibility == View.VISIBLE }
        // While the placeholder shows, the refresh layout holding the content is hidden.
        assertEquals(View.GONE, root.findViewById<View>(R.id.swipe_refresh).visibility)
        assertEquals(
            "User authorization failed: no access_token passed.",
            root.findViewById<TextView>(R.id.error_text).text.toString()
        )

        ApiRequest.accessToken = rule.server.store().tokenFor(1)
        // Retry reloads with the token set just above.
        root.findViewById<View>(R.id.retry_button).performClick()
        waitFor { headerTitle(root) == "Cat" }
        assertEquals(View.GONE, root.findViewById<View>(R.id.placeholder).visibility)
        // Only the last two rows are compared, the packs that follow the header rows.
        assertEquals(listOf("Cat at work", "Cat on holiday"), rowTexts(root.findViewById(R.id.recycler), R.id.title).takeLast(2))
    }
}
