/*
 * Binds the checkout text input holder as a phone field in a FrameLayout hosted by an activity. It
 * checks the label, hidden error, input type, IME action and cursor, then attaches the view and
 * types twice. It waits on the main looper until the callback receives only the last text. A
 * rebind with an error then checks the error, the hidden label, the kept cursor and the IME
 * action. The first bind happens before attaching, so the bound "+7" is not reported as typed.
 */
package com.vk.market.orders.adapter.holders

import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/** A text field of the checkout form: what it shows for its field, and the typed text it hands on. */
@RunWith(RobolectricTestRunner::class)
class MarketCartCheckoutTextInputHolderTest {
    @Test
    fun bindsTheFieldAndHandsOnTheTypedTextOnceTypingStops() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        val holder = MarketCartCheckoutTextInputHolder(parent)
        // Synchronized because the polling loop reads the list while the callback may be appending
        // to it.
        val typed = Collections.synchronizedList(mutableListOf<String>())

        // Bound as the last input with the text "+7"; the label comes back as "Phone *", and
        // lastInput = true comes back as IME_ACTION_DONE.
        holder.bind("Phone", { typed += it }, "+7", "Your phone", null, null, true,
            MarketCartCheckoutTextInputHolder.Style.PHONE, lastInGroup = false, lastInput = true, focusChangeListener = null)
        val field = holder.itemView.findViewById<EditText>(R.id.text_input)
        assertEquals("Phone *", holder.itemView.findViewById<TextView>(R.id.checkout_node_label).text.toString())
        assertEquals(View.GONE, holder.itemView.findViewById<TextView>(R.id.checkout_node_error).visibility)
        assertEquals(InputType.TYPE_CLASS_PHONE, field.inputType)
        assertEquals(EditorInfo.IME_ACTION_DONE, field.imeOptions)
        // Two is the length of the bound "+7", so the cursor sits at the end of the bound text.
        assertEquals(2, field.selectionStart)
        parent.addView(holder.itemView) // attached: typing is watched from here on, the bound text is not echoed

        // Two edits in quick succession; once typing stops, only the state after the second one is
        // expected to be handed on.
        field.setText("+7 9")
        field.setText("+7 91")
        // The hand-on runs later on the main looper, so the loop keeps idling it for up to three
        // seconds.
        val end = System.currentTimeMillis() + 3000
        while (typed.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Exactly one entry: the intermediate "+7 9" was superseded, and the bound text never
        // reached the callback.
        assertEquals(listOf("+7 91"), typed)

        // an error and no label on a rebind; the same text keeps the cursor where it is
        field.setSelection(1)
        // The text matches the field's current "+7 91", so the rebind leaves the selection at 1;
        // lastInput = false now gives IME_ACTION_NEXT.
        holder.bind(null, null, "+7 91", null, "Wrong number", null, false,
            MarketCartCheckoutTextInputHolder.Style.PHONE, lastInGroup = true, lastInput = false, focusChangeListener = null)
        assertEquals("Wrong number", holder.itemView.findViewById<TextView>(R.id.checkout_node_error).text.toString())
        assertEquals(View.GONE, holder.itemView.findViewById<TextView>(R.id.checkout_node_label).visibility)
        assertEquals(1, field.selectionStart)
        assertEquals(EditorInfo.IME_ACTION_NEXT, field.imeOptions)
    }
}
