package com.vk.navigation;

/** The argument keys of the screens, under the names their builders use; see {@link NavigatorKeys}. */
public final class NavKeys {
    public static final String UserId = NavigatorKeys.USER_ID;
    public static final String Title = NavigatorKeys.TITLE;
    public static final String BadgesEventName = "badges_event_name";
    public static final String OWNER_ID = NavigatorKeys.OWNER_ID;
    public static final String ALBUM_ID = NavigatorKeys.ALBUM_ID;
    public static final String SECTION = NavigatorKeys.SECTION;
    public static final String TITLE = NavigatorKeys.TITLE;
    public static final String PEER = "peer";
    public static final String GROUP_ID = "group_id";
    /** The address of an image a picker gave back ({@code ImagePickerActivity}'s single result). */
    public static final String RESULT_URI = "file";
    /** What the assistant's pop-up activity shows: its dialog, the microphone permission or the skill list. */
    public static final String POP_UP_TYPE = "pop_up_type";
    public static final String ASSISTANT_ID = "assistant_id";
    public static final String PHRASE = "phrase";
    public static final String START_RECORDING = "start_recording";
    public static final String VKUI_INSTANCE_UID = "vkui_instance_uid";

    private NavKeys() {
    }
}
