/*
 * Renders both icon categories in a ComposeView and checks them through the merged semantics tree.
 * The category title comes before the item titles, and the item built with isSelected carries the
 * Selected property. Invoking another item's click action records one SelectItem with the
 * category's id and that item's id.
 */
package com.vk.clips.constructor.impl.view.category

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.vk.clips.constructor.impl.ConstructorAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import xsna.ConstructorCategory
import xsna.ConstructorImage
import xsna.ConstructorImageSize
import xsna.ConstructorItem
import xsna.ItemId

/**
 * The clip constructor's categories: each item shows its title and picture, the chosen one is
 * marked, and a click chooses an item of its category.
 */
@RunWith(RobolectricTestRunner::class)
class SelectIconsCategoryTest {
    /**
     * Collects every action a category reports through its callback.
     */
    private val actions = ArrayList<ConstructorAction>()
    private lateinit var root: ViewRootForTest

    /**
     * Sets the content on a real activity and idles the main looper so the first composition runs
     * before the root is looked up.
     */
    private fun show(content: @Composable () -> Unit) {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = ComposeView(activity).apply { setContent(content) }
        activity.setContentView(view)
        ShadowLooper.idleMainLooper()
        root = find(view)!!
    }

    /**
     * Depth-first search for the first view implementing ViewRootForTest, which gives access to
     * the semantics tree.
     */
    private fun find(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    private fun nodes(): List<SemanticsNode> = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    /**
     * Picks the first node whose content description contains the title, and throws
     * NoSuchElementException if none does.
     */
    private fun icon(title: String) = nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(title) == true }

    /**
     * Flattens the Text values of all nodes in tree order, which puts the category title before
     * the items.
     */
    private fun texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    /**
     * Builds one ConstructorImageSize per width, each with its own URL.
     */
    private fun image(vararg widths: Int) = ConstructorImage(widths.map { ConstructorImageSize(it, "http://127.0.0.1:1/$it.png") })

    @Test
    fun aClickOnASmallIconChoosesItInItsCategory() {
        val category = ConstructorCategory.SmallIcons("filters", "Filters", listOf(
            ConstructorItem.Icon.Small(ItemId("warm"), "Warm", image(52), image(52), isSelected = true),
            ConstructorItem.Icon.Small(ItemId("cold"), "Cold", image(52), image(52), isSelected = false),
        ))
        show { SelectSmallIconsCategory(category) { actions += it } }

        assertEquals(listOf("Filters", "Warm", "Cold"), texts())
        // Warm was built with isSelected = true and Cold with false.
        assertTrue(icon("Warm").config[SemanticsProperties.Selected])
        assertEquals(false, icon("Cold").config[SemanticsProperties.Selected])
        // Calls the node's click action directly instead of sending a touch.
        icon("Cold").config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(listOf(ConstructorAction.SelectItem("filters", ItemId("cold"))), actions)
    }

    @Test
    fun aClickOnABigIconChoosesItInItsCategory() {
        val category = ConstructorCategory.BigIcons("masks", "Masks", listOf(
            ConstructorItem.Icon.Big(ItemId("cat"), "Cat", image(100, 300), image(100), isSelected = false),
            ConstructorItem.Icon.Big(ItemId("dog"), "Dog", image(100, 300), image(100), isSelected = true),
        ))
        show { SelectBigIconsCategory(category) { actions += it } }

        assertEquals(listOf("Masks", "Cat", "Dog"), texts())
        assertTrue(icon("Dog").config[SemanticsProperties.Selected])
        icon("Cat").config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(listOf(ConstructorAction.SelectItem("masks", ItemId("cat"))), actions)
    }
}
