package scripts

/** Scripts a game page gets once it is ready: no page zoom, and no text selection or long-press menu over the game. */
object GameScripts {
    private const val noZoom = "(function() {\n" +
        "    var meta = document.createElement('meta');\n" +
        "    meta.name = 'viewport';\n" +
        "    meta.content = 'width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no';\n" +
        "    document.head.appendChild(meta);\n" +
        "})();"

    private const val noSelection = "document.body.style.webkitUserSelect = 'none';\n" +
        "document.body.style.webkitTouchCallout = 'none';\n" +
        "document.addEventListener('contextmenu', function(e) { e.preventDefault(); });"

    fun all(): List<String> = listOf(noZoom, noSelection)
}
