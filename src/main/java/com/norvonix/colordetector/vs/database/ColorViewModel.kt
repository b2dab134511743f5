/*
 * Opens the colour database when the model is built and keeps it open until onCleared closes it.
 * colors starts with every stored row. handleColor deletes one row by id and then reloads the
 * whole table into colors, so observers always get a fresh list, not an edited one.
 */
package com.norvonix.colordetector.vs.database

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.norvonix.colordetector.vs.sqlite.ColorDatabaseHelper
import com.norvonix.colordetector.vs.sqlite.ColorItem

/**
 * Holds the stored colours for the colour list; a handled colour is deleted from the database.
 */
class ColorViewModel(application: Application) : AndroidViewModel(application) {

    private val database = ColorDatabaseHelper(application).apply { openDatabase() }

    val colors = MutableLiveData<List<ColorItem>>(database.allColors)

    fun handleColor(color: ColorItem) {
        database.deleteColor(color)
        colors.value = database.allColors
    }

    override fun onCleared() {
        database.close()
    }

    class Factory(application: Application) : ViewModelProvider.AndroidViewModelFactory(application)
}
