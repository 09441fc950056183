/*
 * Holds one text entry with a selection flag and an optional numeric id, which is null until set.
 */
package com.galmedex.label.excel;

public class QuickPrintfModel {
    private String text;
    private boolean isSelect;
    private Long itemId;
    public QuickPrintfModel(){
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Boolean isSelected() {
        return isSelect;
    }

    /**
     * The flag is a primitive boolean, so passing null here throws NullPointerException when the
     * value is unboxed.
     */
    public void setSelected(Boolean selected) {
        isSelect = selected;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return "QuickPrintfModel{" +
                "text='" + text + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
