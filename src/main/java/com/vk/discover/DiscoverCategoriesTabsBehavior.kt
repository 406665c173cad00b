/*
 * Categories behavior fixed to Tabs mode, created from layout XML through its Context and
 * AttributeSet constructor.
 */
package com.vk.discover

import android.content.Context
import android.util.AttributeSet

class DiscoverCategoriesTabsBehavior(
    context: Context,
    attrs: AttributeSet
) : DiscoverCategoriesBehavior(Mode.Tabs, context, attrs)
