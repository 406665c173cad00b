package xsna

import com.vk.dto.stories.model.StoryEntry
import shared.ListItem

/** A birthday-wish story, a cell of the wishes grid. */
data class BirthdayWishItem(val story: StoryEntry) : ListItem
