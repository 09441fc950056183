/*
 * Holds a logo's name and path, both null until set, and does nothing else with them.
 */
package com.galmedex.label.excel;

public class LogoModel {

    private String name = null;
    private String path = null;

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

    @Override
    public String toString() {
        return "LogoModel{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
