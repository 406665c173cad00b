package modalstyles

/** The look of a modal sheet. */
enum class ModalStyles {
    DEFAULT
}
