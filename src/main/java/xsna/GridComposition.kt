package xsna

/**
 * The frames of a grid of [columnCount] equal columns across [width] pixels with [spacing] between
 * columns and between the cells of a column. Each column stacks its cells from the top, a cell
 * being as high as its height-to-width ratio times the column width. [compute] places the cells.
 */
class GridComposition(private val columnCount: Int, private val width: Int, private val spacing: Int) {

    private val tracks = List(columnCount) { Track() }
    private var totalHeight = 0

    fun column(index: Int): Track = tracks[index]

    fun columns(): List<Track> = tracks

    /** The height of the highest column; 0 before [compute]. */
    fun totalHeight(): Int = totalHeight

    fun compute() {
        if (columnCount == 0) {
            totalHeight = 0
            return
        }
        val columnWidth = ((width - spacing * (columnCount - 1)) / columnCount).coerceAtLeast(0)
        var highest = 0
        for ((x, track) in tracks.withIndex()) {
            val left = x * (columnWidth + spacing)
            var top = 0
            track.frames.clear()
            for ((i, ratio) in track.ratios.withIndex()) {
                if (i > 0) {
                    top += spacing
                }
                val height = (ratio * columnWidth).toInt()
                track.frames.add(Frame(left, top, columnWidth, height))
                top += height
            }
            highest = maxOf(highest, top)
        }
        totalHeight = highest
    }

    class Track {
        internal val ratios = ArrayList<Float>()
        internal val frames = ArrayList<Frame>()

        /** A cell as high as [ratio] times the column width, under the cells added before. */
        fun addCell(ratio: Float) {
            ratios.add(ratio)
        }

        /** The placed cells, top to bottom; empty before [GridComposition.compute]. */
        fun cells(): List<Frame> = frames
    }

    class Frame(private val left: Int, private val top: Int, private val width: Int, private val height: Int) {
        fun left(): Int = left
        fun top(): Int = top
        fun width(): Int = width
        fun height(): Int = height
    }
}
