package com.syvitix.android

/** A link span that keeps its own colour where a screen recolours the links of a text. */
interface ExcludedSpan
