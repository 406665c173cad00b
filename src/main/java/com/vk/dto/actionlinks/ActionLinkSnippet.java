package com.vk.dto.actionlinks;

/**
 * The button that shows an action link over a clip: its text, and the moments of the clip (in
 * milliseconds, 0 for unset) at which it opens and closes.
 */
public class ActionLinkSnippet {
    private final String text;
    private final int openTime;
    private final int closeTime;

    public ActionLinkSnippet(String text, int openTime, int closeTime) {
        this.text = text;
        this.openTime = openTime;
        this.closeTime = closeTime;
    }

    public String getText() {
        return text;
    }

    public int getOpenTime() {
        return openTime;
    }

    public int getCloseTime() {
        return closeTime;
    }
}
