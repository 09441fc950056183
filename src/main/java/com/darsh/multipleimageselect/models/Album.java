package com.darsh.multipleimageselect.models;

/**
 * One album of the picker: its name and the path of the picture shown as its cover.
 */
public class Album {
    public String name;
    public String cover;
}
