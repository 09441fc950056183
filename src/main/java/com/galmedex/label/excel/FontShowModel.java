/*
 * Describes one font entry by name and path, with separate flags for downloaded and downloading.
 */
package com.galmedex.label.excel;

public class FontShowModel {
    private String name;
    private String path;
    private boolean isDown;
    private boolean isDowning;

    /**
     * Both flags start false. Nothing here keeps them exclusive, so callers set each one
     * themselves as a download moves on.
     */
    public FontShowModel() {
        this.isDown = false;
        this.isDowning = false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDownloaded() {
        return isDown;
    }

    public void setDownloaded(boolean down) {
        isDown = down;
    }

    public boolean isDownloading() {
        return isDowning;
    }

    public void setDownloading(boolean down) {
        isDowning = down;
    }

    @Override
    public String toString() {
        return "FontShowModel{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", isDown=" + isDown +
                ", isDowning=" + isDowning +
                '}';
    }
}
