/*
 * Describes the donut state attached to a post: whether it is a donut post, a placeholder, an
 * optional paid duration, an edit mode string, posting duration settings and a paywall. Every
 * field in these types is final, and each type round-trips through Serializer. Each CREATOR reads
 * values in exactly the order its serializeTo writes them, and nested objects are written as
 * stream parcelables. A Paywall carries a Snippet, whose PaywallSnippetIcon is written by constant
 * name and resolved back through fromName, so a stored name that matches no constant comes back as
 * TEXT.
 */
package com.vk.dto.newsfeed;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;
import com.vk.dto.common.LinkButton;
import com.vk.dto.posting.DonutPostingSettings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PostDonut extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<PostDonut> CREATOR = new Serializer.Creator<PostDonut>() {
        @Override
        public PostDonut createFromSerializer(Serializer serializer) {
            // Reads must match serializeTo's order: isDonut, placeholder, paidDuration through the
            // nullable-int read, editMode, durations, paywall.
            return new PostDonut(serializer.readBoolean(), (PostDonut.Placeholder) serializer.readStreamParcelable(PostDonut.Placeholder.class.getClassLoader()), serializer.readNullableInt(), serializer.readString(), (DonutPostingSettings) serializer.readStreamParcelable(DonutPostingSettings.class.getClassLoader()), (PostDonut.Paywall) serializer.readStreamParcelable(PostDonut.Paywall.class.getClassLoader()));
        }

        @Override
        public PostDonut[] newArray(int i) {
            return new PostDonut[i];
        }
    };
    public final DonutPostingSettings durations;
    public final String editMode;
    public final boolean isDonut;
    /**
     * Boxed Integer that may be null. Unlike the other fields, it is written with writeNullableInt
     * and read with readNullableInt.
     */
    public final Integer paidDuration;
    public final Paywall paywall;
    public final Placeholder placeholder;

    /**
     * Stores each reference as given, with no validation. Apart from isDonut every argument may be
     * null, and equals and hashCode handle null through Intrinsics.areEqual and explicit null
     * checks.
     */
    public PostDonut(boolean isDonut, Placeholder placeholder, Integer paidDuration, String editMode, DonutPostingSettings durations, Paywall paywall) {
        this.isDonut = isDonut;
        this.placeholder = placeholder;
        this.paidDuration = paidDuration;
        this.editMode = editMode;
        this.durations = durations;
        this.paywall = paywall;
    }

    public final DonutPostingSettings getDurations() {
        return this.durations;
    }

    public final String getEditMode() {
        return this.editMode;
    }

    public final Integer getPaidDuration() {
        return this.paidDuration;
    }

    public final Paywall getPaywall() {
        return this.paywall;
    }

    public final Placeholder getPlaceholder() {
        return this.placeholder;
    }

    /**
     * Keeps the property's own name, so the getter reads getIsDonut rather than isDonut().
     */
    public final boolean getIsDonut() {
        return this.isDonut;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PostDonut)) {
            return false;
        }
        PostDonut postDonut = (PostDonut) obj;
        // Compares all six fields. Placeholder and Paywall in turn compare field by field through
        // their own equals.
        return this.isDonut == postDonut.isDonut && Intrinsics.areEqual(this.placeholder, postDonut.placeholder) && Intrinsics.areEqual(this.paidDuration, postDonut.paidDuration) && Intrinsics.areEqual(this.editMode, postDonut.editMode) && Intrinsics.areEqual(this.durations, postDonut.durations) && Intrinsics.areEqual(this.paywall, postDonut.paywall);
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeBoolean(this.isDonut);
        serializer.writeStreamParcelable(this.placeholder);
        serializer.writeNullableInt(this.paidDuration);
        serializer.writeString(this.editMode);
        serializer.writeStreamParcelable(this.durations);
        serializer.writeStreamParcelable(this.paywall);
    }

    @Override
    public int hashCode() {
        Placeholder placeholder = this.placeholder;
        // Starts from isDonut as 1 or 0 and folds in each later field as hash*31 + fieldHash, with
        // nulls counting 0. For example, isDonut true with all else null gives 1*31^5 = 28629151.
        int hash = (((this.isDonut ? 1 : 0) * 31) + (placeholder == null ? 0 : placeholder.hashCode())) * 31;
        Integer paidDuration = this.paidDuration;
        int hash2 = (hash + (paidDuration == null ? 0 : paidDuration.hashCode())) * 31;
        String editMode = this.editMode;
        int hash3 = (hash2 + (editMode == null ? 0 : editMode.hashCode())) * 31;
        DonutPostingSettings durations = this.durations;
        int hash4 = (hash3 + (durations == null ? 0 : durations.hashCode())) * 31;
        Paywall paywall = this.paywall;
        return hash4 + (paywall != null ? paywall.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "PostDonut(isDonut=" + this.isDonut + ", placeholder=" + this.placeholder + ", paidDuration=" + this.paidDuration + ", editMode=" + this.editMode + ", durations=" + this.durations + ", paywall=" + this.paywall + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Icons a paywall snippet can show. Snippet stores the constant's name in the stream, so
     * renaming a constant changes what previously written data resolves to.
     */
    public enum PaywallSnippetIcon {
        VIDEO,
        IMAGE,
        POLL,
        PLAYLIST,
        AUDIO,
        PODCAST,
        TEXT;

        public static final Companion Companion = new Companion(null);

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            // case-insensitive lookup, falls back to TEXT
            public final PaywallSnippetIcon fromName(String name) {
                // Scans values() in declaration order and compares with StringsKt.equals with
                // ignoreCase true, so "video" or "Video" both give VIDEO. A null or unmatched name
                // leaves found null.
                PaywallSnippetIcon found = null;
                for (PaywallSnippetIcon icon : PaywallSnippetIcon.values()) {
                    if (StringsKt.equals(icon.name(), name, true)) {
                        found = icon;
                        break;
                    }
                }
                return found == null ? PaywallSnippetIcon.TEXT : found;
            }
        }
    }

    /**
     * A content preview made of an icon kind, a title, a subtitle, an optional link button and an
     * image. icon must be non-null, because serializeTo calls icon.name() and hashCode calls
     * icon.hashCode() without a null check.
     */
    public static final class Snippet implements Serializer.StreamParcelable {
        public static final Companion Companion = new Companion(null);
        public static final Serializer.Creator<Snippet> CREATOR = new Serializer.Creator<Snippet>() {
            @Override
            public PostDonut.Snippet createFromSerializer(Serializer serializer) {
                // The icon string goes through fromName, so the constructed Snippet always gets a
                // non-null icon even when the stored name is unknown. The remaining reads follow
                // serializeTo's order.
                return new PostDonut.Snippet(PostDonut.PaywallSnippetIcon.Companion.fromName(serializer.readString()), serializer.readString(), serializer.readString(), (LinkButton) serializer.readStreamParcelable(LinkButton.class.getClassLoader()), (Image) serializer.readStreamParcelable(Image.class.getClassLoader()));
            }

            @Override
            public PostDonut.Snippet[] newArray(int i) {
                return new PostDonut.Snippet[i];
            }
        };
        public final LinkButton button;
        public final PaywallSnippetIcon icon;
        public final Image image;
        public final String subtitle;
        public final String title;

        @Override
        public int describeContents() {
            return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
        }

        @Override
        public void serializeTo(Serializer serializer) {
            // Written as the constant's name, which the CREATOR maps back through fromName.
            serializer.writeString(this.icon.name());
            serializer.writeString(this.title);
            serializer.writeString(this.subtitle);
            serializer.writeStreamParcelable(this.button);
            serializer.writeStreamParcelable(this.image);
        }

        public Snippet(PaywallSnippetIcon paywallSnippetIcon, String title, String subtitle, LinkButton linkButton, Image image) {
            this.icon = paywallSnippetIcon;
            this.title = title;
            this.subtitle = subtitle;
            this.button = linkButton;
            this.image = image;
        }

        public final LinkButton getButton() {
            return this.button;
        }

        public final PaywallSnippetIcon getIcon() {
            return this.icon;
        }

        public final Image getImage() {
            return this.image;
        }

        public final String getSubtitle() {
            return this.subtitle;
        }

        public final String getTitle() {
            return this.title;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Snippet)) {
                return false;
            }
            Snippet snippet = (Snippet) obj;
            // icon is compared with ==, which suffices for enum constants. The other fields use
            // the null-tolerant Intrinsics.areEqual.
            return this.icon == snippet.icon && Intrinsics.areEqual(this.title, snippet.title) && Intrinsics.areEqual(this.subtitle, snippet.subtitle) && Intrinsics.areEqual(this.button, snippet.button) && Intrinsics.areEqual(this.image, snippet.image);
        }

        @Override
        public int hashCode() {
            int hash = this.icon.hashCode() * 31;
            String title = this.title;
            int hash2 = (hash + (title == null ? 0 : title.hashCode())) * 31;
            String subtitle = this.subtitle;
            int hash3 = (hash2 + (subtitle == null ? 0 : subtitle.hashCode())) * 31;
            LinkButton linkButton = this.button;
            int hash4 = (hash3 + (linkButton == null ? 0 : linkButton.hashCode())) * 31;
            Image image = this.image;
            return hash4 + (image != null ? image.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Snippet(icon=" + this.icon + ", title=" + this.title + ", subtitle=" + this.subtitle + ", button=" + this.button + ", image=" + this.image + ")";
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Delegates Parcel writing to the interface's default implementation, as Paywall and
            // Placeholder also do.
            Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, dest, flags);
        }
    }

    /**
     * Text and hint text plus an optional Snippet preview. It is serialized as text, then
     * hintText, then the snippet as a stream parcelable.
     */
    public static final class Paywall implements Serializer.StreamParcelable {
        public static final Companion Companion = new Companion(null);
        public static final Serializer.Creator<Paywall> CREATOR = new Serializer.Creator<Paywall>() {
            @Override
            public PostDonut.Paywall createFromSerializer(Serializer serializer) {
                // Reads text, hintText and snippet in the same order serializeTo writes them.
                return new PostDonut.Paywall(serializer.readString(), serializer.readString(), (PostDonut.Snippet) serializer.readStreamParcelable(PostDonut.Snippet.class.getClassLoader()));
            }

            @Override
            public PostDonut.Paywall[] newArray(int i) {
                return new PostDonut.Paywall[i];
            }
        };
        public final String hintText;
        public final Snippet snippet;
        public final String text;

        @Override
        public int describeContents() {
            return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
        }

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeString(this.text);
            serializer.writeString(this.hintText);
            serializer.writeStreamParcelable(this.snippet);
        }

        public Paywall(String text, String hintText, Snippet snippet) {
            this.text = text;
            this.hintText = hintText;
            this.snippet = snippet;
        }

        public final String getHintText() {
            return this.hintText;
        }

        public final Snippet getSnippet() {
            return this.snippet;
        }

        public final String getText() {
            return this.text;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Paywall)) {
                return false;
            }
            Paywall paywall = (Paywall) obj;
            return Intrinsics.areEqual(this.text, paywall.text) && Intrinsics.areEqual(this.hintText, paywall.hintText) && Intrinsics.areEqual(this.snippet, paywall.snippet);
        }

        @Override
        public int hashCode() {
            // Uses the same multiply-by-31 fold as the other hashCode methods. A null field
            // contributes 0, so two Paywalls that are equal, including their nulls, hash alike.
            String text = this.text;
            int hash = (text == null ? 0 : text.hashCode()) * 31;
            String hintText = this.hintText;
            int hash2 = (hash + (hintText == null ? 0 : hintText.hashCode())) * 31;
            Snippet snippet = this.snippet;
            return hash2 + (snippet != null ? snippet.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Paywall(text=" + this.text + ", hintText=" + this.hintText + ", snippet=" + this.snippet + ")";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, dest, flags);
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * A text plus an optional link button. It is serialized as text followed by the button as a
     * stream parcelable.
     */
    public static final class Placeholder implements Serializer.StreamParcelable {
        public static final Companion Companion = new Companion(null);
        public static final Serializer.Creator<Placeholder> CREATOR = new Serializer.Creator<Placeholder>() {
            @Override
            public PostDonut.Placeholder createFromSerializer(Serializer serializer) {
                // Reads text and then the button, matching serializeTo.
                return new PostDonut.Placeholder(serializer.readString(), (LinkButton) serializer.readStreamParcelable(LinkButton.class.getClassLoader()));
            }

            @Override
            public PostDonut.Placeholder[] newArray(int i) {
                return new PostDonut.Placeholder[i];
            }
        };
        public final LinkButton button;
        public final String text;

        @Override
        public int describeContents() {
            return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
        }

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeString(this.text);
            serializer.writeStreamParcelable(this.button);
        }

        public Placeholder(String text, LinkButton linkButton) {
            this.text = text;
            this.button = linkButton;
        }

        public final LinkButton getButton() {
            return this.button;
        }

        public final String getText() {
            return this.text;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Placeholder)) {
                return false;
            }
            Placeholder placeholder = (Placeholder) obj;
            // Both fields use Intrinsics.areEqual, so two placeholders with null text and null
            // button are equal.
            return Intrinsics.areEqual(this.text, placeholder.text) && Intrinsics.areEqual(this.button, placeholder.button);
        }

        @Override
        public int hashCode() {
            String text = this.text;
            // With text "a" and a null button this gives "a".hashCode()*31 = 97*31 = 3007.
            int hash = (text == null ? 0 : text.hashCode()) * 31;
            LinkButton linkButton = this.button;
            return hash + (linkButton != null ? linkButton.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Placeholder(text=" + this.text + ", button=" + this.button + ")";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, dest, flags);
        }

        /**
         * Holds no state. The marker constructor only forwards to the no-argument one, the same as
         * every other Companion in these types.
         */
        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }
}
