/*
 * Declares a voice assistant's operations: listeners, entry point, phrase creation type, queries,
 * commands, state checks and cancel. DefaultImpls.setEntryPoint$default fills omitted arguments
 * from a bit mask before it forwards to the controller.
 */
package com.vk.assistants;

import xsna.VoiceAssistantListener;

public interface VoiceAssistantController {
    public String createPhrase(String text, String source);

    public void addListener(VoiceAssistantListener listener);

    public boolean isAvailable();

    public void setPhraseCreationType(VoicePhraseCreationType type);

    public void removeListener(VoiceAssistantListener listener);

    public void sendQuery(String query);

    public boolean canHandle(String query);

    public void handleCommand(String command);

    public void setEntryPoint(String entryPoint, String details, boolean flag);

    public String getEntryPoint();

    public boolean isActive();

    public void cancel(String source);

    public static final class DefaultImpls {
        // Fills in the default arguments selected by mask.
        public static void setEntryPoint$default(VoiceAssistantController controller, String entryPoint, String details, boolean flag, int mask, Object superCall) {
            // A non-null superCall asks for a super call with defaults, which this helper rejects.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setEntryPoint");
            }
            // Only details has a default. Bit 2 replaces it with null, while entryPoint and flag
            // always pass through unchanged.
            if ((mask & 2) != 0) {
                details = null;
            }
            controller.setEntryPoint(entryPoint, details, flag);
        }
    }

    public enum VoicePhraseCreationType {
        DEFAULT,
        MUSIC,
        GLOBAL_SEARCH;

        public static final VoicePhraseCreationType[] allValues() {
            return new VoicePhraseCreationType[]{DEFAULT, MUSIC, GLOBAL_SEARCH};
        }
    }
}
