/*
 * Categories behavior fixed to Toolbar mode, created from layout XML through its Context and
 * AttributeSet constructor.
 */
package com.vk.discover

import android.content.Context
import android.util.AttributeSet

class DiscoverCategoriesToolbarBehavior(
    context: Context,
    attrs: AttributeSet
) : DiscoverCategoriesBehavior(Mode.Toolbar, context, attrs)
