package com.vk.dto.common;

import com.vk.dto.actionlinks.ActionLink;

import java.util.List;

/**
 * The question an interactive clip asks over it and the links its answer buttons open, in order.
 */
public class InteractiveButtons {
    private final String text;
    private final List<ActionLink> actionLinks;

    public InteractiveButtons(String text, List<ActionLink> actionLinks) {
        this.text = text;
        this.actionLinks = actionLinks;
    }

    public String getText() {
        return text;
    }

    public List<ActionLink> getActionLinks() {
        return actionLinks;
    }
}
