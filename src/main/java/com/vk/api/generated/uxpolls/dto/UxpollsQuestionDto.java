/*
 * Models the question kinds of a poll as one sealed-style family of immutable objects that can
 * come from JSON and travel through Android Parcels. The nested Deserializer reads the JSON "type"
 * string and hands the whole object to the Gson context for the matching subclass. Each subclass
 * has its own one-constant TypeDto enum that Gson fills from that same "type" field. Each subclass
 * writes its fields to a Parcel in a fixed order, and its CREATOR reads them back in that same
 * order. Values that may be absent are written with a leading 0/1 presence flag.
 */
package com.vk.api.generated.uxpolls.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonDeserializer;

/**
 * Abstract root of every question variant. It has no fields of its own, so all state and all
 * Parcelable behaviour live in the nested subclasses.
 */
public abstract class UxpollsQuestionDto implements Parcelable {
    public UxpollsQuestionDto() {
    }

    /**
     * Every subclass constructor calls this with null. The marker argument is ignored and the call
     * falls through to the no-arg constructor.
     */
    public UxpollsQuestionDto(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Gson deserializer for the polymorphic root. It dispatches on the JSON "type" string to one
     * of six concrete subclasses, so adding a question kind needs a new case here as well as a new
     * subclass.
     */
    public static final class Deserializer implements JsonDeserializer<UxpollsQuestionDto> {
        @Override // common.TypeDeserializer
        public UxpollsQuestionDto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Reads the discriminator from the raw JSON object before anything is mapped. For
            // example {"type":"grade","id":7,...} yields "grade", which selects
            // UxpollsQuestionTypeGradeDto.
            String typeName = json.getAsJsonObject().get("type").getAsString();
            // Only a non-null name reaches the switch. A null name skips to the throw below, the
            // same as an unknown name.
            if (typeName != null) {
                switch (typeName) {
                    case "faces_rating":
                        // The same JsonElement is passed on unchanged. The subclass maps "type"
                        // again, this time into its own TypeDto enum.
                        return (UxpollsQuestionDto) context.deserialize(json, UxpollsQuestionTypeFacesRatingDto.class);
                    case "selection":
                        return (UxpollsQuestionDto) context.deserialize(json, UxpollsQuestionTypeSelectionDto.class);
                    case "checkboxes":
                        return (UxpollsQuestionDto) context.deserialize(json, UxpollsQuestionTypeCheckboxesDto.class);
                    case "open":
                        return (UxpollsQuestionDto) context.deserialize(json, UxpollsQuestionTypeOpenDto.class);
                    case "grade":
                        return (UxpollsQuestionDto) context.deserialize(json, UxpollsQuestionTypeGradeDto.class);
                    case "star_rating":
                        return (UxpollsQuestionDto) context.deserialize(json, UxpollsQuestionTypeStarRatingDto.class);
                    default:
                        break;
                }
            }
            // Reached for a null name and for any string without a case, for example "slider".
            // Deserialization then fails with this message instead of returning a partial object.
            throw new IllegalStateException("no mapping for the type:" + typeName);
        }
    }

    /**
     * Multiple-answer question: an id, a statement, a fixed CHECKBOXES type and an optional list
     * of variants.
     */
    public static final class UxpollsQuestionTypeCheckboxesDto extends UxpollsQuestionDto {
        /**
         * Android uses this static CREATOR to rebuild the object from a Parcel. It must read
         * fields in exactly the order writeToParcel writes them.
         */
        public static final Parcelable.Creator<UxpollsQuestionTypeCheckboxesDto> CREATOR = new CheckboxesDtoCreator();
        @SerializedName("id")
        private final int id;
        @SerializedName("statement")
        private final String statement;
        @SerializedName("type")
        private final TypeDto type;
        @SerializedName("variants")
        private final List<UxpollsQuestionVariantDto> variants;

        /**
         * Single-constant enum. Gson maps the JSON string "checkboxes" to CHECKBOXES through the
         * SerializedName on the constant.
         */
        public enum TypeDto implements Parcelable {
            @SerializedName("checkboxes")
            CHECKBOXES("checkboxes");
            
            /**
             * Parcel form of the enum is its Java name ("CHECKBOXES"), not the JSON string. This
             * keeps valueOf in createFromParcel symmetric with name() in writeToParcel.
             */
            public static final Parcelable.Creator<TypeDto> CREATOR = new CheckboxesTypeDtoCreator();
            private final String value;

            private TypeDto(String value2) {
                this.value = value2;
            }

            public static final class CheckboxesTypeDtoCreator implements Parcelable.Creator<TypeDto> {
                @Override // android.os.Parcelable.Creator
                public final TypeDto createFromParcel(Parcel parcel) {
                    // Enum.valueOf needs the exact constant name. A string that names no constant
                    // makes it throw IllegalArgumentException, so only strings written by
                    // writeToParcel read back cleanly.
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override // android.os.Parcelable.Creator
                public final TypeDto[] newArray(int i) {
                    return new TypeDto[i];
                }
            }

            public int describeContents() {
                return 0;
            }

            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(name());
            }
        }

        /**
         * Reads the layout that writeToParcel below produces: int id, string statement, enum name,
         * int presence flag, and then, if the flag is not 0, an int count followed by that many
         * variants.
         */
        public static final class CheckboxesDtoCreator implements Parcelable.Creator<UxpollsQuestionTypeCheckboxesDto> {
            @Override // android.os.Parcelable.Creator
            public final UxpollsQuestionTypeCheckboxesDto createFromParcel(Parcel parcel) {
                int readInt = parcel.readInt();
                String readString = parcel.readString();
                TypeDto createFromParcel = TypeDto.CREATOR.createFromParcel(parcel);
                // The list stays null unless the flag says it was present. An absent list and an
                // empty one therefore stay distinct across a Parcel.
                ArrayList arrayList = null;
                // Any non-zero flag counts as present, but writeToParcel only ever writes 1.
                if (parcel.readInt() != 0) {
                    int readInt2 = parcel.readInt();
                    arrayList = new ArrayList(readInt2);
                    // Uses != rather than <, so the count must be non-negative. With a count of 2
                    // the loop reads exactly two variant records before returning.
                    for (int i = 0; i != readInt2; i++) {
                        arrayList.add(UxpollsQuestionVariantDto.CREATOR.createFromParcel(parcel));
                    }
                }
                // ArrayList is used raw here. Its elements are all UxpollsQuestionVariantDto
                // instances read through that type's CREATOR.
                return new UxpollsQuestionTypeCheckboxesDto(readInt, readString, createFromParcel, arrayList);
            }

            @Override // android.os.Parcelable.Creator
            public final UxpollsQuestionTypeCheckboxesDto[] newArray(int i) {
                return new UxpollsQuestionTypeCheckboxesDto[i];
            }
        }

        /**
         * Stores the references as given. The list is kept as passed in, so later changes a caller
         * makes to it are visible through getVariants.
         */
        public UxpollsQuestionTypeCheckboxesDto(int i, String str, TypeDto typeDto, List<UxpollsQuestionVariantDto> list) {
            super(null);
            this.id = i;
            this.statement = str;
            this.type = typeDto;
            this.variants = list;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof UxpollsQuestionTypeCheckboxesDto)) {
                return false;
            }
            UxpollsQuestionTypeCheckboxesDto uxpollsQuestionTypeCheckboxesDto = (UxpollsQuestionTypeCheckboxesDto) obj;
            // The enum field is compared with == because each constant is a single instance. The
            // other fields use Intrinsics.areEqual, which treats two nulls as equal.
            return this.id == uxpollsQuestionTypeCheckboxesDto.id && Intrinsics.areEqual(this.statement, uxpollsQuestionTypeCheckboxesDto.statement) && this.type == uxpollsQuestionTypeCheckboxesDto.type && Intrinsics.areEqual(this.variants, uxpollsQuestionTypeCheckboxesDto.variants);
        }

        public final int getId() {
            return this.id;
        }

        public final String getStatement() {
            return this.statement;
        }

        public final List<UxpollsQuestionVariantDto> getVariants() {
            return this.variants;
        }

        @Override // java.lang.Object
        public int hashCode() {
            // Standard 31-multiplier hash over id, statement and type, multiplied once more before
            // the variants term is added. For id 3 the id term alone contributes 3·31·31·31 =
            // 89373.
            int hashCode = ((((Integer.hashCode(this.id) * 31) + this.statement.hashCode()) * 31) + this.type.hashCode()) * 31;
            List<UxpollsQuestionVariantDto> list = this.variants;
            return hashCode + (list == null ? 0 : list.hashCode());
        }

        public String toString() {
            int i = this.id;
            String str = this.statement;
            TypeDto typeDto = this.type;
            List<UxpollsQuestionVariantDto> list = this.variants;
            return "UxpollsQuestionTypeCheckboxesDto(id=" + i + ", statement=" + str + ", type=" + typeDto + ", variants=" + list + ")";
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        /**
         * Writes id, statement and type first, then the optional list as a 0 flag, or as 1, its
         * size and each element. Three variants therefore take 1 + 1 + 3 records after the type.
         */
        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.id);
            parcel.writeString(this.statement);
            // Delegates to the enum, which writes its name() string. CheckboxesTypeDtoCreator
            // reads that string back at the same position.
            this.type.writeToParcel(parcel, i);
            List<UxpollsQuestionVariantDto> list = this.variants;
            // Null list: only the 0 flag is written, and the early return keeps the size and
            // elements out of the stream.
            if (list == null) {
                parcel.writeInt(0);
                return;
            }
            // Flag 1 must come before the size. CheckboxesDtoCreator reads the flag first to
            // decide whether a size follows.
            parcel.writeInt(1);
            parcel.writeInt(list.size());
            for (UxpollsQuestionVariantDto uxpollsQuestionVariantDto : list) {
                uxpollsQuestionVariantDto.writeToParcel(parcel, i);
            }
        }
    }

    /**
     * Face-rating question: only id, statement and the fixed FACES_RATING type, with no optional
     * fields in JSON or in the Parcel.
     */
    public static final class UxpollsQuestionTypeFacesRatingDto extends UxpollsQuestionDto {
        public static final Parcelable.Creator<UxpollsQuestionTypeFacesRatingDto> CREATOR = new FacesRatingDtoCreator();
        @SerializedName("id")
        private final int id;
        @SerializedName("statement")
        private final String statement;
        @SerializedName("type")
        private final TypeDto type;

        /**
         * JSON "faces_rating" maps to FACES_RATING. The Parcel carries "FACES_RATING", the
         * constant name.
         */
        public enum TypeDto implements Parcelable {
            @SerializedName("faces_rating")
            FACES_RATING("faces_rating");
            
            public static final Parcelable.Creator<TypeDto> CREATOR = new FacesRatingTypeDtoCreator();
            private final String value;

            private TypeDto(String value2) {
                this.value = value2;
            }

            public static final class FacesRatingTypeDtoCreator implements Parcelable.Creator<TypeDto> {
                @Override // android.os.Parcelable.Creator
                public final TypeDto createFromParcel(Parcel parcel) {
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override // android.os.Parcelable.Creator
                public final TypeDto[] newArray(int i) {
                    return new TypeDto[i];
                }
            }

            public int describeContents() {
                return 0;
            }

            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(name());
            }
        }

        /**
         * Reads the three fields in the order writeToParcel writes them: int, string, enum name.
         */
        public static final class FacesRatingDtoCreator implements Parcelable.Creator<UxpollsQuestionTypeFacesRatingDto> {
            @Override // android.os.Parcelable.Creator
            public final UxpollsQuestionTypeFacesRatingDto createFromParcel(Parcel parcel) {
                // Java evaluates constructor arguments from left to right, so the three reads here
                // happen in stream order without temporaries.
                return new UxpollsQuestionTypeFacesRatingDto(parcel.readInt(), parcel.readString(), TypeDto.CREATOR.createFromParcel(parcel));
            }

            @Override // android.os.Parcelable.Creator
            public final UxpollsQuestionTypeFacesRatingDto[] newArray(int i) {
                return new UxpollsQuestionTypeFacesRatingDto[i];
            }
        }

        public UxpollsQuestionTypeFacesRatingDto(int i, String str, TypeDto typeDto) {
            super(null);
            this.id = i;
            this.statement = str;
            this.type = typeDto;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof UxpollsQuestionTypeFacesRatingDto)) {
                return false;
            }
            UxpollsQuestionTypeFacesRatingDto uxpollsQuestionTypeFacesRatingDto = (UxpollsQuestionTypeFacesRatingDto) obj;
            // Field-by-field equality. Id is compared as a primitive and type by identity.
            return this.id == uxpollsQuestionTypeFacesRatingDto.id && Intrinsics.areEqual(this.statement, uxpollsQuestionTypeFacesRatingDto.statement) && this.type == uxpollsQuestionTypeFacesRatingDto.type;
        }

        public final int getId() {
            return this.id;
        }

        public final String getStatement() {
            return this.statement;
        }

        @Override // java.lang.Object
        public int hashCode() {
            // With no optional fields, the hash is ((id·31 + statement hash)·31) + type hash. For
            // id 2 the id part is 2·31·31 = 1922.
            return (((Integer.hashCode(this.id) * 31) + this.statement.hashCode()) * 31) + this.type.hashCode();
        }

        public String toString() {
            int i = this.id;
            String str = this.statement;
            TypeDto typeDto = this.type;
            return "UxpollsQuestionTypeFacesRatingDto(id=" + i + ", statement=" + str + ", type=" + typeDto + ")";
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        /**
         * Three records and no presence flags. FacesRatingDtoCreator reads the same three back.
         */
        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.id);
            parcel.writeString(this.statement);
            this.type.writeToParcel(parcel, i);
        }
    }

    /**
     * Grade-scale question. Besides id, statement and type, it may carry a minimum and a maximum
     * grade, each with a description string, and any of these four may be absent.
     */
    public static final class UxpollsQuestionTypeGradeDto extends UxpollsQuestionDto {
        public static final Parcelable.Creator<UxpollsQuestionTypeGradeDto> CREATOR = new GradeDtoCreator();
        /**
         * Boxed Integer so that a missing JSON value stays null rather than becoming 0. The Parcel
         * writes it behind a presence flag for the same reason.
         */
        @SerializedName("grade_max")
        private final Integer gradeMax;
        @SerializedName("grade_max_description")
        private final String gradeMaxDescription;
        /**
         * Nullable like gradeMax. A null value and a value of 0 are told apart in the Parcel by
         * the flag that precedes the number.
         */
        @SerializedName("grade_min")
        private final Integer gradeMin;
        @SerializedName("grade_min_description")
        private final String gradeMinDescription;
        @SerializedName("id")
        private final int id;
        @SerializedName("statement")
        private final String statement;
        @SerializedName("type")
        private final TypeDto type;

        /**
         * JSON "grade" maps to GRADE. The name "GRADE" is what goes into the Parcel.
         */
        public enum TypeDto implements Parcelable {
            @SerializedName("grade")
            GRADE("grade");
            
            public static final Parcelable.Creator<TypeDto> CREATOR = new GradeTypeDtoCreator();
            private final String value;

            private TypeDto(String value2) {
                this.value = value2;
            }

            public static final class GradeTypeDtoCreator implements Parcelable.Creator<TypeDto> {
                @Override // android.os.Parcelable.Creator
                public final TypeDto createFromParcel(Parcel parcel) {
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override // android.os.Parcelable.Creator
                public final TypeDto[] newArray(int i) {
                    return new TypeDto[i];
                }
            }

            public int describeContents() {
                return 0;
            }

            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(name());
            }
        }

        /**
         * Layout read: id, statement, type, then min flag, min value if flagged, min description,
         * then max flag, max value if flagged, max description.
         */
        public static final class GradeDtoCreator implements Parcelable.Creator<UxpollsQuestionTypeGradeDto> {
            @Override // android.os.Parcelable.Creator
            public final UxpollsQuestionTypeGradeDto createFromParcel(Parcel parcel) {
                int readInt = parcel.readInt();
                String readString = parcel.readString();
                TypeDto createFromParcel = TypeDto.CREATOR.createFromParcel(parcel);
                // Flag 0 means gradeMin was null and no number follows. Flag 1 is followed by the
                // value, so a stored 5 reads as 1 then 5.
                Integer valueOf = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
                // The min description is read before the max block because writeToParcel writes it
                // right after gradeMin.
                String readString2 = parcel.readString();
                // The max flag, max value and max description are read inline. This works only
                // because Java evaluates arguments from left to right, so these three reads must
                // keep their order in the argument list.
                return new UxpollsQuestionTypeGradeDto(readInt, readString, createFromParcel, valueOf, readString2, parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()), parcel.readString());
            }

            @Override // android.os.Parcelable.Creator
            public final UxpollsQuestionTypeGradeDto[] newArray(int i) {
                return new UxpollsQuestionTypeGradeDto[i];
            }
        }

        /**
         * Parameter order (min before max) differs from the field declaration order. Callers pass
         * the min pair first.
         */
        public UxpollsQuestionTypeGradeDto(int i, String str, TypeDto typeDto, Integer num, String str2, Integer num2, String str3) {
            super(null);
            this.id = i;
            this.statement = str;
            this.type = typeDto;
            this.gradeMin = num;
            this.gradeMinDescription = str2;
            this.gradeMax = num2;
            this.gradeMaxDescription = str3;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof UxpollsQuestionTypeGradeDto)) {
                return false;
            }
            UxpollsQuestionTypeGradeDto uxpollsQuestionTypeGradeDto = (UxpollsQuestionTypeGradeDto) obj;
            // All seven fields take part, and the four optional ones are compared null-safely, so
            // two questions that both lack a minimum grade compare equal on that field.
            return this.id == uxpollsQuestionTypeGradeDto.id && Intrinsics.areEqual(this.statement, uxpollsQuestionTypeGradeDto.statement) && this.type == uxpollsQuestionTypeGradeDto.type && Intrinsics.areEqual(this.gradeMin, uxpollsQuestionTypeGradeDto.gradeMin) && Intrinsics.areEqual(this.gradeMinDescription, uxpollsQuestionTypeGradeDto.gradeMinDescription) && Intrinsics.areEqual(this.gradeMax, uxpollsQuestionTypeGradeDto.gradeMax) && Intrinsics.areEqual(this.gradeMaxDescription, uxpollsQuestionTypeGradeDto.gradeMaxDescription);
        }

        public final Integer getGradeMax() {
            return this.gradeMax;
        }

        public final String getGradeMaxDescription() {
            return this.gradeMaxDescription;
        }

        public final Integer getGradeMin() {
            return this.gradeMin;
        }

        public final String getGradeMinDescription() {
            return this.gradeMinDescription;
        }

        public final int getId() {
            return this.id;
        }

        public final String getStatement() {
            return this.statement;
        }

        @Override // java.lang.Object
        public int hashCode() {
            // Each nullable field contributes 0 when absent and is folded in with a multiplier of
            // 31. Swapping gradeMin and gradeMax values therefore usually changes the hash.
            int hashCode = ((((Integer.hashCode(this.id) * 31) + this.statement.hashCode()) * 31) + this.type.hashCode()) * 31;
            Integer num = this.gradeMin;
            int hashCode2 = (hashCode + (num == null ? 0 : num.hashCode())) * 31;
            String str = this.gradeMinDescription;
            int hashCode3 = (hashCode2 + (str == null ? 0 : str.hashCode())) * 31;
            Integer num2 = this.gradeMax;
            int hashCode4 = (hashCode3 + (num2 == null ? 0 : num2.hashCode())) * 31;
            String str2 = this.gradeMaxDescription;
            return hashCode4 + (str2 != null ? str2.hashCode() : 0);
        }

        public String toString() {
            int i = this.id;
            String str = this.statement;
            TypeDto typeDto = this.type;
            Integer num = this.gradeMin;
            String str2 = this.gradeMinDescription;
            Integer num2 = this.gradeMax;
            String str3 = this.gradeMaxDescription;
            return "UxpollsQuestionTypeGradeDto(id=" + i + ", statement=" + str + ", type=" + typeDto + ", gradeMin=" + num + ", gradeMinDescription=" + str2 + ", gradeMax=" + num2 + ", gradeMaxDescription=" + str3 + ")";
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the mandatory triple, then the min block (flag, optional value, description) and
         * the max block in the same shape. GradeDtoCreator mirrors this exactly.
         */
        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.id);
            parcel.writeString(this.statement);
            this.type.writeToParcel(parcel, i);
            // The flag comes before the value. Writing 0 for null means the reader must not
            // consume a number afterwards.
            Integer num = this.gradeMin;
            if (num == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(num.intValue());
            }
            // The description is written unconditionally, even when null, since Parcel strings can
            // carry null themselves and need no flag.
            parcel.writeString(this.gradeMinDescription);
            Integer num2 = this.gradeMax;
            if (num2 == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(num2.intValue());
            }
            parcel.writeString(this.gradeMaxDescription);
        }
    }

    /**
     * Free-text question: id, statement, the fixed OPEN type and an optional placeholder string
     * for the answer field.
     */
    public static final class UxpollsQuestionTypeOpenDto extends UxpollsQuestionDto {
        public static final Parcelable.Creator<UxpollsQuestionTypeOpenDto> CREATOR = new OpenDtoCreator();
        @SerializedName("id")
        private final int id;
        /**
         * Nullable. As a string it goes straight into the Parcel without a presence flag.
         */
        @SerializedName("open_answer_placeholder")
        private final String openAnswerPlaceholder;
        @SerializedName("statement")
        private final String statement;
        @SerializedName("type")
        private final TypeDto type;

        /**
         * JSON "open" maps to OPEN. Its name() "OPEN" is what round-trips through the Parcel.
         */
        public enum TypeDto implements Parcelable {
            @SerializedName("open")
            OPEN("open");
            
            public static final Parcelable.Creator<TypeDto> CREATOR = new OpenTypeDtoCreator();
            private final String value;

            private TypeDto(String value2) {
                this.value = value2;
            }

            public static final class OpenTypeDtoCreator implements Parcelable.Creator<TypeDto> {
                @Override // android.os.Parcelable.Creator
                public final TypeDto createFromParcel(Parcel parcel) {
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override // android.os.Parcelable.Creator
                public final TypeDto[] newArray(int i) {
                    return new TypeDto[i];
                }
            }

            public int describeContents() {
                return 0;
            }

            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(name());
            }
        }

        /**
         * Reads id, statement, enum name and then the placeholder, the same four records
         * writeToParcel emits.
         */
        public static final class OpenDtoCreator implements Parcelable.Creator<UxpollsQuestionTypeOpenDto> {
            @Override // android.os.Parcelable.Creator
            public final UxpollsQuestionTypeOpenDto createFromParcel(Parcel parcel) {
                // The placeholder is the fourth argument and the last read, matching its last
                // position in writeToParcel.
                return new UxpollsQuestionTypeOpenDto(parcel.readInt(), parcel.readString(), TypeDto.CREATOR.createFromParcel(parcel), parcel.readString());
            }

            @Override // android.os.Parcelable.Creator
            public final UxpollsQuestionTypeOpenDto[] newArray(int i) {
                return new UxpollsQuestionTypeOpenDto[i];
            }
        }

        public UxpollsQuestionTypeOpenDto(int i, String str, TypeDto typeDto, String str2) {
            super(null);
            this.id = i;
            this.statement = str;
            this.type = typeDto;
            this.openAnswerPlaceholder = str2;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof UxpollsQuestionTypeOpenDto)) {
                return false;
            }
            UxpollsQuestionTypeOpenDto uxpollsQuestionTypeOpenDto = (UxpollsQuestionTypeOpenDto) obj;
            return this.id == uxpollsQuestionTypeOpenDto.id && Intrinsics.areEqual(this.statement, uxpollsQuestionTypeOpenDto.statement) && this.type == uxpollsQuestionTypeOpenDto.type && Intrinsics.areEqual(this.openAnswerPlaceholder, uxpollsQuestionTypeOpenDto.openAnswerPlaceholder);
        }

        public final int getId() {
            return this.id;
        }

        public final String getOpenAnswerPlaceholder() {
            return this.openAnswerPlaceholder;
        }

        public final String getStatement() {
            return this.statement;
        }

        @Override // java.lang.Object
        public int hashCode() {
            // The placeholder contributes 0 when null, on top of the shared id, statement and type
            // prefix.
            int hashCode = ((((Integer.hashCode(this.id) * 31) + this.statement.hashCode()) * 31) + this.type.hashCode()) * 31;
            String str = this.openAnswerPlaceholder;
            return hashCode + (str == null ? 0 : str.hashCode());
        }

        public String toString() {
            int i = this.id;
            String str = this.statement;
            TypeDto typeDto = this.type;
            String str2 = this.openAnswerPlaceholder;
            return "UxpollsQuestionTypeOpenDto(id=" + i + ", statement=" + str + ", type=" + typeDto + ", openAnswerPlaceholder=" + str2 + ")";
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        /**
         * Four records with no flags. The placeholder string may itself be null.
         */
        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.id);
            parcel.writeString(this.statement);
            this.type.writeToParcel(parcel, i);
            parcel.writeString(this.openAnswerPlaceholder);
        }
    }

    /**
     * Single-choice question. Its fields and Parcel layout match the checkbox variant, but it
     * carries a SELECTION type.
     */
    public static final class UxpollsQuestionTypeSelectionDto extends UxpollsQuestionDto {
        public static final Parcelable.Creator<UxpollsQuestionTypeSelectionDto> CREATOR = new SelectionDtoCreator();
        @SerializedName("id")
        private final int id;
        @SerializedName("statement")
        private final String statement;
        @SerializedName("type")
        private final TypeDto type;
        @SerializedName("variants")
        private final List<UxpollsQuestionVariantDto> variants;

        /**
         * JSON "selection" maps to SELECTION, and "SELECTION" is written into the Parcel.
         */
        public enum TypeDto implements Parcelable {
            @SerializedName("selection")
            SELECTION("selection");
            
            public static final Parcelable.Creator<TypeDto> CREATOR = new SelectionTypeDtoCreator();
            private final String value;

            private TypeDto(String value2) {
                this.value = value2;
            }

            public static final class SelectionTypeDtoCreator implements Parcelable.Creator<TypeDto> {
                @Override // android.os.Parcelable.Creator
                public final TypeDto createFromParcel(Parcel parcel) {
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override // android.os.Parcelable.Creator
                public final TypeDto[] newArray(int i) {
                    return new TypeDto[i];
                }
            }

            public int describeContents() {
                return 0;
            }

            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(name());
            }
        }

        /**
         * Same layout as the checkbox reader: id, statement, type name, presence flag, and if
         * present the count and that many variants.
         */
        public static final class SelectionDtoCreator implements Parcelable.Creator<UxpollsQuestionTypeSelectionDto> {
            @Override // android.os.Parcelable.Creator
            public final UxpollsQuestionTypeSelectionDto createFromParcel(Parcel parcel) {
                int readInt = parcel.readInt();
                String readString = parcel.readString();
                TypeDto createFromParcel = TypeDto.CREATOR.createFromParcel(parcel);
                ArrayList arrayList = null;
                // A 0 flag leaves the list null, so a question sent without variants comes back
                // without them, not with an empty list.
                if (parcel.readInt() != 0) {
                    int readInt2 = parcel.readInt();
                    arrayList = new ArrayList(readInt2);
                    for (int i = 0; i != readInt2; i++) {
                        arrayList.add(UxpollsQuestionVariantDto.CREATOR.createFromParcel(parcel));
                    }
                }
                return new UxpollsQuestionTypeSelectionDto(readInt, readString, createFromParcel, arrayList);
            }

            @Override // android.os.Parcelable.Creator
            public final UxpollsQuestionTypeSelectionDto[] newArray(int i) {
                return new UxpollsQuestionTypeSelectionDto[i];
            }
        }

        /**
         * Keeps the caller's list reference as is. No copy is made here.
         */
        public UxpollsQuestionTypeSelectionDto(int i, String str, TypeDto typeDto, List<UxpollsQuestionVariantDto> list) {
            super(null);
            this.id = i;
            this.statement = str;
            this.type = typeDto;
            this.variants = list;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof UxpollsQuestionTypeSelectionDto)) {
                return false;
            }
            UxpollsQuestionTypeSelectionDto uxpollsQuestionTypeSelectionDto = (UxpollsQuestionTypeSelectionDto) obj;
            return this.id == uxpollsQuestionTypeSelectionDto.id && Intrinsics.areEqual(this.statement, uxpollsQuestionTypeSelectionDto.statement) && this.type == uxpollsQuestionTypeSelectionDto.type && Intrinsics.areEqual(this.variants, uxpollsQuestionTypeSelectionDto.variants);
        }

        public final int getId() {
            return this.id;
        }

        public final String getStatement() {
            return this.statement;
        }

        public final List<UxpollsQuestionVariantDto> getVariants() {
            return this.variants;
        }

        @Override // java.lang.Object
        public int hashCode() {
            // Same hash formula as the checkbox variant. The two types still differ under equals
            // because of the instanceof check.
            int hashCode = ((((Integer.hashCode(this.id) * 31) + this.statement.hashCode()) * 31) + this.type.hashCode()) * 31;
            List<UxpollsQuestionVariantDto> list = this.variants;
            return hashCode + (list == null ? 0 : list.hashCode());
        }

        public String toString() {
            int i = this.id;
            String str = this.statement;
            TypeDto typeDto = this.type;
            List<UxpollsQuestionVariantDto> list = this.variants;
            return "UxpollsQuestionTypeSelectionDto(id=" + i + ", statement=" + str + ", type=" + typeDto + ", variants=" + list + ")";
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the three mandatory fields, then either a lone 0 or 1, the size and each variant
         * in list order, so the order of variants survives the round trip.
         */
        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.id);
            parcel.writeString(this.statement);
            this.type.writeToParcel(parcel, i);
            // The early return on null keeps the reader from expecting a size. SelectionDtoCreator
            // relies on this.
            List<UxpollsQuestionVariantDto> list = this.variants;
            if (list == null) {
                parcel.writeInt(0);
                return;
            }
            parcel.writeInt(1);
            parcel.writeInt(list.size());
            for (UxpollsQuestionVariantDto uxpollsQuestionVariantDto : list) {
                uxpollsQuestionVariantDto.writeToParcel(parcel, i);
            }
        }
    }

    /**
     * Star-rating question with an optional upper bound on the rating.
     */
    public static final class UxpollsQuestionTypeStarRatingDto extends UxpollsQuestionDto {
        public static final Parcelable.Creator<UxpollsQuestionTypeStarRatingDto> CREATOR = new StarRatingDtoCreator();
        @SerializedName("id")
        private final int id;
        /**
         * Boxed and nullable. Written to the Parcel as a 0/1 flag followed by the value when
         * present.
         */
        @SerializedName("rating_max")
        private final Integer ratingMax;
        @SerializedName("statement")
        private final String statement;
        @SerializedName("type")
        private final TypeDto type;

        /**
         * JSON "star_rating" maps to STAR_RATING, whose name "STAR_RATING" is what the Parcel
         * holds.
         */
        public enum TypeDto implements Parcelable {
            @SerializedName("star_rating")
            STAR_RATING("star_rating");
            
            public static final Parcelable.Creator<TypeDto> CREATOR = new StarRatingTypeDtoCreator();
            private final String value;

            private TypeDto(String value2) {
                this.value = value2;
            }

            public static final class StarRatingTypeDtoCreator implements Parcelable.Creator<TypeDto> {
                @Override // android.os.Parcelable.Creator
                public final TypeDto createFromParcel(Parcel parcel) {
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override // android.os.Parcelable.Creator
                public final TypeDto[] newArray(int i) {
                    return new TypeDto[i];
                }
            }

            public int describeContents() {
                return 0;
            }

            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(name());
            }
        }

        /**
         * Reads id, statement, type, then the flag and the optional ratingMax, in the order
         * writeToParcel uses.
         */
        public static final class StarRatingDtoCreator implements Parcelable.Creator<UxpollsQuestionTypeStarRatingDto> {
            @Override // android.os.Parcelable.Creator
            public final UxpollsQuestionTypeStarRatingDto createFromParcel(Parcel parcel) {
                // The flag read comes before the value read inside the conditional. A stream of 1
                // then 5 yields ratingMax 5, and a lone 0 yields null.
                return new UxpollsQuestionTypeStarRatingDto(parcel.readInt(), parcel.readString(), TypeDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()));
            }

            @Override // android.os.Parcelable.Creator
            public final UxpollsQuestionTypeStarRatingDto[] newArray(int i) {
                return new UxpollsQuestionTypeStarRatingDto[i];
            }
        }

        public UxpollsQuestionTypeStarRatingDto(int i, String str, TypeDto typeDto, Integer num) {
            super(null);
            this.id = i;
            this.statement = str;
            this.type = typeDto;
            this.ratingMax = num;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof UxpollsQuestionTypeStarRatingDto)) {
                return false;
            }
            UxpollsQuestionTypeStarRatingDto uxpollsQuestionTypeStarRatingDto = (UxpollsQuestionTypeStarRatingDto) obj;
            return this.id == uxpollsQuestionTypeStarRatingDto.id && Intrinsics.areEqual(this.statement, uxpollsQuestionTypeStarRatingDto.statement) && this.type == uxpollsQuestionTypeStarRatingDto.type && Intrinsics.areEqual(this.ratingMax, uxpollsQuestionTypeStarRatingDto.ratingMax);
        }

        public final int getId() {
            return this.id;
        }

        public final Integer getRatingMax() {
            return this.ratingMax;
        }

        public final String getStatement() {
            return this.statement;
        }

        @Override // java.lang.Object
        public int hashCode() {
            // ratingMax adds 0 when null, so a question without a maximum and one with a maximum
            // whose hash is 0 share this last term.
            int hashCode = ((((Integer.hashCode(this.id) * 31) + this.statement.hashCode()) * 31) + this.type.hashCode()) * 31;
            Integer num = this.ratingMax;
            return hashCode + (num == null ? 0 : num.hashCode());
        }

        public String toString() {
            int i = this.id;
            String str = this.statement;
            TypeDto typeDto = this.type;
            Integer num = this.ratingMax;
            return "UxpollsQuestionTypeStarRatingDto(id=" + i + ", statement=" + str + ", type=" + typeDto + ", ratingMax=" + num + ")";
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the mandatory three fields, then the ratingMax block as its last part.
         */
        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.id);
            parcel.writeString(this.statement);
            this.type.writeToParcel(parcel, i);
            // Null writes only the 0 flag and returns. Otherwise the 1 flag and the int follow,
            // exactly what StarRatingDtoCreator expects.
            Integer num = this.ratingMax;
            if (num == null) {
                parcel.writeInt(0);
                return;
            }
            parcel.writeInt(1);
            parcel.writeInt(num.intValue());
        }
    }
}
