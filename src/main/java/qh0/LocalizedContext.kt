package qh0

import android.content.Context
import android.content.ContextWrapper
import java.util.Locale

/** A context whose resources are shown in [locale]. */
class LocalizedContext(base: Context, locale: Locale) : ContextWrapper(
    base.createConfigurationContext(android.content.res.Configuration(base.resources.configuration).apply { setLocale(locale) })
)
