/*
 * An immutable value for one row of the colours table. id is the key deleteColor matches on, and
 * bindColor passes hex straight to Color.parseColor.
 */
package com.norvonix.colordetector.vs.sqlite;

/**
 * One stored colour. groupKey names the group it is listed under.
 */
public class ColorItem {
    public final int id;
    public final String name;
    public final String hex;
    public final String groupKey;

    public ColorItem(int id, String name, String hex, String groupKey) {
        this.id = id;
        this.name = name;
        this.hex = hex;
        this.groupKey = groupKey;
    }
}
