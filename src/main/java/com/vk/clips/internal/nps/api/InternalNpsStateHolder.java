/*
 * Declares a stream of questionnaire events as an RxJava Observable, plus the value type it emits.
 * Each NpsEvent pairs a questionnaire id with one of two outcomes, closed or finished. Its fields
 * are public and mutable, so an event's equality and hash change if either field is reassigned.
 */
package com.vk.clips.internal.nps.api;

import io.reactivex.Observable;

public interface InternalNpsStateHolder {

    enum NpsEventType {
        CLOSED, FINISHED
    }

    final class NpsEvent {
        public long questionnaireId;
        public NpsEventType type;

        public final long getQuestionnaireId() {
            return questionnaireId;
        }

        public final NpsEventType getType() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof NpsEvent)) {
                return false;
            }
            NpsEvent npsEvent = (NpsEvent) o;
            if (questionnaireId != npsEvent.questionnaireId) {
                return false;
            }
            return type == npsEvent.type;
        }

        @Override
        public int hashCode() {
            // Combines the id hash and the enum hash with the usual factor 31, matching the two
            // fields that equals compares.
            int result = Long.hashCode(questionnaireId);
            result = 31 * result + type.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "NpsEvent(questionnaireId=" + questionnaireId + ", type=" + type + ")";
        }
    }

    Observable<NpsEvent> observeEvents();
}
