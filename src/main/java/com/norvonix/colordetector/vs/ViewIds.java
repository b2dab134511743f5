package com.norvonix.colordetector.vs;

/**
 * The ids of the views that the colour list screen looks up.
 */
public class ViewIds {
    public static final int rvColorList = R.id.rv_colors;
    public static final int backButton = R.id.img_back;
}
