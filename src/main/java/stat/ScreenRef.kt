package stat

import com.vk.stat.scheme.SchemeStat

/** The name under which the statistics know a screen, handed on as the "ref" of what it opens. */
fun screenRef(screen: SchemeStat.EventScreen): String = screen.name.lowercase()
