package xsna

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Hears the clips feed's onboarding hint come and go (the feed makes room for it meanwhile). */
interface OnboardingListener {
    fun onOnboardingShown(layout: ViewGroup, list: RecyclerView, durationMs: Long)

    fun onOnboardingHidden()
}
