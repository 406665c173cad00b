package com.vk.emoji;

import java.util.ArrayList;

import shared.EmojiSink;

/**
 * Final class with a single shared INSTANCE. The group data itself is static and does not depend
 * on that instance.
 */
public final class EmojiGenerated {
    /**
     * Static fields initialize in textual order, so INSTANCE is built before EMOJI_GROUPS is
     * assigned. Anything run while INSTANCE is constructed would see EMOJI_GROUPS as null, so keep
     * this order or avoid such reads.
     */
    public static final EmojiGenerated INSTANCE = new EmojiGenerated();

    /**
     * The field is final, but the list behind it is still a mutable ArrayList. Any add or remove
     * changes the groups for every caller in the process. The instance-initializer block fills it
     * in an anonymous subclass, so the overrides below apply to this one list only.
     */
    public static final ArrayList<String[]> EMOJI_GROUPS = new ArrayList<String[]>() {

        {
            {
                // Each add appends one group, so the order of these calls fixes each group's
                // index: this one is 0, the next is 1, and so on up to 8. Reordering them changes
                // every index returned by indexOfGroup.
                this.add(new String[] {
                    "\ud83d\ude04", "\ud83d\ude01", "\ud83d\ude0a", "\ud83d\ude03",
                    "\ud83e\udd23", "\ud83d\ude06", "\ud83e\udd79", "\ud83d\ude09",
                    "\ud83d\ude1c", "\ud83d\ude0b", "\ud83e\udd17", "\ud83d\ude0d",
                    "\ud83e\udd70", "\ud83d\ude18", "\ud83d\ude0e", "\ud83d\ude12",
                    "\ud83d\ude0f", "\ud83d\ude42", "\ud83d\ude43", "\ud83d\ude14",
                    "\ud83d\ude22", "\ud83d\ude2d", "\ud83d\ude29", "\ud83d\ude28",
                    "\ud83d\ude10", "\ud83d\ude0c", "\ud83e\udd24", "\ud83d\ude07",
                    "\ud83d\ude30", "\ud83e\udd27", "\ud83d\ude32", "\ud83e\udd22",
                    "\ud83d\ude33", "\ud83d\ude37", "\ud83d\ude02", "\u2764",
                    "\ud83d\udc8b", "\ud83d\ude1a", "\ud83d\ude15", "\ud83d\ude2f",
                    "\ud83d\ude26", "\ud83d\ude35", "\ud83d\ude35\u200d\ud83d\udcab", "\ud83d\ude44",
                    "\ud83e\udd14", "\ud83d\ude20", "\ud83d\ude21", "\ud83d\ude1d",
                    "\ud83d\ude34", "\ud83d\ude17", "\ud83d\ude19", "\ud83d\ude1f",
                    "\ud83d\ude41", "\u2639", "\ud83d\ude2c", "\ud83d\ude36",
                    "\ud83e\udd10", "\ud83d\ude2b", "\u263a", "\ud83d\ude00",
                    "\ud83e\udd7a", "\ud83d\ude25", "\ud83d\ude1b", "\ud83d\ude16",
                    "\ud83d\ude24", "\ud83d\ude23", "\ud83d\ude27", "\ud83d\ude11",
                    "\ud83d\ude05", "\ud83d\ude2e", "\ud83d\ude1e", "\ud83d\ude13",
                    "\ud83d\ude31", "\ud83e\udd13", "\ud83e\udd11", "\ud83d\ude2a",
                    "\ud83e\udd12", "\ud83e\udd15", "\ud83e\udd25", "\ud83e\udee0",
                    "\ud83e\udd20", "\ud83d\ude08", "\ud83d\udc7f", "\ud83d\udc7d",
                    "\ud83d\udc7b", "\ud83d\ude38", "\ud83d\ude39", "\ud83d\ude3c",
                    "\ud83d\ude3d", "\ud83d\ude3e", "\ud83d\ude3f", "\ud83d\ude3b",
                    "\ud83d\ude40", "\ud83d\ude3a", "\ud83d\ude48", "\ud83d\ude49",
                    "\ud83d\ude4a", "\ud83d\udca9", "\ud83d\udc80", "\ud83d\udc79",
                    "\ud83d\udc7a",
                });

                this.add(new String[] {
                    "\ud83d\udc4d", "\ud83d\udc4e", "\u261d", "\u270c",
                    "\ud83d\udc4c", "\ud83d\udd95", "\ud83e\udd18", "\ud83d\udc4f",
                    "\ud83d\udc4a", "\ud83d\udcaa", "\u270b", "\ud83d\udd90",
                    "\ud83d\udd96", "\ud83d\ude4f", "\ud83d\ude4c", "\ud83e\udef6",
                    "\u270a", "\ud83d\udc46", "\ud83d\udc47", "\ud83d\udc48",
                    "\ud83d\udc49", "\ud83d\udc4b", "\ud83d\udc50", "\ud83e\udd1e",
                    "\ud83e\udd1d", "\ud83e\udd19", "\ud83e\udd1b", "\ud83e\udd1c",
                    "\ud83e\udef5", "\ud83d\udc40", "\ud83d\udc42", "\ud83d\udc43",
                    "\u270d", "\ud83d\udc45", "\ud83d\udc6b", "\ud83d\udc6c",
                    "\ud83d\udc6d", "\ud83d\udc8f", "\ud83d\udc91", "\ud83d\udc6f\u200d\u2642",
                    "\ud83d\udc6f\u200d\u2640", "\ud83d\udc68\u200d\ud83d\udc69\u200d\ud83d\udc66", "\ud83d\udc70\u200d\u2640",
                    "\ud83d\udc66", "\ud83d\udc67", "\ud83d\udc68", "\ud83d\udc69",
                    "\ud83d\udc71\u200d\u2642", "\ud83d\udc71\u200d\u2640", "\ud83d\udc74",
                    "\ud83d\udc75", "\ud83d\udc76", "\ud83d\udc78", "\ud83d\udc7c",
                    "\ud83d\udc73\u200d\u2642", "\ud83d\udc73\u200d\u2640", "\ud83e\udd30",
                    "\ud83d\udc85", "\ud83d\udc84", "\ud83d\udc44", "\ud83d\udc83",
                    "\ud83c\udf8e", "\ud83c\udf85", "\ud83d\udc82", "\ud83d\udc6e\u200d\u2642",
                    "\ud83d\udc6e\u200d\u2640", "\ud83d\udc72", "\ud83d\udc77\u200d\u2642", "\ud83d\udc77\u200d\u2640",
                    "\ud83d\udd75", "\ud83d\ude47\u200d\u2642", "\ud83d\ude47\u200d\u2640", "\ud83d\ude4b\u200d\u2642",
                    "\ud83d\ude4b\u200d\u2640", "\ud83d\udc81\u200d\u2642", "\ud83d\udc81\u200d\u2640", "\ud83d\ude45\u200d\u2642",
                    "\ud83d\ude45\u200d\u2640", "\ud83d\ude46\u200d\u2642", "\ud83d\ude46\u200d\u2640", "\ud83d\ude4e\u200d\u2642",
                    "\ud83d\ude4e\u200d\u2640", "\ud83d\ude4d\u200d\u2642", "\ud83d\ude4d\u200d\u2640", "\ud83d\udc86\u200d\u2642",
                    "\ud83d\udc86\u200d\u2640", "\ud83d\udc87\u200d\u2642", "\ud83d\udc87\u200d\u2640", "\ud83e\udd37\u200d\u2642",
                    "\ud83e\udd37\u200d\u2640", "\ud83e\udd26\u200d\u2642", "\ud83e\udd26\u200d\u2640", "\ud83d\udeb6\u200d\u2642",
                    "\ud83d\udeb6\u200d\u2640", "\ud83c\udfc3\u200d\u2642", "\ud83c\udfc3\u200d\u2640", "\ud83e\udd33",
                    "\ud83d\udc31", "\ud83e\udd21", "\ud83d\udd7a",
                });

                this.add(new String[] {
                    "\ud83d\udc93", "\ud83d\udc94", "\ud83d\udc95", "\ud83d\udc96",
                    "\ud83d\udc97", "\ud83d\udc98", "\ud83d\udc99", "\ud83d\udc9a",
                    "\ud83d\udc9b", "\ud83d\udc9c", "\ud83d\udc9d", "\ud83d\udc9e",
                    "\ud83d\udc9f", "\ud83d\udcac", "\ud83d\udcad", "\ud83d\udd1e",
                    "\u26a0", "\u26d4", "\ud83d\udc29", "\ud83c\udd98",
                    "\ud83c\udf1a", "\ud83d\udda4", "\ud83d\udca8", "\ud83d\udd25",
                });

                this.add(new String[] {
                    "\ud83c\udf31", "\ud83c\udf32", "\ud83c\udf33", "\ud83c\udf34",
                    "\ud83c\udf37", "\ud83c\udf38", "\ud83d\udc00", "\ud83d\udc01",
                    "\ud83d\udc02", "\ud83d\udc03", "\ud83d\udc04", "\ud83d\udc05",
                    "\ud83d\udc06", "\ud83d\udc07", "\ud83d\udc08", "\ud83d\udc09",
                    "\ud83d\udc0a", "\ud83d\udc0b", "\ud83d\udc0c", "\ud83d\udc0d",
                    "\ud83d\udc0e", "\ud83d\udc0f", "\ud83d\udc10", "\ud83d\udc11",
                    "\ud83d\udc12", "\ud83d\udc13", "\ud83d\udc14", "\ud83d\udc15",
                    "\ud83d\udc16", "\ud83d\udc17", "\ud83d\udc18", "\ud83d\udc19",
                    "\ud83d\udc1a", "\ud83d\udc1b", "\ud83d\udc1c", "\ud83d\udc1d",
                    "\ud83d\udc1e", "\ud83d\udc1f", "\ud83d\udc20", "\ud83d\udc21",
                    "\ud83d\udc22", "\ud83d\udc23", "\ud83d\udc24", "\ud83d\udc25",
                    "\ud83d\udc26", "\ud83d\udc27", "\ud83d\udc28", "\ud83d\udc2a",
                    "\ud83d\udc2b", "\ud83d\udc2c", "\ud83d\udc2d", "\ud83d\udc2e",
                    "\ud83d\udc2f", "\ud83d\udc30", "\ud83d\udc32", "\ud83d\udc33",
                    "\ud83d\udc34", "\ud83d\udc35", "\ud83d\udc36", "\ud83d\udc37",
                    "\ud83d\udc38", "\ud83d\udc39", "\ud83d\udc3a", "\ud83d\udc3b",
                    "\ud83d\udc3c", "\ud83d\udc3d", "\ud83d\udc3e", "\u2600",
                    "\u2601", "\u26c4", "\u26c5", "\u2728", "\ud83c\udf0d",
                    "\ud83c\udf1b", "\ud83c\udf1d", "\ud83c\udf1e", "\ud83c\udf30",
                    "\ud83c\udf35", "\ud83c\udf39", "\ud83c\udf3a", "\ud83c\udf3b",
                    "\ud83c\udf3c", "\ud83c\udf3e", "\ud83c\udf3f", "\ud83c\udf40",
                    "\ud83c\udf41", "\ud83c\udf42", "\ud83c\udf43", "\ud83c\udf44",
                    "\ud83d\udca6", "\ud83d\udca7", "\ud83e\udd89", "\ud83e\udd8d",
                    "\ud83e\udd8f", "\ud83e\udd8b", "\ud83e\udd8a", "\ud83e\udd88",
                    "\ud83e\udd85", "\ud83e\udd86",
                });

                this.add(new String[] {
                    "\ud83c\udf52", "\ud83c\udf53", "\ud83c\udf54", "\ud83c\udf55",
                    "\ud83c\udf56", "\ud83c\udf57", "\ud83c\udf5a", "\ud83c\udf5b",
                    "\ud83c\udf5c", "\ud83c\udf5d", "\ud83c\udf5e", "\ud83c\udf5f",
                    "\ud83c\udf60", "\ud83c\udf61", "\ud83c\udf62", "\ud83c\udf63",
                    "\ud83c\udf64", "\ud83c\udf65", "\ud83c\udf66", "\ud83c\udf67",
                    "\ud83c\udf68", "\ud83c\udf69", "\ud83c\udf6a", "\ud83c\udf6b",
                    "\ud83c\udf6c", "\ud83c\udf6d", "\ud83c\udf6e", "\ud83c\udf6f",
                    "\ud83c\udf70", "\ud83c\udf71", "\ud83c\udf72", "\ud83c\udf73",
                    "\ud83c\udf74", "\ud83c\udf75", "\ud83c\udf76", "\ud83c\udf77",
                    "\ud83c\udf78", "\ud83c\udf79", "\ud83c\udf7a", "\ud83c\udf7b",
                    "\ud83c\udf7c", "\ud83e\udd59", "\ud83e\udd5d", "\ud83e\udd5c",
                    "\ud83e\udd58", "\ud83e\udd57", "\ud83e\udd56", "\ud83e\udd53",
                    "\ud83e\udd50", "\ud83e\udd42", "\ud83e\udd51", "\ud83e\udd43",
                    "\ud83e\udd55", "\ud83c\udf45", "\ud83c\udf46", "\ud83c\udf47",
                    "\ud83c\udf48", "\ud83c\udf49", "\ud83c\udf4a", "\ud83c\udf4b",
                    "\ud83c\udf4c", "\ud83c\udf4d", "\ud83c\udf4e", "\ud83c\udf4f",
                    "\ud83c\udf50", "\ud83c\udf51", "\ud83c\udf3d",
                });

                this.add(new String[] {
                    "\u26bd", "\u26be", "\ud83c\udfaf", "\ud83c\udfb1",
                    "\ud83c\udfbd", "\ud83c\udfbe", "\ud83c\udfbf", "\ud83c\udfc0",
                    "\ud83c\udfc1", "\ud83c\udfc2", "\ud83c\udfc4\u200d\u2642", "\ud83c\udfc4\u200d\u2640",
                    "\ud83c\udfc6", "\ud83c\udfc7", "\ud83c\udfc8", "\ud83c\udfc9",
                    "\ud83d\udc5f", "\ud83d\udea3", "\u26f3", "\ud83c\udfcc",
                    "\ud83c\udfca\u200d\u2640", "\ud83c\udfca\u200d\u2642", "\ud83d\udeb4", "\ud83d\udeb5",
                    "\ud83c\udfcb", "\ud83e\uddd7", "\ud83e\uddd8", "\u26f7",
                    "\ud83e\udd3d\u200d\u2642", "\ud83e\udd3d\u200d\u2640", "\ud83e\udd3e", "\ud83e\udd3c",
                    "\ud83e\udd38", "\u26f9", "\ud83e\udd3a",
                });

                this.add(new String[] {
                    "\ud83d\ude85", "\ud83d\ude86", "\ud83d\ude87", "\ud83d\ude88",
                    "\ud83d\ude8a", "\ud83d\ude8c", "\ud83d\ude8d", "\ud83d\ude8e",
                    "\ud83d\ude8f", "\ud83d\ude90", "\ud83d\ude91", "\ud83d\ude92",
                    "\ud83d\ude93", "\ud83d\ude94", "\ud83d\ude95", "\ud83d\ude96",
                    "\ud83d\ude97", "\ud83d\ude98", "\ud83d\ude99", "\ud83d\ude9a",
                    "\ud83d\ude9b", "\ud83d\ude9c", "\ud83d\ude9d", "\ud83d\ude9e",
                    "\ud83d\ude9f", "\ud83d\udea0", "\ud83d\udea1", "\ud83d\udea4",
                    "\ud83d\udea7", "\ud83d\udea8", "\u26f5", "\ud83d\ude80",
                    "\ud83d\ude81", "\ud83d\ude82", "\ud83d\ude83", "\ud83d\ude84",
                    "\u26fd", "\u2708", "\ud83d\udef5",
                });

                this.add(new String[] {
                    "\u23f0", "\u23f3", "\u260e", "\u2615",
                    "\u267b", "\u26a1", "\u2702", "\u2709",
                    "\u270f", "\u2712", "\ud83c\udc04", "\ud83c\udccf",
                    "\ud83c\udf02", "\ud83c\udf1f", "\ud83c\udf80", "\ud83c\udf81",
                    "\ud83c\udf82", "\ud83c\udf83", "\ud83c\udf84", "\ud83c\udf88",
                    "\ud83c\udf89", "\ud83c\udf8a", "\ud83c\udf8b", "\ud83c\udf8c",
                    "\ud83c\udf8d", "\ud83c\udf8f", "\ud83c\udf90", "\ud83c\udf92",
                    "\ud83c\udf93", "\ud83c\udfa3", "\ud83c\udfa4", "\ud83c\udfa7",
                    "\ud83c\udfa8", "\ud83c\udfa9", "\ud83c\udfaa", "\ud83c\udfab",
                    "\ud83c\udfac", "\ud83c\udfad", "\ud83c\udfb0", "\ud83c\udfb2",
                    "\ud83c\udfb3", "\ud83c\udfb4", "\ud83c\udfb7", "\ud83c\udfb8",
                    "\ud83c\udfb9", "\ud83c\udfba", "\ud83c\udfbb", "\ud83d\udc51",
                    "\ud83d\udc52", "\ud83d\udc53", "\ud83d\udc54", "\ud83d\udc55",
                    "\ud83d\udc56", "\ud83d\udc57", "\ud83d\udc58", "\ud83d\udc59",
                    "\ud83d\udc5a", "\ud83d\udc5b", "\ud83d\udc60", "\ud83d\udc5c",
                    "\ud83d\udc5d", "\ud83d\udc5e", "\ud83d\udc61", "\ud83d\udc62",
                    "\ud83d\udc63", "\ud83d\udc7e", "\ud83d\udc88", "\ud83d\udc89",
                    "\ud83d\udc8a", "\ud83d\udc8c", "\ud83d\udc8d", "\ud83d\udc8e",
                    "\ud83d\udc90", "\u26ea", "\ud83d\udc92", "\ud83d\udca1",
                    "\ud83d\udca3", "\ud83d\udca5", "\ud83d\udcb0", "\ud83d\udcb3",
                    "\ud83d\udcb4", "\ud83d\udcb5", "\ud83d\udcb6", "\ud83d\udcb7",
                    "\ud83d\udcb8", "\ud83d\udcba", "\ud83d\udcbb", "\ud83d\udcbc",
                    "\ud83d\udcbd", "\ud83d\udcbe", "\ud83d\udcbf", "\ud83d\udcc4",
                    "\ud83d\udcc5", "\ud83d\udcc7", "\ud83d\udcc8", "\ud83d\udcc9",
                    "\ud83d\udcca", "\ud83d\udccb", "\ud83d\udccc", "\ud83d\udccd",
                    "\ud83d\udcce", "\ud83d\udcd0", "\ud83d\udcd1", "\ud83d\udcd2",
                    "\ud83d\udcd3", "\ud83d\udcd4", "\ud83d\udcd5", "\ud83d\udcd6",
                    "\ud83d\udcd7", "\ud83d\udcd8", "\ud83d\udcd9", "\ud83d\udcda",
                    "\ud83d\udcdc", "\ud83d\udcdd", "\ud83d\udcdf", "\ud83d\udce0",
                    "\ud83d\udce1", "\ud83d\udce2", "\ud83d\udce6", "\ud83d\udced",
                    "\ud83d\udcee", "\ud83d\udcef", "\ud83d\udcf0", "\ud83d\udcf1",
                    "\ud83d\udcf7", "\ud83d\udcf9", "\ud83d\udcfa", "\ud83d\udcfb",
                    "\ud83d\udcfc", "\ud83d\udd06", "\ud83d\udd0e", "\ud83d\udd11",
                    "\ud83d\udd14", "\ud83d\udd16", "\ud83d\udd26", "\ud83d\udd27",
                    "\ud83d\udd28", "\ud83d\udd29", "\ud83d\udd2a", "\ud83d\udd2b",
                    "\ud83d\udd2c", "\ud83d\udd2d", "\ud83d\udd2e", "\ud83d\udd31",
                    "\ud83d\uddff", "\ud83d\udeaa", "\ud83d\udeac", "\ud83d\udebd",
                    "\ud83d\udebf", "\ud83d\udec0",
                });

                this.add(new String[] {
                    "\ud83c\udde8\ud83c\uddf3", "\ud83c\udde9\ud83c\uddea", "\ud83c\uddea\ud83c\uddf8", "\ud83c\uddeb\ud83c\uddf7",
                    "\ud83c\uddec\ud83c\udde7", "\ud83c\uddee\ud83c\uddf9", "\ud83c\uddef\ud83c\uddf5", "\ud83c\uddf0\ud83c\uddf7",
                    "\ud83c\uddf7\ud83c\uddfa", "\ud83c\uddfa\ud83c\uddf8", "\ud83c\uddfa\ud83c\udde6", "\ud83c\uddf0\ud83c\uddff",
                    "\ud83c\udde7\ud83c\uddfe", "\ud83c\udde6\ud83c\uddfa", "\ud83c\udde6\ud83c\uddf9", "\ud83c\udde7\ud83c\uddea",
                    "\ud83c\udde7\ud83c\uddf7", "\ud83c\uddfb\ud83c\uddf3", "\ud83c\udded\ud83c\uddf0", "\ud83c\udde9\ud83c\uddf0",
                    "\ud83c\uddee\ud83c\uddf1", "\ud83c\uddee\ud83c\uddf3", "\ud83c\uddee\ud83c\udde9", "\ud83c\uddee\ud83c\uddea",
                    "\ud83c\udde8\ud83c\udde6", "\ud83c\udde8\ud83c\uddf4", "\ud83c\uddf2\ud83c\uddf4", "\ud83c\uddf2\ud83c\uddfe",
                    "\ud83c\uddf2\ud83c\uddfd", "\ud83c\uddf3\ud83c\uddf1", "\ud83c\uddf3\ud83c\uddff", "\ud83c\uddf3\ud83c\uddf4",
                    "\ud83c\udde6\ud83c\uddea", "\ud83c\uddf5\ud83c\uddf1", "\ud83c\uddf5\ud83c\uddf9", "\ud83c\uddf5\ud83c\uddf7",
                    "\ud83c\uddf8\ud83c\udde6", "\ud83c\uddf8\ud83c\uddec", "\ud83c\uddf9\ud83c\uddf7", "\ud83c\uddf5\ud83c\udded",
                    "\ud83c\uddeb\ud83c\uddee", "\ud83c\udde8\ud83c\uddf1", "\ud83c\udde8\ud83c\udded", "\ud83c\uddf8\ud83c\uddea",
                    "\ud83c\uddff\ud83c\udde6", "\ud83c\udff3\u200d\ud83c\udf08",
                });            }

        }

        // ArrayList matching uses equals, and Java arrays inherit identity equality. Only the very
        // array stored in the list matches. A new String[] with identical contents does not.
        public boolean containsGroup(String[] stringArray) {
            return super.contains(stringArray);
        }

        // This must call super.size(), because size() below delegates here. Calling size() instead
        // would recurse until the stack overflows.
        public int groupCount() {
            return super.size();
        }

        // Identity match, as for containsGroup. For example, indexOfGroup(EMOJI_GROUPS.get(0)) is
        // 0, but a freshly built copy of that same array gives -1.
        public int indexOfGroup(String[] stringArray) {
            return super.indexOf(stringArray);
        }

        // With one add per array and no duplicates, this returns the same index as indexOfGroup
        // for any stored array.
        public int lastIndexOfGroup(String[] stringArray) {
            return super.lastIndexOf(stringArray);
        }

        // This mutates the shared static list. It removes only the first identical array, and
        // every later group's index then drops by one.
        public boolean removeGroup(String[] stringArray) {
            return super.remove(stringArray);
        }

        // Untyped list operations only act on String[] elements and delegate to the typed helpers.
        @Override
        public final boolean contains(Object o) {
            // A null or non-array argument fails the instanceof test, so the method returns false
            // without touching the list. The same holds for the three overrides below.
            if (!(o instanceof String[])) {
                return false;
            }
            return containsGroup((String[]) o);
        }

        @Override
        public final int indexOf(Object o) {
            // Returns -1 for anything that is not a String[], matching the not-found value of
            // ArrayList.indexOf.
            if (!(o instanceof String[])) {
                return -1;
            }
            return indexOfGroup((String[]) o);
        }

        @Override
        public final int lastIndexOf(Object o) {
            // Same guard as indexOf, so both methods agree on every argument type.
            if (!(o instanceof String[])) {
                return -1;
            }
            return lastIndexOfGroup((String[]) o);
        }

        @Override
        public final boolean remove(Object o) {
            if (!(o instanceof String[])) {
                return false;
            }
            return removeGroup((String[]) o);
        }

        // Routes through groupCount, which reads super.size(). At least one of the pair must use
        // the super form, or size() recurses.
        @Override
        public final int size() {
            return groupCount();
        }
    };

    /**
     * Runs four steps on the shared instance in a fixed order, each given the same sink. Two
     * registerEmojis calls are each followed by their matching addEmojis call, so a later step may
     * rely on earlier ones having run. Nothing here catches a failure, so an exception in one step
     * skips the ones after it.
     */
    public static final void applyAll(EmojiSink sink) {
        // All steps run on the one INSTANCE, so every call shares state through that singleton
        // rather than through a fresh object.
        EmojiGenerated instance = EmojiGenerated.INSTANCE;
        instance.registerEmojis(sink);
        instance.addEmojis(sink);
        instance.registerEmojis2(sink);
        instance.addEmojis2(sink);
    }
}
