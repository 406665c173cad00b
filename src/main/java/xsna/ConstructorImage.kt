package xsna

/** A constructor item's picture (an icon, its animation or its preview) in several sizes. */
class ConstructorImage(val sizes: List<ConstructorImageSize>) {

    /** The smallest size at least [px] wide, else the widest. */
    fun findBySize(px: Int): ConstructorImageSize? =
        sizes.filter { it.width >= px }.minByOrNull { it.width } ?: sizes.maxByOrNull { it.width }

    fun getImageByWidth(px: Int): ConstructorImageSize? = findBySize(px)

    fun firstSize(): ConstructorImageSize? = sizes.firstOrNull()

    fun getDefaultImage(): ConstructorImageSize? = firstSize()
}
