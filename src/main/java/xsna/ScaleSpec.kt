package xsna

/** Sizes a transition scales between. */
object ScaleSpec {
    class Size(var width: Int, var height: Int) {
        fun set(width: Int, height: Int) {
            this.width = width
            this.height = height
        }
    }
}
