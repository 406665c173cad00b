/*
 * Parameter objects for friend-list screens, each of which can be written to and rebuilt from a
 * Serializer stream. Four nested variants extend the base: a wrapper around several ListFriends, a
 * stateless best-friends entry, a draft for creating a list, and an existing list with id, name
 * and position. Each variant's serializeTo writes its fields in a fixed order, and its CREATOR
 * must read them back in exactly that order, or later fields are read from the wrong bytes. Three
 * variants define value equality over all their fields; BestFriendsList has no fields and keeps
 * identity equality.
 */
package com.vk.newsfeed.impl.posting.friendslist;

import com.vk.core.serialize.Serializer;
import com.vk.dto.privacy.ListFriends;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class FriendsListParams extends Serializer.StreamParcelableAdapter {
    /**
     * Only delegates to the no-arg constructor; every subclass reaches the base class through this
     * overload by calling super(null).
     */
    public FriendsListParams(DefaultConstructorMarker defaultArgsMarker) {
        this();
    }

    public static final class FriendsListsWithFriends extends FriendsListParams {
        public static final FriendsListsWithFriendsMarker markerInstance = new FriendsListsWithFriendsMarker(null);
        public static final Serializer.Creator<FriendsListsWithFriends> CREATOR = new Serializer.Creator() {
            @Override
            public FriendsListParams.FriendsListsWithFriends createFromSerializer(Serializer s) {
                // Reads the list that serializeTo writes with writeList, using the ListFriends
                // class loader to rebuild its elements.
                return new FriendsListParams.FriendsListsWithFriends(s.readArrayList(ListFriends.class.getClassLoader()));
            }

            @Override
            public FriendsListParams.FriendsListsWithFriends[] newArray(int size) {
                return new FriendsListParams.FriendsListsWithFriends[size];
            }
        };
        /**
         * equals compares it with Intrinsics.areEqual, which accepts null, but hashCode calls
         * hashCode on it directly, so hashing needs a non-null list.
         */
        public final List<ListFriends> friendsLists;

        public static final class FriendsListsWithFriendsMarker {
            public FriendsListsWithFriendsMarker() {
            }

            public FriendsListsWithFriendsMarker(DefaultConstructorMarker defaultArgsMarker) {
                this();
            }
        }

        public FriendsListsWithFriends(List<ListFriends> list) {
            super(null);
            this.friendsLists = list;
        }

        @Override
        public void serializeTo(Serializer s) {
            s.writeList(this.friendsLists);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FriendsListParams.FriendsListsWithFriends)) {
                return false;
            }
            FriendsListParams.FriendsListsWithFriends other = (FriendsListParams.FriendsListsWithFriends) o;
            if (!Intrinsics.areEqual(this.friendsLists, other.friendsLists)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.friendsLists.hashCode();
        }

        @Override
        public String toString() {
            return "FriendsListsWithFriends(friendsLists=" + this.friendsLists + ")";
        }
    }

    public static final class BestFriendsList extends FriendsListParams {
        /**
         * Shared instance that the creator hands back on every read, so a round trip yields this
         * same object.
         */
        public static final BestFriendsList INSTANCE = new BestFriendsList();
        public static final Serializer.Creator<BestFriendsList> CREATOR = new Serializer.Creator() {
            @Override
            public FriendsListParams.BestFriendsList createFromSerializer(Serializer s) {
                // Nothing is read because serializeTo writes nothing; the two must stay empty
                // together, or the stream falls out of step.
                return FriendsListParams.BestFriendsList.INSTANCE;
            }

            @Override
            public FriendsListParams.BestFriendsList[] newArray(int size) {
                return new FriendsListParams.BestFriendsList[size];
            }
        };

        public BestFriendsList() {
            super(null);
        }

        @Override
        public void serializeTo(Serializer s) {
        }
    }

    public static final class FriendListCreation extends FriendsListParams {
        public static final FriendListCreationMarker markerInstance = new FriendListCreationMarker(null);
        public static final Serializer.Creator<FriendListCreation> CREATOR = new Serializer.Creator() {
            @Override
            public FriendsListParams.FriendListCreation createFromSerializer(Serializer s) {
                // A null string read from the stream becomes "", so name is non-null and hashCode
                // can call name.hashCode() without failing.
                String strN = s.readString();
                if (strN == null) {
                    strN = "";
                }
                // Java evaluates arguments from left to right, so the boolean is read before the
                // int, matching the name, canEditName, defaultListId order in serializeTo.
                return new FriendsListParams.FriendListCreation(strN, s.readBoolean(), s.readInt());
            }

            @Override
            public FriendsListParams.FriendListCreation[] newArray(int size) {
                return new FriendsListParams.FriendListCreation[size];
            }
        };
        public final boolean canEditName;
        /**
         * Unlike canEditName, this field and name are mutable through setters, and both feed
         * equals and hashCode.
         */
        public int defaultListId;
        public String name;

        public static final class FriendListCreationMarker {
            public FriendListCreationMarker() {
            }

            public FriendListCreationMarker(DefaultConstructorMarker defaultArgsMarker) {
                this();
            }
        }

        public FriendListCreation(String str, boolean z, int i) {
            super(null);
            this.name = str;
            this.canEditName = z;
            this.defaultListId = i;
        }

        // Bits in i2 select defaults: canEditName = true, defaultListId = -1
        public FriendListCreation(String str, boolean z, int i, int i2, DefaultConstructorMarker defaultArgsMarker) {
            // For example, i2 = 6 sets both bits, giving canEditName true and defaultListId -1
            // whatever z and i hold; i2 = 2 forces only canEditName to true and keeps i. Bit value
            // 1 is not tested, so str is used as given.
            this(str, (i2 & 2) != 0 ? true : z, (i2 & 4) != 0 ? -1 : i);
        }

        public final boolean getCanEditName() {
            return this.canEditName;
        }

        public final int getDefaultListId() {
            return this.defaultListId;
        }

        public final String getName() {
            return this.name;
        }

        /**
         * Changing this after the object is stored in a hash-based collection changes its
         * hashCode, so it would no longer be found there.
         */
        public final void setDefaultListId(int i) {
            this.defaultListId = i;
        }

        public final void setName(String str) {
            this.name = str;
        }

        @Override
        public void serializeTo(Serializer s) {
            s.writeString(this.name);
            s.writeBoolean(this.canEditName);
            s.writeInt(this.defaultListId);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FriendsListParams.FriendListCreation)) {
                return false;
            }
            FriendsListParams.FriendListCreation other = (FriendsListParams.FriendListCreation) o;
            if (!Intrinsics.areEqual(this.name, other.name)) {
                return false;
            }
            if (this.canEditName != other.canEditName) {
                return false;
            }
            return this.defaultListId == other.defaultListId;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier combination; for example name "", canEditName true and
            // defaultListId -1 give (0 * 31 + 1) * 31 + (-1) = 30.
            return (this.name.hashCode() * 31 + (this.canEditName ? 1 : 0)) * 31 + Integer.hashCode(this.defaultListId);
        }

        @Override
        public String toString() {
            return "FriendListCreation(name=" + this.name + ", canEditName=" + this.canEditName + ", defaultListId=" + this.defaultListId + ")";
        }
    }

    public static final class FriendsList extends FriendsListParams {
        public static final FriendsListMarker markerInstance = new FriendsListMarker(null);
        public static final Serializer.Creator<FriendsList> CREATOR = new Serializer.Creator() {
            @Override
            public FriendsListParams.FriendsList createFromSerializer(Serializer s) {
                // The id comes first, then the name, then the position, mirroring the write order
                // in serializeTo.
                int iZ = s.readInt();
                String strN = s.readString();
                if (strN == null) {
                    strN = "";
                }
                // This readInt runs after the string has been read, so it returns the position,
                // not a second copy of the id.
                return new FriendsListParams.FriendsList(iZ, strN, s.readInt());
            }

            @Override
            public FriendsListParams.FriendsList[] newArray(int size) {
                return new FriendsListParams.FriendsList[size];
            }
        };
        /**
         * id and position are fixed at construction; only name can change later through setName.
         */
        public final int id;
        public final int position;
        public String name;

        public static final class FriendsListMarker {
            public FriendsListMarker() {
            }

            public FriendsListMarker(DefaultConstructorMarker defaultArgsMarker) {
                this();
            }
        }

        public FriendsList(int i, String str, int i2) {
            super(null);
            this.id = i;
            this.name = str;
            this.position = i2;
        }

        public final int getId() {
            return this.id;
        }

        public final String getName() {
            return this.name;
        }

        public final int getPosition() {
            return this.position;
        }

        public final void setName(String str) {
            this.name = str;
        }

        @Override
        public void serializeTo(Serializer s) {
            s.writeInt(this.id);
            s.writeString(this.name);
            s.writeInt(this.position);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FriendsListParams.FriendsList)) {
                return false;
            }
            FriendsListParams.FriendsList other = (FriendsListParams.FriendsList) o;
            if (this.id != other.id) {
                return false;
            }
            if (!Intrinsics.areEqual(this.name, other.name)) {
                return false;
            }
            return this.position == other.position;
        }

        @Override
        public int hashCode() {
            // For example, id 5, name "" and position 2 give (5 * 31 + 0) * 31 + 2 = 4807; because
            // name.hashCode() is called directly, name must not be null.
            return (Integer.hashCode(this.id) * 31 + this.name.hashCode()) * 31 + Integer.hashCode(this.position);
        }

        @Override
        public String toString() {
            return "FriendsList(id=" + this.id + ", name=" + this.name + ", position=" + this.position + ")";
        }
    }

    /**
     * Reached by the marker-taking constructor, which every subclass calls with null.
     */
    public FriendsListParams() {
    }
}
