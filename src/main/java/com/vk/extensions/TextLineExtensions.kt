package com.vk.extensions

import android.widget.TextView

/** The height of one line of the text view's text, in pixels. */
fun TextView.getTextLineHeight(): Int = lineHeight
