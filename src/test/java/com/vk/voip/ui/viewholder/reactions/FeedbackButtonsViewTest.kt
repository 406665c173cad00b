/*
 * Drives the feedback buttons view through raising a hand, sending reactions and hiding, with the
 * feature's call replaced by a recorder. shownView hosts the view in a Robolectric activity and
 * binds it to a feature built with the given hand state and two reactions. It then drains the main
 * looper and lays the view out at 1000 by 200, so the reactions list has laid-out view holders to
 * tap. Most taps are followed by idling the looper before state is read, because the button state
 * is checked only after queued work has run.
 */
package com.vk.voip.ui.viewholder.reactions

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import com.vk.voip.ui.call_view.feedback_buttons.FeedbackButtonsFeature
import com.vk.voip.ui.call_view.feedback_buttons.FeedbackButtonsFeatureState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import xsna.ReactionModel
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FeedbackButtonsViewTest {

    /**
     * Records every setHandRaised and sendReaction call in order, so a test can check both what
     * reached the call and what never did.
     */
    private class RecordingCall : FeedbackButtonsFeature.Call {
        val sent = mutableListOf<String>()
        val hands = mutableListOf<Boolean>()
        override fun setHandRaised(raised: Boolean) { hands += raised }
        override fun sendReaction(reactionId: String) { sent += reactionId }
    }

    private val reactions = listOf(ReactionModel("like", "https://r/like.png"), ReactionModel("fire", "https://r/fire.png"))

    private fun shownView(call: RecordingCall, raised: Boolean = false): Pair<FeedbackButtonsView, FeedbackButtonsFeature> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = FeedbackButtonsView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(view) })
        val feature = FeedbackButtonsFeature(FeedbackButtonsFeatureState(true, FeedbackButtonsFeatureState.OwnHandState(raised), reactions), call)
        view.bind(feature)
        ShadowLooper.idleMainLooper()
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 200)
        return view to feature
    }

    @Test
    fun handAndReactionsReachTheCallAndTheButtonsFollowTheState() {
        val call = RecordingCall()
        val (view, feature) = shownView(call)
        val hand = view.findViewById<View>(R.id.feedback_hand_button)
        assertFalse(hand.isActivated)
        assertEquals("Raise hand", hand.contentDescription)

        hand.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(true), call.hands)
        assertTrue(hand.isActivated)
        assertEquals("Lower hand", hand.contentDescription)

        val list = view.findViewById<RecyclerView>(R.id.feedback_reactions_list)
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("fire"), call.sent)

        // A host lowers the hand: the button follows without telling the call again.
        feature.onHandStateChanged(false)
        ShadowLooper.idleMainLooper()
        assertFalse(hand.isActivated)
        assertEquals(listOf(true), call.hands)
    }

    @Test
    fun theSecondaryButtonHidesTheButtonsAndAReleasedFeatureTakesNoTaps() {
        val call = RecordingCall()
        val (view, feature) = shownView(call, raised = true)
        view.findViewById<View>(R.id.feedback_secondary_button).performClick()
        // Advances the clock by one second, so work posted with a delay of up to a second runs
        // before visibility is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(View.GONE, view.visibility)

        // After release, a tap on the hand button must not reach the call, so hands stays empty.
        feature.release()
        view.findViewById<View>(R.id.feedback_hand_button).performClick()
        assertTrue(call.hands.isEmpty())
    }
}
