/*
 * Defines three header items for the clips grid, all extending one abstract base that implements
 * ClipsGridEntry: an author card, a text line and a music track. Author is immutable; its nested
 * Factory derives the subscribed flag from the owner's friend or member status and records which
 * kind of source produced the card. When a profile and a group are both given, the profile wins,
 * and with neither there is no author. TextEntry keeps a mutable text field, while the other two
 * set final fields once in their constructors.
 */
package com.vk.dto.shortvideo.entries;

import com.vk.dto.common.VerifyInfo;
import com.vk.dto.common.id.UserId;
import com.vk.dto.group.Group;
import com.vk.dto.masks.Mask;
import com.vk.dto.music.MusicTrack;
import com.vk.dto.shortvideo.ClipsChallenge;
import com.vk.dto.user.UserProfile;

import xsna.ClipsGridEntry;
import kotlin.jvm.internal.Intrinsics;

/**
 * Элемент-заголовок. Содержит полезные данные в грид Клипов.
 */
public abstract class ClipsGridHeaderEntry implements ClipsGridEntry {
    public ClipsGridHeaderEntry() {}

    /**
     * Автор медиаконтента
     */
    public final static class Author extends ClipsGridHeaderEntry {
        /**
         * Holds no state, so this one shared instance can serve every caller.
         */
        public static final Factory FACTORY = new Factory();
        /**
         * UserId или -GroupId автора
         */
        public final UserId id;
        /**
         * Отображаемое имя автора
         */
        public final String name;
        /**
         * Ссылка на аватарку
         */
        public final String picture;
        /**
         * Этот пользователь на подписке?
         */
        public final boolean subscribed;
        /**
         * Тип контента: челлендж, маска etc
         */
        public final ContentType contentType;
        public final VerifyInfo verifyInfo;

        public Author(UserId id, String name, String picture, boolean subscribed, ContentType contentType, VerifyInfo verifyInfo) {
            this.id = id;
            this.name = name;
            this.picture = picture;
            this.subscribed = subscribed;
            this.contentType = contentType;
            this.verifyInfo = verifyInfo;
        }

        public final UserId getId() {
            return id;
        }

        public final String getName() {
            return name;
        }

        public final String getPicture() {
            return picture;
        }

        public final ContentType getContentType() {
            return contentType;
        }

        public final boolean isSubscribed() {
            return subscribed;
        }

        public final VerifyInfo getVerifyInfo() {
            return verifyInfo;
        }

        /**
         * The sign of the id gives the owner kind: positive is a user, negative a group. An id of
         * 0 makes both isUser and isGroup return false.
         */
        public final boolean isUser() {
            return id.getValue() > 0L;
        }

        public final boolean isGroup() {
            return id.getValue() < 0L;
        }

        public final Author copy(UserId id, String name, String picture, boolean subscribed, ContentType contentType, VerifyInfo verifyInfo) {
            return new Author(id, name, picture, subscribed, contentType, verifyInfo);
        }

        /**
         * Fills in defaults for copy. Each set bit in mask keeps the author's current field
         * instead of the passed argument: 1 keeps id, 2 name, 4 picture, 8 subscribed, 16
         * contentType and 32 verifyInfo. For example, mask 5 (1 | 4) keeps the author's id and
         * picture and takes the other four values from the arguments. Mask 0 uses every argument
         * as given.
         */
        public static Author copyDefault(Author author, UserId id, String name, String picture, boolean subscribed, ContentType contentType, VerifyInfo verifyInfo, int mask, Object marker) {
            if ((mask & 1) != 0) {
                id = author.id;
            }

            if ((mask & 2) != 0) {
                name = author.name;
            }

            if ((mask & 4) != 0) {
                picture = author.picture;
            }

            if ((mask & 8) != 0) {
                subscribed = author.subscribed;
            }

            if ((mask & 16) != 0) {
                contentType = author.contentType;
            }

            if ((mask & 32) != 0) {
                verifyInfo = author.verifyInfo;
            }

            return author.copy(id, name, picture, subscribed, contentType, verifyInfo);
        }

        public String toString() {
            return "Author(id=" + this.id + ", name=" + this.name + ", picture=" + this.picture + ", subscribed=" + this.subscribed + ", contentType=" + this.contentType + ", verifyInfo=" + this.verifyInfo + ")";
        }

        /**
         * Combines the fields in declaration order with the usual 31 multiplier, and subscribed
         * counts as 1 or 0. Every reference field is dereferenced, so a null id, name, picture,
         * contentType or verifyInfo throws NullPointerException here.
         */
        public int hashCode() {
            int result = this.id.hashCode();
            result = result * 31 + this.name.hashCode();
            result = result * 31 + this.picture.hashCode();
            int subscribedHash = this.subscribed ? 1 : 0;
            if (subscribedHash != 0) {
                subscribedHash = 1;
            }

            result = (result * 31 + subscribedHash) * 31 + this.contentType.hashCode();
            result = result * 31 + this.verifyInfo.hashCode();
            return result;
        }

        /**
         * Checks the same six fields as hashCode. contentType is an enum, so an identity check is
         * enough for it.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof Author)) {
                return false;
            } else {
                Author author = (Author) o;
                if (!Intrinsics.areEqual(this.id, author.id)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.name, author.name)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.picture, author.picture)) {
                    return false;
                } else if (this.subscribed != author.subscribed) {
                    return false;
                } else if (this.contentType != author.contentType) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.verifyInfo, author.verifyInfo);
                }
            }
        }

        /**
         * Фабрика для создания авторов из разной информации (групп, юзеров, масок, челленджей)
         */
        public final static class Factory {
            /**
             * Callers must handle a null result, which comes back when both owners are null.
             */
            public final Author create(UserProfile profile, Group group, Author.ContentType ct) {
                if (profile != null) {
                    return this.ofProfile(profile, ct);
                } else if (group != null) {
                    return this.ofGroup(group, ct);
                } else {
                    return null;
                }
            }

            /**
             * Masks and effects share the owner lookup. They differ only in the recorded type:
             * EFFECT when isEffect() is true, MASK otherwise.
             */
            public final Author ofMask(Mask mask) {
                Author.ContentType ct;
                if (mask.isEffect()) {
                    ct = ContentType.EFFECT;
                } else {
                    ct = ContentType.MASK;
                }
                return this.create(mask.getOwnerProfile(), mask.getOwnerGroup(), ct);
            }

            /**
             * isCompilation chooses COMPILATION over CHALLENGE. The owner is resolved through
             * create, so this can also return null.
             */
            public final Author ofChallenge(ClipsChallenge challenge, boolean isCompilation) {
                return this.create(challenge.getOwnerProfile(), challenge.getOwnerGroup(), isCompilation ? Author.ContentType.COMPILATION : Author.ContentType.CHALLENGE);
            }

            // Для профилей и групп проверка одинакова: статус не 0 и не -1
            public final boolean isAllowed(UserId id, int friendStatus) {
                // For example, friendStatus 1 or 2 yields true, while 0 or -1 yields false. id is
                // still dereferenced, so a null id throws.
                return id.getValue() > 0L ? friendStatus != 0 && friendStatus != -1 : friendStatus != 0 && friendStatus != -1;
            }

            public final Author ofGroup(Group group, Author.ContentType contentType) {
                // The result of isAllowed is passed as subscribed, so a group whose memberStatus
                // is 0 or -1 yields an unsubscribed author.
                boolean disabled = this.isAllowed(group.id, group.memberStatus);
                return new Author(group.id, group.name, group.photo, disabled, contentType, group.verifyInfo);
            }

            public final Author ofProfile(UserProfile user, Author.ContentType contentType) {
                // Applies the same rule as ofGroup, using the profile's friendStatus and its full
                // name as the display name.
                boolean disabled = this.isAllowed(user.uid, user.friendStatus);
                return new Author(user.uid, user.fullName, user.photo, disabled, contentType, user.verifyInfo);
            }
        }

        public static enum ContentType {
            CHALLENGE,
            MASK,
            EFFECT,
            COMPILATION;

            /**
             * Builds a new array on each call, so a caller can change it without affecting other
             * callers.
             */
            public static final ClipsGridHeaderEntry.Author.ContentType[] allValues() {
                return new ClipsGridHeaderEntry.Author.ContentType[] {CHALLENGE, MASK, EFFECT, COMPILATION};
            }
        }
    }

    public final static class TextEntry extends ClipsGridHeaderEntry {
        /**
         * Public, non-final and set by no constructor, so it is null until assigned.
         */
        public String text;

        public final String getText() {
            return this.text;
        }
    }

    public final static class MusicTrackEntry extends ClipsGridHeaderEntry {
        public final MusicTrack track;

        public MusicTrackEntry(MusicTrack track) {
            this.track = track;
        }

        public final MusicTrack getTrack() {
            return this.track;
        }
    }
}
