package com.vk.vmoji.character.view

import android.view.ViewGroup
import androidx.annotation.StringRes
import xsna.TextRowHolder

/** A line of text standing where a block has nothing to show. */
data class PlaceholderItem(@StringRes val text: Int)

/** A block heading of the loading list. */
object SectionItem

class PlaceholderHolder(parent: ViewGroup) : TextRowHolder<PlaceholderItem>(parent, { parent.context.getString(it.text) })
