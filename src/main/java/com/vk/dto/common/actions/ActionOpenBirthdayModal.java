/*
 * A stateless action with no fields: every instance equals every other, all share one hash code,
 * nothing is written when serializing and toJson yields an empty JSON object. Both the CREATOR and
 * the companion's fromJson build a fresh instance without reading any input, so a round trip
 * through either format keeps only the type.
 */
package com.vk.dto.common.actions;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Action;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ActionOpenBirthdayModal extends Action {

    public static final Companion companion = new Companion(null);
    public static final Serializer.Creator<ActionOpenBirthdayModal> CREATOR = new Serializer.Creator() {
        @Override
        public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
            // Nothing is read here because serializeTo writes nothing, so the stream position
            // stays matched.
            return new ActionOpenBirthdayModal();
        }

        @Override
        public Serializer.StreamParcelable[] newArray(int i) {
            return new ActionOpenBirthdayModal[i];
        }
    };

    public JSONObject toJson() {
        return new JSONObject();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ActionOpenBirthdayModal;
    }

    public int hashCode() {
        // All instances compare equal, so the hash comes from the class alone to keep the equals
        // and hashCode contract.
        return ActionOpenBirthdayModal.class.hashCode();
    }

    @Override
    public void serializeTo(Serializer serializer) {
    }

    public static final class Companion {

        public Companion() {
        }

        public final ActionOpenBirthdayModal fromJson(JSONObject json) {
            // The JSON argument is ignored.
            return new ActionOpenBirthdayModal();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
