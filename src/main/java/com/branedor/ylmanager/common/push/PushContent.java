/*
 * Holds a pass-through push message: an action plus the title and text to show.
 */
package com.branedor.ylmanager.common.push;

/**
 * 透传消息内容
 */
public class PushContent {

    /**
     * Normal and Logout are the only actions; an unset action stays null, so code switching on it
     * must handle null.
     */
    public enum PushAction {
        Normal,
        Logout
    }

    private PushAction action;
    private String title;
    private String text;

    public PushAction getAction() {
        return action;
    }

    public void setAction(PushAction action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
