/*
 * Pairs a TempTranModel with two flags: one marks selection, the other marks whether content is
 * present.
 */
package com.galmedex.label.excel;

public class FastPrintfModel {

    public TempTranModel getModel() {
        return model;
    }

    public void setModel(TempTranModel model) {
        this.model = model;
    }

    private TempTranModel model;
    private boolean isSelect;
    private boolean isHasContent;

    /**
     * Starts with a fresh TempTranModel, so getModel stays non-null until setModel is passed null;
     * both flags start false.
     */
    public FastPrintfModel() {
        this.model = new TempTranModel();
    }

    public boolean isSelected() {
        return isSelect;
    }

    public void setSelected(boolean selected) {
        isSelect = selected;
    }

    public boolean isHasContent() {
        return isHasContent;
    }

    public void setHasContent(boolean hasContent) {
        isHasContent = hasContent;
    }

    @Override
    public String toString() {
        return "FastPrintfModel{" +
                "model=" + model +
                ", isSelect=" + isSelect +
                ", isHasContent=" + isHasContent +
                '}';
    }
}
