/*
 * Declares navigation into voice assistant screens: a pop-up with a String callback, the assistant
 * chat, a music recording pop-up, a sharing view anchored to views, and a plain open. The nested
 * enums name the pop-up types and the entry points that callers pass in.
 * DefaultImpls.openAssistantChat$default fills omitted chat arguments from a bit mask and then
 * calls the router.
 */
package com.vk.assistants;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.lifecycle.LifecycleOwner;

public interface VoiceAssistantRouter {
    public void showPopUp(FragmentManager fragmentManager, LifecycleOwner owner, VoiceAssistantPopUpType popUpType, Function1<? super String, Unit> callback);

    public void openAssistantChat(Context context, boolean voiceInput, String query, String entryPoint, String source, boolean newTask);

    public void openMusicRecordingPopUp(Context context, VoiceAssistantPopUpType popUpType, MusicRecordingPopUpEntryPoint entryPoint);

    public void openSharing(Context context, View anchorView, View sourceView, View targetView, SharingEntryPoint entryPoint);

    public void open(Context context);

    public static final class DefaultImpls {
        // Fills in the default arguments selected by mask.
        public static void openAssistantChat$default(VoiceAssistantRouter router, Context context, boolean voiceInput, String query, String entryPoint, String source, boolean newTask, int mask, Object superCall) {
            // A non-null superCall means a super call with defaults was attempted, and it is
            // refused with UnsupportedOperationException.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openAssistantChat");
            }
            // Each bit stands for one parameter in declaration order: 1 is context, 2 voiceInput,
            // 4 query, 8 entryPoint, 0x10 source, 0x20 newTask. Context and voiceInput have no
            // defaults. For example, mask 0x30 sets source to null and newTask to false, and keeps
            // the given query and entryPoint.
            if ((mask & 4) != 0) {
                // An omitted query becomes an empty string rather than null, unlike entryPoint and
                // source.
                query = "";
            }
            if ((mask & 8) != 0) {
                entryPoint = null;
            }
            if ((mask & 0x10) != 0) {
                source = null;
            }
            if ((mask & 0x20) != 0) {
                // An omitted newTask defaults to false.
                newTask = false;
            }
            router.openAssistantChat(context, voiceInput, query, entryPoint, source, newTask);
        }
    }

    public enum MusicRecordingPopUpEntryPoint {
        MUSIC_NAVBAR,
        MUSIC_KWS,
        SUPERAPP_KWS,
        SYSTEM_ASSISTANT,
        GLOBAL_SEARCH_KWS,
        GLOBAL_SEARCH_NAVBAR;

        /**
         * Each call returns a new array in declaration order, so callers may change it without
         * affecting later calls.
         */
        public static final MusicRecordingPopUpEntryPoint[] allValues() {
            return new MusicRecordingPopUpEntryPoint[]{MUSIC_NAVBAR, MUSIC_KWS, SUPERAPP_KWS, SYSTEM_ASSISTANT, GLOBAL_SEARCH_KWS, GLOBAL_SEARCH_NAVBAR};
        }
    }

    public enum SharingEntryPoint {
        SYSTEM,
        NAVBAR;

        public static final SharingEntryPoint[] allValues() {
            return new SharingEntryPoint[]{SYSTEM, NAVBAR};
        }
    }

    public enum VoiceAssistantPopUpType {
        SUPERAPP,
        MUSIC,
        GLOBAL_SEARCH;

        public static final VoiceAssistantPopUpType[] allValues() {
            return new VoiceAssistantPopUpType[]{SUPERAPP, MUSIC, GLOBAL_SEARCH};
        }
    }
}
