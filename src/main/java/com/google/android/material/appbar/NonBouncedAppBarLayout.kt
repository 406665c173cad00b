package com.google.android.material.appbar

import android.content.Context
import android.util.AttributeSet

/**
 * App bar whose child views are laid out as in [AppBarLayout]; coordinator behaviors find it by
 * its type to follow the toolbar and tabs rows.
 */
open class NonBouncedAppBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppBarLayout(context, attrs)
