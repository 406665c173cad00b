/*
 * Models the rows of a skill list: category headers, skill rows and two shared loading
 * placeholders, all of them ListItem values. The ordinal of a constant in the nested Type enum
 * becomes each row's type number. Header and skill rows pick between the same two layouts by their
 * featured flag. The two data rows compare by value, while the loading rows are single shared
 * instances.
 */
package com.vk.assistants.marusia.skills.skill_list_redesign.ui;

import ru.pelraro.search.assistant.api.suggests.AssistantSkill;

import kotlin.jvm.internal.DefaultConstructorMarker;
import common.ListItem;
import kotlin.jvm.internal.Intrinsics;
import com.vk.im.R;

public abstract class SkillListItem implements ListItem {

    public static final Companion Companion = new Companion(null);

    public SkillListItem() {
    }

    /**
     * Ignores the marker argument and runs the no-argument constructor, so the subclasses below
     * can pass null.
     */
    public /* synthetic */ SkillListItem(DefaultConstructorMarker $constructor_marker) {
        this();
    }

    @Override
    public Number getItemId() {
        // The item id comes from ListItem's default implementation, not from any field of this
        // class.
        return ListItem.DefaultImpls.getItemId(this);
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Row heading a category. It is equal to any other header that has the same title, name and
     * featured flag.
     */
    public static final class CategoryHeader extends SkillListItem {
        public final String categoryTitle;
        public final String categoryName;
        public final boolean featured;
        /**
         * Holds the ordinal of Type.CategoryHeaderItem, which is 1 under the current enum order,
         * so reordering Type changes this value.
         */
        public final int type;
        public final int layout;

        public CategoryHeader(String categoryTitle, String categoryName, boolean isFeatured) {
            super(null);

            this.categoryTitle = categoryTitle;
            this.categoryName = categoryName;
            this.featured = isFeatured;
            this.type = Type.CategoryHeaderItem.ordinal();
            // A featured header uses the same featured layout as a featured skill row, for example
            // isFeatured true gives R.layout.marusia_skill_item_featured.
            this.layout = isFeatured ? R.layout.marusia_skill_item_featured : R.layout.marusia_skill_item;
        }

        public final int getLayout() {
            return this.layout;
        }

        public final String getCategoryName() {
            return this.categoryName;
        }

        public final String getCategoryTitle() {
            return this.categoryTitle;
        }

        public final boolean isFeatured() {
            return this.featured;
        }

        /**
         * Leaves out type and layout because both follow from the featured flag or are fixed.
         * Intrinsics.areEqual counts two null strings as equal.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof CategoryHeader)) return false;

            CategoryHeader that = (CategoryHeader) other;
            if (!Intrinsics.areEqual(this.categoryTitle, that.categoryTitle)) return false;
            if (!Intrinsics.areEqual(this.categoryName, that.categoryName)) return false;
            if (this.featured != that.featured) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Mixes in the same three fields that equals compares, so equal headers get equal
            // hashes. A featured flag adds 1 in the last step.
            int result = this.categoryTitle.hashCode();
            result = (31 * result) + this.categoryName.hashCode();
            result = (31 * result) + (this.featured ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "CategoryHeader(categoryTitle=" + this.categoryTitle + ", categoryName=" + this.categoryName + ", isFeatured=" + this.featured + ")";
        }
    }

    /**
     * Row for one AssistantSkill, with a flag that asks for extra bottom padding.
     */
    public static final class MarusiaSkill extends SkillListItem {
        public final AssistantSkill skill;
        public final boolean featured;
        public final boolean needExtraBottomPadding;
        public final int type;
        public final int layout;

        public MarusiaSkill(AssistantSkill skill, boolean isFeatured, boolean needExtraBottomPadding) {
            super(null);

            this.skill = skill;
            this.featured = isFeatured;
            this.needExtraBottomPadding = needExtraBottomPadding;
            // Holds the ordinal of Type.MarusiaSkillItem, which is 0 under the current enum order.
            this.type = Type.MarusiaSkillItem.ordinal();
            this.layout = isFeatured ? R.layout.marusia_skill_item_featured : R.layout.marusia_skill_item;
        }

        /**
         * If bit 0x4 of the mask is set, the padding argument is replaced with false. For example,
         * mask 4 with true gives false, while mask 0 keeps the value passed in.
         */
        public /* synthetic */ MarusiaSkill(
                AssistantSkill skill,
                boolean isFeatured,
                boolean needExtraBottomPadding,
                int $mask$,
                DefaultConstructorMarker $constructor_marker) {
            this(
                    skill,
                    isFeatured,
                    (($mask$ & 0x4) != 0) ? false : needExtraBottomPadding);
        }

        public final int getLayout() {
            return this.layout;
        }

        public final boolean isNeedExtraBottomPadding() {
            return this.needExtraBottomPadding;
        }

        public final AssistantSkill getSkill() {
            return this.skill;
        }

        public final boolean isFeatured() {
            return this.featured;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof MarusiaSkill)) return false;

            MarusiaSkill that = (MarusiaSkill) other;
            // Skill rows are equal only when the skill, the featured flag and the padding flag all
            // match.
            if (!Intrinsics.areEqual(this.skill, that.skill)) return false;
            if (this.featured != that.featured) return false;
            if (this.needExtraBottomPadding != that.needExtraBottomPadding) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = this.skill.hashCode();
            result = (31 * result) + (this.featured ? 1 : 0);
            result = (31 * result) + (this.needExtraBottomPadding ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "MarusiaSkill(skill=" + this.skill + ", isFeatured=" + this.featured + ", needExtraBottomPadding=" + this.needExtraBottomPadding + ")";
        }
    }

    /**
     * Placeholder for a skill row while loading. It has no equals, so only the shared INSTANCE
     * compares equal to itself. TYPE is ordinal 2.
     */
    public static final class LoadingSkill extends SkillListItem {
        public static final LoadingSkill INSTANCE = new LoadingSkill();
        public static final int TYPE = Type.LoadingSkillItem.ordinal();

        public LoadingSkill() {
            super(null);
        }
    }

    /**
     * Placeholder for a category header while loading, handled like LoadingSkill. TYPE is ordinal
     * 3.
     */
    public static final class LoadingCategoryHeader extends SkillListItem {
        public static final LoadingCategoryHeader INSTANCE = new LoadingCategoryHeader();
        public static final int TYPE = Type.LoadingCategoryHeaderItem.ordinal();

        public LoadingCategoryHeader() {
            super(null);
        }
    }

    /**
     * The order of these constants sets the type numbers stored in the rows above, so adding or
     * moving one shifts those numbers.
     */
    public enum Type {
        MarusiaSkillItem,
        CategoryHeaderItem,
        LoadingSkillItem,
        LoadingCategoryHeaderItem;

        public static final Type[] allValues() {
            return new Type[]{MarusiaSkillItem, CategoryHeaderItem, LoadingSkillItem, LoadingCategoryHeaderItem};
        }
    }
}
