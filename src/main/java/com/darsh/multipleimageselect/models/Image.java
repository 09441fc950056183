package com.darsh.multipleimageselect.models;

/**
 * One picture of the picker: its file path and whether the user has ticked it.
 */
public class Image {
    public String path;
    public boolean isSelected;
}
