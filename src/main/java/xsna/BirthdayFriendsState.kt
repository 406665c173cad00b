package xsna

import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import com.vk.stories.editor.birthdays.friends.StoryBirthdayLoadingState

/**
 * What the birthday friends screen shows: the friends to pick from, the picked ones, whose
 * birthday it is, the loading state and the send button's text (null hides it).
 */
data class BirthdayFriendsState(
    val loadingState: StoryBirthdayLoadingState = StoryBirthdayLoadingState.LOADING,
    val friends: List<UserProfile> = emptyList(),
    val selectedFriends: Set<UserId> = emptySet(),
    val birthdayOwner: UserProfile? = null,
    val buttonText: String? = null,
)
