package com.vk.inappreview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class InAppReviewConditionGroupTest {

    @Test
    public void everyGroupIsListedAndTheListIsTheCallersOwn() {
        InAppReviewConditionGroup[] groups = InAppReviewConditionGroup.allGroups();
        assertArrayEquals(InAppReviewConditionGroup.values(), groups);

        groups[0] = null;

        assertNotSame(groups, InAppReviewConditionGroup.allGroups());
        assertArrayEquals(InAppReviewConditionGroup.values(), InAppReviewConditionGroup.allGroups());
    }
}
