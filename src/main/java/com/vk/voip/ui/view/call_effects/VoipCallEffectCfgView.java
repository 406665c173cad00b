/*
 * Builds a clickable panel that starts hidden, inflated from a layout resource, and fills its
 * container with call-effect views. Every constructor ends in the three-argument one, which
 * inflates and styles the panel. addCallEffect then asks the shared call-effects view factory for
 * one view per effect id.
 */
package com.vk.voip.ui.view.call_effects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vk.extensions.ViewExtensions;
import com.vk.voip.ui.VoipUiManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.core.content.res.ResourcesCompat;
import com.vk.im.R;

public final class VoipCallEffectCfgView extends ConstraintLayout {
    public VoipCallEffectCfgView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public VoipCallEffectCfgView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bit 2 replaces attributeSet with null and bit 4 replaces defStyleAttr with 0. The
        // two-argument constructor passes 4, so it keeps attributeSet and uses style 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public VoipCallEffectCfgView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.voip_call_effect_cfg_view, this, true);
        ViewExtensions.setVisible(this, false);
        // Being clickable lets the panel consume touches itself instead of letting them fall
        // through to views beneath it.
        setClickable(true);
        setFocusable(true);
        setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.call_effect_cfg_background, context.getTheme()));
    }

    public final void addCallEffect(int effectId) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.call_effect_container);
        View effectView = VoipUiManager.INSTANCE.getCallEffects().getViewFactory().createView(getContext(), effectId, true);
        // When the factory returns null for an id, nothing is added.
        if (effectView != null) {
            viewGroup.addView(effectView);
        }
    }
}
