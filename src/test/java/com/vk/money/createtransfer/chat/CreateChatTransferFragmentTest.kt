/*
 * Opens the chat transfer screen through ClipsScreenRule, seeded so that user 1 is signed in and
 * the chat's receiver accepts 10 to 15000 RUB. The test types amounts into the screen and checks
 * the hint, the send button and the transfer stored on the server. An amount over the limit must
 * disable sending and store nothing. A valid amount with a comment is sent and stored as unpaid.
 */
package com.vk.money.createtransfer.chat

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.vk.clips.ClipsScreenRule
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Sending money to a chat from its transfer screen, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class CreateChatTransferFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    @Test
    fun anAmountOverTheLimitIsRefusedAndAValidOneIsSentUnpaid() {
        // The builder takes the receiver's id, CHAT, which matches the money_receivers entry in
        // SEED.
        val intent = CreateChatTransferFragment.Builder(CHAT).createIntent(RuntimeEnvironment.getApplication())
        val screen = rule.open<CreateChatTransferFragment>(intent)
        val view = screen.requireView()
        val amount = view.findViewById<EditText>(R.id.money_transfer_amount)
        val hint = view.findViewById<TextView>(R.id.money_transfer_hint)
        val send = view.findViewById<Button>(R.id.money_transfer_send)
        // Sending is enabled only once the screen has loaded, so the test waits for that before
        // typing.
        rule.settle { send.isEnabled }

        // 20000 is above max_amount 15000, so the hint names the limit and the button turns off.
        amount.setText("20000")
        rule.settle { true }
        assertEquals("At most 15000 RUB", hint.text.toString())
        assertFalse(send.isEnabled)
        // Even a click on the disabled button must store no transfer.
        send.performClick()
        rule.settle { true }
        assertFalse(rule.server.store().has("money_transfers"))

        // 500 lies within 10 to 15000, so sending becomes possible again.
        amount.setText("500")
        view.findViewById<EditText>(R.id.money_transfer_comment).setText("for the tickets")
        rule.settle { send.isEnabled }
        send.performClick()
        // The transfer reaches the server asynchronously, so the test waits for the stored record
        // before reading it.
        rule.settle { rule.server.store().has("money_transfers") }
        val sent = rule.server.store().all("money_transfers").single()
        assertEquals(CHAT, sent.getLong("owner_id"))
        assertEquals(500, sent.getInt("amount"))
        assertEquals("for the tickets", sent.getString("message"))
        assertEquals("unpaid", sent.getString("status"))
        // After the send, the hint changes to the created message.
        rule.settle { hint.text.toString() == screen.getString(R.string.money_transfer_created) }
        assertEquals(screen.getString(R.string.money_transfer_created), hint.text.toString())
    }

    private companion object {
        const val CHAT = 2000000001L
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Oleg", "last_name": "Petrov"}],
            "chats": [{"id": 1, "title": "Trip", "members": [1, 2]}],
            "money_receivers": [{"id": 2000000001, "min_amount": 10, "max_amount": 15000, "max_receiver_limit": 100000, "currency": "RUB", "vk_pay_available": true}],
            "vk_pay_wallets": [{"id": 1, "status": "active", "balance": 20000, "title": "VK Pay"}]
        }"""
    }
}
