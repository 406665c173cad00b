package common

/** Who an avatar stands for: the peer's id, its name and the url of its picture (null: none). */
data class AvatarData(
    val id: Long,
    val title: String?,
    val photoUrl: String?,
)
