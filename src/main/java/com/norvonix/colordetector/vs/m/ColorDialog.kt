/*
 * Fills the shared item_color view for one colour through ColorListAdapter.bindColor. The pick
 * button runs onPick before dismiss, so the callback runs while the dialog is still showing.
 * ColorActivityTest expects this callback to delete the colour.
 */
package com.norvonix.colordetector.vs.m

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import com.norvonix.colordetector.vs.R
import com.norvonix.colordetector.vs.sqlite.ColorItem
import com.norvonix.colordetector.vs.sqlite.ColorListAdapter

/**
 * Shows one colour; its button hands the colour to onPick and closes.
 */
class ColorDialog(context: Context, private val color: ColorItem, private val onPick: (ColorItem) -> Unit) :
    Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_color)
        ColorListAdapter.bindColor(findViewById(R.id.layout_color), color)
        findViewById<Button>(R.id.btn_pick).setOnClickListener {
            onPick(color)
            dismiss()
        }
    }
}
