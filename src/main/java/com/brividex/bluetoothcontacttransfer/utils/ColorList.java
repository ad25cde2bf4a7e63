package com.brividex.bluetoothcontacttransfer.utils;

import android.graphics.Color;

/**
 * Background colours of the letter circles in the contact lists, dark enough for white letters.
 */
public class ColorList {
    private static final int[] COLORS = {
            Color.parseColor("#1565C0"), Color.parseColor("#2E7D32"), Color.parseColor("#C62828"),
            Color.parseColor("#6A1B9A"), Color.parseColor("#EF6C00"), Color.parseColor("#00838F")
    };

    public static int[] getColorList() {
        return COLORS;
    }
}
