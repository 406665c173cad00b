package com.vk.im.ui.components.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class ActionEnumsTest {
    @Test
    public void getAllListsEveryConstantInDeclarationOrderInAFreshArray() {
        assertArrayEquals(DebugActions.values(), DebugActions.getAll());
        assertArrayEquals(LinkAction.values(), LinkAction.getAll());
        assertArrayEquals(MemberAction.values(), MemberAction.getAll());
        assertArrayEquals(PinnedMsgAction.values(), PinnedMsgAction.getAll());
        assertArrayEquals(SuggestionAction.values(), SuggestionAction.getAll());
        assertArrayEquals(UserActions.values(), UserActions.getAll());
        assertArrayEquals(ImportantMsgTooltipActions.values(), ImportantMsgTooltipActions.getAll());
        assertNotSame(LinkAction.getAll(), LinkAction.getAll());
    }
}
