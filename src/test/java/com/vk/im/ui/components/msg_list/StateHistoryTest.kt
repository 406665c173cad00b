/*
 * Builds a MsgListController over the shared engine with a limit of 3, puts its view in a bare
 * activity, loads dialog 2, and checks what showMsg does for a message already on the loaded page
 * and for one outside it. texts lays the RecyclerView out before reading each row's text view, so
 * rows exist to be read.
 */
package com.vk.im.ui.components.msg_list

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.im.engine.ImEngine
import com.vk.im.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Jumping to a message: the chat's list keeps the loaded history in a StateHistory, so a message it
 * holds is shown in place, and one it does not hold is loaded with the page around it.
 */
@RunWith(RobolectricTestRunner::class)
class StateHistoryTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun texts(list: RecyclerView): List<String> {
        ClipsScreenRule.layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.msg_text).text.toString() }
    }

    @Test
    fun aLoadedMessageIsShownInPlaceAndAnOlderOneLoadsItsPage() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // With a limit of 3, the first load holds only the newest three of the six messages, m4 to
        // m6.
        val controller = MsgListController(MsgListConfig.Builder().setEngine(ImEngine.getInstance()).setLimit(3).build())
        val list = controller.createView(activity, null, null) as RecyclerView
        // For the signed-in user 1, dialog 2 holds all six seeded messages: the even ones user 1
        // sent to 2, and the odd ones user 2 sent to 1.
        controller.load(2)
        rule.settle { texts(list).size == 3 }
        assertEquals(listOf("m4", "m5", "m6"), texts(list))

        controller.showMsg(4)
        // Calling texts inside the condition lays the list out on every poll, so the selected
        // state can reach the row.
        rule.settle { texts(list); list.getChildAt(0)?.isSelected == true }
        assertEquals(listOf("m4", "m5", "m6"), texts(list))
        assertTrue(list.getChildAt(0).isSelected)

        // Message 1 is not on the loaded page, so the list loads the page around it, and m6 falls
        // out of view.
        controller.showMsg(1)
        rule.settle { "m1" in texts(list) }
        assertTrue(texts(list).toString(), "m1" in texts(list) && "m6" !in texts(list))
    }

    companion object {
        /**
         * Odd ids go from user 2 to 1, even ids from 1 to 2, and dates are id times 100, so id
         * order is time order.
         */
        private val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "messages": [
                ${(1..6).joinToString(",") { """{"id": $it, "from_id": ${if (it % 2 == 0) 1 else 2}, "peer_id": ${if (it % 2 == 0) 2 else 1}, "date": ${it * 100}, "text": "m$it"}""" }}
            ]
        }"""
    }
}
