package com.vk.core.ui.bottomsheet.internal

import android.view.View

/** Hands a bottom sheet the view it shows. */
class ViewProvider(val view: View)
