/*
 * Models alert content as either a sheet with a list of titled actions or a dialog with a title,
 * message, type and up to three actions. Each subtype's Companion parser reads a JSONObject: it
 * takes the title (and, for dialogs, the message), builds one Action per element of the optional
 * actions array with that element's handler object as payload, and constructs the value. Dialogs
 * keep only the first three parsed actions, as positive, negative and neutral, and a parsed
 * dialog's type is always NOWHERE. Both parsers let any failure from the JSON calls propagate
 * unchanged.
 */
package com.vk.superapp.bridges.dto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the title handed up by each subclass constructor; Sheet and Dialog also store the same
 * string in their own title field, which their getTitle reads.
 */
public abstract class VkAlertData {
    public final String title;

    /**
     * A button label plus an opaque payload. The parsers store the action's handler JSONObject as
     * the payload, or an empty object when the handler is absent.
     */
    public static final class Action {
        public final String title;
        public final Object payload;

        public Action(String str, Object obj) {
            this.title = str;
            this.payload = obj;
        }

        // Default-argument constructor: bit 2 of the mask leaves the payload null.
        public Action(String str, Object obj, int i, DefaultConstructorMarker marker) {
            this(str, (i & 2) != 0 ? null : obj);
        }

        public final String getTitle() { return this.title; }

        public final Object getPayload() { return this.payload; }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Action)) {
                return false;
            }
            Action action = (Action) obj;
            if (!Intrinsics.areEqual(this.title, action.title)) {
                return false;
            }
            return Intrinsics.areEqual(this.payload, action.payload);
        }

        /**
         * title.hashCode() needs a non-null title, while a null payload contributes 0, so an
         * action with a null payload hashes to 31 times its title's hash.
         */
        @Override
        public int hashCode() {
            int hashCode = this.title.hashCode() * 31;
            Object obj = this.payload;
            return hashCode + (obj == null ? 0 : obj.hashCode());
        }

        @Override
        public String toString() {
            return "Action(title=" + this.title + ", payload=" + this.payload + ")";
        }
    }

    /**
     * A titled list of actions kept in source order; equality compares the title and the whole
     * list, so order matters.
     */
    public static final class Sheet extends VkAlertData {
        public static final SheetParser Companion = new SheetParser(null);
        public final List<Action> actions;
        public final String title;

        public static final class SheetParser {
            public SheetParser() {}

            public SheetParser(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * optString gives an empty string for a missing title, and optJSONArray gives null for
             * a missing or non-array actions entry, which becomes an empty list.
             */
            public final Sheet parse(JSONObject json) {
                try {
                    String title = json.optString("title");
                    List actions;
                    JSONArray actionsArray = json.optJSONArray("actions");
                    if (actionsArray == null) {
                        actions = CollectionsKt.emptyList();
                    } else {
                        // Presized to the array length. Every element must be a JSON object, or
                        // getJSONObject throws and the whole parse fails.
                        ArrayList actionList = new ArrayList<>(actionsArray.length());
                        int length = actionsArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject actionJson = actionsArray.getJSONObject(i);
                            String actionTitle = actionJson.optString("title");
                            JSONObject handler = actionJson.optJSONObject("handler");
                            // An action without a handler object gets a fresh empty JSONObject, so
                            // payloads produced by parsing are never null.
                            if (handler == null) {
                                handler = new JSONObject();
                            }
                            actionList.add(new Action(actionTitle, handler));
                        }
                        actions = actionList;
                    }
                    return new Sheet(title, actions);
                } catch (Throwable thrown) {
                    // Any exception, checked or not, leaves parse as itself rather than wrapped.
                    throw rethrow(thrown);
                }
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T lets a checked Throwable be thrown without a throws clause. The
                // declared RuntimeException is never actually returned; it only lets callers write
                // throw rethrow(...).
                throw (T) thrown;
            }
        }

        /**
         * Passes the title to the base and keeps its own copy. Nothing is checked for null here,
         * so a null title or list surfaces later in hashCode.
         */
        public Sheet(String str, List<Action> list) {
            super(str, null);
            this.title = str;
            this.actions = list;
        }

        public String getTitle() { return this.title; }

        public final List<Action> getActions() { return this.actions; }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Sheet)) {
                return false;
            }
            Sheet sheet = (Sheet) obj;
            if (!Intrinsics.areEqual(getTitle(), sheet.getTitle())) {
                return false;
            }
            return Intrinsics.areEqual(this.actions, sheet.actions);
        }

        @Override
        public int hashCode() {
            // Same 31-multiplier scheme as Action: 31 times the title hash plus the list hash,
            // which depends on each Action's hash in order.
            return (getTitle().hashCode() * 31) + this.actions.hashCode();
        }

        @Override
        public String toString() {
            return "Sheet(title=" + getTitle() + ", actions=" + this.actions + ")";
        }
    }

    /**
     * A dialog with title, message, a DialogType and three optional actions, any of which may be
     * null.
     */
    public static final class Dialog extends VkAlertData {
        public static final DialogParser Companion = new DialogParser(null);
        public final Action negative;
        public final Action neutral;
        public final String message;
        public final Action positive;
        public final String title;
        public final DialogType type;

        public static final class DialogParser {
            public DialogParser() {}

            public DialogParser(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Reads title and message with empty-string defaults and parses the actions exactly as
             * Sheet does, then spreads them over the three slots.
             */
            public final Dialog parse(JSONObject json) {
                try {
                    List actions;
                    String title = json.optString("title");
                    String message = json.optString("message");
                    Action positive = null;
                    JSONArray actionsArray = json.optJSONArray("actions");
                    if (actionsArray == null) {
                        actions = CollectionsKt.emptyList();
                    } else {
                        ArrayList actionList = new ArrayList<>(actionsArray.length());
                        int length = actionsArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject actionJson = actionsArray.getJSONObject(i);
                            String actionTitle = actionJson.optString("title");
                            JSONObject handler = actionJson.optJSONObject("handler");
                            if (handler == null) {
                                handler = new JSONObject();
                            }
                            actionList.add(new Action(actionTitle, handler));
                        }
                        actions = actionList;
                    }
                    // The first three actions become positive, negative and neutral.
                    Iterator it = actions.iterator();
                    // index counts the elements seen; any action after the third is read but
                    // dropped. With four actions a0 to a3, positive=a0, negative=a1, neutral=a2
                    // and a3 is ignored; with a single action, negative and neutral stay null.
                    int index = 0;
                    Action negative = null;
                    Action neutral = null;
                    while (it.hasNext()) {
                        Object next = it.next();
                        int nextIndex = index + 1;
                        // Guards against the counter wrapping negative after Integer.MAX_VALUE
                        // elements; throwIndexOverflow throws instead of letting slots be assigned
                        // wrongly.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        Action item = (Action) next;
                        // Index 1 falls through to the final else and becomes negative; index 2
                        // becomes neutral.
                        if (index == 0) {
                            positive = item;
                        } else if (index != 1) {
                            if (index == 2) {
                                neutral = item;
                            }
                        } else {
                            negative = item;
                        }
                        index = nextIndex;
                    }
                    // No key is read for the type, so every parsed dialog gets NOWHERE.
                    return new Dialog(title, message, DialogType.NOWHERE, positive, negative, neutral);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        public Dialog(String str, String str2, DialogType dialogType, Action action, Action action2, Action action3) {
            super(str, null);
            this.title = str;
            this.message = str2;
            this.type = dialogType;
            this.positive = action;
            this.negative = action2;
            this.neutral = action3;
        }

        // Default-argument constructor: mask bits select the defaults for type and actions.
        public Dialog(String str, String str2, DialogType dialogType, Action action, Action action2, Action action3, int i, DefaultConstructorMarker marker) {
            // Mask bits 4, 8, 16 and 32 replace type, positive, negative and neutral with NOWHERE
            // or null. For example, mask 48 (16 plus 32) keeps the given type and positive but
            // nulls negative and neutral.
            this(str, str2, (i & 4) != 0 ? DialogType.NOWHERE : dialogType, (i & 8) != 0 ? null : action, (i & 16) != 0 ? null : action2, (i & 32) != 0 ? null : action3);
        }

        public final DialogType getType() {
            return this.type;
        }

        public final Action getNegative() {
            return this.negative;
        }

        public final Action getPositive() {
            return this.positive;
        }

        public final Action getNeutral() {
            return this.neutral;
        }

        public String getTitle() { return this.title; }

        public final String getMessage() { return this.message; }

        /**
         * Compares every field; type is compared by identity because it is an enum constant.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Dialog)) {
                return false;
            }
            Dialog dialog = (Dialog) obj;
            if (!Intrinsics.areEqual(getTitle(), dialog.getTitle())) {
                return false;
            }
            if (!Intrinsics.areEqual(this.message, dialog.message)) {
                return false;
            }
            if (this.type != dialog.type) {
                return false;
            }
            if (!Intrinsics.areEqual(this.positive, dialog.positive)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.negative, dialog.negative)) {
                return false;
            }
            return Intrinsics.areEqual(this.neutral, dialog.neutral);
        }

        @Override
        public int hashCode() {
            // Folds title, message and type with the 31 multiplier, then each optional action with
            // null counting as 0. Title, message and type must be non-null here or this throws.
            int hashCode = ((((getTitle().hashCode() * 31) + this.message.hashCode()) * 31) + this.type.hashCode()) * 31;
            Action action = this.positive;
            int hashCode2 = (hashCode + (action == null ? 0 : action.hashCode())) * 31;
            Action action2 = this.negative;
            int hashCode3 = (hashCode2 + (action2 == null ? 0 : action2.hashCode())) * 31;
            Action action3 = this.neutral;
            return hashCode3 + (action3 != null ? action3.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Dialog(title=" + getTitle() + ", message=" + this.message + ", type=" + this.type + ", positive=" + this.positive + ", negative=" + this.negative + ", neutral=" + this.neutral + ")";
        }
    }

    /**
     * NOWHERE is both the parser's value and the default chosen by the mask constructor.
     */
    public enum DialogType {
        NOWHERE,
        CONFIRMATION
    }

    public VkAlertData(String str) {
        this.title = str;
    }

    /**
     * Overload reached by the nested subclasses through super(str, null); it only delegates to the
     * one-argument constructor.
     */
    public VkAlertData(String str, DefaultConstructorMarker marker) {
        this(str);
    }
}
