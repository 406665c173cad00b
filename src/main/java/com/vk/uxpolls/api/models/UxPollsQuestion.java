/*
 * Models one poll question as an abstract Parcelable base with six final nested kinds. Each kind
 * pairs an id, statement text and a Type constant with its own fields, such as a maximum rating,
 * answer variants, a placeholder or grade bounds. For Gson, Deserializer reads the JSON "type"
 * member and hands the tree to the matching concrete class, and Serializer passes each known kind
 * back to Gson under its runtime class. Android parceling is separate: each kind writes its fields
 * in a fixed order, and its nested Creator must read them back in exactly that order. The Type
 * enum is shared by all kinds; it travels in parcels by constant name but in JSON by its wire
 * string.
 */
package com.vk.uxpolls.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * Holds no state, so equality, hashing, text form and parceling are all defined by each subclass.
 */
public abstract class UxPollsQuestion implements Parcelable {

    public UxPollsQuestion() {
    }

    // Marker constructor used by the nested question types.
    public UxPollsQuestion(DefaultConstructorMarker marker) {
        // The marker argument is ignored. Subclasses call super(null), and the null resolves to
        // this overload because it is the only one-argument constructor.
        this();
    }

    public enum Type implements Parcelable {

        @SerializedName("star_rating")
        STAR_RATING("star_rating"),
        @SerializedName("faces_rating")
        FACES_RATING("faces_rating"),
        @SerializedName("selection")
        SELECTION("selection"),
        @SerializedName("checkboxes")
        CHECKBOXES("checkboxes"),
        @SerializedName("open")
        OPEN("open"),
        @SerializedName("grade")
        GRADE("grade");

        /**
         * Parcels rebuild the constant by name through TypeCreator, so renaming a constant stops
         * older parcels from being read, while the JSON wire string stays unaffected.
         */
        public static final Creator<Type> CREATOR = new TypeCreator();

        /**
         * Wire string used in JSON, for example "star_rating" for STAR_RATING. It is kept apart
         * from name(), which is what parcels carry.
         */
        private final String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * Builds a fresh array on each call, in declaration order, so callers may change it
         * without touching the enum. The list is written out by hand rather than taken from
         * values(), so a new constant has to be added here as well.
         */
        public static final Type[] getAll() {
            return new Type[] {
                STAR_RATING, FACES_RATING, SELECTION, CHECKBOXES, OPEN, GRADE
            };
        }

        public final String getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the constant name, such as "FACES_RATING", and not the wire value.
            // createFromParcel reads it back with valueOf.
            dest.writeString(name());
        }

        public static final class TypeCreator implements Creator<Type> {

            @Override
            public final Type createFromParcel(Parcel source) {

                // valueOf throws IllegalArgumentException for a name with no constant and
                // NullPointerException for a null string. The parcel must therefore hold, at this
                // position, a name written by writeToParcel.
                return Type.valueOf(source.readString());
            }

            @Override
            public final Type[] newArray(int size) {

                return new Type[size];
            }
        }
    }

    /**
     * Star rating question. Its ratingMax is optional and may be null.
     */
    public static final class UxPollsQuestionTypeStarRating extends UxPollsQuestion {

        /**
         * Android uses this static CREATOR to rebuild instances from a parcel.
         */
        public static final Creator<UxPollsQuestionTypeStarRating> CREATOR = new StarRatingCreator();

        @SerializedName("id")
        private final int id;
        @SerializedName("statement")
        private final String statement;
        @SerializedName("type")
        private final Type type;
        /**
         * Boxed so that absence can be represented as null. Parcels mark that absence with a 0
         * flag.
         */
        @SerializedName("rating_max")
        private final Integer ratingMax;

        public UxPollsQuestionTypeStarRating(int id, String statement, Type type, Integer ratingMax) {
            super(null);
            this.id = id;
            this.statement = statement;
            this.type = type;
            this.ratingMax = ratingMax;
        }

        public int getId() {
            return id;
        }

        public String getStatement() {
            return statement;
        }

        public Type getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Compares all four fields. Because the instanceof test names this final class, another
         * question kind with the same id and statement is never equal. Statement and ratingMax go
         * through Intrinsics.areEqual, where two nulls count as equal; type is an enum and is
         * compared by identity.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof UxPollsQuestionTypeStarRating)) {
                return false;
            }

            UxPollsQuestionTypeStarRating that = (UxPollsQuestionTypeStarRating) other;

            if (this.getId() != that.getId()) {
                return false;
            }
            if (!Intrinsics.areEqual(this.getStatement(), that.getStatement())) {
                return false;
            }
            if (this.getType() != that.getType()) {
                return false;
            }
            if (!Intrinsics.areEqual(this.ratingMax, that.ratingMax)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Folds the fields with the 31 multiplier in the same order equals checks them. A null
            // ratingMax adds 0, so instances with null ratingMax and otherwise equal fields hash
            // alike. statement and type are dereferenced directly, so hashing expects both to be
            // non-null.
            int result = Integer.hashCode(this.getId());
            result = 31 * result + this.getStatement().hashCode();
            result = 31 * result + this.getType().hashCode();
            result = 31 * result + (ratingMax == null ? 0 : this.ratingMax.hashCode());
            return result;
        }

        /**
         * Prints every field, showing null optionals as the text null.
         */
        @Override
        public String toString() {
            return "UxPollsQuestionTypeStarRating(" +
                    "id=" + this.getId() + ", " +
                    "statement=" + this.getStatement() + ", " +
                    "type=" + this.getType() + ", " +
                    "ratingMax=" + this.ratingMax +
                    ')';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This field order is the parcel format: id, statement, type name, then a 0/1 presence
            // flag for ratingMax, followed by its value only when the flag is 1. For ratingMax 5
            // the tail is the ints 1, 5; for null it is a single 0.
            dest.writeInt(this.id);
            dest.writeString(this.statement);
            // type is written without a null check, so parceling requires it to be set.
            type.writeToParcel(dest, flags);
            if (ratingMax == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                dest.writeInt(this.ratingMax);
            }
        }

        public static final class StarRatingCreator implements Creator<UxPollsQuestionTypeStarRating> {

            @Override
            public final UxPollsQuestionTypeStarRating createFromParcel(Parcel source) {
                // Java evaluates constructor arguments left to right, so these inline reads
                // consume id, statement, type and the flag in write order. The ternary reads the
                // value int only when the flag is non-zero, which keeps the parcel position
                // aligned with what writeToParcel produced.
                UxPollsQuestionTypeStarRating obj = new UxPollsQuestionTypeStarRating(source.readInt(), source.readString(), Type.CREATOR.createFromParcel(source), source.readInt() == 0 ? null : source.readInt());

                return obj;
            }

            /**
             * Typed array used when Parcel reads arrays of this class; its elements start as null.
             */
            @Override
            public final UxPollsQuestionTypeStarRating[] newArray(int size) {

                return new UxPollsQuestionTypeStarRating[size];
            }
        }
    }

    /**
     * Faces rating question with only the shared fields. Its parcel is id, statement and type
     * name, with no optional tail.
     */
    public static final class UxPollsQuestionTypeFacesRating extends UxPollsQuestion {

        public static final Creator<UxPollsQuestionTypeFacesRating> CREATOR = new FacesRatingCreator();

        @SerializedName("id")
        private final int id;
        @SerializedName("statement")
        private final String statement;
        @SerializedName("type")
        private final Type type;

        public UxPollsQuestionTypeFacesRating(int id, String statement, Type type) {
            super(null);
            this.id = id;
            this.statement = statement;
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public String getStatement() {
            return statement;
        }

        public Type getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Equal only to another faces-rating question with the same id, statement and type
         * constant.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof UxPollsQuestionTypeFacesRating)) {
                return false;
            }

            UxPollsQuestionTypeFacesRating that = (UxPollsQuestionTypeFacesRating) other;

            if (this.getId() != that.getId()) {
                return false;
            }
            if (!Intrinsics.areEqual(this.getStatement(), that.getStatement())) {
                return false;
            }
            if (this.getType() != that.getType()) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Hashes id, statement and type in equals order. statement and type must be non-null
            // here as well.
            int result = Integer.hashCode(this.getId());
            result = 31 * result + this.getStatement().hashCode();
            result = 31 * result + this.getType().hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "UxPollsQuestionTypeFacesRating(" +
                    "id=" + this.getId() + ", " +
                    "statement=" + this.getStatement() + ", " +
                    "type=" + this.getType() +
                    ')';
        }

        /**
         * The order id, statement, type must match the inline reads in FacesRatingCreator.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.statement);
            type.writeToParcel(dest, flags);
        }

        public static final class FacesRatingCreator implements Creator<UxPollsQuestionTypeFacesRating> {

            @Override
            public final UxPollsQuestionTypeFacesRating createFromParcel(Parcel source) {
                // Reads id, statement and type name in the order writeToParcel wrote them, relying
                // on left-to-right argument evaluation.
                UxPollsQuestionTypeFacesRating obj = new UxPollsQuestionTypeFacesRating(source.readInt(), source.readString(), Type.CREATOR.createFromParcel(source));

                return obj;
            }

            @Override
            public final UxPollsQuestionTypeFacesRating[] newArray(int size) {

                return new UxPollsQuestionTypeFacesRating[size];
            }
        }
    }

    /**
     * Single-choice question whose variants hold the options. The list may be null, and null stays
     * distinct from an empty list in equality, hashing and parcels.
     */
    public static final class UxPollsQuestionTypeSelection extends UxPollsQuestion {

        public static final Creator<UxPollsQuestionTypeSelection> CREATOR = new SelectionCreator();

        @SerializedName("id")
        private final int id;
        @SerializedName("statement")
        private final String statement;
        @SerializedName("type")
        private final Type type;
        @SerializedName("variants")
        private final List<UxPollsQuestionVariant> variants;

        public UxPollsQuestionTypeSelection(int id, String statement, Type type, List<UxPollsQuestionVariant> variants) {
            super(null);
            this.id = id;
            this.statement = statement;
            this.type = type;
            this.variants = variants;
        }

        public int getId() {
            return id;
        }

        public String getStatement() {
            return statement;
        }

        public Type getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof UxPollsQuestionTypeSelection)) {
                return false;
            }

            UxPollsQuestionTypeSelection that = (UxPollsQuestionTypeSelection) other;

            if (this.getId() != that.getId()) {
                return false;
            }
            if (!Intrinsics.areEqual(this.getStatement(), that.getStatement())) {
                return false;
            }
            if (this.getType() != that.getType()) {
                return false;
            }
            // List equality compares the variants element by element in order, using each
            // UxPollsQuestionVariant's equals.
            if (!Intrinsics.areEqual(this.variants, that.variants)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result = Integer.hashCode(this.getId());
            result = 31 * result + this.getStatement().hashCode();
            result = 31 * result + this.getType().hashCode();
            // A null list contributes 0, while an empty list contributes List.hashCode of an empty
            // list, which is 1. The two states therefore also hash differently.
            result = 31 * result + (variants == null ? 0 : this.variants.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "UxPollsQuestionTypeSelection(" +
                    "id=" + this.getId() + ", " +
                    "statement=" + this.getStatement() + ", " +
                    "type=" + this.getType() + ", " +
                    "variants=" + this.variants +
                    ')';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.statement);
            type.writeToParcel(dest, flags);
            // Writes a presence flag first, then the count, then each variant through its own
            // writeToParcel. Three variants give 1, 3 and then three variant records; an empty
            // list gives 1, 0; null gives a lone 0 with no count.
            dest.writeInt(variants == null ? 0 : 1);
            if (variants != null) {
                dest.writeInt(variants.size());

                // Walks the list in iteration order, which is the order in which SelectionCreator
                // appends the variants back.
                variants.forEach((e) -> {

                    e.writeToParcel(dest, flags);
                });
            }
        }

        public static final class SelectionCreator implements Creator<UxPollsQuestionTypeSelection> {

            @Override
            public final UxPollsQuestionTypeSelection createFromParcel(Parcel source) {
                // The scalar fields are read into locals first, because the flag, count and
                // variant records come after them in the parcel.
                int id = source.readInt();
                String statement = source.readString();
                Type type = Type.CREATOR.createFromParcel(source);
                ArrayList<UxPollsQuestionVariant> variants;
                // A flag of 0 restores null; any other value means a count follows.
                if (source.readInt() == 0) {
                    variants = null;
                } else {
                    int size = source.readInt();
                    // Uses the written count as the initial capacity. A count of 0 yields an empty
                    // list, not null.
                    variants = new ArrayList<>(size);
                    // Reads exactly size variant records through UxPollsQuestionVariant.CREATOR,
                    // each consuming its own data, so the parcel position ends right after the
                    // last one.
                    for (int i = 0; i != size; i++) {
                        variants.add(UxPollsQuestionVariant.CREATOR.createFromParcel(source));
                    }
                }
                UxPollsQuestionTypeSelection obj = new UxPollsQuestionTypeSelection(id, statement, type, variants);

                return obj;
            }

            @Override
            public final UxPollsQuestionTypeSelection[] newArray(int size) {

                return new UxPollsQuestionTypeSelection[size];
            }
        }
    }

    /**
     * Multiple-choice question with the same fields and parcel layout as the single-choice kind.
     * Only the class differs, so the two never compare equal, even with identical contents.
     */
    public static final class UxPollsQuestionTypeCheckboxes extends UxPollsQuestion {

        public static final Creator<UxPollsQuestionTypeCheckboxes> CREATOR = new CheckboxesCreator();

        @SerializedName("id")
        private final int id;
        @SerializedName("statement")
        private final String statement;
        @SerializedName("type")
        private final Type type;
        @SerializedName("variants")
        private final List<UxPollsQuestionVariant> variants;

        public UxPollsQuestionTypeCheckboxes(int id, String statement, Type type, List<UxPollsQuestionVariant> variants) {
            super(null);
            this.id = id;
            this.statement = statement;
            this.type = type;
            this.variants = variants;
        }

        public int getId() {
            return id;
        }

        public String getStatement() {
            return statement;
        }

        public Type getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same field checks as the single-choice kind, but the instanceof test admits only
         * checkbox questions.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof UxPollsQuestionTypeCheckboxes)) {
                return false;
            }

            UxPollsQuestionTypeCheckboxes that = (UxPollsQuestionTypeCheckboxes) other;

            if (this.getId() != that.getId()) {
                return false;
            }
            if (!Intrinsics.areEqual(this.getStatement(), that.getStatement())) {
                return false;
            }
            if (this.getType() != that.getType()) {
                return false;
            }
            if (!Intrinsics.areEqual(this.variants, that.variants)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result = Integer.hashCode(this.getId());
            result = 31 * result + this.getStatement().hashCode();
            result = 31 * result + this.getType().hashCode();
            // A null variants list adds 0 and an empty one adds 1, matching the way equals keeps
            // the two apart.
            result = 31 * result + (variants == null ? 0 : this.variants.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "UxPollsQuestionTypeCheckboxes(" +
                    "id=" + this.getId() + ", " +
                    "statement=" + this.getStatement() + ", " +
                    "type=" + this.getType() + ", " +
                    "variants=" + this.variants +
                    ')';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.statement);
            type.writeToParcel(dest, flags);
            // Writes flag, count, then each variant; this must stay in step with CheckboxesCreator
            // below.
            dest.writeInt(variants == null ? 0 : 1);
            if (variants != null) {
                dest.writeInt(variants.size());

                variants.forEach((e) -> {

                    e.writeToParcel(dest, flags);
                });
            }
        }

        public static final class CheckboxesCreator implements Creator<UxPollsQuestionTypeCheckboxes> {

            @Override
            public final UxPollsQuestionTypeCheckboxes createFromParcel(Parcel source) {
                int id = source.readInt();
                String statement = source.readString();
                Type type = Type.CREATOR.createFromParcel(source);
                ArrayList<UxPollsQuestionVariant> variants;
                // A zero flag means no list was written; otherwise the count comes before the
                // variant records.
                if (source.readInt() == 0) {
                    variants = null;
                } else {
                    int size = source.readInt();
                    variants = new ArrayList<>(size);
                    // Appends the variants in parcel order, which preserves the original list
                    // order.
                    for (int i = 0; i != size; i++) {
                        variants.add(UxPollsQuestionVariant.CREATOR.createFromParcel(source));
                    }
                }
                UxPollsQuestionTypeCheckboxes obj = new UxPollsQuestionTypeCheckboxes(id, statement, type, variants);

                return obj;
            }

            @Override
            public final UxPollsQuestionTypeCheckboxes[] newArray(int size) {

                return new UxPollsQuestionTypeCheckboxes[size];
            }
        }
    }

    /**
     * Free-text question. Its openAnswerPlaceholder is optional text for the answer field.
     */
    public static final class UxPollsQuestionTypeOpen extends UxPollsQuestion {

        public static final Creator<UxPollsQuestionTypeOpen> CREATOR = new OpenCreator();

        @SerializedName("id")
        private final int id;
        @SerializedName("statement")
        private final String statement;
        @SerializedName("type")
        private final Type type;
        @SerializedName("open_answer_placeholder")
        private final String openAnswerPlaceholder;

        public UxPollsQuestionTypeOpen(int id, String statement, Type type, String openAnswerPlaceholder) {
            super(null);
            this.id = id;
            this.statement = statement;
            this.type = type;
            this.openAnswerPlaceholder = openAnswerPlaceholder;
        }

        public int getId() {
            return id;
        }

        public String getStatement() {
            return statement;
        }

        public Type getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Compares the placeholder null-safely: two nulls match, while null and any string do not.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof UxPollsQuestionTypeOpen)) {
                return false;
            }

            UxPollsQuestionTypeOpen that = (UxPollsQuestionTypeOpen) other;

            if (this.getId() != that.getId()) {
                return false;
            }
            if (!Intrinsics.areEqual(this.getStatement(), that.getStatement())) {
                return false;
            }
            if (this.getType() != that.getType()) {
                return false;
            }
            if (!Intrinsics.areEqual(this.openAnswerPlaceholder, that.openAnswerPlaceholder)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result = Integer.hashCode(this.getId());
            result = 31 * result + this.getStatement().hashCode();
            result = 31 * result + this.getType().hashCode();
            // A null placeholder contributes 0, consistent with equals treating two nulls as
            // equal.
            result = 31 * result + (openAnswerPlaceholder == null ? 0 : this.openAnswerPlaceholder.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "UxPollsQuestionTypeOpen(" +
                    "id=" + this.getId() + ", " +
                    "statement=" + this.getStatement() + ", " +
                    "type=" + this.getType() + ", " +
                    "openAnswerPlaceholder=" + this.openAnswerPlaceholder +
                    ')';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.statement);
            type.writeToParcel(dest, flags);
            // Parcel.writeString records null by itself and readString returns it, so unlike the
            // Integer fields no presence flag is written.
            dest.writeString(this.openAnswerPlaceholder);
        }

        public static final class OpenCreator implements Creator<UxPollsQuestionTypeOpen> {

            @Override
            public final UxPollsQuestionTypeOpen createFromParcel(Parcel source) {
                // Four reads in write order: id, statement, type name, placeholder.
                UxPollsQuestionTypeOpen obj = new UxPollsQuestionTypeOpen(source.readInt(), source.readString(), Type.CREATOR.createFromParcel(source), source.readString());

                return obj;
            }

            @Override
            public final UxPollsQuestionTypeOpen[] newArray(int size) {

                return new UxPollsQuestionTypeOpen[size];
            }
        }
    }

    /**
     * Grade-scale question with optional lower and upper bounds, each with its own optional
     * describing text.
     */
    public static final class UxPollsQuestionTypeGrade extends UxPollsQuestion {

        public static final Creator<UxPollsQuestionTypeGrade> CREATOR = new GradeCreator();

        @SerializedName("id")
        private final int id;
        @SerializedName("statement")
        private final String statement;
        @SerializedName("type")
        private final Type type;
        /**
         * Boxed bound that is null when absent; parcels mark the absence with a 0 flag.
         */
        @SerializedName("grade_min")
        private final Integer gradeMin;
        @SerializedName("grade_min_description")
        private final String gradeMinDescription;
        @SerializedName("grade_max")
        private final Integer gradeMax;
        @SerializedName("grade_max_description")
        private final String gradeMaxDescription;

        public UxPollsQuestionTypeGrade(int id, String statement, Type type, Integer gradeMin, String gradeMinDescription, Integer gradeMax, String gradeMaxDescription) {
            super(null);
            this.id = id;
            this.statement = statement;
            this.type = type;
            this.gradeMin = gradeMin;
            this.gradeMinDescription = gradeMinDescription;
            this.gradeMax = gradeMax;
            this.gradeMaxDescription = gradeMaxDescription;
        }

        public int getId() {
            return id;
        }

        public String getStatement() {
            return statement;
        }

        public Type getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Checks all seven fields. Each optional field goes through Intrinsics.areEqual, so paired
         * nulls match.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof UxPollsQuestionTypeGrade)) {
                return false;
            }

            UxPollsQuestionTypeGrade that = (UxPollsQuestionTypeGrade) other;

            if (this.getId() != that.getId()) {
                return false;
            }
            if (!Intrinsics.areEqual(this.getStatement(), that.getStatement())) {
                return false;
            }
            if (this.getType() != that.getType()) {
                return false;
            }
            if (!Intrinsics.areEqual(this.gradeMin, that.gradeMin)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.gradeMinDescription, that.gradeMinDescription)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.gradeMax, that.gradeMax)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.gradeMaxDescription, that.gradeMaxDescription)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Folds seven fields in equals order. Each null optional adds 0 before the next
            // multiplication by 31.
            int result = Integer.hashCode(this.getId());
            result = 31 * result + this.getStatement().hashCode();
            result = 31 * result + this.getType().hashCode();
            result = 31 * result + (gradeMin == null ? 0 : this.gradeMin.hashCode());
            result = 31 * result + (gradeMinDescription == null ? 0 : this.gradeMinDescription.hashCode());
            result = 31 * result + (gradeMax == null ? 0 : this.gradeMax.hashCode());
            result = 31 * result + (gradeMaxDescription == null ? 0 : this.gradeMaxDescription.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "UxPollsQuestionTypeGrade(" +
                    "id=" + this.getId() + ", " +
                    "statement=" + this.getStatement() + ", " +
                    "type=" + this.getType() + ", " +
                    "gradeMin=" + this.gradeMin + ", " +
                    "gradeMinDescription=" + this.gradeMinDescription + ", " +
                    "gradeMax=" + this.gradeMax + ", " +
                    "gradeMaxDescription=" + this.gradeMaxDescription +
                    ')';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Layout: id, statement, type name, min flag and value, min description, max flag and
            // value, max description. With gradeMin 1 and gradeMax 10, the values after the type
            // are 1, 1, the string, 1, 10, the string. When both bounds are null, each becomes a
            // single 0.
            dest.writeInt(this.id);
            dest.writeString(this.statement);
            type.writeToParcel(dest, flags);
            if (gradeMin == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                dest.writeInt(this.gradeMin);
            }
            // Descriptions go through writeString, which carries null, so they need no flag.
            dest.writeString(this.gradeMinDescription);
            if (gradeMax == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                dest.writeInt(this.gradeMax);
            }
            dest.writeString(this.gradeMaxDescription);
        }

        public static final class GradeCreator implements Creator<UxPollsQuestionTypeGrade> {

            @Override
            public final UxPollsQuestionTypeGrade createFromParcel(Parcel source) {
                // Relies on left-to-right argument evaluation. Each ternary reads its flag and,
                // only when it is non-zero, the following int, so the next description read lands
                // in the right place. Reordering any argument breaks alignment with writeToParcel.
                UxPollsQuestionTypeGrade obj = new UxPollsQuestionTypeGrade(source.readInt(), source.readString(), Type.CREATOR.createFromParcel(source), source.readInt() == 0 ? null : source.readInt(), source.readString(), source.readInt() == 0 ? null : source.readInt(), source.readString());

                return obj;
            }

            @Override
            public final UxPollsQuestionTypeGrade[] newArray(int size) {

                return new UxPollsQuestionTypeGrade[size];
            }
        }
    }

    /**
     * Gson serializer for the abstract base, which recognises the six nested kinds by class test.
     */
    public static final class Serializer implements JsonSerializer<UxPollsQuestion> {

        @Override
        public JsonElement serialize(UxPollsQuestion src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
            JsonElement obj;
            if (src instanceof UxPollsQuestionTypeStarRating) {
                // JsonSerializationContext.serialize(Object) uses the runtime class of src, so
                // each branch hands src to Gson as its concrete kind. The branches differ only in
                // their class test.
                obj = context.serialize(src);
            } else if (src instanceof UxPollsQuestionTypeFacesRating) {
                obj = context.serialize(src);
            } else if (src instanceof UxPollsQuestionTypeSelection) {
                obj = context.serialize(src);
            } else if (src instanceof UxPollsQuestionTypeCheckboxes) {
                obj = context.serialize(src);
            } else if (src instanceof UxPollsQuestionTypeOpen) {
                obj = context.serialize(src);
            } else if (src instanceof UxPollsQuestionTypeGrade) {
                obj = context.serialize(src);
            } else {
                // Any other subclass ends here with an IllegalStateException, and so does a null
                // src, because instanceof is false for null.
                throw new IllegalStateException("no mapping for the type:" + src);
            }

            return obj;
        }
    }

    /**
     * Picks the concrete class from the JSON type member; the requested type argument is not
     * consulted.
     */
    public static final class Deserializer implements JsonDeserializer<UxPollsQuestion> {

        @Override
        public UxPollsQuestion deserialize(JsonElement src, java.lang.reflect.Type type, JsonDeserializationContext context) {
            // Fails before any branch if src is not a JSON object or has no type member.
            // getAsJsonObject throws IllegalStateException for non-objects, and get returns null
            // for a missing member, so getAsString then throws NullPointerException.
            String typeStr = src.getAsJsonObject().get("type").getAsString();
            UxPollsQuestion obj;
            // Compares against getValue(), which equals each constant's @SerializedName. For
            // example, "grade" selects the grade class, and Gson then maps the same string back to
            // Type.GRADE in that object's type field. The match is case-sensitive, so "Grade"
            // selects nothing.
            if (Intrinsics.areEqual(typeStr, Type.STAR_RATING.getValue())) {
                obj = context.deserialize(src, UxPollsQuestionTypeStarRating.class);
            } else if (Intrinsics.areEqual(typeStr, Type.FACES_RATING.getValue())) {
                obj = context.deserialize(src, UxPollsQuestionTypeFacesRating.class);
            } else if (Intrinsics.areEqual(typeStr, Type.SELECTION.getValue())) {
                obj = context.deserialize(src, UxPollsQuestionTypeSelection.class);
            } else if (Intrinsics.areEqual(typeStr, Type.CHECKBOXES.getValue())) {
                obj = context.deserialize(src, UxPollsQuestionTypeCheckboxes.class);
            } else if (Intrinsics.areEqual(typeStr, Type.OPEN.getValue())) {
                obj = context.deserialize(src, UxPollsQuestionTypeOpen.class);
            } else if (Intrinsics.areEqual(typeStr, Type.GRADE.getValue())) {
                obj = context.deserialize(src, UxPollsQuestionTypeGrade.class);
            } else {
                // An unrecognised type string is reported in the exception message instead of
                // producing a partial object.
                throw new IllegalStateException("no mapping for the type:" + typeStr);
            }

            return obj;
        }
    }
}
