package com.vk.voip.ui

import android.content.Context
import android.view.View
import android.widget.Switch
import com.vk.voip.VoipViewModel
import ru.ok.gleffects.EffectRegistry

/** The camera effects a call can apply (the gl-effects library's effects) and the views that switch them. */
class CallEffects {
    val viewFactory = ViewFactory()

    class ViewFactory {
        /**
         * A switch for the effect with [effectId], named after it when [withTitle]; turning it on
         * applies the effect to the call's camera, off clears it. Null for no known effect.
         */
        fun createView(context: Context, effectId: Int, withTitle: Boolean): View? {
            val effect = EffectRegistry.EffectId.values().firstOrNull { it.id == effectId && it != EffectRegistry.EffectId.NONE }
                ?: return null
            val name = effect.name.lowercase()
            return Switch(context).apply {
                if (withTitle) text = name.replaceFirstChar { it.uppercase() }
                setOnCheckedChangeListener { _, on -> VoipViewModel.applyMaskAndEffect(null, if (on) name else null) }
            }
        }
    }
}
