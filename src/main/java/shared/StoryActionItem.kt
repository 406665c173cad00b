package shared

import com.vk.im.R

/** An action under a story in the viewer: its label and icon. */
sealed class StoryActionItem(val titleRes: Int, val iconRes: Int) {
    sealed class Action(titleRes: Int, iconRes: Int) : StoryActionItem(titleRes, iconRes) {
        sealed class Button(titleRes: Int, iconRes: Int) : Action(titleRes, iconRes) {
            /** Adds one's own story to a narrative. */
            object AddToNarrative : Button(R.string.story_action_add_to_narrative, R.drawable.ic_add)

            sealed class Reply(titleRes: Int, iconRes: Int) : Button(titleRes, iconRes) {
                /** Answers the story with a story of one's own. */
                object Primary : Reply(R.string.story_action_reply, R.drawable.ic_story_action_reply)
            }

            /** Answers the author with a message where a story reply is not allowed. */
            object ReplyAlternative : Button(R.string.story_action_message, R.drawable.ic_story_action_reply)

            object Share : Button(R.string.story_action_share, R.drawable.share_icon)
        }
    }
}
