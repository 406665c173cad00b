/*
 * Checks StickerSettingsRouter. Its open methods go through the VmojiRouter and StickersBridge
 * installed in setUp, which record each call as a string in opened. showVmojiMenu shows a bottom
 * sheet tagged StickerSettingsBottomSheet, whose items depend on whether the vmoji are visible.
 * Taps on the sheet reach the given callback as VmojiMenuButton values.
 */
package com.vk.stickers.settings

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import com.vk.core.util.AppContextHolder
import com.vk.dto.stickers.StickerStockItem
import com.vk.dto.stickers.VmojiAvatar
import com.vk.stickers.R
import com.vk.stickers.bridge.GiftData
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import xsna.StickersBridge
import xsna.StickersBridgeProvider
import xsna.StickersRouter
import xsna.VmojiRouter
import xsna.VmojiRouterProvider

@RunWith(RobolectricTestRunner::class)
class StickerSettingsRouterTest {

    private val opened = mutableListOf<String>()

    @Before
    fun setUp() {
        // The application is held as the shared app context before any router is built.
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        VmojiRouterProvider.set(object : VmojiRouter {
            override fun open(context: Context, section: String, params: String?) {
                // Section and params are joined with ?, so a null params shows as the text null.
                opened += "$section?$params"
            }

            override fun openAvatar(context: Context, avatar: VmojiAvatar) {
                opened += "avatar:${avatar.id}"
            }
        })
        StickersBridgeProvider.set(object : StickersBridge {
            override fun getRouter() = object : StickersRouter {
                override fun openStickerPack(context: Context, pack: StickerStockItem, giftData: GiftData, ref: String?, fromKeyboard: Boolean) {
                    // Records the pack id, the number of gift recipients and whether the call came
                    // from the keyboard.
                    opened += "pack:${pack.id}:${giftData.recipientIds.size}:$fromKeyboard"
                }
            }
        })
    }

    @Test
    fun opensTheScreensThroughTheRouters() {
        val router = StickerSettingsRouter(RuntimeEnvironment.getApplication())
        router.openStickersSettings()
        router.openStickersSettingsFrom("keyboard")
        router.openStickersSettingsFrom(null)
        router.openStickerStockItem(StickerStockItem(7, "Pack"))
        router.openVmojiAvatar(VmojiAvatar("a1"))
        // Settings open with null params, or with source=<from> when a source is given. The pack
        // opens with no gift recipients and fromKeyboard true.
        assertEquals(
            listOf("stickers_settings?null", "stickers_settings?source=keyboard", "stickers_settings?null", "pack:7:0:true", "avatar:a1"),
            opened
        )
    }

    private fun menuTitles(activity: AppCompatActivity): List<String> {
        // Pending main-looper work runs first so that the sheet and its dialog exist before the
        // lookup.
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag("StickerSettingsBottomSheet")!!
        val root = (sheet as androidx.fragment.app.DialogFragment).dialog!!.window!!.decorView
        val titles = mutableListOf<String>()
        // A depth-first walk of the dialog's window that collects every non-empty TextView text in
        // view order, so the list follows the menu's item order.
        fun walk(v: android.view.View) {
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
            else if (v is TextView && v.text.isNotEmpty()) titles += v.text.toString()
        }
        walk(root)
        return titles
    }

    @Test
    fun visibleVmojiMenuOffersHideAndTapsDispatchTheButton() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val router = StickerSettingsRouter(activity)
        val pressed = mutableListOf<StickerSettingsRouter.VmojiMenuButton>()
        // Visible vmoji, passed as true, give Edit then Hide; the last test shows that hidden ones
        // give Show then Edit.
        router.showVmojiMenu(true) { pressed += it }
        val edit = activity.getString(R.string.stickers_menu_edit)
        val hide = activity.getString(R.string.stickers_menu_hide)
        assertEquals(listOf(edit, hide), menuTitles(activity))

        val sheet = activity.supportFragmentManager.findFragmentByTag("StickerSettingsBottomSheet") as androidx.fragment.app.DialogFragment
        // A depth-first search for the first TextView whose text equals the given string, or null
        // if there is none.
        fun find(v: android.view.View, text: String): android.view.View? = when {
            v is TextView && v.text == text -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
            else -> null
        }
        find(sheet.dialog!!.window!!.decorView, hide)!!.performClick()
        // The tap's result reaches pressed only after the main looper runs.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(StickerSettingsRouter.VmojiMenuButton.HIDE), pressed)
    }

    @Test
    fun hiddenVmojiMenuOffersShow() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        StickerSettingsRouter(activity).showVmojiMenu(false) { }
        assertEquals(
            listOf(activity.getString(R.string.stickers_menu_show), activity.getString(R.string.stickers_menu_edit)),
            menuTitles(activity)
        )
    }
}
