/*
 * Carries one template entry: key, raw text, type, path, size, name, preview string and a
 * selection flag. loadLocalLabels builds one from each saved label file and uses the file's
 * absolute path as both key and path.
 */
package com.galmedex.label.excel;

public class TempTranModel {
    /**
     * Type codes 0 to 4; they are public static but not final.
     */
    public static int TYPE_TEXT = 0;
    public static int TYPE_IMAGE = 1;
    public static int TYPE_LINE = 2;
    public static int TYPE_BARCODE = 3;
    public static int TYPE_QRCODE = 4;
    /**
     * id starts at -1, and type starts at TYPE_LINE, read as 2 when the object is built; height
     * and width start at 0.
     */
    private Long id = -1L;
    private String key;
    private String text;
    private int type = TYPE_LINE;
    private String path;
    private int height = 0;
    private int width = 0;
    private String name;
    /**
     * Stays null when a saved label has no labelViewBack entry, because loadLocalLabels reads it
     * with optString and a null fallback.
     */
    private String labelViewBack;
    private boolean isSelect;

    public TempTranModel() {
    }

    /**
     * Sets only key and text and clears the selection; every other field keeps its default.
     */
    public TempTranModel(String key, String text) {
        this.key = key;
        this.text = text;
        this.isSelect = false;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSelected(boolean select) {
        isSelect = select;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabelViewBack() {
        return labelViewBack;
    }

    public void setLabelViewBack(String labelViewBack) {
        this.labelViewBack = labelViewBack;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelect;
    }

    @Override
    public String toString() {
        return "TempTranModel{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", text='" + text + '\'' +
                ", type=" + type +
                ", path='" + path + '\'' +
                ", height=" + height +
                ", width=" + width +
                ", name='" + name + '\'' +
                ", labelViewBack='" + labelViewBack + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
