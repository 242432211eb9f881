/*
 * Holds one document's path, file name and time text as plain fields; the path and name can be
 * changed later, as a rename does, while the time is fixed at construction.
 */
package com.sysafen.viewer.model;

/**
 * A document on the phone: its path, its file name and a time (as text) shown or sorted by.
 */
public class Office {
    private String path;
    private String name;
    private String time;

    public Office(String path, String name, String time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }
}
