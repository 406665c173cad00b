/*
 * Defines the row models for a catalog list of mini apps and games as one sealed hierarchy in
 * which each concrete class supplies a view type from CatalogViewTypes and two comparison hooks.
 * isSameItem and isContentEqual wrap those hooks with a view-type check so that rows can first be
 * matched by identity and then checked for visual change. Content comparison also covers blockType
 * and hasDivider, the mutable layout state that every row carries and that copyBlockFrom moves
 * from one row to another. The AppProvider interface and the marker interfaces under ItemKind let
 * other code handle rows by capability, such as having a key, a badge, one app or a list of apps,
 * without knowing the concrete class.
 */
package com.vk.superapp.games.adapter

import com.vk.api.generated.apps.dto.AppsActivityItemDto
import com.vk.api.generated.apps.dto.AppsMiniappsCatalogItemHeaderDto
import com.vk.api.generated.users.dto.UsersUserFullDto
import com.vk.dto.common.id.UserId
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.WebImage
import com.vk.superapp.api.dto.app.catalog.UserStack
import com.vk.superapp.api.dto.app.catalog.section.AppsCategory
import com.vk.superapp.games.adapter.CatalogItem.ItemKind.ActivityKind
import com.vk.superapp.games.adapter.CatalogItem.ItemKind.AppActionKind
import com.vk.superapp.games.adapter.CatalogItem.ItemKind.BannerKind
import com.vk.superapp.games.adapter.CatalogItem.ItemKind.SingleAppKind
import com.vk.superapp.games.dto.GameNotificationDTO
import com.vk.superapp.games.dto.SectionAppItem
import java.util.regex.Pattern
import xsna.CatalogViewTypes
import xsna.WidgetItem

/**
 * Root of every catalog row; each subclass must return a view type from viewType() and must answer
 * isItemSame and isContentSame for another CatalogItem.
 */
sealed class CatalogItem : WidgetItem {

    /**
     * Each concrete subclass returns the itemType held in its own companion object, so the view
     * type is fixed per class and not per instance.
     */
    abstract fun viewType(): Int

    /**
     * Routes the widget item type to viewType(), so both names always report the same value.
     */
    override fun getItemType(): Int = viewType()

    /**
     * Position of the row inside a visual block. It starts as MIDDLE and is overwritten by the
     * init blocks of KeyedItem (TOP) and of NotificationItem and BannerItem (SINGLE); those init
     * blocks run after this initializer because the base class is built first.
     */
    var blockType: BlockType = BlockType.MIDDLE

    /**
     * Part of the content comparison in isContentEqual, so flipping this flag alone makes two rows
     * unequal in content.
     */
    var hasDivider: Boolean = false

    /**
     * Identity hook: it should be true when the other row stands for the same entity, even if that
     * entity's data changed. Callers go through isSameItem, which checks the view type first.
     */
    abstract fun isItemSame(item: CatalogItem): Boolean

    /**
     * Content hook: it is only meaningful once isItemSame holds. Callers go through
     * isContentEqual, which also compares blockType and hasDivider.
     */
    abstract fun isContentSame(item: CatalogItem): Boolean

    /**
     * Keyed
     */
    sealed class KeyedItem(
        val id: Int,
        val title: String,
    ) : CatalogItem() {

        /**
         * Runs after the base initializer has set MIDDLE, so every keyed row starts out as TOP.
         */
        init {
            blockType = BlockType.TOP
        }

        /**
         * Compares only the title. Subclasses combine this with their own type check through
         * super, so an EmptyItem never matches a HeaderItem even when the titles are equal.
         */
        override fun isContentSame(item: CatalogItem): Boolean =
            item is KeyedItem && item.title == title

        /**
         * Identity is the numeric id alone. Together with the subclass checks, two headers with
         * the same id are the same row even if their titles differ.
         */
        override fun isItemSame(item: CatalogItem): Boolean = item is KeyedItem && item.id == id

        /**
         * Uses the fixed id -1, so any two EmptyItem instances are the same row with equal
         * content.
         */
        class EmptyItem : KeyedItem(-1, "") {
            override fun viewType(): Int = itemType

            override fun isContentSame(item: CatalogItem): Boolean =
                item is EmptyItem && super.isContentSame(item)

            override fun isItemSame(item: CatalogItem): Boolean =
                item is EmptyItem && super.isItemSame(item)

            companion object {
                val itemType = CatalogViewTypes.EMPTY
            }
        }

        /**
         * A keyed row that also carries a header DTO. Its identity comes from the id, and its
         * content comes from the header plus the title.
         */
        class HeaderItem(id: Int, title: String, val header: AppsMiniappsCatalogItemHeaderDto) :
            KeyedItem(id, title) {
            override fun viewType(): Int = itemType

            /**
             * The header is compared with ==, which uses the DTO's equals; the title check then
             * comes from KeyedItem.
             */
            override fun isContentSame(item: CatalogItem): Boolean =
                item is HeaderItem && item.header == header && super.isContentSame(item)

            override fun isItemSame(item: CatalogItem): Boolean =
                item is HeaderItem && super.isItemSame(item)

            companion object {
                val itemType = CatalogViewTypes.HEADER
            }
        }
    }

    /**
     * Status and placeholder rows for a flagged list. selected is mutable UI state and is not part
     * of any comparison.
     */
    sealed class FlaggedItem : CatalogItem() {

        var selected: Boolean = false

        /**
         * Like every other Flagged row below, both hooks return false. As a result isSameItem and
         * isContentEqual are always false for these rows, even when one is compared with itself.
         */
        class FlaggedEmptyItem : FlaggedItem() {
            override fun viewType(): Int = itemType

            /**
             * Always false, so this row is never reported as unchanged.
             */
            override fun isContentSame(item: CatalogItem): Boolean = false

            override fun isItemSame(item: CatalogItem): Boolean = false

            companion object {
                val itemType = CatalogViewTypes.FLAGGED_EMPTY
            }
        }

        class FlaggedLoadingItem : FlaggedItem() {
            override fun viewType(): Int = itemType

            override fun isContentSame(item: CatalogItem): Boolean = false

            override fun isItemSame(item: CatalogItem): Boolean = false

            companion object {
                val itemType = CatalogViewTypes.FLAGGED_LOADING
            }
        }

        class FlaggedErrorItem : FlaggedItem() {
            override fun viewType(): Int = itemType

            override fun isContentSame(item: CatalogItem): Boolean = false

            override fun isItemSame(item: CatalogItem): Boolean = false

            companion object {
                val itemType = CatalogViewTypes.FLAGGED_ERROR
            }
        }

        class FlaggedRetryItem : FlaggedItem() {
            override fun viewType(): Int = itemType

            override fun isContentSame(item: CatalogItem): Boolean = false

            override fun isItemSame(item: CatalogItem): Boolean = false

            companion object {
                val itemType = CatalogViewTypes.FLAGGED_RETRY
            }
        }

        class FlaggedMoreItem : FlaggedItem() {
            override fun viewType(): Int = itemType

            override fun isContentSame(item: CatalogItem): Boolean = false

            override fun isItemSame(item: CatalogItem): Boolean = false

            companion object {
                val itemType = CatalogViewTypes.FLAGGED_MORE
            }
        }

        class FlaggedFooterItem : FlaggedItem() {
            override fun viewType(): Int = itemType

            override fun isContentSame(item: CatalogItem): Boolean = false

            override fun isItemSame(item: CatalogItem): Boolean = false

            companion object {
                val itemType = CatalogViewTypes.FLAGGED_FOOTER
            }
        }
    }

    /**
     * App
     */
    sealed class Section(
        val itemId: String,
    ) : CatalogItem() {

        /**
         * Identity and content are both the application id. Any other change inside SectionAppItem
         * does not count as a content change for this row.
         */
        class PinnedAppItem(val app: SectionAppItem) : Section(app.key), AppProvider {
            override fun viewType(): Int = itemType

            override fun webApp(): WebApiApplication = app.application

            override fun webApps(): List<WebApiApplication>? = null

            /**
             * This compares the same thing as isItemSame, so a matched pinned row always counts as
             * having equal content.
             */
            override fun isContentSame(item: CatalogItem): Boolean =
                item is PinnedAppItem && item.app.application.id == app.application.id

            override fun isItemSame(item: CatalogItem): Boolean =
                item is PinnedAppItem && item.app.application.id == app.application.id

            companion object {
                val itemType = CatalogViewTypes.PINNED_APP
            }
        }

        /**
         * A recent-app row with an optional badge. key comes from Section.itemId, which is built
         * from app.key.
         */
        class RecentAppItem(val app: SectionAppItem, override val badgeCount: Int?) :
            Section(app.key), AppProvider, AppActionKind {

            /**
             * Getter over itemId, so key always equals app.key.
             */
            override val key: String
                get() = itemId

            override val sectionApp: SectionAppItem = app

            override fun viewType(): Int = itemType

            override fun webApp(): WebApiApplication = app.application

            override fun webApps(): List<WebApiApplication>? = null

            /**
             * Compares the whole SectionAppItem with ==. badgeCount is not part of this
             * comparison.
             */
            override fun isContentSame(item: CatalogItem): Boolean =
                item is RecentAppItem && item.app == app

            /**
             * Identity is the application id, so the same app keeps its row while its other data
             * changes.
             */
            override fun isItemSame(item: CatalogItem): Boolean =
                item is RecentAppItem && item.app.application.id == app.application.id

            companion object {
                val itemType = CatalogViewTypes.RECENT_APP
            }
        }

        /**
         * Row for one game notification. The app fields come from notification.app, and its
         * identity is the notification request id, not the app.
         */
        class GameNotificationItem(
            val sectionId: Int,
            val notification: GameNotificationDTO,
            override val badgeCount: Int?,
        ) : Section(notification.app.key), AppProvider, AppActionKind {

            override val key: String = notification.app.key

            override val sectionApp: SectionAppItem = notification.app

            override fun viewType(): Int = itemType

            override fun webApp(): WebApiApplication? = notification.app.application

            override fun webApps(): List<WebApiApplication>? = null

            /**
             * Compares the whole notification with ==, so any field change within the same request
             * counts as new content.
             */
            override fun isContentSame(item: CatalogItem): Boolean =
                item is GameNotificationItem && item.notification == notification

            /**
             * Two notifications for the same app but with different requestId values are separate
             * rows.
             */
            override fun isItemSame(item: CatalogItem): Boolean =
                item is GameNotificationItem && item.notification.requestId == notification.requestId

            companion object {
                val itemType = CatalogViewTypes.GAME_NOTIFICATION
            }
        }

        /**
         * Row for one activity event in the feed. Identity is the pair of user and app, and
         * content is the full set of constructor values compared through equals.
         */
        class Activity(
            val secTrackCode: String,
            val app: SectionAppItem?,
            val userProfile: UsersUserFullDto,
            val type: AppsActivityItemDto.TypeDto,
            val date: Int,
            val value: Int?,
            val level: Int?,
            val text: String?,
            val icon: WebImage?,
            val innerIndex: Int?
        ) : Section(secTrackCode), AppProvider, ActivityKind {

            /**
             * Both the ActivityKind key and Section.itemId are secTrackCode.
             */
            override val key: String = secTrackCode

            /**
             * Nullable, matching ActivityKind. An activity may have no app, and in that case
             * webApp() returns null.
             */
            override val sectionApp = app

            /**
             * ActivityKind's badgeCount is filled from innerIndex, not from a separate count.
             */
            override val badgeCount = innerIndex

            /**
             * Mutable cache outside the constructor. It is not used by equals, hashCode or
             * toString, so setting it never changes a comparison.
             */
            var spannedText: CharSequence? = null

            override fun viewType(): Int = itemType

            override fun webApp(): WebApiApplication? = app?.application

            override fun webApps(): List<WebApiApplication>? = null

            /**
             * Defers to the equals override below, which compares all ten constructor values.
             */
            override fun isContentSame(item: CatalogItem): Boolean =
                item is Activity && item == this

            /**
             * Identity is the user id plus the app id, compared null-safely. Two events with no
             * app from the same user are the same row, and so are two events for one user and app
             * that differ in date.
             */
            override fun isItemSame(item: CatalogItem): Boolean = item is Activity &&
                item.userProfile.id == userProfile.id &&
                item.app?.application?.id == app?.application?.id

            /**
             * Returns null unless the type is STICKERS_ACHIEVEMENT and the whole text matches
             * achievementPattern. It is called only through the lazy achievementInfo property, so
             * it runs at most once per instance.
             */
            private fun parseAchievementInfo(): StickersAchievementInfo? {
                if (type == AppsActivityItemDto.TypeDto.STICKERS_ACHIEVEMENT) {
                    // A null text becomes an empty string, which cannot match, because the pattern
                    // needs non-empty groups 2 and 4.
                    val matcher = achievementPattern.matcher(text.orEmpty())
                    // matches() requires the whole string to fit, not just a substring of it.
                    if (matcher.matches()) {
                        // For the text a'''b'''c'''d'''e the groups are 2 = b, 3 = c and 4 = d;
                        // groups 1 and 5 are dropped. Group 3 may be empty, so a''''''... texts
                        // are handled as well.
                        val description = matcher.group(2)
                        val buttonTitle = matcher.group(3)
                        val titleText = matcher.group(4)
                        return StickersAchievementInfo(
                            description = description,
                            buttonTitle = buttonTitle,
                            titleText = titleText,
                        )
                    }
                }
                // Wrong type or no match both give null, so callers have to handle the absence of
                // achievement info.
                return null
            }

            /**
             * Field-by-field equality over the constructor values only. Being inside a regular
             * class, this override is what makes isContentSame sensitive to the content;
             * spannedText and the mutable base fields are ignored.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Activity) return false

                if (secTrackCode != other.secTrackCode) return false
                if (app != other.app) return false
                if (userProfile != other.userProfile) return false
                if (type != other.type) return false
                if (date != other.date) return false
                if (value != other.value) return false
                if (level != other.level) return false
                if (text != other.text) return false
                if (icon != other.icon) return false
                if (innerIndex != other.innerIndex) return false

                return true
            }

            /**
             * Uses the same fields as equals, so equal activities hash alike. Null members add 0,
             * and each step multiplies the running value by 31 before adding the next hash.
             */
            override fun hashCode(): Int {
                var result = secTrackCode.hashCode()
                result = 31 * result + (app?.hashCode() ?: 0)
                result = 31 * result + userProfile.hashCode()
                result = 31 * result + type.hashCode()
                // date is already an Int, so it is added directly, without calling hashCode().
                result = 31 * result + date
                result = 31 * result + (value?.hashCode() ?: 0)
                result = 31 * result + (level?.hashCode() ?: 0)
                result = 31 * result + (text?.hashCode() ?: 0)
                result = 31 * result + (icon?.hashCode() ?: 0)
                result = 31 * result + (innerIndex?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String =
                "Activity(secTrackCode=$secTrackCode, app=$app, userProfile=$userProfile, type=$type, date=$date, value=$value, level=$level, text=$text, icon=$icon, innerIndex=$innerIndex)"

            /**
             * Parsed on first access and then cached. All inputs are vals, so the cached value
             * cannot go stale.
             */
            val achievementInfo: StickersAchievementInfo? by lazy { parseAchievementInfo() }

            /**
             * Holds the three marked pieces of a stickers achievement text, in group order 2, 3
             * and 4.
             */
            class StickersAchievementInfo(
                val description: String,
                val buttonTitle: String,
                val titleText: String,
            )

            /**
             * The first (.*) is greedy, so if the text holds more than four ''' markers, the extra
             * leading ones fall into group 1 and groups 2 to 4 come from the last four markers.
             */
            companion object {
                val itemType = CatalogViewTypes.ACTIVITY

                // groups 2, 3 and 4 are the parts between the ''' markers
                private val achievementPattern =
                    Pattern.compile("(.*)'''(.+)'''(.*)'''(.+)'''(.*)")
            }
        }

        /**
         * A category row that holds no app; both AppProvider methods return null. key is passed as
         * Section.itemId as well.
         */
        class CategoryItem(val category: AppsCategory, override val key: String) :
            Section(key), AppProvider, BannerKind {

            override fun viewType(): Int = itemType

            override fun webApp(): WebApiApplication? = null

            override fun webApps(): List<WebApiApplication>? = null

            /**
             * The same check as isItemSame, so once matched the row never counts as changed; only
             * a different id or title makes it a new row.
             */
            override fun isContentSame(item: CatalogItem): Boolean =
                item is CategoryItem && item.category.id == category.id && item.category.title == category.title

            override fun isItemSame(item: CatalogItem): Boolean =
                item is CategoryItem && item.category.id == category.id && item.category.title == category.title

            companion object {
                val itemType = CatalogViewTypes.CATEGORY
            }
        }

        /**
         * Row for one installed-app entry within a section. Identity is the sectionId alone, so a
         * section can show only one such row for matching purposes.
         */
        class AppItemInstalled(
            val sectionId: Int,
            val icon: WebImage,
            val position: Int,
            val name: String,
            val userId: UserId,
            override val key: String,
        ) : Section(key), BannerKind {

            override fun viewType(): Int = itemType

            /**
             * Content covers icon, position, name and userId. key and sectionId are not part of
             * it.
             */
            override fun isContentSame(item: CatalogItem): Boolean =
                item is AppItemInstalled && item.icon == icon && item.position == position && item.name == name && item.userId == userId

            /**
             * Any two rows with the same sectionId are treated as the same entity, regardless of
             * the other fields.
             */
            override fun isItemSame(item: CatalogItem): Boolean =
                item is AppItemInstalled && item.sectionId == sectionId

            companion object {
                val itemType = CatalogViewTypes.APP_ITEM_INSTALLED
            }
        }

        /**
         * Notification banner that always starts as a SINGLE block. Identity is the sectionId, and
         * content is title, image and subtitle.
         */
        class NotificationItem(
            val sectionId: Int,
            val title: String,
            val image: WebImage,
            val subtitle: String,
            override val key: String,
        ) : Section(key), BannerKind {
            /**
             * Overrides the MIDDLE default set by the base class before this block runs.
             */
            init {
                blockType = BlockType.SINGLE
            }

            override fun viewType(): Int = itemType

            override fun isContentSame(item: CatalogItem): Boolean =
                item is NotificationItem && item.title == title && item.image == image && item.subtitle == subtitle

            override fun isItemSame(item: CatalogItem): Boolean =
                item is NotificationItem && item.sectionId == sectionId

            companion object {
                val itemType = CatalogViewTypes.NOTIFICATION
            }
        }

        /**
         * Promo banner for a section with an optional app. Its visual data is held in the nested
         * Banner value.
         */
        class BannerItem(
            val app: SectionAppItem?,
            val sectionId: String,
            val banner: Banner,
            override val key: String,
        ) : Section(key), BannerKind {
            /**
             * Starts as SINGLE, the same as NotificationItem.
             */
            init {
                blockType = BlockType.SINGLE
            }

            override fun viewType(): Int = itemType

            /**
             * Only app is compared, so edits to the banner texts or image alone do not count as a
             * content change.
             */
            override fun isContentSame(item: CatalogItem): Boolean =
                item is BannerItem && item.app == app

            /**
             * Matches on the app id, compared null-safely so two app-less banners can match, and
             * on the string sectionId.
             */
            override fun isItemSame(item: CatalogItem): Boolean =
                item is BannerItem && item.app?.application?.id == app?.application?.id && item.sectionId == sectionId

            companion object {
                val itemType = CatalogViewTypes.BANNER
            }

            /**
             * A data class, so equality covers all four fields.
             */
            data class Banner(
                val backgroundImage: WebImage,
                val title: String,
                val description: String,
                val buttonTitle: String,
            )
        }

        /**
         * A data class row for an app with an action. Its generated equals and hashCode use only
         * sectionId and app, so badgeCount and isChecked do not take part.
         */
        data class AppAndAction(
            val sectionId: Int,
            val app: SectionAppItem,
        ) : Section(app.key), AppProvider, AppActionKind {

            override val key: String
                get() = itemId

            /**
             * Mutable and null by default, unlike the constructor-supplied badge of RecentAppItem.
             */
            override var badgeCount: Int? = null

            override val sectionApp: SectionAppItem = app

            /**
             * Mutable selection state. It is part of isContentSame, so toggling it makes the row
             * differ in content without changing its identity.
             */
            var isChecked = false

            override fun viewType(): Int = itemType

            override fun webApp(): WebApiApplication = app.application

            override fun webApps(): List<WebApiApplication>? = null

            /**
             * Content is the app plus the checked flag.
             */
            override fun isContentSame(item: CatalogItem): Boolean =
                item is AppAndAction && item.app == app && item.isChecked == isChecked

            /**
             * Identity is the sectionId alone.
             */
            override fun isItemSame(item: CatalogItem): Boolean =
                item is AppAndAction && item.sectionId == sectionId

            companion object {
                val itemType = CatalogViewTypes.APP_AND_ACTION
            }
        }

        /**
         * Base for horizontal-section rows. Its key serves both as the BannerKind key and as
         * Section.itemId.
         */
        sealed class SectionItem(
            override val key: String,
        ) : Section(key), BannerKind {

            /**
             * A section that owns a list of child app rows. webApps() returns their applications
             * in list order, and an empty list gives an empty result, not null.
             */
            class AppsListSectionItem(
                val sectionId: Int,
                val sectionApps: List<AppsListSectionAppItem>,
                key: String,
                val title: String? = null,
            ) : SectionItem(key), AppProvider {

                override fun viewType(): Int = itemType

                override fun webApp(): WebApiApplication? = null

                override fun webApps(): List<WebApiApplication>? = sectionApps.map { it.sectionApp.application }

                /**
                 * List equality calls each child's equals. The child class does not override
                 * equals, so the lists match only when they hold the same instances in the same
                 * order, or when both are empty. title is not compared.
                 */
                override fun isContentSame(item: CatalogItem): Boolean =
                    item is AppsListSectionItem && item.sectionApps == sectionApps

                override fun isItemSame(item: CatalogItem): Boolean =
                    item is AppsListSectionItem && item.sectionId == sectionId

                /**
                 * Child row inside AppsListSectionItem. It extends CatalogItem directly, not
                 * Section, and carries its position in the parent list as index.
                 */
                class AppsListSectionAppItem(
                    override val sectionApp: SectionAppItem,
                    override val index: Int,
                ) : CatalogItem(), SingleAppKind {

                    override val key: String = sectionApp.key

                    override fun viewType(): Int = itemType

                    /**
                     * Compares the SectionAppItem with ==. index is not part of the comparison.
                     */
                    override fun isContentSame(item: CatalogItem): Boolean =
                        item is AppsListSectionAppItem && item.sectionApp == sectionApp

                    override fun isItemSame(item: CatalogItem): Boolean =
                        item is AppsListSectionAppItem && item.sectionApp.application
                            .id == sectionApp.application.id

                    companion object {
                        val itemType = CatalogViewTypes.APPS_LIST_SECTION_APP
                    }
                }

                companion object {
                    val itemType = CatalogViewTypes.APPS_LIST_SECTION
                }
            }

            /**
             * The same structure as AppsListSectionItem with user-stack children. The same rules
             * apply: content is child-list equality based on identity, and identity is the
             * sectionId.
             */
            class UserStackSectionItem(
                val sectionId: Int,
                val sectionApps: List<UserStackSectionAppItem>,
                key: String,
            ) : SectionItem(key), AppProvider {

                override fun viewType(): Int = itemType

                override fun webApp(): WebApiApplication? = null

                override fun webApps(): List<WebApiApplication>? = sectionApps.map { it.sectionApp.application }

                override fun isContentSame(item: CatalogItem): Boolean =
                    item is UserStackSectionItem && item.sectionApps == sectionApps

                override fun isItemSame(item: CatalogItem): Boolean =
                    item is UserStackSectionItem && item.sectionId == sectionId

                /**
                 * Child row with a key and index taken from its SectionAppItem and its position,
                 * compared by application id.
                 */
                class UserStackSectionAppItem(
                    override val sectionApp: SectionAppItem,
                    override val index: Int,
                ) : CatalogItem(), SingleAppKind {

                    override val key: String = sectionApp.key

                    override fun viewType(): Int = itemType

                    override fun isContentSame(item: CatalogItem): Boolean =
                        item is UserStackSectionAppItem && item.sectionApp == sectionApp

                    override fun isItemSame(item: CatalogItem): Boolean =
                        item is UserStackSectionAppItem && item.sectionApp.application
                            .id == sectionApp.application.id

                    companion object {
                        val itemType = CatalogViewTypes.USER_STACK_SECTION_APP
                    }
                }

                companion object {
                    val itemType = CatalogViewTypes.USER_STACK_SECTION
                }
            }

            /**
             * The same structure as the two sections above. Its children also carry a UserStack.
             */
            class AppsSectionItem(
                val sectionId: Int,
                val sectionApps: List<AppsSectionAppItem>,
                key: String,
            ) : SectionItem(key), AppProvider {

                override fun viewType(): Int = itemType

                override fun webApp(): WebApiApplication? = null

                override fun webApps(): List<WebApiApplication>? = sectionApps.map { it.sectionApp.application }

                override fun isContentSame(item: CatalogItem): Boolean =
                    item is AppsSectionItem && item.sectionApps == sectionApps

                override fun isItemSame(item: CatalogItem): Boolean =
                    item is AppsSectionItem && item.sectionId == sectionId

                /**
                 * userStack is not part of either comparison, so a change only in the user stack
                 * is not seen as new content.
                 */
                class AppsSectionAppItem(
                    override val sectionApp: SectionAppItem,
                    val userStack: UserStack,
                    override val index: Int,
                ) : CatalogItem(), SingleAppKind {
                    override val key: String = sectionApp.key

                    override fun viewType(): Int = itemType

                    override fun isContentSame(item: CatalogItem): Boolean =
                        item is AppsSectionAppItem && item.sectionApp == sectionApp

                    override fun isItemSame(item: CatalogItem): Boolean =
                        item is AppsSectionAppItem && item.sectionApp.application.id == sectionApp.application.id

                    companion object {
                        val itemType = CatalogViewTypes.APPS_SECTION_APP
                    }
                }

                companion object {
                    val itemType = CatalogViewTypes.APPS_SECTION
                }
            }
        }

        /**
         * Section row that holds its apps directly as SectionAppItem values, with no child rows.
         * Identity is the sectionId, and content is list equality over the apps.
         */
        class AppListItem(
            val sectionId: Int,
            val apps: List<SectionAppItem>,
            override val key: String,
        ) : Section(key), BannerKind {

            override fun viewType(): Int = itemType

            /**
             * This depends on SectionAppItem equality, element by element and in order.
             */
            override fun isContentSame(item: CatalogItem): Boolean =
                item is AppListItem && item.apps == apps

            override fun isItemSame(item: CatalogItem): Boolean =
                item is AppListItem && item.sectionId == sectionId

            companion object {
                val itemType = CatalogViewTypes.APP_LIST
            }
        }

        /**
         * A data class whose generated equals uses app only. The hooks below compare the whole app
         * for content and the application id for identity.
         */
        data class InstalledApp(val app: SectionAppItem) : Section(app.key), AppProvider {

            override fun viewType(): Int = itemType

            override fun webApp(): WebApiApplication = app.application

            override fun webApps(): List<WebApiApplication>? = null

            override fun isContentSame(item: CatalogItem): Boolean =
                item is InstalledApp && item.app == app

            override fun isItemSame(item: CatalogItem): Boolean =
                item is InstalledApp && item.app.application.id == app.application.id

            /**
             * Private, unlike the other companions, so only viewType() exposes this value.
             */
            companion object {
                private val itemType = CatalogViewTypes.INSTALLED_APP
            }
        }
    }

    /**
     * Both methods default to null. Each implementer overrides at least one: single-app rows
     * return their application, and section rows return the list of child applications.
     */
    interface AppProvider {
        fun webApp(): WebApiApplication? = null

        fun webApps(): List<WebApiApplication>? = null
    }

    /**
     * Marker interfaces that group rows by the data they expose, so other code can handle rows by
     * capability with is-checks.
     */
    interface ItemKind {

        /**
         * Rows that only expose a string key.
         */
        interface BannerKind : ItemKind {
            val key: String
        }

        /**
         * Rows for one app that may show a badge; sectionApp is never null here.
         */
        interface AppActionKind : ItemKind {
            val key: String
            val badgeCount: Int?
            val sectionApp: SectionAppItem
        }

        /**
         * Like AppActionKind except that sectionApp may be null, as it is for Activity.
         */
        interface ActivityKind : ItemKind {
            val key: String
            val badgeCount: Int?
            val sectionApp: SectionAppItem?
        }

        /**
         * Child rows inside a section; index is the position within the parent's list.
         */
        interface SingleAppKind : ItemKind {
            val key: String
            val index: Int
            val sectionApp: SectionAppItem
        }
    }

    /**
     * Copies the argument's blockType and hasDivider onto this receiver and returns the receiver,
     * not the argument. T is inferred from the argument and the cast is unchecked, so the receiver
     * must be of the same type T, or a ClassCastException can surface where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : CatalogItem> copyBlockFrom(item: T): T = apply {
        // Call it on the new row with the old row as argument to keep the old block position and
        // divider.
        this.blockType = item.blockType
        this.hasDivider = item.hasDivider
    } as T

    /**
     * The cheap checks run first: view type, block position and divider. isContentSame runs only
     * if they all agree, so subclasses never see a row of a different view type through this path.
     */
    fun isContentEqual(item: CatalogItem) =
        viewType() == item.viewType() &&
                blockType == item.blockType &&
                hasDivider == item.hasDivider &&
                isContentSame(item)

    /**
     * The view type must match before isItemSame is asked, so rows of different classes never
     * count as the same item.
     */
    fun isSameItem(item: CatalogItem) =
        viewType() == item.viewType() && isItemSame(item)

    /**
     * Position of a row within its visual group: first, inner, last, or a group of one.
     */
    enum class BlockType {
        TOP,
        MIDDLE,
        BOTTOM,
        SINGLE,
        ;
    }
}
