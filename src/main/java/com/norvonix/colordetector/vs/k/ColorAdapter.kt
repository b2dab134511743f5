/*
 * Flattens groups and colours into one row list that mixes header strings and ColorItem rows. The
 * layout resource id itself serves as the view type, so onCreateViewHolder inflates directly from
 * viewType.
 */
package com.norvonix.colordetector.vs.k

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvonix.colordetector.vs.R
import com.norvonix.colordetector.vs.sqlite.ColorItem
import com.norvonix.colordetector.vs.sqlite.ColorListAdapter

/**
 * The colours under a header row per group; tapping a colour hands it to onClick.
 */
class ColorAdapter(private val context: Context, private val onClick: (ColorItem) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Group names (String) and colours (ColorItem), in the order they are listed. */
    private var rows: List<Any> = emptyList()

    fun setColors(groups: List<String>, colors: List<ColorItem>) {
        // Groups keep the given order, and colours keep their order within each group. A colour
        // whose groupKey matches no group is left out, and a group with no colours still gets its
        // header. For example, groups Reds and Greens with Red, Crimson and Green give Reds, Red,
        // Crimson, Greens, Green.
        rows = groups.flatMap { group -> listOf(group) + colors.filter { it.groupKey == group } }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) =
        if (rows[position] is ColorItem) R.layout.item_color else R.layout.item_color_header

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (row is ColorItem) {
            ColorListAdapter.bindColor(holder.itemView, row)
            holder.itemView.setOnClickListener { onClick(row) }
        } else {
            (holder.itemView as TextView).text = row as String
        }
    }

    override fun getItemCount() = rows.size
}
