/*
 * Holds one piece of text together with a creation time stored as a long, and only keeps and
 * returns what it is given.
 */
package com.galmedex.label.excel;

public class BaseItemModel {

    private long createdTime;
    private String text;

    public void setCreatedTime(long time){
        this.createdTime = time;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "BaseItemModel{" +
                "text='" + text + "" +
                createdTime +
                '}';
    }
}
