package xsna

/** The clip being published: the cover moment chosen for each clip file. */
class ClipPublishState : ClipsRepository.EditorRepository {
    private val covers = HashMap<String, Long>()

    override fun coverPosition(path: String): Long = covers[path] ?: 0L

    override fun saveCoverPosition(path: String, positionMs: Long) {
        covers[path] = positionMs
    }
}
