/*
 * A flat adapter over a caller's ArrayList of ColorItem, with one item_color row per entry and no
 * headers. The list is held, not copied, so the caller's changes show after a notify. Every row is
 * filled by the static bindColor, which ColorAdapter and ColorDialog also call.
 */
package com.norvonix.colordetector.vs.sqlite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvonix.colordetector.vs.R;

import java.util.ArrayList;

/**
 * A row per stored colour: its swatch, name and hex.
 */
public class ColorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final ArrayList<ColorItem> colors;

    public ColorListAdapter(Context context, Activity activity, ArrayList<ColorItem> colors) {
        this.activity = activity;
        this.colors = colors;
    }

    /**
     * Fills an item_color view; the colour list screen and its dialog use it too.
     */
    public static void bindColor(View row, ColorItem color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, for example
        // one without the leading #, so a bad stored hex makes the bind fail.
        row.findViewById(R.id.view_swatch).setBackgroundColor(Color.parseColor(color.hex));
        ((TextView) row.findViewById(R.id.tv_name)).setText(color.name);
        ((TextView) row.findViewById(R.id.tv_hex)).setText(color.hex);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(activity).inflate(R.layout.item_color, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindColor(holder.itemView, colors.get(position));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
