package xsna

/** The clip tab of the video publishing screen shows the story/clip publishing view. */
typealias ClipPublishView = com.vk.upload.stories.views.StoryClipView
