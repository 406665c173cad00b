/*
 * Tests the modal that lists who reacted to a message, against the data that the ClipsScreenRule
 * serves from SEED. The show helper launches an activity, builds the modal for a conversation
 * message id and the chat's peer id, and shows it. The nodes helper advances the main looper,
 * finds the Compose root inside the dialog's window, lays it out and reads the merged semantics
 * tree. The people, tab and texts helpers filter that tree by content description, click label and
 * text, so each assertion reads what a screen reader would. One test reads and clicks through a
 * loaded list; the other shows a failed load.
 */
package com.vk.im.reactions.impl.reacted_peers

import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.dto.reactions.ReactionMeta
import com.vk.im.ui.fragments.ImContactFragment
import common.NameFormatter
import common.ReactedPeersContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The sheet of who reacted to a message: a tab for all and one for each reaction (most given
 * first, with its count), each person with their reaction; a tab keeps its reaction's people, and
 * a person opens their page. A failed load shows that there is nothing to show.
 */
@RunWith(RobolectricTestRunner::class)
class ReactedPeersModalTest {
    /**
     * The modal's people, names and reactions all come from SEED through this rule.
     */
    @get:Rule
    val app = ClipsScreenRule(SEED, signedIn = 1)

    /** Compose's dispatcher draws on this test's Choreographer (see the rule's helper). */
    @Before
    fun composeFrames() = ClipsScreenRule.composeFramesOnThisTestsChoreographer()

    /**
     * Maps reaction ids to the names the sheet shows: in SEED, reaction_id 2 is shown as Fire and
     * 1 as Heart.
     */
    private val catalog = NameFormatter(listOf(ReactionMeta(1, "Heart", null), ReactionMeta(2, "Fire", null)))

    /**
     * 5 is the conversation_message_id of the seeded message; the failure test passes 404, which
     * no seeded message has.
     */
    private fun show(cmId: Int): ReactedPeersModal {
        val activity = app.launch(null)
        val modal = ReactedPeersModal.ReactedPeersModalBuilder(ReactedPeersContext(cmId), catalog)
            .setPeerId(2000000001).create() as ReactedPeersModal
        modal.show(activity.supportFragmentManager, null)
        return modal
    }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun ReactedPeersModal.nodes(): List<SemanticsNode> {
        // Compose draws its next frame once the clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The Compose content sits somewhere inside the dialog's decor view, so composeRoot
        // searches for it.
        val root = composeRoot(requireDialog().window!!.decorView)!!
        root.measureAndLayoutForTest()
        // With merging on, the texts and description of one row or tab arrive as a single node.
        return root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }

    /**
     * Depth-first search in child order that returns the first ViewRootForTest it finds, or null
     * when the tree has none.
     */
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Keeps only nodes whose first content description names a person and a reaction, which drops
     * tabs and other labelled nodes.
     */
    private fun ReactedPeersModal.people() = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull() }
        .filter { " reacted with " in it }

    /**
     * first throws NoSuchElementException when no node has that click label, which fails the test.
     */
    private fun ReactedPeersModal.tab(label: String) = nodes().first { it.config.getOrNull(SemanticsActions.OnClick)?.label == label }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    @Test
    fun listsWhoReactedWithWhatByReactionAndOpensTheOnePicked() {
        val modal = show(5)
        // The reactions load asynchronously, so the test polls until rows appear.
        ClipsScreenRule.waitFor { modal.people().isNotEmpty() }

        // SEED gives Fire two reactions and Heart one, and the All tab lists all three people.
        assertEquals(
            listOf("Boris Orlov reacted with Fire", "Vera Sokolova reacted with Fire", "Anna Lebedeva reacted with Heart"),
            modal.people()
        )
        // The All tab's count, 3, is the total across both reactions.
        assertEquals(listOf("All", "3"), modal.tab("Show all reactions").texts())
        val tabs = modal.nodes().mapNotNull { it.config.getOrNull(SemanticsActions.OnClick)?.label }.filter { it.startsWith("Show the reaction") }
        // Fire, with 2 reactions, comes before Heart, with 1.
        assertEquals(listOf("Show the reaction Fire", "Show the reaction Heart"), tabs)
        assertEquals(listOf("2"), modal.tab("Show the reaction Fire").texts())

        // Runs the tab's semantics click action directly, as an accessibility click would.
        modal.tab("Show the reaction Heart").config[SemanticsActions.OnClick].action!!.invoke()
        ClipsScreenRule.waitFor { modal.people().size == 1 }
        assertEquals(listOf("Anna Lebedeva reacted with Heart"), modal.people())

        // The label uses the user's first_name_gen and last_name_gen fields from SEED, not the
        // plain name.
        modal.nodes().first { it.config.getOrNull(SemanticsActions.OnClick)?.label == "Open the page of Anny Lebedevoy" }
            .config[SemanticsActions.OnClick].action!!.invoke()
        ClipsScreenRule.waitFor { app.activity.current() is ImContactFragment }
        assertTrue(app.activity.current() is ImContactFragment)
        // Opening a page also dismisses the sheet.
        assertFalse(modal.isAdded)
    }

    @Test
    fun aFailedLoadShowsThatThereIsNothingToShow() {
        val modal = show(404)
        ClipsScreenRule.waitFor { modal.nodes().any { "No reactions to show" in it.texts() } }

        assertTrue(modal.nodes().any { "No reactions to show" in it.texts() })
        // No node still has a progress range, so loading has ended rather than hanging.
        assertTrue(modal.nodes().none { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) != null })
    }

    companion object {
        /**
         * Three users in one chat and one message, conversation_message_id 5, carrying three
         * reactions: two with id 2 and one with id 1.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "first_name_gen": "Anny", "last_name_gen": "Lebedevoy", "sex": 1, "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "sex": 2},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova", "sex": 1}
            ],
            "chats": [{"id": 1, "title": "Weekend hike", "members": [1, 2, 3]}],
            "messages": [
                {"id": 10, "conversation_message_id": 5, "from_id": 1, "peer_id": 2000000001, "date": 1765700000, "text": "Who is in?",
                 "reactions": [{"user_id": 2, "reaction_id": 2}, {"user_id": 3, "reaction_id": 2}, {"user_id": 1, "reaction_id": 1}]}
            ]
        }"""
    }
}

