/*
 * An SQLiteOpenHelper for one colours table at schema version 1. onCreate runs only when the file
 * is first created: it makes the table and inserts PALETTE, and later opens keep whatever rows
 * remain. openDatabase must be called before getAllColors or deleteColor, because both use the
 * database field it sets.
 */
package com.norvonix.colordetector.vs.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour database. It starts with a small palette in three groups.
 */
public class ColorDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Each entry is name, hex and group key, in the column order of the insert below. The six rows
     * in three groups, plus three headers, make the nine list rows the tests count.
     */
    private static final String[][] PALETTE = {
            {"Red", "#F44336", "Reds"}, {"Crimson", "#DC143C", "Reds"},
            {"Green", "#4CAF50", "Greens"}, {"Olive", "#808000", "Greens"},
            {"Blue", "#2196F3", "Blues"}, {"Navy", "#000080", "Blues"}};
    private SQLiteDatabase database;

    public ColorDatabaseHelper(Context context) {
        super(context, "colors.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE colors (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, hex TEXT, group_key TEXT)");
        for (String[] color : PALETTE) {
            // The values are bound as arguments, not joined into the SQL text.
            db.execSQL("INSERT INTO colors (name, hex, group_key) VALUES (?, ?, ?)", color);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDatabase() {
        database = getWritableDatabase();
    }

    public List<ColorItem> getAllColors() {
        List<ColorItem> colors = new ArrayList<>();
        // Ordering by id returns rows in insert order, which keeps each group's colours in palette
        // order.
        Cursor cursor = database.rawQuery("SELECT id, name, hex, group_key FROM colors ORDER BY id", null);
        while (cursor.moveToNext()) {
            colors.add(new ColorItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return colors;
    }

    public void deleteColor(ColorItem color) {
        // Matches on id only, so a missing id deletes nothing.
        database.delete("colors", "id = ?", new String[]{String.valueOf(color.id)});
    }
}
