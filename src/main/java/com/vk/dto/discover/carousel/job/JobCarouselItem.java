/*
 * Holds one job entry of a carousel: fixed display fields plus a position that can be changed.
 * Companion.fromJson reads the flat fields and the nested action_button data and leaves position
 * null. JobCarousel then sets the position through setPosition. CREATOR reads values in the order
 * serializeTo writes them: seven strings, the category id, the track code, then the position.
 * equals and hashCode cover all ten fields, position included, so the same job at two positions
 * compares unequal.
 */
package com.vk.dto.discover.carousel.job;

import com.vk.core.serialize.Serializer;
import com.vk.dto.discover.carousel.CarouselItem;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.extensions.JsonKt;
import kotlin.jvm.internal.Intrinsics;

public final class JobCarouselItem extends CarouselItem {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<JobCarouselItem> CREATOR = new Serializer.Creator<JobCarouselItem>() {
        @Override
        public final JobCarouselItem createFromSerializer(Serializer serializer) {
            // Java evaluates arguments left to right, so these reads follow the write order in
            // serializeTo. Reordering either side shifts every later field.
            return new JobCarouselItem(serializer.readString(), serializer.readString(), serializer.readString(), serializer.readString(), serializer.readString(), serializer.readString(), serializer.readString(), serializer.readInteger(), serializer.readString(), serializer.readInteger());
        }

        @Override
        public final JobCarouselItem[] newArray(int i) {
            return new JobCarouselItem[i];
        }
    };
    public final String actionTitle;
    public final String actionUrl;
    public final String carouselTrackCode;
    public final Integer categoryId;
    public final String company;
    public final String distance;
    public final String id;
    public final String profession;
    /**
     * This is the only mutable field, and it takes part in equals and hashCode. Changing it while
     * the item is a key in a hash-based collection leaves the item under a stale hash.
     */
    public Integer position;
    public final String salary;

    /**
     * When the mask has the 512 bit set, the position argument is replaced by null. Other bits and
     * the marker are ignored. fromJson passes 512, so its items start with no position.
     */
    public JobCarouselItem(String company, String profession, String salary, String distance, String actionUrl, String id, String actionTitle, Integer categoryId, String carouselTrackCode, Integer position, int mask, DefaultConstructorMarker marker) {
        this(company, profession, salary, distance, actionUrl, id, actionTitle, categoryId, carouselTrackCode, (mask & 512) != 0 ? null : position);
    }

    public final String getActionTitle() {
        return this.actionTitle;
    }

    public final String getActionUrl() {
        return this.actionUrl;
    }

    public final Integer getCategoryId() {
        return this.categoryId;
    }

    public final String getCompany() {
        return this.company;
    }

    public final String getDistance() {
        return this.distance;
    }

    public final String getProfession() {
        return this.profession;
    }

    public final String getId() {
        return this.id;
    }

    public final String getSalary() {
        return this.salary;
    }

    public final void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * No argument is checked, so any field, including id and position, may be null.
     */
    public JobCarouselItem(String company, String profession, String salary, String distance, String actionUrl, String id, String actionTitle, Integer categoryId, String carouselTrackCode, Integer position) {
        this.company = company;
        this.profession = profession;
        this.salary = salary;
        this.distance = distance;
        this.actionUrl = actionUrl;
        this.id = id;
        this.actionTitle = actionTitle;
        this.categoryId = categoryId;
        this.carouselTrackCode = carouselTrackCode;
        this.position = position;
    }

    /**
     * The write order must match the reads in CREATOR. The two Integer fields use writeInteger, so
     * they can be null.
     */
    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeString(this.company);
        serializer.writeString(this.profession);
        serializer.writeString(this.salary);
        serializer.writeString(this.distance);
        serializer.writeString(this.actionUrl);
        serializer.writeString(this.id);
        serializer.writeString(this.actionTitle);
        serializer.writeInteger(this.categoryId);
        serializer.writeString(this.carouselTrackCode);
        serializer.writeInteger(this.position);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JobCarouselItem)) {
            return false;
        }
        JobCarouselItem jobCarouselItem = (JobCarouselItem) obj;
        // Intrinsics.areEqual handles nulls, so two null fields count as equal and null never
        // equals a non-null value.
        return Intrinsics.areEqual(this.company, jobCarouselItem.company) && Intrinsics.areEqual(this.profession, jobCarouselItem.profession) && Intrinsics.areEqual(this.salary, jobCarouselItem.salary) && Intrinsics.areEqual(this.distance, jobCarouselItem.distance) && Intrinsics.areEqual(this.actionUrl, jobCarouselItem.actionUrl) && Intrinsics.areEqual(this.id, jobCarouselItem.id) && Intrinsics.areEqual(this.actionTitle, jobCarouselItem.actionTitle) && Intrinsics.areEqual(this.categoryId, jobCarouselItem.categoryId) && Intrinsics.areEqual(this.carouselTrackCode, jobCarouselItem.carouselTrackCode) && Intrinsics.areEqual(this.position, jobCarouselItem.position);
    }

    @Override
    public int hashCode() {
        // Each field adds its hash, or 0 when null, and the running total is multiplied by 31
        // before the next field. An item with all fields null hashes to 0.
        int result = (this.company == null ? 0 : this.company.hashCode()) * 31;
        result = (result + (this.profession == null ? 0 : this.profession.hashCode())) * 31;
        result = (result + (this.salary == null ? 0 : this.salary.hashCode())) * 31;
        result = (result + (this.distance == null ? 0 : this.distance.hashCode())) * 31;
        result = (result + (this.actionUrl == null ? 0 : this.actionUrl.hashCode())) * 31;
        result = (result + (this.id == null ? 0 : this.id.hashCode())) * 31;
        result = (result + (this.actionTitle == null ? 0 : this.actionTitle.hashCode())) * 31;
        result = (result + (this.categoryId == null ? 0 : this.categoryId.hashCode())) * 31;
        result = (result + (this.carouselTrackCode == null ? 0 : this.carouselTrackCode.hashCode())) * 31;
        // The last field is added without a final multiply, so position changes the hash by
        // exactly its own hash code.
        return result + (this.position == null ? 0 : this.position.hashCode());
    }

    @Override
    public String toString() {
        return "JobCarouselItem(company=" + this.company + ", profession=" + this.profession + ", salary=" + this.salary
                + ", distance=" + this.distance + ", actionUrl=" + this.actionUrl + ", id=" + this.id
                + ", actionTitle=" + this.actionTitle + ", categoryId=" + this.categoryId
                + ", carouselTrackCode=" + this.carouselTrackCode + ", position=" + this.position + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        public final JobCarouselItem fromJson(JSONObject json, String trackCode) throws JSONException {
            // The flat fields come straight from top-level keys. The URL is taken from
            // action_button.action.url and is null when either object is missing.
            String company = JsonKt.optStringOrNull(json, "company");
            String profession = JsonKt.optStringOrNull(json, "profession");
            String salary = JsonKt.optStringOrNull(json, "salary");
            String distance = JsonKt.optStringOrNull(json, "distance");
            JSONObject actionButton = json.optJSONObject("action_button");
            JSONObject action = actionButton != null ? actionButton.optJSONObject("action") : null;
            String actionUrl = action != null ? JsonKt.optStringOrNull(action, "url") : null;
            String id = JsonKt.optStringOrNull(json, "id");
            Integer categoryId = JsonKt.optIntOrNull(json, "category_id");
            // action_button is looked up a second time for the title. optString yields an empty
            // string when the button exists without a title, but the title is null when the button
            // itself is absent.
            JSONObject titleButton = json.optJSONObject("action_button");
            // The position is null here. The carousel assigns the index after all items are
            // parsed.
            return new JobCarouselItem(company, profession, salary, distance, actionUrl, id, titleButton != null ? titleButton.optString("title") : null, categoryId, trackCode, null, 512, null);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
