/*
 * Holds a text and a selection flag. text starts null and the flag false, and no constructor sets
 * either of them.
 */
package com.galmedex.label.excel;

public class TemplateSelectModel {
    private String text;
    private boolean is_select;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return is_select;
    }

    public void setSelected(boolean selected) {
        is_select = selected;
    }

    @Override
    public String toString() {
        return "TemplateSelectModel{" +
                "text='" + text + '\'' +
                ", is_select=" + is_select +
                '}';
    }
}
