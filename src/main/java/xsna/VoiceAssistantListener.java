package xsna;

/**
 * Listens to the voice assistant: a VoiceAssistantController calls its listeners as the assistant's
 * state changes.
 */
public interface VoiceAssistantListener {
}
