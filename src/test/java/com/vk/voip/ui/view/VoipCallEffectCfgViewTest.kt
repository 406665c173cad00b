package com.vk.voip.ui.view

import android.view.ViewGroup
import android.widget.Switch
import com.vk.im.R
import com.vk.voip.ui.view.call_effects.VoipCallEffectCfgView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The call effects' panel adds a titled switch for each effect the effects library knows, and skips the rest. */
@RunWith(RobolectricTestRunner::class)
class VoipCallEffectCfgViewTest {

    @Test
    fun knownEffectsGetASwitchAndUnknownOnesAreSkipped() {
        val view = VoipCallEffectCfgView(RuntimeEnvironment.getApplication(), null)
        view.addCallEffect(1)
        view.addCallEffect(0)
        view.addCallEffect(99)
        view.addCallEffect(2)

        val container = view.findViewById<ViewGroup>(R.id.call_effect_container)
        assertEquals(listOf("Beauty", "Morphing"), (0 until container.childCount).map { (container.getChildAt(it) as Switch).text.toString() })
    }
}
